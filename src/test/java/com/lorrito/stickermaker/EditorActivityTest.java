/*
 * Runs the editor end to end under Robolectric. Each test builds its state through the real
 * screens: it adds packs, opens the pack screen, then taps a slot choice or cuts a picture. It
 * hands the intent that results to editAndSave, then decodes the file written under
 * stickers_asset/0 and checks its size and pixels. Every activity is started through
 * AppTestHelper, so closeActivities can shut them down after each test.
 */
package com.lorrito.stickermaker;

import static com.lorrito.stickermaker.AppTestHelper.chooseForSlot;
import static com.lorrito.stickermaker.AppTestHelper.openPack;
import static com.lorrito.stickermaker.AppTestHelper.row;
import static com.lorrito.stickermaker.ImageCutterActivityTest.answerPicker;
import static com.lorrito.stickermaker.ImageCutterActivityTest.cutPicture;
import static com.lorrito.stickermaker.ImageCutterActivityTest.finish;
import static com.lorrito.stickermaker.ImageCutterActivityTest.openPackWithPermission;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrito.stickermaker.utils.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The first pack gets id 0, and EditorActivity writes under stickers_asset/<pack id>, so every
     * saved file lands here.
     */
    private final File folder = new File(app.getFilesDir(), "stickers_asset/0");

    @After
    public void closeActivities() {
        // Shuts down every activity the test started before the next test begins.
        AppTestHelper.closeAll();
    }

    /** Starts the editor with the intent, runs the edits, saves; returns the pack screen's intent. */
    private Intent editAndSave(Intent intent, int fontRow, String text, int emojiRow) {
        EditorActivity editor = AppTestHelper.start(EditorActivity.class, intent).get();
        // A negative row skips the step. For example, fontRow 0 picks the default font and fontRow
        // 1 the first asset font.
        if (fontRow >= 0) row(editor.findViewById(R.id.rv_fonts), fontRow).itemView.performClick();
        if (text != null) {
            ((EditText) editor.findViewById(R.id.et_text)).setText(text);
            // Text is drawn before the emoji, so an emoji drawn afterwards lands on top at the
            // same centre.
            editor.findViewById(R.id.btn_text).performClick();
        }
        if (emojiRow >= 0) row(editor.findViewById(R.id.rv_emojis), emojiRow).itemView.performClick();
        editor.findViewById(R.id.btn_save).performClick();
        // Saving starts the pack screen for position 0, so every caller needs pack "Cats" at
        // position 0 in the database.
        Intent pack = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerPackActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals("0", pack.getStringExtra("id"));
        assertEquals("Cats", pack.getStringExtra("name"));
        return pack;
    }

    private Bitmap saved(String name, int size) {
        // decodeFile returns null for a missing file, so the getWidth call below then fails the
        // test.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(folder, name).getPath());
        assertEquals(size, bitmap.getWidth());
        assertEquals(size, bitmap.getHeight());
        return bitmap;
    }

    @Test
    public void textStickerIsSavedAsA512Webp() {
        AppTestHelper.addPacks(app, "Cats", "Ann");
        // Slot 5 with choice 1 gives the editor intent used for a text sticker. Font row 1 selects
        // the first asset font before "Hi" is drawn.
        editAndSave(chooseForSlot(openPack(), 5, 1), 1, "Hi", -1);
        Bitmap sticker = saved("5.webp", 512);
        int drawn = 0;
        // Samples every fourth pixel along row 256, 128 samples in all. The text is centred
        // vertically, so after fitting it should cross that row.
        for (int x = 0; x < 512; x += 4) drawn += Color.alpha(sticker.getPixel(x, 256)) > 128 ? 1 : 0;
        assertTrue(drawn > 0);
        // The corner at (10, 10) lies away from the centred text and is expected to stay fully
        // transparent.
        assertEquals(0, Color.alpha(sticker.getPixel(10, 10)));

        // The same text in the default font must give different pixels, which shows the chosen
        // font was applied.
        editAndSave(chooseForSlot(openPack(), 6, 1), 0, "Hi", -1); // the default font
        assertFalse(sticker.sameAs(saved("6.webp", 512)));
    }

    @Test
    public void cutPictureIsFittedIntoItsSlot() throws Exception {
        // The cut picture is 200 x 100. Fitted into 512 it becomes 512 x 256, centred from y 128
        // to 384, so x 100 falls in its left part and x 400 in its right part.
        ImageCutterActivity cutter = cutPicture(app, 3);
        cutter.findViewById(R.id.cv_rect).performClick();
        editAndSave(finish(cutter), -1, null, -1);
        Bitmap sticker = saved("3.webp", 512);
        assertTrue(Color.red(sticker.getPixel(100, 256)) > 200 && Color.blue(sticker.getPixel(100, 256)) < 50);
        assertTrue(Color.blue(sticker.getPixel(400, 256)) > 200 && Color.red(sticker.getPixel(400, 256)) < 50);
        assertEquals(0, Color.alpha(sticker.getPixel(256, 20))); // 200 x 100 fills 512 x 256 in the middle
    }

    @Test
    public void ovalPictureKeepsTransparentCorners() throws Exception {
        ImageCutterActivity cutter = cutPicture(app, 4);
        // Choosing the oval makes the cutter flag "oval" in the intent, and the editor masks the
        // picture with that flag.
        cutter.findViewById(R.id.cv_oval).performClick();
        Intent intent = finish(cutter);
        assertTrue(intent.getBooleanExtra("oval", false));
        editAndSave(intent, -1, null, -1);
        Bitmap sticker = saved("4.webp", 512);
        // (15, 15) lies outside the oval that fills the 512 square: ((15 - 256) / 256)² × 2 ≈
        // 1.77, which is greater than 1, so it is transparent. The centre pixel stays opaque.
        assertEquals(0, Color.alpha(sticker.getPixel(15, 15)));
        assertEquals(255, Color.alpha(sticker.getPixel(256, 256)));
    }

    @Test
    public void iconIsSavedAt96AndShownInTheTray() throws Exception {
        StickerPackActivity pack = openPackWithPermission(app);
        // A tap on the tray image starts the cutter for the icon. answerPicker then supplies the
        // picture the picker would return.
        pack.findViewById(R.id.cv_imageview).performClick();
        ImageCutterActivity cutter = answerPicker(app, AppTestHelper.start(ImageCutterActivity.class, shadowOf(pack).getNextStartedActivity()).get());
        cutter.findViewById(R.id.cv_rect).performClick();
        Intent back = editAndSave(finish(cutter), -1, null, -1);

        // Because the slot id is "icon", the picture is saved as a 96 x 96 PNG instead of a 512
        // webp.
        saved("icon.png", 96);
        DatabaseHelper helper = new DatabaseHelper(app);
        // editIcon must have stored the file's path as the first pack's icon.
        assertEquals(new File(folder, "icon.png").getPath(), helper.icon(app.openOrCreateDatabase("app_list", Context.MODE_PRIVATE, null)).get(0));
        StickerPackActivity reopened = AppTestHelper.start(StickerPackActivity.class, back).get();
        // Reopening with the intent that saving returned must show the new 96-pixel icon.
        assertEquals(96, ((ImageView) reopened.findViewById(R.id.iv_sticker)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void editingAStickerWithAnEmojiChangesIt() throws Exception {
        AppTestHelper.addPacks(app, "Cats", "Ann");
        // The file is PNG data under a .webp name. BitmapFactory decodes by content, so the editor
        // still opens it as an opaque green 512 square.
        AppTestHelper.writePicture(new File(folder, "2.webp"), AppTestHelper.solid(512, 512, 0xFF00FF00), Bitmap.CompressFormat.PNG);
        // Choice 2 opens the editor on the slot's own file instead of a new picture.
        Intent intent = chooseForSlot(openPack(), 2, 2);
        editAndSave(intent, -1, null, 0);
        // Emoji row 0 is drawn at the centre, at about 512 / 6 ≈ 85 px, so the pixel at (256, 240)
        // must no longer be pure green.
        assertNotEquals(0xFF00FF00, saved("2.webp", 512).getPixel(256, 240));
    }
}
