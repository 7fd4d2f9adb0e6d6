/*
 * Wraps one shared Jackson ObjectMapper for writing objects as JSON text and reading them back.
 * Plain IO errors are rethrown as Jackson's generation or parse exceptions, so callers handle only
 * those.
 */
package com.lanlavex.emsakieh.lib;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON of the DTOs' public fields, names as written. Keys a class lacks are skipped on reading.
 */
public class JSONJacksonHelper {
    /**
     * Built once and used by both methods, so every call follows the same configuration.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String SerializeObject(Object objectToSerialize) throws JsonGenerationException, JsonMappingException {
        try {
            return mapper.writeValueAsString(objectToSerialize);
        } catch (JsonGenerationException | JsonMappingException e) {
            throw e;
        } catch (IOException e) {
            // writeValueAsString declares IOException; it is wrapped so this method's throws
            // clause stays narrow.
            throw new JsonGenerationException(e);
        }
    }

    /**
     * Reads json into an object of defaultObject's class.
     */
    public static Object Deserialize(String json, Object defaultObject) throws JsonParseException, JsonMappingException {
        try {
            // Only defaultObject's class is used, not its field values; a null defaultObject
            // throws NullPointerException.
            return mapper.readValue(json, defaultObject.getClass());
        } catch (JsonParseException | JsonMappingException e) {
            throw e;
        } catch (IOException e) {
            // The wrapped exception carries no location, hence the null.
            throw new JsonParseException(e.getMessage(), null, e);
        }
    }
}
