package com.lanlavex.emsakieh.service;

/**
 * What a request gave: the status text (or the error when it failed), the status code (0 when
 * no reply came) and the body.
 */
public class EmsakiehServiceOutput {
	public String message;
	public int responseCode;
	public String response;
}
