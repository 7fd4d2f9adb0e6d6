/*
 * Describes one doaa content item with title, body, URL, id, creation date, caption and source,
 * and can be filled from a JSON string through Jackson.
 */
package com.lanlavex.emsakieh.dto;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IslamicCalendarDoaaItem {

	public String Title;
	public String Body;
	public String URL;
	public String ContentItemId;
	public String DateCreated;
	public String Caption;
	public String SourceName;

	public IslamicCalendarDoaaItem() {

	}

	/**
	 * Only Body and ContentItemId are copied from the parsed instance, so Title, URL and the
	 * others stay null; on any parse failure the trace is printed and both stay null too.
	 */
	public IslamicCalendarDoaaItem(String jsonString) {

		ObjectMapper mapper = new ObjectMapper();
		IslamicCalendarDoaaItem doaaItem;
		try {
			doaaItem = mapper.readValue(jsonString, IslamicCalendarDoaaItem.class);
			Body = doaaItem.Body;
			ContentItemId = doaaItem.ContentItemId;
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
