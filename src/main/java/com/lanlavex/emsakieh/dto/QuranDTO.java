/*
 * Holds a Quran source URL with English and Arabic descriptions and picks one of them by language
 * id.
 */
package com.lanlavex.emsakieh.dto;

public class QuranDTO {

	public String SourceURL;
	public String QuranDescription_en;
	public String QuranDescription_ar;

	public QuranDTO() {

	}

	public QuranDTO(String sourceURL, String quranDescription_en, String quranDescription_ar) {
		super();
		SourceURL = sourceURL;
		QuranDescription_en = quranDescription_en;
		QuranDescription_ar = quranDescription_ar;
	}

	/**
	 * Id 1 gives the Arabic text; every other id gives the English text.
	 */
	public String GetDescription(int languageID) {
		String result = "";

		switch (languageID) {
		case 1:
			result = QuranDescription_ar;
			break;
		default:
			result = QuranDescription_en;
		}
		;

		return result;
	}

}
