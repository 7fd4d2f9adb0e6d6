/*
 * Base response carrying only a type name string, extended by the error return.
 */
package com.lanlavex.emsakieh.dto;

public class GeneralResponse {

	public String __type;

}
