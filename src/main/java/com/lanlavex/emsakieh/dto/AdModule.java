/*
 * Describes one ad module by two keys, a type name, a size and a script description, and can
 * populate itself from a JSON string using Jackson.
 */
package com.lanlavex.emsakieh.dto;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdModule {
	public String Key1;
	public String Key2;
	public String TypeName;
	public String Size;
	public String ScriptDescription;

	public AdModule() {

	}

	/**
	 * Reads the JSON into a second instance and copies its five fields; parse, mapping or IO
	 * errors are only printed, leaving every field null.
	 */
	public AdModule(String jsonString) {

		ObjectMapper mapper = new ObjectMapper();
		AdModule adModule;
		try {
			adModule = mapper.readValue(jsonString, AdModule.class);
			Key1 = adModule.Key1;
			Key2 = adModule.Key2;
			TypeName = adModule.TypeName;
			Size = adModule.Size;
			ScriptDescription = adModule.ScriptDescription;
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
