/*
 * Drives the image cutter under Robolectric. A pack screen that holds the storage grant opens the
 * cutter from a slot's Gallery choice. The test answers the cutter's GET_CONTENT request with a
 * 200 x 100 PNG, red on the left half and blue on the right, then frames, rotates or draws an
 * outline. Last it presses finish and decodes the temp.png file that the editor intent carries.
 * The static helpers are package-visible and are shared with other tests.
 */
package com.lorrito.stickermaker;

import static com.lorrito.stickermaker.AppTestHelper.addPacks;
import static com.lorrito.stickermaker.AppTestHelper.chooseForSlot;
import static com.lorrito.stickermaker.AppTestHelper.openPack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorrito.stickermaker.views.CropView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageCutterActivityTest {

    /**
     * Opaque ARGB colours for the two halves. PNG is lossless, so each sampled pixel of a cut
     * equals one of them exactly and shows which half it came from.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeActivities() {
        AppTestHelper.closeAll();
    }

    /**
     * Grants READ_EXTERNAL_STORAGE before the pack screen opens. Without the grant, a Gallery
     * choice only requests the permission and starts no cutter.
     */
    static StickerPackActivity openPackWithPermission(Application app) {
        addPacks(app, "Cats", "Ann");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return openPack();
    }

    /** A slot's Gallery choice, then the picker's answer. */
    static ImageCutterActivity cutPicture(Application app, int slot) throws Exception {
        // Choice 0 of a slot is Gallery. AppTestHelper.start builds the cutter from the intent
        // that chooseForSlot returns.
        return answerPicker(app, AppTestHelper.start(ImageCutterActivity.class, chooseForSlot(openPackWithPermission(app), slot, 0)).get());
    }

    /** Answers the picker with a 200 x 100 picture, left half red, right half blue. */
    static ImageCutterActivity answerPicker(Application app, ImageCutterActivity cutter) throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RED);
        Canvas canvas = new Canvas(picture);
        // clipRect limits drawColor to x 100 to 200, so columns 0 to 99 keep the red from
        // eraseColor and columns 100 to 199 turn blue.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(BLUE);
        File file = AppTestHelper.writePicture(new File(app.getCacheDir(), "picked.png"), picture, Bitmap.CompressFormat.PNG);

        // The cutter asks for its picture with a GET_CONTENT request for a result, and the test
        // answers it with a file Uri.
        ShadowActivity.IntentForResult pick = shadowOf(cutter).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(cutter).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Runs the main-looper tasks due within 100 ms, so work the cutter posts after receiving
        // the picture is done before the caller goes on.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return cutter;
    }

    /** fab_finish; returns the intent it starts, after checking that it hands temp.png to the editor. */
    static Intent finish(ImageCutterActivity cutter) {
        // Finishing has to close the cutter and pass the cut as a File extra named bitmap, not as
        // bytes.
        cutter.findViewById(R.id.fab_finish).performClick();
        Intent editor = shadowOf(cutter).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(cutter.isFinishing());
        assertEquals(new File(cutter.getExternalFilesDir(null), "temp/temp.png"), editor.getSerializableExtra("bitmap"));
        return editor;
    }

    private static Bitmap cut(Intent editor) {
        return BitmapFactory.decodeFile(((File) editor.getSerializableExtra("bitmap")).getPath());
    }

    @Test
    public void rectangleHandsTheFramedPictureToTheEditor() throws Exception {
        ImageCutterActivity cutter = cutPicture(app, 4);
        cutter.findViewById(R.id.cv_rect).performClick();
        Bitmap cut = cut(finish(cutter));
        assertEquals(200, cut.getWidth());
        assertEquals(100, cut.getHeight());
        assertEquals(RED, cut.getPixel(50, 50));
        assertEquals(BLUE, cut.getPixel(150, 50));

        // no picture picked: nothing to cut, so the cutter closes
        ImageCutterActivity cancelled = AppTestHelper.start(ImageCutterActivity.class, chooseForSlot(openPackWithPermission(app), 4, 0)).get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void circleCutsASquareOval() throws Exception {
        ImageCutterActivity cutter = cutPicture(app, 4);
        cutter.findViewById(R.id.cv_oval).performClick();
        Bitmap cut = cut(finish(cutter));
        // The oval keeps a square as wide as the picture's shorter side, 100. Its corner (2, 2)
        // falls outside the circle and is transparent.
        assertEquals(100, cut.getWidth());
        assertEquals(100, cut.getHeight());
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        // These colours fit a centred square over source x 50 to 150: cut x 30 is source x 80
        // (red), and cut x 70 is source x 120 (blue).
        assertEquals(RED, cut.getPixel(30, 50));
        assertEquals(BLUE, cut.getPixel(70, 50));
    }

    @Test
    public void rotateTurnsThePictureByNinetyDegrees() throws Exception {
        ImageCutterActivity cutter = cutPicture(app, 4);
        cutter.findViewById(R.id.cv_rect).performClick();
        cutter.findViewById(R.id.fab_rotate).performClick();
        Bitmap cut = cut(finish(cutter));
        // A quarter turn swaps the sides, 200 x 100 to 100 x 200. Red ending up on top means the
        // turn is clockwise.
        assertEquals(100, cut.getWidth());
        assertEquals(200, cut.getHeight());
        assertEquals(RED, cut.getPixel(50, 50)); // the red left half is on top now
        assertEquals(BLUE, cut.getPixel(50, 150));
    }

    @Test
    public void freehandKeepsTheInsideOfTheOutline() throws Exception {
        ImageCutterActivity cutter = cutPicture(app, 4);
        View cropView = ((ViewGroup) cutter.findViewById(R.id.mainRelativeLayout1)).getChildAt(0);
        int w = cropView.getWidth(), h = cropView.getHeight();
        assertTrue(cropView instanceof CropView && w > 0 && h > 0);

        // a rectangle from 20 % to 80 % across, 40 % to 60 % down, drawn in 16 steps
        float[][] outline = new float[16][];
        for (int i = 0; i < 4; i++) {
            // t steps through 0.2, 0.35, 0.5 and 0.65. The outline goes right along 0.4 h, then
            // down the 0.8 w edge, then left along 0.6 h, then up the 0.2 w edge to 0.45 h, ending
            // one step short of its first point.
            float t = 0.2f + 0.15f * i;
            outline[i] = new float[]{t * w, 0.4f * h};
            outline[4 + i] = new float[]{0.8f * w, (0.4f + 0.05f * i) * h};
            outline[8 + i] = new float[]{(1 - t) * w, 0.6f * h};
            outline[12 + i] = new float[]{0.2f * w, (0.6f - 0.05f * i) * h};
        }
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < outline.length; i++) {
            // The first point is ACTION_DOWN, the last is ACTION_UP and the 14 between are
            // ACTION_MOVE. All share one down and event time and meta state 0.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == outline.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, outline[i][0], outline[i][1], 0));
        }
        Bitmap cut = cut(finish(cutter));
        // The cut takes the crop view's width rather than the picture's 200. At mid-height, 0.3 w
        // and 0.7 w lie inside the outline over the red and blue halves, and 0.1 w lies outside
        // it.
        assertEquals(w, cut.getWidth());
        assertEquals(RED, cut.getPixel((int) (0.3f * w), h / 2));
        assertEquals(BLUE, cut.getPixel((int) (0.7f * w), h / 2));
        assertEquals(0, Color.alpha(cut.getPixel((int) (0.1f * w), h / 2)));
    }
}
