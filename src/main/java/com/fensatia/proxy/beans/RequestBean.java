/*
 * Holds the settings for one network request: method, URL, parameter map, accept charset, content
 * type, and connect and read timeouts. Method, URL and params are set only through the constructor
 * and have no setters, so they are fixed once the object is built. The other settings start at
 * "UTF-8" and 15000 and can be changed afterwards. The constructor keeps the given map itself
 * rather than a copy.
 */
package com.fensatia.proxy.beans;

import java.util.Map;

/**
 * 网络请求的相关参数
 */

public class RequestBean {
    private String acceptCharset = "UTF-8";
    private String contentType = "UTF-8";
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private String url;
    private Map<String, String> params;
    private String requestMethod;

    /**
     * No argument is checked, so null method, URL or params are stored as given.
     */
    public RequestBean(String requestMethod, String url, Map<String, String> postParams) {
        this.url = url;
        this.params = postParams;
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
