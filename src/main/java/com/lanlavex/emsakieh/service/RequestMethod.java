/*
 * Request verbs for RestClient.Execute; the constant's name is sent as the HTTP method.
 */
package com.lanlavex.emsakieh.service;

public enum RequestMethod {
	GET,
	POST
}
