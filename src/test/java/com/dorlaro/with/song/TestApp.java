package com.dorlaro.with.song;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;

import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import appserver.AppServer;
import appserver.Redirect;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the run gives the app: its data folder, the server in stubs/ and the setting that points at it. */
final class TestApp {
    static AppServer server;
    static String address;

    static void boot() throws Exception {
        new File("/data/data/com.dorlaro.with.song").mkdirs();
        if (System.getProperty("app.server") == null) {
            server = new AppServer(new File("stubs/appserver/catalogue.tsv"),
                    new File(System.getProperty("java.io.tmpdir"), "appserver-cache"));
            System.setProperty("app.server", server.start(0));
        }
        if (address == null) address = System.getProperty("app.server");
        // The server keeps one paging state a feed: what an earlier test's screens still had under way
        // lands before this test asks.
        for (int asked = -1; server != null && asked != server.feedRequests(); Thread.sleep(300)) asked = server.feedRequests();
        Redirect.install();
        LegacyMediaStore.inserted.clear();
        // Each test has a new application and storage: Glide's instance and the FileProvider's roots,
        // kept from an earlier one, start again.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
    }

    /** Takes the device offline with its server out of reach (a closed port), or brings both back. */
    static void offline(boolean offline) {
        System.setProperty("app.server", offline ? "http://127.0.0.1:1" : address);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(offline ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    /**
     * A server on this machine that answers every request with these raw bytes and hangs up: a reply cut
     * short, or one without headers the app reads. The app is pointed at it as at the real one.
     */
    static String rawServer(String reply) throws IOException {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread answers = new Thread(() -> {
            while (true) {
                try (Socket client = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) { }
                    client.getOutputStream().write(reply.getBytes(StandardCharsets.ISO_8859_1));
                } catch (IOException e) {
                    return;
                }
            }
        });
        answers.setDaemon(true);
        answers.start();
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** A download whose connection drops after its first kilobyte. */
    static final String CUT_SHORT = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n" + "x".repeat(1024) + "\r\n";

    /** Volley's network threads alive now: every request queue started has four until it is stopped. */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    /** Closes a player screen: its player is released and its progress loops stop. */
    static void assertClosesItsPlayer(ActivityController<? extends Activity> screen, TextView position) throws Exception {
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        position.setText("closed");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("closed", position.getText().toString());
        Field player = screen.get().getClass().getDeclaredField("player");
        player.setAccessible(true);
        assertEquals(Player.STATE_IDLE, ((SimpleExoPlayer) player.get(screen.get())).getPlaybackState());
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialogprivacyButton) != null) {
                dialog.findViewById(R.id.dialogprivacyButton).performClick();
            }
        }
        return main;
    }

    static Home home(MainActivity main) {
        return (Home) main.getLocalActivityManager().getActivity("Home");
    }

    /** The started app's Home tab once its feed is in: 13 entries, the first page and the next one. */
    static Home loadedHome() throws Exception {
        Home home = home(startApp());
        waitFor(() -> home.songsList.size() == 13);
        return home;
    }

    /** Opens a song of the feed in the player as a tap on its row does. */
    static VideoPlayer openSong(int position) throws Exception {
        Home home = loadedHome();
        home.list.performItemClick(null, position, position);
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, started(VideoPlayer.class)).setup().get();
        idle();
        return player;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity of that class the app started, passing over others (the permission request); or null. */
    static Intent started(Class<?> activity) {
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) return next;
        }
        return null;
    }

    /** Pulls the layout down as a user does to refresh: its registered listener runs. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for that long, as background work lands. */
    static void settle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) idle();
    }

    /** Runs the main looper until the condition holds, as background work (network, tasks) lands. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
