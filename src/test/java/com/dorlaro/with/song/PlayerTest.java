/*
 * Tests VideoPlayer: playback of a server song, a typed name over its preview, making the name
 * video, cancelling that export, a cut-short name image, and the design list (Chfonts) with its
 * font download. Files are checked under DATA, the app's private data folder. Old audio in
 * DATA/ads and the serif font are deleted before the tests that need a fresh download. Two tests
 * point the app.server system property at a raw server that cuts replies short. The @After hook
 * puts the server back online.
 */
package com.dorlaro.with.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The player (VideoPlayer), the name video it makes, and the designs (Chfonts) it opens. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The name image, the design font and the downloaded audio are all looked for under this fixed
     * data path.
     */
    static final String DATA = "/data/data/com.dorlaro.with.song";

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @After
    public void backOnline() {
        TestApp.offline(false);
    }

    @Test
    public void playPauseAndSeek() throws Exception {
        VideoPlayer player = TestApp.openSong(0);
        assertEquals("0:04", player.dur.getText().toString());
        assertEquals(View.GONE, player.share.getVisibility());
        assertEquals(View.GONE, player.what.getVisibility());
        player.play.performClick();
        // Each click switches the button background between ic_play and ic_pause. The third click
        // leaves it as the first did before seeking.
        assertEquals(R.drawable.ic_play, shadowOf(player.play.getBackground()).getCreatedFromResId());
        player.play.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(player.play.getBackground()).getCreatedFromResId());
        player.play.performClick();

        player.seekbar.setProgress(2000);
        shadowOf(player.seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(player.seekbar);
        // The seek shows only after main-looper time advances: a progress of 2000 ms is shown as
        // 0:02.
        advance(300);
        assertEquals("0:02", player.cur.getText().toString());
    }

    /** The started app's player on the server's first song, opened as from that screen. */
    private static ActivityController<VideoPlayer> playerFrom(String from) throws Exception {
        TestApp.startApp();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
                .putExtra("path", TestApp.address + "/media/1.mp4").putExtra("from", from);
        return Robolectric.buildActivity(VideoPlayer.class, open).setup();
    }

    @Test
    public void closingReleasesThePlayer() throws Exception {
        ActivityController<VideoPlayer> screen = playerFrom("home");
        TestApp.idle();
        TestApp.assertClosesItsPlayer(screen, screen.get().cur);
    }

    @Test
    public void typedNameShowsOverThePreview() throws Exception {
        VideoPlayer player = TestApp.openSong(0);
        // The label follows the field as it is typed. Clearing the field gives a default name
        // instead of an empty label.
        player.simpleEditText.setText("Ravi");
        assertEquals("Ravi", player.nametextimg.getText().toString());
        player.simpleEditText.setText("");
        assertEquals("Alex", player.nametextimg.getText().toString());
    }

    @Test
    public void fromDownloadsThereIsNothingToMake() throws Exception {
        // Opened from downloads, the player shows no download button or name field, but it does
        // show share.
        VideoPlayer player = playerFrom("downloads").get();
        assertEquals(View.GONE, player.download.getVisibility());
        assertEquals(View.GONE, player.simpleEditText.getVisibility());
        assertEquals(View.VISIBLE, player.share.getVisibility());
    }

    /** The song's audio is downloaded again, not offered for reuse from an earlier test. */
    private static void forgetDownloadedAudio() {
        // DATA/ads may not exist yet, and listFiles returns null for it, so an empty array is used
        // instead.
        for (File old : new File(DATA + "/ads").listFiles() == null ? new File[0] : new File(DATA + "/ads").listFiles()) old.delete();
    }

    @Test
    public void makesTheNameVideo() throws Exception {
        forgetDownloadedAudio();
        VideoPlayer player = TestApp.openSong(0);
        player.simpleEditText.setText("Ravi");
        player.qualitySpinner.setSelection(0);
        player.download.performClick();
        Intent[] made = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        TestApp.waitFor(() -> (made[0] = TestApp.started(VideoPlayer.class)) != null);
        assertEquals("downloads", made[0].getStringExtra("from"));
        File video = new File(made[0].getStringExtra("path"));
        // Canonical files make the folder comparison ignore symlinks and relative parts in
        // mainDir.
        assertEquals(new File(MainActivity.mainDir).getCanonicalFile(), video.getParentFile().getCanonicalFile());
        // The name is the typed text, an underscore, digits and .mp4.
        assertTrue(video.getName().matches("Ravi_\\d+\\.mp4"));
        // streams sorts its lines, so audio comes before video whatever their order in the file.
        assertEquals("audio\nvideo", streams(video));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the name image's size, and its width must be 320.
        BitmapFactory.decodeFile(DATA + "/0.png", size);
        assertEquals(320, size.outWidth);
        // The made video's path must reach the media store's _data column, which LegacyMediaStore
        // accepts.
        assertEquals(video.getAbsolutePath(), LegacyMediaStore.inserted.get(0).getAsString("_data"));
    }

    @Test
    public void cancelledExportStopsTheConverter() throws Exception {
        forgetDownloadedAudio();
        VideoPlayer player = TestApp.openSong(0);
        player.simpleEditText.setText("Ravi");
        player.download.performClick();
        TestApp.waitFor(() -> player.copyProgress != null);
        // The main looper stays still from here, so the export's result can't land before Cancel.
        while (player.process == null) Thread.sleep(5);
        // Cancel is the progress dialog's negative button. After it, the process must not be
        // alive, no player may start within a second, and the export file must be gone.
        player.copyProgress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertFalse(player.process.isAlive());
        TestApp.settle(1000);
        assertNull(TestApp.started(VideoPlayer.class));
        assertFalse(new File(player.exportPath).exists());
    }

    @Test
    public void nameImageCutShortGoesNoFurther() throws Exception {
        VideoPlayer player = TestApp.openSong(0);
        player.simpleEditText.setText("Ravi");
        // app.server is changed after the player has opened, so the name image for this download
        // comes from a server that cuts it short.
        System.setProperty("app.server", TestApp.rawServer(TestApp.CUT_SHORT));
        int toasts = ShadowToast.shownToastCount();
        player.download.performClick();
        TestApp.settle(1500);
        // After 1.5 seconds there must be no 0.png and no new toast.
        assertFalse(new File(DATA + "/0.png").exists());
        assertEquals("no Varified, no audio download", toasts, ShadowToast.shownToastCount());
    }

    /** The kinds of the file's streams, sorted, as ffprobe reads them. */
    static String streams(File file) throws Exception {
        // The path is passed as $0 and quoted inside sh -c, so names with spaces such as Name
        // Video Maker.mp3 still reach ffprobe as one argument. ffprobe prints one codec_type per
        // stream, and sort orders them.
        Process probe = new ProcessBuilder("sh", "-c", "ffprobe -v error -show_entries stream=codec_type -of csv=p=0 \"$0\" | sort", file.getPath()).start();
        StringBuilder kinds = new StringBuilder();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            // Lines are trimmed and joined by newlines with none at the end. For example, one
            // video and one audio stream give audio, a newline, then video.
            for (String line; (line = out.readLine()) != null; ) kinds.append(kinds.length() > 0 ? "\n" : "").append(line.trim());
        }
        return kinds.toString();
    }

    @Test
    public void designsNeedAPlayStoreInstall() throws Exception {
        VideoPlayer sideloaded = TestApp.openSong(0);
        // Without a Play-store installer, the design button shows a dialog with that message and
        // starts no Chfonts.
        sideloaded.btndesign.performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("Not installed from Google Play Store"));
        assertEquals(null, TestApp.started(Chfonts.class));
    }

    /** A song's player on a Play-store install, with no design font kept from an earlier test. */
    private static VideoPlayer playStorePlayer() throws Exception {
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName("com.dorlaro.with.song", "com.android.vending");
        // Deleting the font means the design test must download it again.
        new File(DATA + "/LiberationSerif-Regular.ttf").delete();
        return TestApp.openSong(0);
    }

    /** The designs that the player's design button opens, once their list is in. */
    private static Chfonts designs(VideoPlayer player) throws Exception {
        player.btndesign.performClick();
        Chfonts designs = Robolectric.buildActivity(Chfonts.class, TestApp.started(Chfonts.class)).setup().get();
        // The server's design list holds 4 entries.
        TestApp.waitFor(() -> designs.songsList.size() == 4);
        return designs;
    }

    @Test
    public void chosenDesignDownloadsItsFontForTheName() throws Exception {
        VideoPlayer player = playStorePlayer();
        Chfonts designs = designs(player);
        long threads = TestApp.volleyThreads();
        // MainActivity's static searchView also filters the designs, and serif narrows 4 entries
        // to 2. The layout pass matches the keystroke case in FeedsTest, and the request thread
        // count must not grow.
        MainActivity.searchView.setQuery("serif", false);
        designs.list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        designs.list.layout(0, 0, 720, 1280);
        TestApp.waitFor(() -> designs.songsList.size() == 2);
        assertEquals(threads, TestApp.volleyThreads());
        assertEquals("Classic Serif", designs.songsList.get(0).get(Chfonts.KEY_TITLE));
        designs.list.performItemClick(null, 0, 0);
        // Choosing a design finishes Chfonts, stores the font's path as setdesignfont in the
        // preferences file ultimatest1, and leaves a font file larger than 10000 bytes.
        TestApp.waitFor(designs::isFinishing);
        assertEquals("Added Succesfull", ShadowToast.getTextOfLatestToast());
        assertEquals(DATA + "/LiberationSerif-Regular.ttf", RuntimeEnvironment.getApplication()
                .getSharedPreferences("ultimatest1", 0).getString("setdesignfont", ""));
        assertTrue(new File(DATA + "/LiberationSerif-Regular.ttf").length() > 10000);
        Typeface before = player.nametextimg.getTypeface();
        player.simpleEditText.setText("Ravi");
        // A name typed after the choice is drawn with the new font, so the typeface object
        // changes.
        assertNotEquals(before, player.nametextimg.getTypeface());
    }

    @Test
    public void designCutShortIsNotKept() throws Exception {
        Chfonts designs = designs(playStorePlayer());
        // With the cut-short server, choosing a design shows Error, stores an empty setdesignfont,
        // and leaves no font file behind.
        System.setProperty("app.server", TestApp.rawServer(TestApp.CUT_SHORT));
        designs.list.performItemClick(null, 0, 0);
        TestApp.waitFor(designs::isFinishing);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("ultimatest1", 0).getString("setdesignfont", ""));
        assertFalse(new File(DATA + "/LiberationSerif-Regular.ttf").exists());
    }
}
