/*
 * Holds one masbaha product's id, price, bead, small-bead and store values plus English and Arabic
 * descriptions, and picks a description by language id.
 */
package com.lanlavex.emsakieh.dto;

import java.math.BigDecimal;

public class MasbahaDTO {

	public String ProductID;
	public BigDecimal Price;
	public String MasbahaBead;
	public String MasbahaSmallBead;
	public String MasbahaStore;
	public String MasbahaDescription_en;
	public String MasbahaDescription_ar;

	public MasbahaDTO() {

	}

	public MasbahaDTO(String productID, BigDecimal price, String masbahaBead, String masbahaSmallBead, String masbahaStore, String masbahaDescription_en, String masbahaDescription_ar) {
		super();
		ProductID = productID;
		Price = price;
		MasbahaBead = masbahaBead;
		MasbahaSmallBead = masbahaSmallBead;
		MasbahaStore = masbahaStore;
		MasbahaDescription_en = masbahaDescription_en;
		MasbahaDescription_ar = masbahaDescription_ar;
	}

	/**
	 * Id 1 yields the Arabic description; any other value, such as 0 or 2, yields the English one,
	 * and an unset description comes back null.
	 */
	public String GetDescription(int languageID) {
		String result = "";

		switch (languageID) {
		case 1:
			result = MasbahaDescription_ar;
			break;
		default:
			result = MasbahaDescription_en;
		}
		;

		return result;
	}

}
