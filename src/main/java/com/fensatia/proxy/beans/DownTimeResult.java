package com.fensatia.proxy.beans;

/**
 * SDK维护期间公告的bean
 */
public class DownTimeResult extends ResponseBean {
}
