/*
 * Describes one HTTP call for ConnectionUtil.doRequest. The method, URL and parameter map are
 * fixed at construction, while the charset and timeout settings keep their defaults unless a
 * setter changes them.
 */
package com.fensatia.center.beans;

import java.util.Map;

public class RequestBeanCenter {

	private String acceptCharset = "UTF-8";
	private String contentType = "UTF-8";
	/**
	 * Both timeouts are milliseconds passed straight to HttpURLConnection, so 15000 gives the
	 * connect phase and the read phase fifteen seconds each.
	 */
	private int connectTimeout = 15000;
	private int readTimeout = 15000;
	private String url;
	private Map<String, String> params;
	private String requestMethod;

	/**
	 * requestMethod must equal "GET" or "POST" exactly, or doRequest throws before sending
	 * anything. params may be null, in which case no query string or body is built.
	 */
	public RequestBeanCenter(String requestMethod, String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
		this.requestMethod = requestMethod;
	}

	public void setAcceptCharset(String acceptCharset) {
		this.acceptCharset = acceptCharset;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public String getAcceptCharset() {
		return acceptCharset;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public String getContentType() {
		return contentType;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public String getUrl() {
		return url;
	}
}
