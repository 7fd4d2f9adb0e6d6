package com.lanlavex.emsakieh.service;

/**
 * The same helper as com.lanlavex.emsakieh.lib.JSONJacksonHelper, under the name the service
 * callers import.
 */
public class JSONJacksonHelper extends com.lanlavex.emsakieh.lib.JSONJacksonHelper {
}
