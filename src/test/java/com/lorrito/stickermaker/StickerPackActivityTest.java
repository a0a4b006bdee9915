/*
 * Tests the pack screen for pack 0, Cats by Ann, which is added before each test; its pictures
 * live in files/stickers_asset/0 as icon.png and <slot>.webp. Files are written before openPack,
 * so they exist when the screen is built. Export checks that there are an icon and at least three
 * stickers, then stores the pack in Hawk under sticker_packs, raises update_code and sends
 * WhatsApp's ENABLE_STICKER_PACK intent. The content provider then serves the same pack as
 * metadata, a sticker list and raw asset files.
 */
package com.lorrito.stickermaker;

import static com.lorrito.stickermaker.AppTestHelper.addPacks;
import static com.lorrito.stickermaker.AppTestHelper.chooseForSlot;
import static com.lorrito.stickermaker.AppTestHelper.findText;
import static com.lorrito.stickermaker.AppTestHelper.openPack;
import static com.lorrito.stickermaker.AppTestHelper.row;
import static com.lorrito.stickermaker.AppTestHelper.solid;
import static com.lorrito.stickermaker.AppTestHelper.writePicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerPackActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void packOnTheMainList() {
        addPacks(app, "Cats", "Ann");
        folder = new File(app.getFilesDir(), "stickers_asset/0");
    }

    @After
    public void closeActivities() {
        AppTestHelper.closeAll();
    }

    @Test
    public void packScreenShowsNameAuthorTrayAndThirtySlots() throws Exception {
        Bitmap green = solid(512, 512, 0xFF00FF00);
        // 3.webp fills the slot at index 3, which is numbered "4" on screen because the numbers
        // start at 1.
        writePicture(new File(folder, "3.webp"), green, Bitmap.CompressFormat.WEBP);
        StickerPackActivity pack = openPack();

        assertEquals("Cats", pack.getSupportActionBar().getTitle().toString());
        assertEquals("by Ann", pack.getSupportActionBar().getSubtitle().toString());
        ImageView tray = pack.findViewById(R.id.iv_sticker);
        // Compares constant states because each getDrawable call gives a new instance. With no
        // icon.png the tray shows ic_add.
        assertEquals(pack.getDrawable(R.drawable.ic_add).getConstantState(), tray.getDrawable().getConstantState());
        RecyclerView slots = pack.findViewById(R.id.rv_stickers);
        // The list always has 30 slots, filled or not.
        assertEquals(30, slots.getAdapter().getItemCount());
        RecyclerView.ViewHolder slot = row(slots, 3);
        assertEquals("4", ((TextView) slot.itemView.findViewById(R.id.tv_number)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) slot.itemView.findViewById(R.id.iv_resources)).getDrawable()).getBitmap();
        assertEquals(0xFF00FF00, shown.getPixel(256, 256));
    }

    @Test
    public void trayIconAsksForThePermissionThenOpensTheCutter() {
        StickerPackActivity pack = openPack();
        pack.findViewById(R.id.cv_imageview).performClick();
        // Without the grant, a click only requests READ_EXTERNAL_STORAGE; Robolectric records that
        // request as an intent with no component.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(pack).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(pack).getNextStartedActivity().getComponent()); // the permission request alone

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pack.findViewById(R.id.cv_imageview).performClick();
        Intent cutter = shadowOf(pack).getNextStartedActivity();
        assertEquals(ImageCutterActivity.class.getName(), cutter.getComponent().getClassName());
        // The tray opens the cutter with id "icon", while a slot passes its number, and id_pack_id
        // names the pack.
        assertEquals("icon", cutter.getStringExtra("id"));
        assertEquals("0", cutter.getStringExtra("id_pack_id"));
    }

    @Test
    public void slotChoicesOpenTheCutterOrTheEditor() {
        StickerPackActivity pack = openPack();
        // Choice 0, Gallery, without the grant also yields only the permission request.
        assertNull(chooseForSlot(pack, 5, 0).getComponent());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(pack).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent gallery = chooseForSlot(pack, 5, 0);
        assertEquals(ImageCutterActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("5", gallery.getStringExtra("id"));

        // Choice 1 opens the editor on a blank canvas, sent as PNG bytes in bitmap. The cutter
        // instead sends a File under that key.
        Intent text = chooseForSlot(openPack(), 5, 1);
        assertEquals(EditorActivity.class.getName(), text.getComponent().getClassName());
        // Decoding gives a 512 x 512 canvas, the same size as the sticker pictures written here.
        byte[] png = text.getByteArrayExtra("bitmap");
        Bitmap canvas = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(512, canvas.getWidth());
        assertEquals(512, canvas.getHeight());

        // Choice 2 reopens slot 5's sticker in the editor, with editSticker true.
        Intent edit = chooseForSlot(openPack(), 5, 2);
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("editSticker", false));
        assertEquals("5", edit.getStringExtra("id"));
    }

    @Test
    public void exportNeedsAnIconAndThreeStickers() throws Exception {
        writePicture(new File(folder, "icon.png"), solid(96, 96, 0xFFFF0000), Bitmap.CompressFormat.PNG);
        writePicture(new File(folder, "0.webp"), solid(512, 512, 0xFF00FF00), Bitmap.CompressFormat.WEBP);
        StickerPackActivity pack = openPack();
        pack.findViewById(R.id.cv_export).performClick();
        // One icon with a single sticker is refused; the message shows and nothing starts.
        assertNotNull(findText(pack.getWindow().getDecorView(), "Add atleast 3 stickers and one icon!"));
        assertNull(shadowOf(pack).getNextStartedActivity());

        // four stickers and no icon
        new File(folder, "icon.png").delete();
        for (int i = 1; i < 4; i++) writePicture(new File(folder, i + ".webp"), solid(512, 512, 0xFF00FF00), Bitmap.CompressFormat.WEBP);
        pack = openPack();
        pack.findViewById(R.id.cv_export).performClick();
        assertNotNull(findText(pack.getWindow().getDecorView(), "Add atleast 3 stickers and one icon!"));
        assertNull(shadowOf(pack).getNextStartedActivity());
    }

    @Test
    public void exportWithoutWhatsAppAsksToTryAgain() throws Exception {
        writeIconAndThreeStickers();
        // checkActivities(true) makes Robolectric throw for intents that no installed activity
        // resolves, which is the case for WhatsApp's action. The screen then shows the retry
        // message.
        shadowOf(app).checkActivities(true);
        StickerPackActivity pack = openPack();
        pack.findViewById(R.id.cv_export).performClick();
        assertNotNull(findText(pack.getWindow().getDecorView(), "Please try again!"));
    }

    /**
     * Returns the files in write order: icon.png at index 0, then 0.webp, 1.webp and 2.webp at
     * indexes 1 to 3.
     */
    private List<File> writeIconAndThreeStickers() throws Exception {
        List<File> files = new ArrayList<>();
        files.add(writePicture(new File(folder, "icon.png"), solid(96, 96, 0xFFFF0000), Bitmap.CompressFormat.PNG));
        for (int i = 0; i < 3; i++) {
            files.add(writePicture(new File(folder, i + ".webp"), solid(512, 512, 0xFF0000FF), Bitmap.CompressFormat.WEBP));
        }
        return files;
    }

    private StickerPackActivity exportToWhatsApp() throws Exception {
        StickerPackActivity pack = openPack();
        pack.findViewById(R.id.cv_export).performClick();
        // Runs what the export click posts to the main looper before any checks.
        ShadowLooper.idleMainLooper();
        return pack;
    }

    @Test
    public void exportHandsThePackToWhatsApp() throws Exception {
        writeIconAndThreeStickers();
        StickerPackActivity pack = exportToWhatsApp();

        // Export goes out as a request for a result, carrying the pack id, the provider authority
        // and the name.
        Intent intent = shadowOf(pack).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals("0", intent.getStringExtra(StickerPackActivity.EXTRA_STICKER_PACK_ID));
        assertEquals("com.lorrito.stickermaker.stickercontentprovider", intent.getStringExtra(StickerPackActivity.EXTRA_STICKER_PACK_AUTHORITY));
        assertEquals("Cats", intent.getStringExtra(StickerPackActivity.EXTRA_STICKER_PACK_NAME));
        // update_code goes from unset to 1 on the first export.
        assertEquals(1, app.getSharedPreferences(app.getPackageName(), 0).getInt("update_code", 0));
        // Hawk holds exactly the one exported pack, with its three stickers and no entry for the
        // icon.
        List<StickerPack> packs = Hawk.get("sticker_packs");
        assertEquals(1, packs.size());
        assertEquals(3, packs.get(0).getStickers().size());

        // A cancelled result with a validation_error extra gets its message logged under the
        // MainActivity tag.
        Intent result = new Intent().putExtra("validation_error", "too small");
        shadowOf(pack).receiveResult(intent, StickerPackActivity.RESULT_CANCELED, result);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.contains("too small")));
    }

    @Test
    public void whatsAppReadsTheExportedPackThroughTheProvider() throws Exception {
        List<File> files = writeIconAndThreeStickers();
        exportToWhatsApp();
        ContentResolver resolver = app.getContentResolver();
        String base = "content://com.lorrito.stickermaker.stickercontentprovider/";

        try (Cursor metadata = resolver.query(Uri.parse(base + "metadata"), null, null, null, null)) {
            assertTrue(metadata.moveToFirst());
            assertEquals("Cats", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("icon.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        List<String> names = new ArrayList<>();
        try (Cursor stickers = resolver.query(Uri.parse(base + "stickers/0"), null, null, null, null)) {
            while (stickers.moveToNext()) names.add(stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        }
        // Sorted, because the test fixes no order for the provider's rows.
        names.sort(null);
        assertEquals(List.of("0.webp", "1.webp", "2.webp"), names);
        try (InputStream in = resolver.openInputStream(Uri.parse(base + "stickers_asset/0/1.webp"))) {
            // files.get(2) is 1.webp, so the provider has to stream that file's bytes unchanged.
            assertArrayEquals(Files.readAllBytes(files.get(2).toPath()), in.readAllBytes());
        }
        // A pack id that does not exist throws IllegalArgumentException, while a missing file in a
        // real pack throws FileNotFoundException.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(Uri.parse(base + "stickers/7"), null, null, null, null));
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse(base + "stickers_asset/0/9.webp")));
    }
}
