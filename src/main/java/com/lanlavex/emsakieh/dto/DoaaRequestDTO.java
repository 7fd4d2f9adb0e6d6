/*
 * Pairs a doaa id with a language id, both ints defaulting to zero.
 */
package com.lanlavex.emsakieh.dto;

public class DoaaRequestDTO {

	public int DoaaID;
	public int LanguageID;

}
