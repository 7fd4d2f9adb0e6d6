/*
 * Plain data holder with three public string fields and no behavior.
 */
package com.lanlavex.emsakieh.dto;

public class iOSPushRemoveItem {

    public String PlatformId;
    public String Token;
    public String BundleName;
}
