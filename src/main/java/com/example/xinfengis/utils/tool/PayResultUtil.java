/*
 * Splits a payment result string on ";" and keeps the text between "key={" and the last "}" for
 * resultStatus and result. Keys that are missing leave their field null.
 */
package com.example.xinfengis.utils.tool;

/**
 * 支付宝返回结果的解析，结果串的形式为 resultStatus={9000};memo={...};result={...}。
 * resultStatus 9000 为支付成功，8000 为处理中，其他为未支付。
 */
public class PayResultUtil {
	private String resultStatus;
	private String result;

	public PayResultUtil(String rawResult) {
		if (rawResult == null || rawResult.equals("")) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// "resultStatus" also starts with "result", so it has to be tested first.
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// For "result={abc}": the prefix "result={" has length 8 and end is 11, which gives "abc".
		// A piece without the prefix or a closing brace gives "".
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
