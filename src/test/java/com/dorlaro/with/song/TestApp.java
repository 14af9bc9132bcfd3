package com.dorlaro.with.song;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.AppServer;
import appserver.Redirect;

import java.io.File;
import java.util.function.BooleanSupplier;

/** What the run gives the app: its data folder, the server in stubs/ and the setting that points at it. */
final class TestApp {
    static AppServer server;

    static void boot() throws Exception {
        new File("/data/data/com.dorlaro.with.song").mkdirs();
        if (System.getProperty("app.server") == null) {
            server = new AppServer(new File("stubs/appserver/catalogue.tsv"),
                    new File(System.getProperty("java.io.tmpdir"), "appserver-cache"));
            System.setProperty("app.server", server.start(0));
        }
        Redirect.install();
    }

    /** Runs the main looper until the condition holds, as background work (network, tasks) lands. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
