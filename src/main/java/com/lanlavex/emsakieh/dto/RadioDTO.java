/*
 * Holds a radio source URL, image name, audio source and English and Arabic descriptions, choosing
 * a description by language id.
 */
package com.lanlavex.emsakieh.dto;

public class RadioDTO {

	public String SourceURL;
	public String RadioDescription_en;
	public String RadioDescription_ar;
	public String ImageName;
	public String AudioSrc;

	public RadioDTO() {

	}

	public RadioDTO(String sourceURL, String radioDescription_en, String radioDescription_ar, String imageName, String audioSrc) {
		super();
		SourceURL = sourceURL;
		RadioDescription_en = radioDescription_en;
		RadioDescription_ar = radioDescription_ar;
		ImageName = imageName;
		AudioSrc = audioSrc;
	}

	/**
	 * Returns the Arabic description for id 1 and the English one for any other id, such as 0 or
	 * 2, null if unset.
	 */
	public String GetDescription(int languageID) {
		String result = "";

		switch (languageID) {
		case 1:
			result = RadioDescription_ar;
			break;
		default:
			result = RadioDescription_en;
		}
		;

		return result;
	}

}
