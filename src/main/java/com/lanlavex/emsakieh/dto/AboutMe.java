/*
 * Plain holder pairing an about-box text with its language identifier.
 */
package com.lanlavex.emsakieh.dto;

public class AboutMe {
	public String AboutBoxText;
	public String LanguageId;
}
