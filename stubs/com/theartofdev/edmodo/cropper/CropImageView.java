/*
 * Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper), which no registry here
 * serves: shows the bitmap with a crop frame, rectangle or oval, free or at the aspect ratio set,
 * that a drag moves; getCroppedImage() returns the frame's part of the bitmap. Only the members
 * the app calls.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum CropShape {RECTANGLE, OVAL}

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The frame is kept in bitmap pixels.
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectRatioX, aspectRatioY;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetFrame();
    }

    public void clearAspectRatio() {
        setAspectRatio(0, 0);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        // Only an asynchronous crop reports to it, and this stand-in crops synchronously.
    }

    /**
     * The largest frame of the aspect ratio (the whole bitmap when free), centered.
     */
    private void resetFrame() {
        if (bitmap != null) {
            float width = bitmap.getWidth(), height = bitmap.getHeight();
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                width = Math.min(width, height * aspectRatioX / aspectRatioY);
                height = width * aspectRatioY / aspectRatioX;
            }
            frame.set(0, 0, width, height);
            frame.offset((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2);
        }
        invalidate();
    }

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.scale(scale(), scale());
        canvas.drawBitmap(bitmap, 0, 0, null);
        framePaint.setStrokeWidth(4 / scale());
        if (cropShape == CropShape.OVAL) canvas.drawOval(frame, framePaint);
        else canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves the frame with the finger, kept inside the bitmap
            float dx = (event.getX() - lastX) / scale(), dy = (event.getY() - lastY) / scale();
            dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
            dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    public Bitmap getCroppedImage() {
        Bitmap cropped = Bitmap.createBitmap(bitmap, Math.round(frame.left), Math.round(frame.top),
                Math.round(frame.width()), Math.round(frame.height()));
        if (cropShape == CropShape.OVAL) {
            Bitmap oval = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(oval);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawOval(new RectF(0, 0, oval.getWidth(), oval.getHeight()), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(cropped, 0, 0, paint);
            return oval;
        }
        return cropped;
    }
}
