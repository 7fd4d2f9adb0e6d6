/*
 * Wraps one doaa item, initialised to an empty instance rather than null.
 */
package com.lanlavex.emsakieh.dto;

public class DoaaResponseDTO {

	public IslamicCalendarDoaaItem GetIslamicCalendarDoaaItemsResult = new IslamicCalendarDoaaItem();

}
