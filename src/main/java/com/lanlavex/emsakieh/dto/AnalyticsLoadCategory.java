/*
 * Wraps a single category name, set once through the constructor.
 */
package com.lanlavex.emsakieh.dto;

public class AnalyticsLoadCategory {
	public String CategoryName;

	public AnalyticsLoadCategory(String categoryName) {
		CategoryName = categoryName;
	}

}
