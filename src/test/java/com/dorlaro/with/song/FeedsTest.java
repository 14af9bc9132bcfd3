/*
 * Tests the song feed (Home) and the category grid against the test server, reaching both screens
 * through TestApp. They check row titles, clicks that start other activities, pull-to-refresh,
 * paging, fast typing in search, and retry dialogs after going offline. JUnit runs the @After hook
 * even when a test fails, so a test that called TestApp.offline(true) never leaves the next test
 * offline. Several tests compare TestApp.volleyThreads() before and after, so repeated requests
 * must not leave extra request threads behind.
 */
package com.dorlaro.with.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The song feed (Home) and the categories (Category), fed by the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    @After
    public void backOnline() {
        TestApp.offline(false);
    }

    @Test
    public void homeListsTheServersSongsWithThumbnails() throws Exception {
        Home home = TestApp.loadedHome();
        assertEquals("Sunrise Melody", home.songsList.get(0).get(Home.KEY_TITLE));
        // Index 12 is the thirteenth row, which matches the full feed size that other tests wait
        // for.
        assertEquals("Heartbeat", home.songsList.get(12).get(Home.KEY_TITLE));
        // getView is given no convertView, so it builds a fresh row. Its thumbnail is waited for
        // rather than asserted at once.
        ImageView thumb = home.list.getAdapter().getView(0, null, home.list).findViewById(R.id.list_image);
        TestApp.waitFor(() -> thumb.getDrawable() != null);
    }

    @Test
    public void songOpensThePlayerAndKeywordSearchesAgain() throws Exception {
        Home home = TestApp.loadedHome();
        home.list.performItemClick(null, 0, 0);
        Intent player = TestApp.started(VideoPlayer.class);
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        // A song row's KEY_ARTIST value becomes the player's path extra and lies under the
        // server's /media/ address.
        assertEquals(home.songsList.get(0).get(Home.KEY_ARTIST), player.getStringExtra("path"));
        assertTrue(player.getStringExtra("path").startsWith(TestApp.address + "/media/"));
        assertEquals("home", player.getStringExtra("from"));

        // A title that starts with # is a keyword row. As the next lines check, clicking it
        // replaces the list with that keyword's results (4 rows here) instead of opening the
        // player.
        assertEquals("#Love Songs", home.songsList.get(3).get(Home.KEY_TITLE));
        home.list.performItemClick(null, 3, 3);
        TestApp.waitFor(() -> home.songsList.size() == 4);
        assertEquals("Heartbeat", home.songsList.get(3).get(Home.KEY_TITLE));
    }

    @Test
    public void pullToRefreshReloadsTheFeed() throws Exception {
        Home home = TestApp.loadedHome();
        // Removing the first row leaves 12 rows. The wait needs 13 rows headed by the first song
        // again, and only a full reload gives that.
        home.songsList.remove(0);
        TestApp.pullToRefresh(home.refresh);
        TestApp.waitFor(() -> home.songsList.size() == 13 && home.songsList.get(0).get(Home.KEY_TITLE).equals("Sunrise Melody"));
    }

    @Test
    public void pagingStopsAtTheFeedsEnd() throws Exception {
        MainActivity main = TestApp.startApp();
        Home home = TestApp.home(main);
        Category category = (Category) main.getLocalActivityManager().getActivity("Category");
        TestApp.waitFor(() -> home.songsList.size() == 13 && category.songsList.size() == 5);
        // Once both screens hold their full counts (13 and 5), 500 ms pass before the server's
        // feed request count is read. After another second the count must be unchanged, so neither
        // screen keeps asking past the feed's end.
        TestApp.settle(500);
        int asked = TestApp.server.feedRequests();
        TestApp.settle(1000);
        assertEquals(asked, TestApp.server.feedRequests());
    }

    @Test
    public void typingQuicklyShowsOnlyTheLastQuery() throws Exception {
        Home home = TestApp.loadedHome();
        long threads = TestApp.volleyThreads();
        // setQuery with submit false only changes the text. The three quick changes s, sa and sad
        // must end with only the matches for sad.
        MainActivity.searchView.setQuery("s", false);
        // A layout pass between keystrokes, as the keyboard's own resizing makes.
        home.list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        home.list.layout(0, 0, 720, 1280);
        MainActivity.searchView.setQuery("sa", false);
        MainActivity.searchView.setQuery("sad", false);
        TestApp.waitFor(() -> home.songsList.size() >= 3);
        TestApp.settle(500);
        // The count is checked again after a further 500 ms, so a late reply for s or sa must not
        // add rows.
        assertEquals(3, home.songsList.size());
        for (int i = 0; i < 3; i++) {
            String title = home.songsList.get(i).get(Home.KEY_TITLE);
            assertTrue(title, title.equals("Rainy Night Blues") || title.equals("Broken Strings") || title.equals("#Sad Songs"));
        }
        assertEquals(threads, TestApp.volleyThreads());
    }

    @Test
    public void unreachableServerShowsTheRetryDialog() throws Exception {
        TestApp.boot();
        // Going offline before the app starts makes its first feed request fail and show the No
        // Network dialog. After the server is back online, the positive button must fetch the full
        // 13-song feed.
        TestApp.offline(true);
        Home home = TestApp.home(TestApp.startApp());
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Network", shadowOf(dialog).getTitle().toString());
        TestApp.offline(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> home.songsList.size() == 13);
    }

    @Test
    public void categoryOpensHomeWithItsKeyword() throws Exception {
        MainActivity main = TestApp.startApp();
        Category category = (Category) main.getLocalActivityManager().getActivity("Category");
        TestApp.waitFor(() -> category.songsList.size() == 5);
        assertEquals("Sad", category.songsList.get(1).get(Category.KEY_TITLE));
        category.gridView.performItemClick(null, 1, 1);
        Intent open = TestApp.started(Home.class);
        // The category title Sad arrives lowercased as the q extra.
        assertEquals("sad", open.getStringExtra("q"));
        // The started intent is built into a separate Home, which must list exactly the 3 songs
        // for that keyword.
        Home home = Robolectric.buildActivity(Home.class, open).setup().get();
        TestApp.waitFor(() -> home.songsList.size() == 3);
        assertEquals("Rainy Night Blues", home.songsList.get(0).get(Home.KEY_TITLE));
    }

    @Test
    public void categoryRetryAsksAgain() throws Exception {
        TestApp.boot();
        TestApp.offline(true);
        MainActivity main = TestApp.startApp();
        Category category = (Category) main.getLocalActivityManager().getActivity("Category");
        // More than one dialog is awaited because more than one screen loads at start. Every
        // dialog that has a positive button is then clicked, so each screen asks again.
        TestApp.waitFor(() -> ShadowAlertDialog.getShownDialogs().size() > 1);
        TestApp.offline(false);
        long threads = TestApp.volleyThreads();
        for (Object shown : ShadowAlertDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        TestApp.waitFor(() -> category.songsList.size() == 5);
        assertNotNull(category.adapter);
        assertEquals(threads, TestApp.volleyThreads());
    }
}
