/*
 * Lets the user pick an image, cut it out with a rectangle or oval crop box or with a freehand
 * outline, and pass the cut to EditorActivity as a temporary PNG. onCreate reads the launch extras
 * and opens the system picker. The picker result stores the Uri and calls startEditing, which
 * decodes the image again from that Uri and applies the current rotation. ViewFlipper child 0
 * shows the crop box and child 1 shows the freehand layout. The finish button writes
 * temp/temp.png, starts the editor and closes this activity.
 */
package com.lorrito.stickermaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrito.stickermaker.views.CropView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCutterActivity extends AppCompatActivity{
    Uri uri;
    final int PICK_IMAGE_REQ_CODE = 12;
    boolean cut;
    String selected_id;
    String selected_pack;
    boolean text_sticker,hand_crop=false;
    CropImageView civ_cropper;
    /**
     * Absolute rotation in degrees, always one of 0, 90, 180 or 270. Each startEditing call
     * applies it to a freshly decoded bitmap, so rotations never stack.
     */
    Float angle = 0f;
    /**
     * Result of the last freehand cut. It stays null until cropIt runs.
     */
    Bitmap freehandResult;
    RelativeLayout rl;
    ViewFlipper vf_main;
    ImageView compositeImageView;
    Boolean text=false;
    boolean isOval = false;
    public static Context c;
    CropView cv;
    FloatingActionButton fb_rotate,fab_open_editor,circle, rect,freehand;
    public static Boolean removed= false;
    Bitmap bmpNoBorder;
    /**
     * Working copy of the picked image. It is replaced on each startEditing call and read by
     * cropIt and by the freehand fallback.
     */
    public static Bitmap mBitmap;

    /**
     * Wires the three shape buttons, the finish button and the rotate button. The image is only
     * decoded later, once the picker returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuter);
        getSupportActionBar().setSubtitle("Cut your image");
        //Method to Setup Background
        setBackground();
        //Setup Variables
        getData();
        //Setup CutterBackground
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_trans_small);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        findViewById(R.id.rl_cutter).setBackgroundDrawable(bitmapDrawable);
        //Init Buttons
        circle = findViewById(R.id.cv_oval);
        rect = findViewById(R.id.cv_rect);
        freehand = findViewById(R.id.cv_freehand);
        civ_cropper = findViewById(R.id.cropImageView);
        //Init Button Actions
        rect.setOnClickListener(view -> {
            isOval = false;
            hand_crop = false;
            civ_cropper.clearAspectRatio();
            civ_cropper.setCropShape(CropImageView.CropShape.RECTANGLE);
            startEditing();
        });

        circle.setOnClickListener(view -> {
            isOval = true;
            hand_crop = false;
            // A 50:50 ratio keeps the oval a circle.
            civ_cropper.setAspectRatio(50, 50);
            civ_cropper.setCropShape(CropImageView.CropShape.OVAL);
            startEditing();
        });

        freehand.setOnClickListener(view -> {
            try {
                isOval = false;
                // The freehand layout is rebuilt before hand_crop is set. Any exception in this
                // step or in startEditing is swallowed.
                reset(new View(ImageCutterActivity.this));
                hand_crop = true;
                startEditing();

            } catch (Exception e) {
            }
        });
        //Init Open to Editor Button
        fab_open_editor = findViewById(R.id.fab_finish);
        fab_open_editor.setOnClickListener(view -> {
            // In box mode the cropper itself produces the bitmap to save.
            if (!hand_crop) {
                if (storeImage(civ_cropper.getCroppedImage())) {
                    File file = new File(getExternalFilesDir(null) + "/temp/temp.png");
                    startStickerEditor(file);
                }
            } else {
                try {
                    // freehandResult is set only by cropIt and dropped when a new outline starts.
                    if (storeImage(freehandResult)) {
                        File file = new File(getExternalFilesDir(null) + "/temp/temp.png");
                        startStickerEditor(file);
                    }
                } catch (Exception e) {
                    // Fall back to the uncut image
                    if (storeImage(mBitmap)) {
                        File file = new File(getExternalFilesDir(null) + "/temp/temp.png");
                        startStickerEditor(file);
                    }
                }
            }
        });
        //Init Rotate Button
        fb_rotate = findViewById(R.id.fab_rotate);
        fb_rotate.setOnClickListener(view -> {
            // Steps 0→90→180→270→0.
            if (angle == 270.0f) {
                angle = 0f;
            } else {
                angle = angle + 90.0f;
            }
            // A freehand outline drawn on the old orientation would not match the rotated image,
            // so a new CropView replaces it.
            if (hand_crop) {
                reset(new View(ImageCutterActivity.this));
            }
            startEditing();

        });
        civ_cropper.setOnCropImageCompleteListener((view, result) -> {
        });
    }
    /**
     * Rotates around the origin with filtering. createBitmap sizes the result to the rotated
     * bounds, so 90 or 270 degrees swaps width and height.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Draws bmp onto a canvas filled with color, offset by borderSize on each side. A 100x80
     * bitmap with a border of 10 gives 120x100. The unbordered input is kept in bmpNoBorder.
     */
    private Bitmap addWhiteBorder(Bitmap bmp, int borderSize, int color) {
        bmpNoBorder = bmp;
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(color);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    public void removeNoticeLayout() {

    }
    /**
     * Writes imageData as PNG to temp/temp.png under the app's external files directory, creating
     * the folder first. The returned value only says whether that file exists afterwards, so a
     * temp.png left from an earlier write also yields true. A null bitmap throws instead of
     * returning.
     */
    public boolean storeImage(Bitmap imageData) {

        File file = new File(getExternalFilesDir(null) + "/temp/");

        if (!file.exists()) {
            file.mkdirs();
        }
        File temp_file = new File(getExternalFilesDir(null) + "/temp/temp.png");
        try (FileOutputStream fos = new FileOutputStream(temp_file)) {

            // Use the compress method on the BitMap object to write image to the OutputStream
            imageData.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        temp_file = new File(getExternalFilesDir(null) + "/temp/temp.png");
        if (temp_file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    private void setBackground() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_trans_small);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        findViewById(R.id.rl_cutter).setBackgroundDrawable(bitmapDrawable);
    }

    /**
     * Puts a fresh CropView into the freehand layout.
     */
    public void reset(View view) {
        // Clears any earlier freehand result shown in the image view.
        compositeImageView = findViewById(R.id.ivCropped);
        compositeImageView.setImageResource(0);
        rl = findViewById(R.id.mainRelativeLayout1);
        rl.removeAllViews();
        cv = new CropView(this);
        rl.addView(cv);
    }

    /**
     * Decodes the Uri into the static mBitmap. On an IOException the trace is printed and mBitmap
     * keeps its previous value.
     */
    private void uriToBitmap(Uri uri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            mBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the pack and sticker ids and the current flags to the editor. "text_mode" carries
     * hand_crop and "bitmap" carries the File. Finishing afterwards keeps this activity off the
     * back stack.
     */
    private void startStickerEditor(File file) {
        Intent goEdit = new Intent(ImageCutterActivity.this, EditorActivity.class);
        goEdit.putExtra("cut", true);
        goEdit.putExtra("id", selected_id);
        if (hand_crop) {
            goEdit.putExtra("text_mode", true);
        } else {
            goEdit.putExtra("text_mode", false);
        }
        if (isOval) {

            goEdit.putExtra("oval", true);
        } else {
            goEdit.putExtra("oval", false);
        }

        goEdit.putExtra("text", text);
        goEdit.putExtra("id_pack_id", selected_pack);
        goEdit.putExtra("bitmap", file);
        startActivity(goEdit);
        finish();
    }

    /**
     * Requires uri to be set, which only onActivityResult does. Each call decodes again from the
     * Uri.
     */
    private void startEditing() {
        //Init ViewFlipper
        vf_main = findViewById(R.id.vf_main);
        //Init Bitmap
        uriToBitmap(uri);

        if (hand_crop) {
            // The freehand path works on a 1000x1000 letterboxed square. Rotating a square by a
            // multiple of 90 keeps it 1000x1000.
            mBitmap = scalePreserveRatio(mBitmap, 1000, 1000);
            mBitmap = RotateBitmap(mBitmap, angle);
            rl = findViewById(R.id.mainRelativeLayout1);
            rl.removeAllViews();
            vf_main.setDisplayedChild(1);
            // Clearing this makes the finish button fall back to the uncut image until a new
            // outline is cut.
            freehandResult = null;
            cv = new CropView(this);
            rl.addView(cv);
        } else {
            mBitmap = RotateBitmap(mBitmap, angle);
            vf_main.setDisplayedChild(0);
            civ_cropper.setImageBitmap(mBitmap);
            civ_cropper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    removeNoticeLayout();
                    return false;
                }
            });
        }

    }

    /**
     * Requires CropView.points to hold at least one point, otherwise get(0) throws. The image is
     * stretched to the CropView's size, so the points and the pixels share one coordinate space.
     */
    public void cropIt(View view) {
        compositeImageView = findViewById(R.id.ivCropped);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, cv.getWidth(),
                cv.getHeight(), false);

        Bitmap resultingImage = Bitmap.createBitmap(
                cv.getWidth(),
                cv.getHeight(),
                scaledBitmap.getConfig());

        Canvas canvas = new Canvas(resultingImage);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Outline drawn by the user on the CropView
        Path path = new Path();
        path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
        for (int i = 0; i < CropView.points.size(); i++) {
            path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
        }

        // The default paint fills the outline opaquely. A fill closes the path implicitly, so the
        // last point joins the first.
        canvas.drawPath(path, paint);

        // Keep only the part of the image inside the outline
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaledBitmap, 0, 0, paint);

        cv.setVisibility(View.GONE);
        freehandResult = resultingImage;
        compositeImageView.setImageBitmap(resultingImage);
    }

    /**
     * Fits the image inside maxImageSize x maxImageHeight and centres it on a transparent canvas
     * of exactly that size. Smaller images are scaled up too. When either limit is not positive or
     * the bitmap is null, the input is returned unchanged.
     */
    public static Bitmap scalePreserveRatio(Bitmap imageBitmap, int maxImageSize, int maxImageHeight){


        if(maxImageHeight > 0 && maxImageSize > 0 && imageBitmap != null) {
            int originalWidth = imageBitmap.getWidth();
            int originalHeight = imageBitmap.getHeight();
            float ratioMax = (float) maxImageSize / (float) maxImageHeight;

            float widthScale =(float)maxImageSize/originalWidth;
            float heightScale = (float)maxImageHeight/originalHeight;

            // Width-based scale first. For 2000x1000 into 1000x1000, widthScale is 0.5, giving
            // 1000x500, which fits.
            int finalWidth = (int) Math.floor(originalWidth * widthScale);
            int finalHeight = (int) Math.floor(originalHeight * widthScale);

            // For 500x2000, widthScale 2.0 gives 1000x4000, which overflows. heightScale 0.5 then
            // gives 250x1000.
            if(finalWidth > maxImageSize || finalHeight > maxImageHeight){
                finalWidth = (int) Math.floor(originalWidth * heightScale);
                finalHeight = (int) Math.floor(originalHeight * heightScale);

            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmap,finalWidth,finalHeight, true);
            Bitmap transparentBitmap = Bitmap.createBitmap(maxImageSize, maxImageHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(transparentBitmap);
            float dx = 0f,dy=0f;
            float scaledRatio = (float) finalWidth / finalHeight;

            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

            // Center the scaled image on the transparent canvas
            if(scaledRatio >=ratioMax){
                dx = 0.0f;
                dy = (maxImageHeight - finalHeight) / 2.0f;

            }else{
                dy = 0.0f;
                dx = (maxImageSize - finalWidth) / 2.0f;
            }

            canvas.drawBitmap(scaledBitmap,dx,dy,null);

            return transparentBitmap;
        }else{
            return imageBitmap;
        }
    }

    /**
     * The extras must hold Boolean values for "cut", "text_mode" and "hand_crop"; a missing one
     * fails when it is unboxed. "text" is optional and stays false when absent or of another type.
     */
    private void getData() {
        Bundle b = getIntent().getExtras();

        cut = (Boolean) b.get("cut");
        selected_id = (String) b.get("id");
        selected_pack = (String) b.get("id_pack_id");
        text_sticker = (Boolean) b.get("text_mode");
        try {
            text = ((Boolean) b.get("text")).booleanValue();
        } catch (Exception e) {
        }

        hand_crop = (Boolean) b.get("hand_crop");
        // The picker opens last, so the image is handled in onActivityResult, after the flags
        // above are set.
        pickImage();

    }

    private void pickImage() {
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.setType("image/*");
        startActivityForResult(getImage, PICK_IMAGE_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case PICK_IMAGE_REQ_CODE:
                // Every button needs the picked picture, so a cancelled pick closes the cutter.
                if (resultCode == RESULT_OK) {
                    // The Uri is kept because each later button press decodes the image from it
                    // again.
                    uri = imageReturnedIntent.getData();
                    startEditing();
                } else {
                    finish();
                }
                break;
        }
    }
}
