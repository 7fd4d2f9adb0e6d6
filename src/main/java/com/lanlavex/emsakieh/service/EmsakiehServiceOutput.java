package com.lanlavex.emsakieh.service;

/**
 * What a request gave: the HTTP status line text, status code (0 when no reply came) and body.
 */
public class EmsakiehServiceOutput {
	public String message;
	public int responseCode;
	public String response;
}
