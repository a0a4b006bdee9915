package com.lorrito.stickermaker;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrito.stickermaker.utils.DatabaseHelper;
import com.lorrito.stickermaker.utils.EmojiAdapter;
import com.lorrito.stickermaker.utils.TypeFaceAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/*Puts text and emojis on a picture and saves it as a sticker or as the tray icon of a pack*/

public class EditorActivity extends AppCompatActivity {

    // Position 0 is the default font; 1 to 6 are the asset fonts in the order TypeFaceAdapter loads them.
    public static ArrayList<String> fonts = new ArrayList<>(Arrays.asList(
            "Default", "Scriptin", "Precious", "Open Sans", "Beyond Wonderland", "Allura", "Alex Brush"));
    public static ArrayList<String> emojiList = new ArrayList<>(Arrays.asList(
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE21",
            "\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDD25", "\uD83C\uDF89"));

    String selected_id;
    String selected_pack;
    Bitmap bitmap;
    Typeface typeface;
    ImageView iv_editor;
    EditText et_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        getData();

        iv_editor = findViewById(R.id.iv_editor);
        et_text = findViewById(R.id.et_text);
        iv_editor.setImageBitmap(bitmap);

        RecyclerView rv_fonts = findViewById(R.id.rv_fonts);
        rv_fonts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_fonts.setAdapter(new TypeFaceAdapter());
        RecyclerView rv_emojis = findViewById(R.id.rv_emojis);
        rv_emojis.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_emojis.setAdapter(new EmojiAdapter());

        findViewById(R.id.btn_text).setOnClickListener(v -> drawCentered(et_text.getText().toString()));
        findViewById(R.id.btn_save).setOnClickListener(v -> saveSticker());
    }

    /**
     * "bitmap" holds PNG bytes (text sticker) or the cutter's temp.png File; "editSticker" opens
     * the slot's own webp instead, or a blank canvas while the slot is empty.
     */
    private void getData() {
        Bundle b = getIntent().getExtras();
        selected_id = b.getString("id");
        selected_pack = b.getString("id_pack_id");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Object input = b.get("bitmap");
        if (b.getBoolean("editSticker")) {
            bitmap = BitmapFactory.decodeFile(getFilesDir() + "/stickers_asset/" + selected_pack + "/" + selected_id + ".webp", options);
            if (bitmap == null) bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        } else if (input instanceof byte[]) {
            bitmap = BitmapFactory.decodeByteArray((byte[]) input, 0, ((byte[]) input).length, options);
        } else {
            bitmap = BitmapFactory.decodeFile(((File) input).getPath(), options);
        }

        if (b.getBoolean("oval")) {
            // Keep only the inside of the oval that fills the picture
            Bitmap oval = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(oval);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            bitmap = oval;
        }
    }

    public void typefaceSelected(Typeface typeface) {
        this.typeface = typeface;
    }

    public void addEmoji(String emoji) {
        drawCentered(emoji);
    }

    private void drawCentered(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(bitmap.getWidth() / 6f);
        // The baseline is moved down by half the text height so the text is centered vertically.
        new Canvas(bitmap).drawText(text, bitmap.getWidth() / 2f, (bitmap.getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        iv_editor.setImageBitmap(bitmap);
    }

    /**
     * A slot is saved as <slot>.webp at 512 x 512 and the icon as icon.png at 96 x 96, as
     * WhatsApp asks; the picture is fitted without distortion and the rest stays transparent.
     */
    private void saveSticker() {
        boolean isIcon = "icon".equals(selected_id);
        int size = isIcon ? 96 : 512;
        File file = new File(getFilesDir() + "/stickers_asset/" + selected_pack + "/" + (isIcon ? "icon.png" : selected_id + ".webp"));
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG ignores the quality; the webp quality keeps stickers small.
            ImageCutterActivity.scalePreserveRatio(bitmap, size, size)
                    .compress(isIcon ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.WEBP, 80, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }

        SQLiteDatabase app_database = openOrCreateDatabase("app_list", MODE_PRIVATE, null);
        DatabaseHelper db_helper = new DatabaseHelper(this);
        if (isIcon) db_helper.editIcon(app_database, selected_pack, file.getPath());

        // The pack screen is opened again as MainActivity opens it, with the position as id.
        int position = Integer.parseInt(selected_pack);
        Intent intent = new Intent(this, StickerPackActivity.class);
        intent.putExtra("id", selected_pack);
        intent.putExtra("name", db_helper.name(app_database).get(position));
        intent.putExtra("author", db_helper.author(app_database).get(position));
        startActivity(intent);
        finish();
    }
}
