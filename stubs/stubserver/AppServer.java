// Part of the stub server (stand-in for the app's web service): the app's own endpoints (analytics,
// purchases, douaa, contact-us, live users, push) and reverse geocoding, from data/ and what was
// posted.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every POST body is kept under its endpoint's name (see {@link #received}); the purchase
 * validations answer a new positive id for a well-formed receipt of this app and 0 otherwise.
 */
public final class AppServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, List<Map<String, Object>>> RECEIVED = new HashMap<>();
    private static int lastReceiptId = 0;

    private AppServer() {
    }

    /** What was posted to an endpoint, oldest first. */
    public static synchronized List<Map<String, Object>> received(String endpoint) {
        List<Map<String, Object>> bodies = RECEIVED.get(endpoint);
        return bodies == null ? Collections.<Map<String, Object>>emptyList() : new ArrayList<>(bodies);
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, Object> keep(String endpoint, HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            Map<String, Object> body = JSON.readValue(in, Map.class);
            if (!RECEIVED.containsKey(endpoint)) RECEIVED.put(endpoint, new ArrayList<Map<String, Object>>());
            RECEIVED.get(endpoint).add(body);
            return body;
        }
    }

    /** Stores the posted object and answers how many the endpoint has kept. */
    static StubServer.Endpoint store(final String endpoint) {
        return (exchange, rest) -> {
            keep(endpoint, exchange);
            StubServer.reply(exchange, 200, received(endpoint).size());
        };
    }

    /** Stores the posted receipt and answers its new id, or 0 when it is not this app's or has no token. */
    static StubServer.Endpoint validate(final String endpoint) {
        return (exchange, rest) -> {
            Map<String, Object> receipt = keep(endpoint, exchange);
            boolean valid = "com.lanlelor.ramadan".equals(receipt.get("PackageName"))
                    && receipt.get("Token") != null && receipt.get("ProductId") != null;
            int id;
            synchronized (AppServer.class) {
                id = valid ? ++lastReceiptId : 0;
            }
            StubServer.reply(exchange, 200, id);
        };
    }

    /**
     * GetIslamicCalendarDoaaItems/{DoaaID}!!{LanguageID}: the douaa of that ContentItemId in the
     * language's list of data/douaa.json, or for a negative id the douaa of the day.
     */
    static final StubServer.Endpoint DOUAA = (exchange, rest) -> {
        String[] ids = rest.split("!!");
        List<?> items = (List<?>) StubServer.data("douaa.json", Map.class).get(ids.length > 1 ? ids[1] : "");
        int id = Integer.parseInt(ids[0]);
        Object item = null;
        if (items != null && !items.isEmpty() && id < 0)
            item = items.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % items.size());
        else if (items != null)
            for (Object o : items)
                if (ids[0].equals(((Map<?, ?>) o).get("ContentItemId"))) item = o;
        if (item == null)
            StubServer.reply(exchange, 404, StubServer.error(1, "No douaa " + rest));
        else
            StubServer.reply(exchange, 200, Collections.singletonMap("GetIslamicCalendarDoaaItemsResult", item));
    };

    /**
     * maps/api/geocode/json?latlng={lat},{lng}&language={ar|en}: the nearest place of
     * data/places.json, in the geocoding service's answer shape.
     */
    static final StubServer.Endpoint GEOCODE = (exchange, rest) -> {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String[] latlng = query.get("latlng").split(",");
        double lat = Double.parseDouble(latlng[0]), lng = Double.parseDouble(latlng[1]);
        String suffix = "ar".equals(query.get("language")) ? "_ar" : "";
        Map<?, ?> nearest = null;
        double best = Double.MAX_VALUE;
        for (Object o : StubServer.data("places.json", List.class)) {
            Map<?, ?> place = (Map<?, ?>) o;
            double dLat = ((Number) place.get("lat")).doubleValue() - lat, dLng = ((Number) place.get("lng")).doubleValue() - lng;
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = place;
            }
        }
        Map<String, Object> answer = new HashMap<>();
        List<Object> results = new ArrayList<>();
        if (nearest != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("types", Collections.singletonList("administrative_area_level_1"));
            result.put("address_components", java.util.Arrays.asList(
                    component(nearest.get("region" + suffix), nearest.get("region" + suffix), "administrative_area_level_1"),
                    component(nearest.get("country" + suffix), nearest.get("code"), "country")));
            results.add(result);
        }
        answer.put("results", results);
        answer.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        StubServer.reply(exchange, 200, answer);
    };

    private static Map<String, Object> component(Object longName, Object shortName, String type) {
        Map<String, Object> component = new HashMap<>();
        component.put("long_name", longName);
        component.put("short_name", shortName);
        component.put("types", java.util.Arrays.asList(type, "political"));
        return component;
    }
}
