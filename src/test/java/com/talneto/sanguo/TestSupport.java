/*
 * Starts the stub server on the port from the stub.port system property, or 18080 when it is
 * unset. Posts raw forms to that server. Pumps the Robolectric main looper while polling a
 * condition, failing the test after 10 seconds.
 */
package com.talneto.sanguo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the tests: the stub server and waiting for answers that arrive through the main looper. */
public final class TestSupport {
    public static void startServer() {
        try {
            StubServer.start(Integer.getInteger("stub.port", 18080));
        } catch (java.io.IOException e) {
            // Rethrows as AssertionError so @Before methods need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Posts a form straight to the stub server, as a second device would; returns the answer's text. */
    public static String post(String path, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.getInteger("stub.port", 18080) + path).openConnection();
            // With output enabled, writing the body turns the request into a POST carrying the
            // form.
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each round first runs every queued main-looper task, since SDK answers are posted there,
     * then tests the condition. The deadline is checked only after a failed check, so a condition
     * that turns true on the last round still passes. The 20 ms sleep gives background work time
     * to post.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Keeps pumping the looper for about 300 ms without any condition, for steps that have nothing
     * specific to wait on.
     */
    public static void idle() {
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
    }
}
