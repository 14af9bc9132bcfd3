package com.dorlaro.with.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        TestApp.boot();
    }

    @Test
    public void grantedPermissionMakesTheFolderAndOpensMainActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dorlaro.with.song");
        assertEquals(Start.class.getName(), launch.getComponent().getClassName());
        Start start = Robolectric.buildActivity(Start.class, launch).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(start).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        start.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(new File(MainActivity.mainDir).isDirectory());

        Robolectric.buildActivity(Start.class).setup();
        assertEquals(null, TestApp.started(MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestApp.started(MainActivity.class) != null);
    }

    @Test
    public void deniedPermissionToastsAndTheButtonAsksAgain() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Object asked = shadowOf(start).getLastRequestedPermission();
        start.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, TestApp.started(MainActivity.class));
        start.findViewById(R.id.startButton).performClick();
        assertNotSame(asked, shadowOf(start).getLastRequestedPermission());
    }
}
