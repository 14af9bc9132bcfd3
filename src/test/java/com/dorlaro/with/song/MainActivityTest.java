/*
 * Tests MainActivity's privacy dialog, its menu, the tab order, search switching to Home, and the
 * ad banner. setUp calls TestApp.boot() before every test. The dialog tests build MainActivity
 * directly, while the others start it through TestApp.startApp().
 */
package com.dorlaro.with.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        TestApp.boot();
    }

    @Test
    public void acceptIsKeptAndTheDialogDoesNotComeBack() {
        // A direct build shows the privacy dialog, and the accept button must leave the activity
        // running.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.dialogprivacyButton).performClick();
        assertFalse(main.isFinishing());
        // Acceptance is stored as the boolean accept in the preferences file status (mode 0 is
        // private).
        assertTrue(main.getSharedPreferences("status", 0).getBoolean("accept", false));

        // The shown-dialog count before and after a second launch must be equal, so the second
        // launch shows no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void declineOrDismissWithoutAcceptingClosesTheApp() {
        MainActivity declined = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogprivacyButtonCancel).performClick();
        assertTrue(declined.isFinishing());

        MainActivity dismissed = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Dismissing the dialog without either button must also finish the activity. The check
        // runs only after TestApp.idle().
        ShadowDialog.getLatestDialog().dismiss();
        TestApp.idle();
        assertTrue(dismissed.isFinishing());
    }

    @Test
    public void policyLinkAndMenuOpenThePolicyPage() throws Exception {
        MainActivity main = TestApp.startApp();
        main.findViewById(R.id.mainButtonMenu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.privacy, 0);
        // The privacy menu item shows a toast reading sd and then starts a VIEW intent.
        assertEquals("sd", ShadowToast.getTextOfLatestToast());
        Intent page = TestApp.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the https scheme is checked here. The exact address is then compared with the one
        // opened by the dialog's link.
        assertTrue(page.getData().toString().startsWith("https://"));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogprivacyTextLink).performClick();
        assertEquals(page.getData(), TestApp.nextStarted().getData());
    }

    @Test
    public void tabsShowTheirActivitiesAndSearchGoesToHome() throws Exception {
        MainActivity main = TestApp.startApp();
        TabHost tabs = MainActivity.TabHostWindow;
        assertEquals(4, tabs.getTabWidget().getTabCount());
        // The tabs are expected in this order at indexes 0 to 3.
        Class<?>[] shown = {Category.class, Home.class, Downloads.class, Status.class};
        for (int i = 0; i < shown.length; i++) {
            tabs.setCurrentTab(i);
            assertEquals(shown[i], main.getLocalActivityManager().getCurrentActivity().getClass());
        }
        // Opening the search view alone switches to the Home tab.
        MainActivity.searchView.setIconified(false);
        assertEquals("Home", tabs.getCurrentTabTag());

        Home home = TestApp.home(main);
        // The query night must give exactly 3 rows: titles containing Night plus two named titles
        // that the server also returns for it.
        MainActivity.searchView.setQuery("night", false);
        TestApp.waitFor(() -> home.songsList.size() == 3);
        for (int i = 0; i < 3; i++) {
            String title = home.songsList.get(i).get(Home.KEY_TITLE);
            assertTrue(title, title.contains("Night") || title.equals("City Lights") || title.equals("Lullaby Moon"));
        }
    }

    @Test
    public void bannerOnlyForPlayStoreInstalls() {
        // Without an installer package the banner container stays empty. Once com.android.vending
        // is set as installer, its first child is an AdView.
        MainActivity sideloaded = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((LinearLayout) sideloaded.findViewById(R.id.banner_container)).getChildCount());

        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName("com.dorlaro.with.song", "com.android.vending");
        MainActivity fromPlay = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout banner = fromPlay.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
