/*
 * Pairs a display label with an integer code for three payment outcomes, and holds a static slot
 * for one outcome.
 */
package com.ixdario.cn.activity.lighthousekeeper.pay;

public class PayStatus {
    public static enum  PayEnum {
        lighthousekeepersuccess("轻管家支付成功", 0),
        lighthousekeeperError("轻管家支付失败",1),
        viprechargesuccess("会员充值成功", 2);
        PayEnum(String name, int code) {
            this.name = name;
            this.code = code;
        }
        /**
         * The fields are public and have setters, so a change alters the shared enum constant for
         * the whole process.
         */
        public String name;
        public int code;
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public int getCode() {
            return code;
        }
        public void setCode(int code) {
            this.code = code;
        }
    }

    public static PayEnum Pay;
}
