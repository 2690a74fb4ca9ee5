/*
 * Holds the base URL that GambleLogic.init posts to; it is a mutable static, so changing it
 * affects later requests.
 */
package com.fensatia.center.logic;

public class ApiConfig {

    public static String baseUrl = "https://sdk-api.example/";

}
