/*
 * Launches MainActivity once under Robolectric, lays its window out at 1080 x 1920 and reports
 * what it shows. AsyncTask background work runs on the calling thread and the main looper is
 * drained so loaded results reach the screen. The visible view tree is printed one view per line,
 * any activity started on top is named, and the rendered screen is written as a PNG.
 */
package com.lorrito.stickermaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as a user does: launches MainActivity, prints what the first
 * screen shows and writes it to target/main-screen.png. Run: mvn test -Dtest=AppLauncher
 * (plain mvn test leaves it out: its name doesn't match *Test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Runs each task's background part inline, so only its posted result is left waiting on
        // the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup drives the activity through create, start, resume and becoming visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper by 2 seconds of simulated time, so posted callbacks and short
        // delays run before the screen is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        // No real window lays the views out, so measure and layout are called by hand at a fixed
        // 1080 x 1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Started " + activity.getClass().getSimpleName() + " (title: " + activity.getTitle() + ")");
        // Takes the first intent the activity started, if any. For example, a screen opened over
        // MainActivity shows up here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("It opened on top: " + next.getComponent().getShortClassName());
        dump(root, 0);
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/main-screen.png");
    }

    private static void dump(View v, int depth) {
        // A view that is invisible or gone is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
        // Views without an id have a non-positive id, such as View.NO_ID, so they print with no
        // name.
        if (v.getId() > 0) {
            try {
                // getResourceEntryName throws a RuntimeException for ids that have no resource
                // entry, such as ids generated at run time.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id without a name
            }
        }
        // Only text that is not empty is printed, in quotes after the class name.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            // Each level adds two spaces, so a view at depth 2 is printed after four spaces.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1);
        }
    }
}
