/*
 * Response holder for a code_sign string and an int timeout. With Gson's default naming, the field
 * names are the JSON keys they are filled from, and timeout stays 0 when the key is absent.
 */
package com.fensatia.center.beans;

public class PhoneCodeBeanCenter extends ResponseBeanCenter {
	private String code_sign;
	private int timeout;

	public void setCode_sign(String code_sign) {
		this.code_sign = code_sign;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getCode_sign() {
		return code_sign;
	}

	public int getTimeout() {
		return timeout;
	}

	@Override
	public String toString() {
		return "PhoneCodeBean: { code_sign = " + code_sign + " ,timeout = " + timeout + " }";
	}
}
