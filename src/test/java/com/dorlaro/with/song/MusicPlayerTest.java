/*
 * Tests MusicPlayer, opened by an intent on either a server song or a local file. screen builds
 * the activity with the path and from extras, runs setup, and calls TestApp.idle() before any
 * check reads the screen. A server song's download produces an MP3 that PlayerTest.streams must
 * read as audio only. A local file's download is a byte copy, and its share sends those bytes.
 */
package com.dorlaro.with.song;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The audio player, started by an Intent with the extras path and from. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private static ActivityController<MusicPlayer> screen(String path, String from) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MusicPlayer.class).putExtra("path", path).putExtra("from", from);
        ActivityController<MusicPlayer> screen = Robolectric.buildActivity(MusicPlayer.class, open).setup();
        TestApp.idle();
        return screen;
    }

    private static MusicPlayer open(String path, String from) {
        return screen(path, from).get();
    }

    @Test
    public void playsSeeksAndConvertsASongToMp3() throws Exception {
        TestApp.startApp();
        MusicPlayer player = open(TestApp.address + "/media/2.mp4", "home");
        // 0:04 is the server song's length, written as minutes:seconds.
        assertEquals("0:04", player.dur.getText().toString());
        assertEquals(View.GONE, player.share.getVisibility());
        player.play.performClick();
        // Progress counts milliseconds, so 3000 shows as 0:03 once the stop-tracking listener runs
        // and 300 ms of main-looper time pass.
        player.seekbar.setProgress(3000);
        shadowOf(player.seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(player.seekbar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("0:03", player.cur.getText().toString());

        player.download.performClick();
        // The conversion runs as an external process, and the probe waits until that process has
        // exited.
        TestApp.waitFor(() -> player.process != null && !player.process.isAlive());
        // The MP3 is looked for in mainDir under the name Name Video Maker.mp3.
        assertEquals("audio", PlayerTest.streams(new File(MainActivity.mainDir, "Name Video Maker.mp3")));
    }

    @Test
    public void otherSourcesAreCopiedAndShared() throws Exception {
        TestApp.startApp();
        File song = new File(Environment.getExternalStorageDirectory(), "tune.mp3");
        // Three bytes are enough: the copy must be 3 bytes long, and the shared stream must read
        // back 3 bytes.
        Files.write(song.toPath(), new byte[] {1, 2, 3});
        MusicPlayer player = open(song.getAbsolutePath(), "status");
        player.download.performClick();
        assertEquals(3, new File(MainActivity.mainDir, "tune.mp3").length());
        player.share.performClick();
        Intent send = TestApp.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", send.getType());
        assertEquals(3, RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes().length);
    }

    @Test
    public void closingReleasesThePlayer() throws Exception {
        TestApp.startApp();
        ActivityController<MusicPlayer> screen = screen(TestApp.address + "/media/2.mp4", "home");
        TestApp.assertClosesItsPlayer(screen, screen.get().cur);
    }
}
