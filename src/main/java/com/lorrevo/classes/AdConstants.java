package com.lorrevo.classes;

/**
 * Base URLs of the ad server. Both end with "/" and must be set before a configuration or
 * ads-module task is built.
 */
public class AdConstants {
    public static String serviceUrl;
    public static String fallBackServiceUrl;

    public static void setServiceUrls(String serviceUrl, String fallBackServiceUrl) {
        AdConstants.serviceUrl = serviceUrl;
        AdConstants.fallBackServiceUrl = fallBackServiceUrl;
    }
}
