/*
 * Tests ImeUpdateCheck against a local HTTP server whose JSON body each check sets. check() resets
 * the notifications, starts the checks as LatinIME does, waits for the fetch thread to end, and
 * then queues a task on the same timer to learn when the fetch has been handled. It returns the
 * number of notifications posted. The cases are run in sequence in one test, so the last case
 * relies on what the earlier announcement left behind.
 */
package com.android.inputmethod.latin.updateVersion;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weekly check against a version JSON served on 127.0.0.1; the installed versionName is "1.0",
 * which reads as 10 with its dot removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ImeUpdateCheckTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while the test thread sets it before
     * each check.
     */
    private volatile String body;
    private Context context;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        // Port 0 lets the system pick a free port, which is then written into versionUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version.json", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        ImeUpdateCheck.versionUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/version.json";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Starts the checks as LatinIME does and waits until the first fetch has been handled. */
    private int check(String json) throws Exception {
        body = json;
        // Clears earlier notifications so the returned count reflects only this check.
        manager.cancelAll();
        ImeUpdateCheck updateCheck = new ImeUpdateCheck(context);
        updateCheck.startUpdateChecks();
        // The start task starts fetchThread, which queues the fetch 5 s on; a task queued on the
        // same timer thread after that runs once the fetch has ended.
        long deadline = System.currentTimeMillis() + 60000;
        while (updateCheck.fetchThread.getState() != Thread.State.TERMINATED) {
            assertTrue("fetch never queued", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
        final CountDownLatch handled = new CountDownLatch(1);
        updateCheck.fetchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handled.countDown();
            }
        }, 5100);
        assertTrue("fetch not handled", handled.await(60, TimeUnit.SECONDS));
        // Counts every notification posted since cancelAll, which covers only this check.
        return notifications.getAllNotifications().size();
    }

    @Test
    public void aNewerVersionIsAnnouncedOnceComparedWithDotsRemoved() throws Exception {
        // "0.9" reads as 9, below the installed 10, so nothing is posted.
        assertEquals("lower version", 0, check("{\"versionCode\":\"0.9\"}"));
        assertEquals("malformed JSON", 0, check("{\"versionCode\":"));

        // "1.0.1" reads as 101, above 10.
        assertEquals(1, check("{\"versionCode\":\"1.0.1\"}"));
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("There are new updates in Keyboard!", shadowOf(posted).getContentText().toString());
        assertEquals(context.getString(teclado.go.keyboard.flash.keyboard.kika.keyboard.R.string.english_ime_name),
                shadowOf(posted).getContentTitle().toString());

        // The same version is not announced again by a new ImeUpdateCheck, so the record of the
        // announcement outlives the instance that made it.
        assertEquals("same version again", 0, check("{\"versionCode\":\"1.0.1\"}"));
    }
}
