/*
 * Checks event reporting end to end against a local EventServer. A report must reach the server
 * with the signed token and the device fields, and its result must be stored in the events table.
 * A failed send must be cached and then resent by initSdk, unsent step logs must be uploaded on
 * init, and a rejected app id must be stored but not cached. row reads the events table, and await
 * waits for the background sends while pumping the main looper.
 */
package com.velretia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;

import com.example.fusionsdk.hio.HIOConfig;
import com.example.fusionsdk.hio.HIOSdk;
import com.example.stubs.EventServer;
import com.velretia.sdk.base.utils.DeviceInfo;
import com.velretia.sdk.base.utils.EventDatabase;
import com.velretia.sdk.base.utils.LocalCache;
import com.velretia.sdk.base.utils.Signer;
import com.velretia.sdk.core.request.api.ApiUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {
    private Application app;
    private EventServer server;
    private LocalCache cache;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is started for this app's id; a server started for another id rejects the
        // app's events, as the last test shows.
        server = EventServer.start(HIOConfig.APP_ID);
        ApiUrls.baseUrl = server.url();
        // the SDK's singletons outlive a test: start from an empty cache and event table
        cache = LocalCache.getInstance(app);
        for (JSONObject e : cache.getEvents()) {
            cache.removeEvent(e);
        }
        EventDatabase.getInstance(app).getWritableDatabase().delete(EventDatabase.TABLE, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventReachesServerAndResultIsStored() throws Exception {
        HIOSdk.getInstance().reportCreateRole("u1", "s1");
        // row gives three nulls while no row matches, so this waits until the send has finished
        // with code 0.
        await(() -> "0".equals(row("%_CREATE_ROLE")[0]));

        assertEquals(1, server.events.size());
        EventServer.Hit hit = server.events.get(0);
        // The token header is the configured token signed with the key, not the token itself.
        assertEquals(Signer.sign(HIOConfig.TOKEN, "YOUR_SIGN_KEY"), hit.token);
        JSONObject b = hit.body;
        assertEquals(HIOConfig.APP_ID, b.getString("hio_app_id"));
        assertEquals("CREATE_ROLE", b.getString("event_type"));
        assertEquals("s1", b.getString("server_id"));
        assertEquals("ANDROID", b.getString("os"));
        assertEquals(Build.MODEL, b.getString("model"));
        assertEquals(app.getPackageName(), b.getString("client_packet_id"));
        assertFalse(b.getString("oaid").isEmpty());
        // The oaid sent must be the one that DeviceInfo reports for this app.
        assertEquals(DeviceInfo.getOaid(app), b.getString("oaid"));
        assertTrue(b.has("android_id") && b.has("resolution") && b.has("net") && b.has("ua"));
        assertTrue(row("%_CREATE_ROLE")[1].contains("success"));
        // A successful send leaves nothing in the retry cache.
        assertTrue(cache.getEvents().isEmpty());
    }

    @Test
    public void failedEventIsCachedAndResentByInit() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the send fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ApiUrls.baseUrl = "http://127.0.0.1:" + port + "/";
        HIOSdk.getInstance().reportCreateRole("u2", "s2");
        await(() -> cache.getEvents().size() == 1);
        assertTrue(server.events.isEmpty());

        ApiUrls.baseUrl = server.url();
        // initSdk resends the cached event to the server, which can now be reached, and this
        // empties the cache.
        HIOSdk.getInstance().initSdk(app);
        await(() -> cache.getEvents().isEmpty());
        assertEquals(1, server.events.size());
        assertEquals("u2", server.events.get(0).body.getString("user_id"));
    }

    @Test
    public void initUploadsUnsentStepLogsAndMarksThemSent() throws Exception {
        EventDatabase db = EventDatabase.getInstance(app);
        // One row is marked unsent and one sent; only the first is uploaded, after which its
        // log_sent reads 1.
        db.saveEventWithTime(1000L, "old_USER_LOGIN", "{step_1: appId=a}", false);
        db.saveEventWithTime(2000L, "sent_USER_LOGIN", "{step_1: appId=b}", true);

        HIOSdk.getInstance().initSdk(app);
        await(() -> "1".equals(row("old_USER_LOGIN")[2]));
        assertEquals(1, server.logs.size());
        JSONObject log = server.logs.get(0).body;
        assertEquals("old_USER_LOGIN", log.getString("event_id"));
        assertEquals("{step_1: appId=a}", log.getString("steps"));
    }

    @Test
    public void unknownAppIdIsNotCachedButItsErrorIsStored() throws Exception {
        EventServer other = EventServer.start("another_app_id");
        try {
            ApiUrls.baseUrl = other.url();
            HIOSdk.getInstance().reportLoginSucceeded("u4");
            // The server answers with code 400 and its error; the code and message are stored, but
            // the event is not cached for another try.
            await(() -> "400".equals(row("%_USER_LOGIN")[0]));
            assertTrue(row("%_USER_LOGIN")[1].contains("hio_app_id not found"));
            assertTrue(cache.getEvents().isEmpty());
        } finally {
            other.stop();
        }
    }

    /** code, result, log_sent of the event row whose id matches the LIKE pattern */
    private String[] row(String idLike) {
        try (Cursor c = EventDatabase.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT code, result, log_sent FROM events WHERE event_id LIKE ?", new String[]{idLike})) {
            // Takes the first matching row; when none matches, it returns an array of three nulls.
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2)} : new String[3];
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 10 s, pumping the main looper every 20 ms; the assert fails the test once
        // the time is up.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
