/*
 * Reply shape for proxy requests, with code, msg, data and protocol_id. Only data has a setter,
 * and toString prints code and msg but not data or protocol_id.
 */
package com.fensatia.proxy.beans;

/**
 * 服务器返回结构的bean
 */
public class ResponseBean {
    private int code;
    private String msg;
    private String data;
    private String protocol_id;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getProtocol_id() {
        return protocol_id;
    }

    @Override
    public String toString() {
        return "ResponseBean: { code = " + code + " ,msg = " + msg + " }";
    }
}
