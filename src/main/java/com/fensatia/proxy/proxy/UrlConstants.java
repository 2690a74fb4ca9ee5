package com.fensatia.proxy.proxy;

public class UrlConstants {

    public static final String middlewareApiUrl = "https://middleware.sdk-host.example/";

    public static final String msgUrl = "https://msg.sdk-host.example/?";

    public static final String motPayUrl = "https://pay.sdk-host.example/";
}
