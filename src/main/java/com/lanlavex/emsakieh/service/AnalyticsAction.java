/*
 * Enumerates analytics events, each carrying the exact string sent to the server, which toString
 * returns instead of the constant name.
 */
package com.lanlavex.emsakieh.service;

public enum AnalyticsAction {
	ABOUT_US_VIEWED("ABOUT_US_VIEWED"),
	AD_CLICKED("AD_CLICKED"),
	ADD_TO_PHOTO_LIBRARY("ADD_TO_PHOTO_LIBRARY"),
	APP_BACKGROUND("APP_BACKGROUND"),
	APP_FOREGROUND("APP_FOREGROUND"),
	BUY_AD("BUY_AD"),
	BUY_AZAN("BUY_AZAN"),
	BUY_MASBAHA("BUY_MASBAHA"),
	BUY_ALBUM("BUY_ALBUM"),
	BUY_SONG("BUY_SONG"),
	BUY_GREETING("BUY_GREETING"),
	CONTACT_US("CONTACT_US"),
	FACEBOOK_SHARE_DATA("FACEBOOK_SHARE_DATA"),
	FEEDBACK_NOTIFICATION_CENTER("FEEDBACK_NOTIFICATION_CENTER"),
	FILE_SENT("FILE_SENT"),
	LANGUAGE_AR_TO_EN("LANGUAGE_AR_TO_EN"),
	LANGUAGE_EN_TO_AR("LANGUAGE_EN_TO_AR"),
	LINK_PRESSED("LINK_PRESSED"),
	LOAD_CATEGORY("LOAD_CATEGORY"),
	MAIL_SHARE_DATA("MAIL_SHARE_DATA"),
	PLAY_SONG("PLAY_SONG"),
	PLAY_VIDEO("PLAY_VIDEO"),
	PUSH_PAGE("PUSH_PAGE"),
	RATE_APP("RATE_APP"),
	READ_MORE("READ_MORE"),
	RELOAD_DATA("RELOAD_DATA"),
	RESET_APP_SETTINGS("RESET_APP_SETTINGS"),
	SAVE_DATA("SAVE_DATA"),
	SEARCH_DATA("SEARCH_DATA"),
	SHARE_APP("SHARE_APP"),
	TWITTER_SHARE_DATA("TWITTER_SHARE_DATA"),
	VIEW_IN_BROWSER("VIEW_IN_BROWSER"),
	VIEW_SAFARI("VIEW_SAFARI"),
	/**
	 * From here on the wire strings are mixed case and differ from the constant names (QURAAN
	 * sends "Quran"), so use toString, not name(), when building requests.
	 */
	SETTINGS("Settings"),
	COMPASS("Compass"),
	DOUAA("Douaa"),
	GREETING_CARD_PAGE("GreetingCardPage"),
	TODAY("Today"),
	MASBAHA("Masbaha"),
	QURAAN("Quran"),
	RADIO_STATION("RadioStation");
    
	private final String name;       

    private AnalyticsAction(String s) {
        name = s;
    }

    /**
     * Case-sensitive match against the wire string, not the constant name; null gives false
     * instead of throwing.
     */
    public boolean equalsName(String otherName)
    {
        return (otherName != null) && name.equals(otherName);
    }

    /**
     * RegisterAnalytics stores this value as InAppAction, so changing a string changes what the
     * server receives.
     */
    public String toString()
    {
       return this.name;
    }
}
