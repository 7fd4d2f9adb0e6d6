/*
 * Groups a push token, GUID, bundle name and int platform id.
 */
package com.lanlavex.emsakieh.dto;

public class iOSPushBundle {

	public String Token;
	public String GUID;
	public String BundleName;
	public int PlatformId;

}
