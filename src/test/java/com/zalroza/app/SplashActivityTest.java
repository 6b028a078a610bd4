/*
 * Drives SplashActivity against a local HTTP server whose base URL serve() puts in the
 * com.zalroza.app.server system property, then waits through Launch.next for the activity it
 * starts. The tests cover the update route, several replies that route to MainActivity, finishing
 * during the intro, and recreation during the intro. stop() runs after each test and at the start
 * of each serve(), so no server or property outlives its test.
 */
package com.zalroza.app;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private HttpServer srv;
    /**
     * A count of zero lets the handler reply at once; a test that sets a count of one before
     * serve() keeps the reply back until it calls countDown.
     */
    private CountDownLatch hold = new CountDownLatch(0);   // the server answers once it is released

    /**
     * Clearing the property stops a later test from reaching a server that has already been shut
     * down.
     */
    @After public void stop() { if (srv != null) srv.stop(0); System.clearProperty("com.zalroza.app.server"); }

    /** Points the version check at a local server that answers every request with status and body. */
    private void serve(int status, String body) throws Exception {
        // Needed because the loop in noUpdateRoutesToMainWithExtras calls serve() several times in
        // one test.
        stop();
        // Port 0 lets the system pick a free port, which the property below then reads back; a
        // backlog of 0 means the system default.
        srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/app-version.php", x -> {
            // HttpHandler.handle may only throw IOException, so an interrupt while waiting on the
            // latch is wrapped in one.
            try { hold.await(); } catch (InterruptedException e) { throw new IOException(e); }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(status, b.length); x.getResponseBody().write(b); x.close();
        });
        srv.start();
        System.setProperty("com.zalroza.app.server", "http://127.0.0.1:" + srv.getAddress().getPort());
    }

    private ActivityController<SplashActivity> splash() {
        // The extra k=v lets the routing tests check that the launching intent's extras reach the
        // activity it routes to.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("k", "v");
        return Robolectric.buildActivity(SplashActivity.class, i).setup();
    }

    @Test public void introThenUpdateRoute() throws Exception {
        serve(200, "{\"update\":true,\"versionCode\":3,\"versionName\":\"1.2\",\"notes\":\"Fixes\"}");
        SplashActivity a = splash().get();
        Intent i = Launch.next(a, 8000);
        // By the time it routes, the intro must have run fully: the bar at 1000 and the logo fully
        // opaque.
        assertEquals(1000, ((ProgressBar) a.findViewById(R.id.bar)).getProgress());
        assertEquals(1f, a.findViewById(R.id.logo).getAlpha(), 0f);
        assertEquals(UpdateActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1.2", i.getStringExtra(UpdateActivity.EXTRA_VERSION));
        assertEquals("Fixes", i.getStringExtra(UpdateActivity.EXTRA_NOTES));
        assertTrue(a.isFinishing());
    }

    @Test public void noUpdateRoutesToMainWithExtras() throws Exception {
        // Each row is a status and body that must still route to MainActivity: update false,
        // update true with versionCode 2, an empty object, status 201, and the empty row.
        String[][] replies = { { "200", "{\"update\":false,\"versionCode\":3}" },
                { "200", "{\"update\":true,\"versionCode\":2}" }, { "200", "{}" },
                { "201", "{\"update\":true,\"versionCode\":3}" }, { "200", "" } };
        for (String[] r : replies) {
            serve(Integer.parseInt(r[0]), r[1]);
            // For the empty row the server stops right after starting, so the property names a
            // port where the connection fails.
            if (r[1].isEmpty()) srv.stop(0);                      // nothing listening
            Intent i = Launch.next(splash().get(), 8000);
            // The row's status and body form the failure message, which shows which reply broke
            // the routing.
            assertEquals(r[0] + r[1], MainActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("v", i.getStringExtra("k"));
        }
    }

    @Test public void leavingDuringIntroStartsNothing() throws Exception {
        hold = new CountDownLatch(1);
        serve(200, "{\"update\":true,\"versionCode\":3}");
        SplashActivity a = splash().get();
        // Finishing before the latch is released means the server's reply only arrives once the
        // activity is already finishing.
        a.finish(); hold.countDown();
        // No activity should start, so a shorter wait of about 1500 ms is enough to see null.
        assertNull(Launch.next(a, 1500));
    }

    @Test public void recreatedDuringIntroRoutesOnce() throws Exception {
        serve(200, "{}");
        ActivityController<SplashActivity> c = splash();
        // recreate() replaces the activity, so a is the first instance and c.get() then returns
        // the new one.
        SplashActivity a = c.get(); c.recreate();
        assertNotNull(Launch.next(a, 8000));
        // Only one of the two instances may route; the recreated one must start nothing.
        assertNull(Launch.next(c.get(), 1500));
    }
}
