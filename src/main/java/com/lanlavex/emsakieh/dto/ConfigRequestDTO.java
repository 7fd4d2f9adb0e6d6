/*
 * Pairs an app GUID with a platform id that may be null.
 */
package com.lanlavex.emsakieh.dto;

public class ConfigRequestDTO {
	public String AppGuid;
	public Integer PlatformID;
}
