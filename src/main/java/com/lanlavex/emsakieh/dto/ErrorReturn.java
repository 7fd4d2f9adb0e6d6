/*
 * Adds an error number and message to the inherited type-name field.
 */
package com.lanlavex.emsakieh.dto;

public class ErrorReturn extends GeneralResponse {

	public int ErrorNum;
	public String ErrorMessage;

}
