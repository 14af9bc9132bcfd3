package com.dorlaro.with.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Reporting a video from the player's menu (ReportActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    @After
    public void backOnline() {
        TestApp.offline(false);
    }

    private static ReportActivity openReport() throws Exception {
        VideoPlayer player = TestApp.openSong(1);
        player.findViewById(R.id.videoplayerMenu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.report, 0);
        Intent report = TestApp.started(ReportActivity.class);
        assertEquals(player.path, report.getStringExtra("url"));
        return Robolectric.buildActivity(ReportActivity.class, report).setup().get();
    }

    /** The form filled in so that it can be sent. */
    private static ReportActivity filledReport() throws Exception {
        ReportActivity report = openReport();
        report.edit.setText("This video copies my own song.");
        report.edEmail.setText("ravi@mail.example");
        return report;
    }

    @Test
    public void sendNeedsTwentyCharactersAndAValidEmail() throws Exception {
        ReportActivity report = openReport();
        report.edEmail.setText("ravi@mail.example");
        report.edit.setText("too short");
        assertFalse(report.submit.isEnabled());
        report.edit.setText("This video copies my own song.");
        assertTrue(report.submit.isEnabled());
        report.edEmail.setText("ravi@mail");
        assertFalse(report.submit.isEnabled());
        report.edEmail.setText("ravi @mail.example");
        assertFalse(report.submit.isEnabled());
    }

    @Test
    public void sentReportGoesInHeadersAndTheReplyCloses() throws Exception {
        ReportActivity report = filledReport();
        report.spinner.setSelection(1);
        report.submit.performClick();
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Map<String, String> kept = TestApp.server.reports().get(TestApp.server.reports().size() - 1);
        assertEquals("Copyright : This video copies my own song.", kept.get("Text-Msg"));
        assertEquals("ravi@mail.example", kept.get("Text-Eml"));
        assertEquals("Copyright", kept.get("Text-Retype"));
        assertEquals(report.videoUrl, kept.get("Text-Vid"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Report "));
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(report.isFinishing());
    }

    @Test
    public void replyWithoutAContentTypeLeavesTheFormOpen() throws Exception {
        ReportActivity report = filledReport();
        System.setProperty("app.server", TestApp.rawServer("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok"));
        report.submit.performClick();
        TestApp.settle(1000);
        assertFalse(report.isFinishing());
    }

    @Test
    public void failedRequestToastsTheError() throws Exception {
        ReportActivity report = filledReport();
        TestApp.offline(true);
        report.submit.performClick();
        TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("NoConnectionError"));
        assertFalse(report.isFinishing());
    }
}
