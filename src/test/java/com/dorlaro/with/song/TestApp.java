package com.dorlaro.with.song;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import appserver.AppServer;
import appserver.Redirect;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /**
     * Starts the app as a user does: the launcher activity from the manifest, Allow on the storage
     * request, the splash's hand-over to MainActivity and Accept on the privacy dialog.
     */
    static MainActivity startApp() throws Exception {
        boot();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorlaro.with.song");
        Start start = (Start) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Start.class), launch).setup().get();
        shadowOf(start).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        start.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) privacy.findViewById(R.id.dialogprivacyButton).performClick();
        return main;
    }

    static Home home(MainActivity main) {
        return (Home) main.getLocalActivityManager().getActivity("Home");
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
