/*
 * Wraps a list of config responses under a single field name.
 */
package com.lanlavex.emsakieh.dto;

import java.util.ArrayList;

public class GetConfigResult {
	public ArrayList<ConfigResponse> GetConfigResult;

}
