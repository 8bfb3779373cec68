/*
 * Starts the app under Robolectric against the local server and follows up to five screen
 * launches. After each screen is set up, it advances the main looper in 10 ms steps, at most 300
 * times, until a started activity appears. It then builds that activity from the captured intent.
 * The final screen's visible texts are printed and its decor view is drawn to a PNG.
 */
package com.ixdelor.health.xfjh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelor.health.xfjh.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start on this machine (not part of the test run): the server stand-in on 127.0.0.1,
 * then HealthApplication and SplashActivity in Robolectric, following each screen the app opens;
 * prints the screen reached with its visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Touching TestServer runs its static block, which starts the server if xfjh.server is
        // unset. The lastCookie command is sent before the splash screen starts.
        TestServer.admin("lastCookie");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int hop = 0; hop < 5; hop++) {
            Intent next = null;
            // At most 300 rounds, about 3 s of looper time with a 5 ms real sleep per round, so
            // replies from background threads can arrive.
            for (int wait = 0; wait < 300 && next == null; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(5);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // No launch, or an intent without a component, ends the walk on the current screen.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The intent is passed on so its extras reach the new activity.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        // Drains pending main-thread work before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + texts);
        // max(1, …) avoids the zero-size bitmap that createBitmap rejects when the root has not
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Walks depth-first, parents before children, so texts come out in view-tree order; a hidden
     * view skips its whole subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
