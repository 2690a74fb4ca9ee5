/*
 * Holds the base URLs of the SDK's services as mutable public static strings.
 */
package com.fensatia.proxy.proxy;

public class UrlConstants {

    public static String middlewareApiUrl = "https://middleware.sdk-host.example/";

    public static String msgUrl = "https://msg.sdk-host.example/?";

    public static String motPayUrl = "https://pay.sdk-host.example/";
}
