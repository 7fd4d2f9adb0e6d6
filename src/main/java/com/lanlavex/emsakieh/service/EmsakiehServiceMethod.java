package com.lanlavex.emsakieh.service;

/**
 * Server operations. toString gives the name added to the service URL; it is the constant's name
 * except for GetDoaa, whose reply comes wrapped as GetIslamicCalendarDoaaItemsResult.
 */
public enum EmsakiehServiceMethod {
	ValidateAndroidAppProductSubscription("ValidateAndroidAppProductSubscription"),
	ValidateAndroidAppProductReceipt("ValidateAndroidAppProductReceipt"),
	GetDoaa("GetIslamicCalendarDoaaItems"),
	RegisterLiveUser("RegisterLiveUser"),
	RemoveLiveUser("RemoveLiveUser"),
	SendContactUs("SendContactUs"),
	RegisterAnalytics("RegisterAnalytics"),
	RegisterProductTransaction("RegisterProductTransaction"),
	RegisterIOSPush("RegisterIOSPush"),
	RegisterIOSPushDetails("RegisterIOSPushDetails"),
	UnRegisterIOSPush("UnRegisterIOSPush"),
	GetConfig("GetConfig"),
	GetAdModule("GetAdModule");

	private final String name;

	private EmsakiehServiceMethod(String s) {
		name = s;
	}

	public String toString() {
		return this.name;
	}
}
