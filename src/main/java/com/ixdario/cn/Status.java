/*
 * Holds the codes the server uses for payment, order and evaluation states; PayHKActivity compares
 * PAY codes with the isPay value of an application detail reply.
 */
package com.ixdario.cn;

/**
 * 支付、订单、评价的状态码。
 */
public class Status {

	/** 订单支付状态 ispay */
	public enum PAY {
		WAIPAY(0),   // 待支付
		FINISH(1),   // 已支付
		PAYLATER(2), // 服务后支付
		EORRER(3),   // 支付失败
		CASH(4);     // 现金支付

		private int code;

		PAY(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/** 订单状态 state：0 待确认，1 待服务，4 服务中，2 已完成，3 已取消 */
	public enum Order {
		CONFIRMED("0"),
		SERVICE("1"),
		/**
		 * The codes are not in declaration order: SERVICEING is "4", which comes after COMPLETE
		 * "2" and CANCEL "3" in value.
		 */
		SERVICEING("4"),
		COMPLETE("2"),
		CANCEL("3");

		private String code;

		Order(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/** 评价结果 */
	public enum Eveluate {
		NORMAL(0),
		SUCESS(1);

		private int code;

		Eveluate(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
