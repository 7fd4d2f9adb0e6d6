// Part of the stub server (stand-in for the app's web service): the ad library's GetConfig and GetAdModule, answered from data/ads.json.
package stubserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * data/ads.json maps "{AppGuid}!!{PlatformID}" to the app's configuration ("config") and its ads
 * ("ads", in rotation order). The answers are wrapped as the service wraps them.
 */
final class AdServer {
    /**
     * GetConfig/{AppGuid}!!{PlatformID}: the app's configuration.
     */
    static final StubServer.Endpoint CONFIG = (exchange, app) -> {
        Map<?, ?> entry = entry(app);
        if (entry == null)
            StubServer.reply(exchange, 404, StubServer.error(1, "Unknown application " + app));
        else
            StubServer.reply(exchange, 200, Collections.singletonMap("GetConfigResult",
                    Collections.singletonList(entry.get("config"))));
    };

    /**
     * GetAdModule/{AppGuid}!!{PlatformID}: the app's ads.
     */
    static final StubServer.Endpoint AD_MODULE = (exchange, app) -> {
        Map<?, ?> entry = entry(app);
        if (entry == null)
            StubServer.reply(exchange, 404, StubServer.error(1, "Unknown application " + app));
        else
            StubServer.reply(exchange, 200, Collections.singletonMap("GetAdModuleResult",
                    (List<?>) entry.get("ads")));
    };

    private static Map<?, ?> entry(String app) throws java.io.IOException {
        return (Map<?, ?>) StubServer.data("ads.json", Map.class).get(app);
    }
}
