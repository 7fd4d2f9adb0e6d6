/*
 * Groups a package name, GUID, product id and token as plain public strings.
 */
package com.lanlavex.emsakieh.dto;

public class AndroidProductInAppRegisteration {
	public String PackageName;
	public String GUID;
	public String ProductId;
	public String Token;
}
