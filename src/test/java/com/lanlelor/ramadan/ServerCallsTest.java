/*
 * Drives the app's screens and services under Robolectric against a StubServer started fresh on
 * port 8089 for each test, then checks the request bodies it recorded, read through
 * AppServer.received, and the values the app stored through MyApplication. Most tests note how
 * many bodies an endpoint already holds, act, and then poll with await until a new body or a
 * screen change appears, because the calls finish on other threads and on the main looper. setUp
 * fixes the app language before any screen is built. The last test stops the server and restarts
 * it on port 8090 to check that calls still get through.
 */
package com.lanlelor.ramadan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lanlavex.emsakieh.dto.AndroidProductInAppRegisteration;
import com.lanlavex.emsakieh.lib.LanguageController;
import com.lanlavex.emsakieh.service.EmsakiehServiceImplementer;
import com.lanlavex.emsakieh.service.EmsakiehServiceOutput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;
import stubserver.StubServer;

/**
 * The app's calls to its server (the stub server on service_url), as the screens make them, by a
 * new user who has picked English.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerCallsTest {
    /**
     * Replaced in the last test, so tearDown always stops whichever server is running at that
     * point.
     */
    private StubServer primary;

    @Before
    public void setUp() throws Exception {
        primary = StubServer.start(8089);
        Application app = RuntimeEnvironment.getApplication();
        // Both lines run before any activity is built, so every screen starts with language 2.
        // That is the same key the douaa test reads from douaa.json.
        MyApplication.languageController = new LanguageController(app);
        MyApplication.languageController.SetAppLanguageID(2, app);
    }

    @After
    public void tearDown() {
        // The null check covers a start in setUp that threw before the field was set.
        if (primary != null) primary.stop();
    }

    @Test
    public void todayLogsItsCategoryAndNamesTheStoredPosition() throws Exception {
        // The position is stored before the screen starts so that it can be reverse-geocoded into
        // the three Emsakieh_Geocoder_ values asserted below.
        MyApplication.AddInfo("Emsakieh_Location_Lat", "21.43");
        MyApplication.AddInfo("Emsakieh_Location_Lng", "39.82");
        int before = AppServer.received("RegisterAnalytics").size();
        Robolectric.buildActivity(TodayActivity.class).setup();
        // The analytics call and the geocoder result arrive independently, so the wait needs both
        // before any assertion runs.
        await(() -> AppServer.received("RegisterAnalytics").size() > before
                && MyApplication.GetInfo("Emsakieh_Geocoder_CountryName").length() > 0);
        Map<String, Object> event = last("RegisterAnalytics");
        assertEquals("LOAD_CATEGORY", event.get("InAppAction"));
        // Parameters is compared as a literal JSON string, so the key order and spacing must match
        // exactly.
        assertEquals("{\"CategoryName\":\"Today\"}", event.get("Parameters"));
        assertEquals("Saudi Arabia", MyApplication.GetInfo("Emsakieh_Geocoder_CountryName"));
        assertEquals("Makkah Province", MyApplication.GetInfo("Emsakieh_Geocoder_SubAdminArea"));
        assertEquals("SA", MyApplication.GetInfo("Emsakieh_Geocoder_CountryCode"));
    }

    @Test
    public void douaaIsShownAndSharedAsAnImage() throws Exception {
        DouaaActivity douaa = Robolectric.buildActivity(DouaaActivity.class).setup().get();
        TextView text = douaa.findViewById(R.id.lblDouaa);
        await(() -> text.getText().length() > 0);
        List<?> english = (List<?>) StubServer.data("douaa.json", Map.class).get("2");
        boolean known = false;
        // With |= the loop never stops early, and any single match is enough. For example, a Body
        // of "<p>X</p>" matches label text " X " once it is trimmed and wrapped.
        for (Object item : english)
            known |= ((Map<?, ?>) item).get("Body").equals("<p>" + text.getText().toString().trim() + "</p>");
        assertTrue(known);

        // Calls the share handler directly with a null argument instead of clicking a view.
        douaa.ShareDouaa(null);
        Intent share = shadowOf(douaa).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(douaa.getString(R.string.file_provider), image.getAuthority());
        assertEquals("temporary_douaa.jpeg", image.getLastPathSegment());
        try (InputStream in = new FileInputStream(new File(douaa.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temporary_douaa.jpeg"))) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so these reads check that a JPEG was
            // written and not merely that the file exists.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void contactUsRefusesABadFormAndSendsAGoodOne() throws Exception {
        MyApplication.AddInfo("Emsakieh_Location_Lat", "21.43");
        MyApplication.AddInfo("Emsakieh_Location_Lng", "39.82");
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        TextView name = screen.findViewById(R.id.contact_us_name);
        TextView email = screen.findViewById(R.id.contact_us_email);
        TextView message = screen.findViewById(R.id.contact_us_description);
        int before = AppServer.received("SendContactUs").size();
        name.setText("Amina");
        message.setText("Thank you");
        // Each row holds the email, the message and the name of the string resource expected in
        // the toast. The rows cover a missing email, a malformed email and an empty message, in
        // that order.
        String[][] refused = {{"", "Thank you", "contact_us_enter_email"}, {"amina@", "Thank you", "contact_us_invalid_email"},
                {"amina@example.com", "", "contact_us_invalid_description"}};
        for (String[] form : refused) {
            email.setText(form[0]);
            message.setText(form[1]);
            screen.findViewById(R.id.contact_us_send).performClick();
            // Looks the resource up by name so that the comparison follows the language set in
            // setUp.
            assertEquals(screen.getString(screen.getResources().getIdentifier(form[2], "string", screen.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // After the loop the email still holds the last row's valid address, so restoring the
        // message makes the form acceptable.
        message.setText("Thank you");
        screen.findViewById(R.id.contact_us_send).performClick();
        // The emptied email field is taken as the sign that the send finished.
        await(() -> email.getText().length() == 0);
        assertEquals(before + 1, AppServer.received("SendContactUs").size());
        Map<String, Object> sent = last("SendContactUs");
        assertEquals("amina@example.com", sent.get("Email"));
        // GeoLatitude arrives as a number parsed from the stored "21.43", so it is compared with a
        // tolerance.
        assertEquals(21.43, ((Number) sent.get("GeoLatitude")).doubleValue(), 1e-9);
    }

    @Test
    public void purchaseIsRegisteredAndItsTransactionLogged() throws Exception {
        // The screen is built only to supply GetTransactionLogDTO.
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        AndroidProductInAppRegisteration receipt = new AndroidProductInAppRegisteration();
        receipt.Token = "purchase-token";
        receipt.ProductId = "com.lanlelor.ramadan.azan1";
        // -1 means no answer yet, 0 means a non-200 reply and a positive value is the registered
        // id. The array lets the lambda write it.
        final int[] id = {-1};
        final EmsakiehServiceImplementer esi = new EmsakiehServiceImplementer();
        esi.RegisterAndroidInAppPurchase(receipt, results -> {
            EmsakiehServiceOutput output = (EmsakiehServiceOutput) results[0];
            // Strips newlines before parsing. For example, a body of "42\n" gives 42.
            id[0] = output.responseCode == 200 ? Integer.parseInt(output.response.replace("\n", "").trim()) : 0;
        }, null);
        await(() -> id[0] != -1);
        assertTrue(id[0] > 0);
        assertEquals("com.lanlelor.ramadan", last("ValidateAndroidAppProductReceipt").get("PackageName"));

        esi.RegisterPurcahseTransaction(screen.GetTransactionLogDTO((short) 2, receipt.ProductId, "7", "succeeded", id[0]));
        // Waits until the latest log carries this purchase's id, not just until some log has
        // arrived.
        await(() -> !AppServer.received("RegisterProductTransaction").isEmpty()
                && id[0] == ((Number) last("RegisterProductTransaction").get("ProductPurchaseReceiptLogId")).intValue());
        Map<String, Object> log = last("RegisterProductTransaction");
        assertEquals("succeeded", log.get("TransactionStatus"));
        assertEquals(receipt.ProductId, log.get("ProductId"));
    }

    @Test
    public void pushMessageNotifiesAndOpensTheApp() {
        Bundle data = new Bundle();
        data.putString("title", "Ramadan starts tomorrow");
        // The message carries only a "title" entry, and the notification must show it as its text.
        Robolectric.setupService(MyFireBaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        Application app = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Ramadan starts tomorrow", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open the app's launch activity.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void anOldPushTokenIsRemovedAndANewOneReachesTheFallbackWhenThePrimaryIsDown() throws Exception {
        int unregistered = AppServer.received("UnRegisterIOSPush").size();
        new EmsakiehServiceImplementer().UnRegisterFromPush("token-6", RuntimeEnvironment.getApplication());
        await(() -> AppServer.received("UnRegisterIOSPush").size() > unregistered);
        assertEquals("token-6", last("UnRegisterIOSPush").get("Token"));

        // The new server is kept in primary so that tearDown stops it.
        primary.stop();
        primary = StubServer.start(8090);
        int before = AppServer.received("RegisterIOSPush").size();
        Robolectric.setupService(MyFireBaseMessagingService.class).onNewToken("token-7");
        await(() -> AppServer.received("RegisterIOSPush").size() > before);
        assertEquals("token-7", last("RegisterIOSPush").get("Token"));
    }

    /**
     * Throws if the endpoint has no bodies, so callers wait for one first.
     */
    private static Map<String, Object> last(String endpoint) {
        List<Map<String, Object>> bodies = AppServer.received(endpoint);
        return bodies.get(bodies.size() - 1);
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms each, about ten seconds. The sleep lets background threads
        // progress, and idle then runs whatever they posted to the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }
}
