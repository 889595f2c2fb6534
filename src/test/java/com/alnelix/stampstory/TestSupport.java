package com.alnelix.stampstory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alnelix.stampstory.db.AppDatabase;
import com.alnelix.stampstory.intentservice.StampStoryIntentService;
import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import stub.stampcontent.StampContentServer;

/**
 * Test plumbing: the stand-in API server, waiting for background work under the paused main
 * looper, running started services, and resetting the app's singletons between tests.
 */
public final class TestSupport {
    private static StampContentServer server;
    /**
     * A value of 0 asks for any free port on the first start. After that it holds that port, so a
     * restart matches the URL ApiClient already read.
     */
    private static int port = 0;

    /**
     * Starts the stand-in server (again on the same port after stopServer) and points ApiClient at
     * it; must run before ApiClient is first loaded.
     */
    public static void startServer() throws Exception {
        // Does nothing while the server is running, so any test can call it.
        if (server == null) {
            server = new StampContentServer(new File("stubs/api-server/data/stamp-content.json"));
            server.start(port);
            port = URI.create(server.getBaseUrl()).getPort();
            // Read by ApiClient only when it loads, so later changes have no effect.
            System.setProperty("stampstory.api.url", server.getBaseUrl());
        }
    }

    public static void stopServer() {
        // Must follow startServer; server is null otherwise.
        server.stop();
        server = null;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Loops the main looper until the condition holds: loaders and Glide work on real background
     * threads and deliver through the main looper.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // A 20-second cap turns a condition that never holds into a failure instead of a hang.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // The main looper is paused, so results posted from background threads run only when
            // it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the background threads time to post.
            Thread.sleep(5);
        }
        // Runs whatever was posted along with the last change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs work off the main thread, as Room requires, and waits for it.
     */
    public static void inBackground(Runnable work) throws InterruptedException {
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                // Failed assertions inside work would otherwise end only the worker thread, and
                // the test would pass.
                failure[0] = t;
            }
        });
        thread.start();
        thread.join();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /**
     * Hands every service start the app asked for to StampStoryIntentService, as the system would;
     * returns how many were run.
     */
    public static int runStartedServices() {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            // Start ids count up from 1, one for each service start.
            Robolectric.buildService(StampStoryIntentService.class, intent).create().startCommand(0, ++count);
        }
        return count;
    }

    public static void reset() {
        // Each test gets a new Application, so the singletons must not outlive it.
        AppDatabase.destroyInstance();
        Glide.tearDown();
    }
}
