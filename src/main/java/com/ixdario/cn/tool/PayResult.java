package com.ixdario.cn.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，格式：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher matcher = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(rawResult);
		if (matcher.find()) {
			resultStatus = matcher.group(1);
		}
	}

	/** 9000 成功，8000 处理中，6001 用户取消，4000 失败 */
	public String getResultStatus() {
		return resultStatus;
	}
}
