package com.mpanalytics.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MpAnalyticsManagerTest {

    @Test
    public void pushTokenGoesToFallbackWhenPrimaryFails() throws Exception {
        BlockingQueue<String> hits = new ArrayBlockingQueue<>(4);
        HttpServer primary = server(500, "primary", hits);
        HttpServer fallback = server(200, "fallback", hits);
        try {
            MpAnalyticsManager manager = new MpAnalyticsManager(RuntimeEnvironment.getApplication(), false);
            manager.setServiceUrls(url(primary), url(fallback));
            manager.registerPush("token-1");
            assertEquals("primary /RegisterIOSPush", hits.poll(10, TimeUnit.SECONDS).split("\n")[0]);
            String[] second = hits.poll(10, TimeUnit.SECONDS).split("\n");
            assertEquals("fallback /RegisterIOSPush", second[0]);
            JSONObject body = new JSONObject(second[1]);
            assertEquals("token-1", body.getString("Token"));
            assertEquals(2, body.getInt("PlatformId"));
            assertTrue(hits.isEmpty());
        } finally {
            primary.stop(0);
            fallback.stop(0);
        }
    }

    private static HttpServer server(final int status, final String name, final BlockingQueue<String> hits) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; )
                body.write(b);
            hits.add(name + " " + exchange.getRequestURI().getPath() + "\n" + body.toString("UTF-8"));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
