package com.lorrito.stickermaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrito.stickermaker.utils.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Starts screens as the app does and finds what they show. */
class AppTestHelper {

    private static final List<ActivityController<?>> started = new ArrayList<>();

    static ActivityController<MainActivity> startMain() {
        return start(MainActivity.class, null);
    }

    static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
        // AsyncTasks run their background part at once; their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Call after each test: AppCompat would otherwise recreate a test's activities in the next one. */
    static void closeAll() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** Opens the first pack as a user does: a tap on its row of the main list. */
    static StickerPackActivity openPack() {
        MainActivity main = startMain().get();
        row(main.findViewById(R.id.rv_sticker_packs), 0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (!StickerPackActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        StickerPackActivity pack = start(StickerPackActivity.class, intent).get();
        while (shadowOf(pack).getNextStartedActivity() != null) {
            // what MainActivity started besides
        }
        return pack;
    }

    /** Taps a slot of the pack screen and one of its choices; returns the intent it starts. */
    static Intent chooseForSlot(StickerPackActivity pack, int slot, int choice) {
        row(pack.findViewById(R.id.rv_stickers), slot).itemView.performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
        return shadowOf(pack).getNextStartedActivity();
    }

    /** Inserts packs as MainActivity does, with ids 0, 1, ... */
    static void addPacks(Context context, String... namesAndAuthors) {
        SQLiteDatabase db = context.openOrCreateDatabase("app_list", Context.MODE_PRIVATE, null);
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.createTables(db);
        for (int i = 0; i < namesAndAuthors.length; i += 2) {
            helper.insertNewProject(db, namesAndAuthors[i], "empty", namesAndAuthors[i + 1], String.valueOf(i / 2));
        }
    }

    static File writePicture(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The shown TextView under root whose text is text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
