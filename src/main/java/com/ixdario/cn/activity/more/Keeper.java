/*
 * Models the housekeeper choice as an enum, where each value has a display label and an integer
 * code (0 none, 1 male, 2 female) that screens pass around and compare.
 */
package com.ixdario.cn.activity.more;

public class Keeper {
	public static enum Sex {
		DEFAULT("没有选择管家", 0), MAN("男管家", 1), WOMEN("女管家", 2);
		private String name;
		private int code;

		Sex(String name, int code) {
			this.name = name;
			this.code = code;
		}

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
}
