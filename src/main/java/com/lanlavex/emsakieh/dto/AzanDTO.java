/*
 * Holds one azan product's ids, English and Arabic descriptions and price, and picks the
 * description that matches a language id.
 */
package com.lanlavex.emsakieh.dto;

import java.math.BigDecimal;

public class AzanDTO {

	public String ProductID;
	public String RawID;
	public String AzanDescription_en;
	public String AzanDescription_ar;
	public BigDecimal Price;

	public AzanDTO() {

	}

	public AzanDTO(String productID, String rawID, String azanDescription_en, String azanDescription_ar, BigDecimal price) {
		super();
		ProductID = productID;
		RawID = rawID;
		AzanDescription_ar = azanDescription_ar;
		AzanDescription_en = azanDescription_en;
		Price = price;
	}

	/**
	 * Language id 1 returns the Arabic text; any other id, such as 0 or 2, falls to the English
	 * text, which is null if unset.
	 */
	public String GetDescription(int languageID) {
		String result = "";

		switch (languageID) {
		case 1:
			result = AzanDescription_ar;
			break;
		default:
			result = AzanDescription_en;
		}
		;

		return result;
	}

}
