/*
 * Starts the app through TestApp, waits until the home list has an adapter with at least one row,
 * and then lays the window's decor view out by hand at 720 by 1280 pixels. It prints the current
 * tab tag and the tab count, walks the view tree printing every visible non-empty text, and draws
 * the same view into a bitmap that it writes as a PNG.
 */
package com.dorlaro.with.song;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app started as a user starts it, with the server in stubs/; prints
 * the visible texts of the screen and saves a screenshot as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    @Test
    public void run() throws Exception {
        MainActivity main = TestApp.startApp();
        Home home = TestApp.home(main);
        // The adapter stays null until the list is first filled, so the null check must come
        // before getCount.
        TestApp.waitFor(() -> home.list.getAdapter() != null && home.list.getAdapter().getCount() > 0);
        View screen = main.getWindow().getDecorView();
        // Measure and layout use the bitmap's own size, so draw fills exactly the 720x1280 bitmap.
        // That is 360dp by 640dp at xhdpi's factor of 2, which matches the config qualifiers.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        System.out.println("Screen: " + main.getClass().getSimpleName() + ", tab " + MainActivity.TabHostWindow.getCurrentTabTag()
                + " of " + MainActivity.TabHostWindow.getTabWidget().getTabCount());
        print(screen);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // FileOutputStream creates no folders, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Visits parents before children. A view that is not shown stops the walk for its whole
     * subtree, and a ViewGroup's own text is never printed because only TextViews are.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
