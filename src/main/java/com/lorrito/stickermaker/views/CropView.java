/*
 * A touch-driven view that draws the shared activity bitmap stretched to its own size and overlays
 * a green stroked path through the points the user touches. Each touch event appends a point to
 * the static list until the path closes. It closes when a touch lands within three pixels of the
 * first point, or when the finger lifts elsewhere after more than twelve points. Closing appends
 * the first point, stops drawing and asks the hosting activity to crop.
 */
package com.lorrito.stickermaker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrito.stickermaker.ImageCutterActivity;
import com.lorrito.stickermaker.utils.Pointer;

import java.util.ArrayList;
import java.util.List;

public class CropView extends View implements View.OnTouchListener{

	private Paint paint;

	int DIST = 2;
	boolean flgPathDraw = true;
	/**
	 * Static, so each new instance replaces the list seen by every other instance and any class
	 * reading it.
	 */
	public static List<Pointer> points;
	Pointer mfirstpoint = null;
	boolean bfirstpoint = false;
	Pointer mlastpoint = null;

	Bitmap bitmap = ImageCutterActivity.mBitmap;
	Context mContext;

	public CropView(Context context) {
        super(context);

        this.mContext = context;

        setFocusable(true);
        setFocusableInTouchMode(true);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
	    // Dashes of 10 pixels drawn and 20 skipped; the attribute constructor below uses a solid
	    // 2-pixel line instead.
	    DashPathEffect dashPath = new DashPathEffect(new float[]{10,20},0);
	    this.paint.setPathEffect(dashPath);
	    this.paint.setStrokeWidth(6);
        this.paint.setColor(Color.GREEN);

        this.setOnTouchListener(this);

        points = new ArrayList<Pointer>();
        this.bfirstpoint = false;
    }

	public CropView(Context context, AttributeSet attr) {
		super(context, attr);

        this.mContext = context;

        setFocusable(true);
        setFocusableInTouchMode(true);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2);
        this.paint.setColor(Color.GREEN);

        this.setOnTouchListener(this);

        points = new ArrayList<Pointer>();
        this.bfirstpoint = false;
	}

    @Override
	public void onDraw(Canvas canvas) {
        // Rescales on every draw and keeps the result in the field, so later draws scale the
        // already scaled copy.
        bitmap = Bitmap.createScaledBitmap(bitmap, this.getWidth(), this.getHeight(), false);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Path linepath = new Path();
        boolean first = true;
        // Steps by two: index 0 starts the path, each later even index with a successor adds a
        // quadratic curve with that point as control, and a final unpaired point is joined by a
        // line. With five points: move to 0, curve through 2 to 3, line to 4; point 1 is skipped.
        for(int i = 0; i < points.size(); i+=2) {
        	Pointer point = points.get(i);
            if (first) {
                first = false;
                linepath.moveTo(point.x, point.y);
            }
            else if(i < points.size() - 1)
            {
            	Pointer next = points.get(i+1);
                linepath.quadTo(point.x, point.y, next.x, next.y);
            }
            else{
            	mlastpoint = points.get(i);
                linepath.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(linepath, this.paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		Pointer mPointer = new Pointer();
		mPointer.x = (int)event.getX();
		mPointer.y = (int)event.getY();
		
		if(flgPathDraw)
		{
			if(bfirstpoint)
			{
				// Re-adds the first point rather than the touch so the outline ends exactly where
				// it began.
				if(comparepoint(mfirstpoint, mPointer))
				{
					points.add(mfirstpoint);
					flgPathDraw = false;
					showcropdialog();
				}
				else
					points.add(mPointer);
			}
			else
				points.add(mPointer);
			if(!bfirstpoint)
			{
                mfirstpoint = mPointer;
                bfirstpoint = true;
			}
		}
		
	    // Redraws on every event, even after drawing has stopped.
	    invalidate();

        // On ACTION_UP, close the path back to the first point and crop
        if(event.getAction() == MotionEvent.ACTION_UP) {
        	mlastpoint = mPointer;
        	if(flgPathDraw)
        	{
        		if (points.size() > 12) {
        			// A lift near the first point was already closed by the branch above, so this
        			// handles lifts elsewhere.
        			if (!comparepoint(mfirstpoint, mlastpoint)) {
        				flgPathDraw = false;
        				points.add(mfirstpoint);
        				showcropdialog();
        			}
        		}
        	}
        }
		
		((ImageCutterActivity) this.getContext()).removeNoticeLayout();
		
		return true;
	}
	
	private boolean comparepoint(Pointer pt, Pointer cpt)
	{
		int left, right, top, bottom;
		// Open box of 3 pixels each side: for a touch at (100,100), x and y must lie strictly
		// between 97 and 103.
		left = (int)(cpt.x - 3.0F);
		right = (int)(cpt.x + 3.0F);
		top = (int)(cpt.y - 3.0F);
		bottom = (int)(cpt.y + 3.0F);
		
		if((left < pt.x  && pt.x < right) && (top < pt.y && pt.y < bottom))
		{
			// The start point only counts as reached once at least ten points exist.
			if (points.size() >= 10)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * cropIt takes a View, so a new unattached one is passed.
	 */
	private void showcropdialog()
	{
		((ImageCutterActivity) this.getContext()).cropIt(new View(getContext()));
	}

}
