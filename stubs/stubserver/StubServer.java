// Stand-in for the app's web service (R.string.service_url / fallback_service_url), which can't be had here: a small HTTP server on this machine.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers each request with the endpoint registered for the longest matching path prefix; an
 * endpoint gets the rest of the path after its prefix. Endpoints read their data from
 * stubs/stubserver/data/ (relative to the project root) on every request.
 * <p>
 * To add an endpoint, register it in the static block below.
 */
public class StubServer {
    public interface Endpoint {
        void answer(HttpExchange exchange, String rest) throws IOException;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final File DATA = new File("stubs/stubserver/data");

    static {
        ENDPOINTS.put("/GetConfig/", AdServer.CONFIG);
        ENDPOINTS.put("/GetAdModule/", AdServer.AD_MODULE);
        ENDPOINTS.put("/GetIslamicCalendarDoaaItems/", AppServer.DOUAA);
        ENDPOINTS.put("/maps/api/geocode/json", AppServer.GEOCODE);
        for (String name : new String[]{"RegisterAnalytics", "RegisterProductTransaction", "SendContactUs",
                "RegisterLiveUser", "RemoveLiveUser", "RegisterIOSPush", "RegisterIOSPushDetails", "UnRegisterIOSPush"})
            ENDPOINTS.put("/" + name, AppServer.store(name));
        for (String name : new String[]{"ValidateAndroidAppProductSubscription", "ValidateAndroidAppProductReceipt"})
            ENDPOINTS.put("/" + name, AppServer.validate(name));
    }

    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts answering on localhost:port (8089 is service_url, 8090 fallback_service_url).
     */
    public static StubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                String prefix = null;
                for (String p : ENDPOINTS.keySet())
                    if (path.startsWith(p) && (prefix == null || p.length() > prefix.length()))
                        prefix = p;
                if (prefix == null)
                    reply(exchange, 404, error(404, "No endpoint " + path));
                else
                    ENDPOINTS.get(prefix).answer(exchange, path.substring(prefix.length()));
            } catch (RuntimeException e) {
                reply(exchange, 500, error(500, e.toString()));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return new StubServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Reads a JSON data file of stubs/stubserver/data/.
     */
    public static <T> T data(String file, Class<T> type) throws IOException {
        return JSON.readValue(new File(DATA, file), type);
    }

    public static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = JSON.writeValueAsString(body).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The service's error shape.
     */
    public static Map<String, Object> error(int number, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("ErrorNum", number);
        error.put("ErrorMessage", message);
        return error;
    }

    /**
     * Starts the server on both service ports and runs until stopped.
     */
    public static void main(String[] args) throws IOException {
        start(8089);
        start(8090);
        System.out.println("Stub server on http://localhost:8089/ and http://localhost:8090/");
    }
}
