/*
 * Pairs a tell-a-friend text with its language identifier.
 */
package com.lanlavex.emsakieh.dto;

public class TellAFriend {

	public String TellAFriendText;
	public String LanguageId;

}
