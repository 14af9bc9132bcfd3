/*
 * Tests the downloads tab, the statuses tab and the image viewer on real files written into
 * Robolectric's external storage. Each fixture is a copy of the same bundled 320x180 JPEG,
 * whatever its name. The helpers find a grid cell by its full-path text, click its buttons, and
 * take the send out of the chooser the click started. They then check that the send's stream gives
 * back the file's exact bytes. removeDownloads deletes MainActivity.mainDir, and afterwards the
 * tests expect downloads to report Error.
 */
package com.dorlaro.with.song;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Downloads, WhatsApp statuses and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private static File file(File dir, String name) throws Exception {
        // mkdirs creates missing parent folders too. Its result is ignored because the folder may
        // already exist.
        dir.mkdirs();
        File file = new File(dir, name);
        // Every fixture holds the same image bytes, so only the name's extension differs. The .mp4
        // copies still open VideoPlayer, as the tests expect.
        Files.write(file.toPath(), Files.readAllBytes(new File("src/main/assets/320x180.jpg").toPath()));
        return file;
    }

    /** The grid cell showing that file. */
    private static View cell(GridView grid, File file) {
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView is called with a null convertView, so every call builds a new cell for that
            // position. Clicks in the tests go to that fresh view.
            View cell = adapter.getView(i, null, grid);
            if (((android.widget.TextView) cell.findViewById(R.id.grid_text)).getText().toString().equals(file.getAbsolutePath())) return cell;
        }
        throw new AssertionError("no cell for " + file);
    }

    /** The send that a share button started, out of its chooser. */
    private static Intent shared() {
        // The share buttons start a chooser, so the actual send sits in its EXTRA_INTENT.
        return TestApp.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The send carries the file as a stream that the receiving app is allowed to read. */
    private static void assertSharesFile(Intent send, File file) throws Exception {
        // Without FLAG_GRANT_READ_URI_PERMISSION the receiving app could not open the content URI.
        // The stream is then read back through the content resolver and compared byte for byte.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream stream = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), stream.readAllBytes());
        }
    }

    /** Takes the download folder away, as when it was removed or the storage is gone. */
    private static void removeDownloads() {
        File dir = new File(MainActivity.mainDir);
        // The folder must exist here, because listFiles returns null for a missing folder. Files
        // are deleted first since File.delete fails on a folder that is not empty.
        for (File old : dir.listFiles()) old.delete();
        dir.delete();
    }

    private static void assertOpens(View cell, Class<?> activity, File file, String from) {
        // The click goes to the cell's statusitemRelativeLayout. The started intent must carry the
        // file's absolute path and a from value that names the source screen.
        cell.findViewById(R.id.statusitemRelativeLayout).performClick();
        Intent open = TestApp.started(activity);
        assertEquals(file.getAbsolutePath(), open.getStringExtra("path"));
        assertEquals(from, open.getStringExtra("from"));
    }

    @Test
    public void downloadsListOpenShareAndRefresh() throws Exception {
        MainActivity main = TestApp.startApp();
        File dir = new File(MainActivity.mainDir);
        File image = file(dir, "a.jpg");
        File video = file(dir, "b.mp4");
        // Tab index 2 is Downloads in the tab order that MainActivityTest checks.
        MainActivity.TabHostWindow.setCurrentTab(2);
        Downloads downloads = (Downloads) main.getLocalActivityManager().getActivity("Downloads");
        // Only the two files just written are expected in the grid.
        assertEquals(2, downloads.gridView.getAdapter().getCount());
        assertOpens(cell(downloads.gridView, image), ImageShow.class, image, "downloads");
        assertOpens(cell(downloads.gridView, video), VideoPlayer.class, video, "downloads");
        // A cell in the downloads grid shows no download button, because its file already lies in
        // the download folder.
        assertEquals(View.GONE, cell(downloads.gridView, video).findViewById(R.id.statusitemImageDownload).getVisibility());

        cell(downloads.gridView, video).findViewById(R.id.statusitemImageShare).performClick();
        Intent send = shared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertSharesFile(send, video);
        // statusitemImageWhat sets the send's package to one fixed app. The plain share button
        // leaves the package unset and the MIME type follows the extension.
        cell(downloads.gridView, image).findViewById(R.id.statusitemImageWhat).performClick();
        send = shared();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());
        assertSharesFile(send, image);

        // A file added after the grid was built appears only after pull-to-refresh, which takes
        // the count from 2 to 3.
        file(dir, "c.png");
        TestApp.pullToRefresh(downloads.refresh);
        assertEquals(3, downloads.gridView.getAdapter().getCount());
    }

    @Test
    public void missingDownloadsFolderShowsNothingUntilFilesCome() throws Exception {
        TestApp.startApp();
        // The folder is removed after startApp, and Downloads is then built on its own. It must
        // show the No File Found toast.
        removeDownloads();
        Downloads downloads = Robolectric.buildActivity(Downloads.class).setup().get();
        assertEquals("No File Found", ShadowToast.getTextOfLatestToast());
        TestApp.pullToRefresh(downloads.refresh);
        // Refreshing while the folder is still missing gives 0 cells, not an error. file() creates
        // the folder again, and the next refresh shows 1 cell.
        assertEquals(0, downloads.gridView.getAdapter().getCount());
        file(new File(MainActivity.mainDir), "a.jpg");
        TestApp.pullToRefresh(downloads.refresh);
        assertEquals(1, downloads.gridView.getAdapter().getCount());
    }

    @Test
    public void statusesListOpenShareAndDownload() throws Exception {
        MainActivity main = TestApp.startApp();
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        File image = file(statuses, "s1.jpg");
        File video = file(statuses, "s2.mp4");
        // .nomedia is written into the statuses folder, yet the grid counts only 2, so that entry
        // is left out.
        file(statuses, ".nomedia");
        MainActivity.TabHostWindow.setCurrentTab(3);
        Status status = (Status) main.getLocalActivityManager().getActivity("Status");
        assertEquals(2, status.grid.getAdapter().getCount());
        assertOpens(cell(status.grid, image), ImageShow.class, image, "status");
        assertOpens(cell(status.grid, video), VideoPlayer.class, video, "status");
        cell(status.grid, video).findViewById(R.id.statusitemImageWhat).performClick();
        Intent send = shared();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("video/*", send.getType());
        assertSharesFile(send, video);
        cell(status.grid, image).findViewById(R.id.statusitemImageShare).performClick();
        assertSharesFile(shared(), image);

        cell(status.grid, image).findViewById(R.id.statusitemImageDownload).performClick();
        // Download copies the status file into mainDir under the same name, with identical bytes.
        assertEquals("Download Success !!!", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(MainActivity.mainDir, "s1.jpg").toPath()));

        // A VideoPlayer is opened directly on the status video, so its share and download buttons
        // are tested too.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
                .putExtra("path", video.getAbsolutePath()).putExtra("from", "status");
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, open).setup().get();
        player.share.performClick();
        assertSharesFile(shared(), video);
        // With the download folder gone, both the grid cell's download and the player's download
        // show an Error toast.
        removeDownloads();
        cell(status.grid, image).findViewById(R.id.statusitemImageDownload).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        player.download.performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageShowsAndIsSharedAndDownloaded() throws Exception {
        TestApp.startApp();
        File image = file(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses"), "photo.jpg");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageShow.class)
                .putExtra("path", image.getAbsolutePath()).putExtra("from", "status");
        ImageShow show = Robolectric.buildActivity(ImageShow.class, open).setup().get();
        assertNotNull(show.img.getDrawable());
        // The drawable's intrinsic width matches the fixture's 320-pixel width.
        assertEquals(320, show.img.getDrawable().getIntrinsicWidth());
        show.share.performClick();
        Intent send = shared();
        assertEquals("image/*", send.getType());
        assertSharesFile(send, image);
        show.what.performClick();
        assertEquals("com.whatsapp", shared().getPackage());
        show.download.performClick();
        // Download keeps the name photo.jpg in mainDir. The second download, made after the folder
        // is removed, must report Error.
        assertTrue(new File(MainActivity.mainDir, "photo.jpg").isFile());
        removeDownloads();
        show.download.performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }
}
