/*
 * Wraps a list of ad modules under a single field name.
 */
package com.lanlavex.emsakieh.dto;

import java.util.ArrayList;

public class GetAdsModuleResult {

	public ArrayList<AdModule> GetAdModuleResult;

}
