/*
 * Holds app configuration read from JSON, of which only the major, minor and ads version strings
 * take part in Jackson mapping; every other field is marked to be ignored and is never filled by
 * this code. The string constructor parses the JSON into a temporary instance and copies just
 * those three versions.
 */
package com.lanlavex.emsakieh.dto;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigResponse {

	public String MajorVersion;
	public String MinorVersion;
	public String AdsVersion;

	/**
	 * From here down each field is excluded from Jackson binding, so JSON values under these names
	 * are dropped, not read.
	 */
	@JsonIgnore
	public String ContentProviderApplicationName;
	@JsonIgnore
	public String HomeURL;
	@JsonIgnore
	public String SCR;
	@JsonIgnore
	public String SCG;
	@JsonIgnore
	public String SCB;
	@JsonIgnore
	public String PCR;
	@JsonIgnore
	public String PCG;
	@JsonIgnore
	public String PCB;
	@JsonIgnore
	public String HeaderLogo;
	@JsonIgnore
	public String ApplicationLogoPath;
	@JsonIgnore
	public String RSSActivationTypeId;
	@JsonIgnore
	public String MailingList;
	@JsonIgnore
	public String Address;
	@JsonIgnore
	public String Telephone;
	@JsonIgnore
	public String Fax;
	@JsonIgnore
	public String Mobile;
	@JsonIgnore
	public String Email;
	@JsonIgnore
	public String HasSource;
	@JsonIgnore
	public String HasiReport;
	@JsonIgnore
	public String AboutBoxText;
	@JsonIgnore
	public AboutMe[] AboutMeText;
	@JsonIgnore
	public TellAFriend[] TellAFriendText;
	@JsonIgnore
	public String[] Language;
	@JsonIgnore
	public String FaceBook;
	@JsonIgnore
	public String Twitter;
	@JsonIgnore
	public String MainLogo;
	@JsonIgnore
	public String AdModuleCount;

	public ConfigResponse() {

	}

	/**
	 * On a parse, mapping or IO failure the stack trace is printed and the object is still built
	 * with all three versions null, so callers must check them.
	 */
	public ConfigResponse(String jsonString) {

		ObjectMapper mapper = new ObjectMapper();
		ConfigResponse configResponse;
		try {
			configResponse = mapper.readValue(jsonString, ConfigResponse.class);
			MajorVersion = configResponse.MajorVersion;
			MinorVersion = configResponse.MinorVersion;
			AdsVersion = configResponse.AdsVersion;
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
