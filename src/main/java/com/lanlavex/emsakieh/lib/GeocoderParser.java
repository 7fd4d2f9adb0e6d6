/*
 * Extracts the country name, country code and first-level region from a geocoding JSON response
 * made of results, address_components and types. Parsing happens once in the constructor, and the
 * getters only read the outcome. Values are published only when both a country and a region are
 * found; otherwise all three getters return null.
 */
package com.lanlavex.emsakieh.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocoderParser {

    private String apiResponse;

    /**
     * Stay null unless both country and region are found. Even then the country code is null if
     * the country component lacks short_name.
     */
    private String parsedCountry, parsedCountryCode, parsedRegion;

    public GeocoderParser(String sApiResponse) {
        this.apiResponse = sApiResponse;
        ParseResponse();
    }

    private void ParseResponse() {

        try {
            JSONObject parentJSONObject = new JSONObject(this.apiResponse);
            JSONArray resultsJSONArray = (JSONArray) parentJSONObject.get("results");
            // These temporaries persist across all results, so country and region may come from
            // different result entries; the first match of each wins.
            String tmpParsedCountry = null;
            String tmpParsedRegion = null;
            String tmpParsedCountryCode = null;
            for (int i = 0; i < resultsJSONArray.length(); i++) {
                JSONObject locationJSONObject = resultsJSONArray.getJSONObject(i);
                if (locationJSONObject.has("address_components")) {
                    JSONArray addressComponentsJSONArray = locationJSONObject.getJSONArray("address_components");
                    for (int ii = 0; ii < addressComponentsJSONArray.length(); ii++) {
                        JSONObject countryJSONObject = addressComponentsJSONArray.getJSONObject(ii);
                        if (locationJSONObject.has("types")) {
                            JSONArray typesArray = countryJSONObject.getJSONArray("types");
                            for (int iii = 0; iii < typesArray.length(); iii++) {

                                if ("country".equals(typesArray.getString(iii)) && tmpParsedCountry == null) {
                                    // Just pick the first country found.
                                    if (countryJSONObject.has("long_name")) {
                                        tmpParsedCountry = countryJSONObject.getString("long_name");
                                    }

                                    if (countryJSONObject.has("short_name")) {
                                        tmpParsedCountryCode = countryJSONObject.getString("short_name");
                                    }
                                }

                                // The region prefers long_name and falls back to short_name.
                                if ("administrative_area_level_1".equals(typesArray.getString(iii)) && tmpParsedRegion == null) {
                                    if (countryJSONObject.has("long_name")) {
                                        tmpParsedRegion = countryJSONObject.getString("long_name");
                                    } else if (countryJSONObject.has("short_name")) {
                                        tmpParsedRegion = countryJSONObject.getString("short_name");
                                    }
                                }

                            }

                            // Checked after each component, so parsing stops as soon as both
                            // values are known, even partway through a result.
                            if (tmpParsedRegion != null && tmpParsedCountry != null) {
                                // Found all required data
                                this.parsedCountry = tmpParsedCountry;
                                this.parsedRegion = tmpParsedRegion;
                                this.parsedCountryCode = tmpParsedCountryCode;
                                return;
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Any JSONException, such as a missing results or types key, ends parsing before
            // anything is published, leaving all getters null.
            e.printStackTrace();
        }
    }

    public String GetParsedCountry() {
        return this.parsedCountry;
    }

    public String GetParsedRegion() {
        return this.parsedRegion;
    }

    public String GetParsedCountryCode() {
        return this.parsedCountryCode;
    }

}
