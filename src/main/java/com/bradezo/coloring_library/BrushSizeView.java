/*
 * Shows a brush-size preview: a single horizontal line on white, drawn with the shared static
 * mPaint. BrushSizeViewInit sizes the preview area and builds that paint, taking its stroke width
 * from BrushSizeMain.LineWidth. onSizeChanged creates the static mBitmap on the first size pass,
 * and onDraw draws only once that bitmap exists.
 */
package com.bradezo.coloring_library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bradezo.framework_library.GetScreenResolution;

public class BrushSizeView extends View  
{
	 public static Paint mPaint;
	 private Canvas mCanvas;
	 boolean isAlreadyMesured = false;
	 public static Context MyContext;
	 static Bitmap mBitmap;
	 static int Height;
	 static int Width;
	
	/**
	 * Stroke width is read from BrushSizeMain.LineWidth only here, so the preview follows a width
	 * change only after another call.
	 */
	public static void BrushSizeViewInit() {

		ViewGroup.LayoutParams params = BrushSizeMain.np.getLayoutParams();		 
		// Screen height less np's layout height, e.g. 1920 - 320 = 1600, which puts the line at y
		// 800.
		Height = GetScreenResolution.GetDispMetrics().heightPixels - params.height;
		Width = GetScreenResolution.GetDispMetrics().widthPixels;

		System.gc();   
		mPaint = new Paint();
		 mPaint.setAntiAlias(true);
		  mPaint.setDither(true);
		mPaint.setColor(Color.RED);
         mPaint.setStyle(Paint.Style.STROKE);
         mPaint.setStrokeJoin(Paint.Join.ROUND);
         mPaint.setStrokeCap(Paint.Cap.ROUND);
		 mPaint.setStrokeWidth(BrushSizeMain.LineWidth);
    }

	public BrushSizeView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        MyContext = context;
        
        setFocusable(true);
        setFocusableInTouchMode(true);
            }


	
	@Override
    protected void onDraw(Canvas canvas)
	{
		try {
            // mBitmap is set only in onSizeChanged, so nothing is drawn before the first size
            // pass.
            if (mBitmap != null)
            {
        	
        		canvas.drawColor(Color.WHITE);
        		
        		// Round caps and joins make the line's ends show the full stroke thickness.
        		canvas.drawLine(0, Height/2, Width, Height/2, mPaint);
            }
		} catch (NullPointerException e) {
            Log.d("ERRORRRRRRRRRRRR","Null PointerException");
		}
    }
	
	
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    	super.onSizeChanged(w, h, oldw, oldh);
		// Only an instance's first size change creates a bitmap, but mBitmap is static, so every
		// instance shares the latest one.
		if( isAlreadyMesured == false)
		{
    	try {
    		
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			mCanvas = new Canvas(mBitmap);

			
			mCanvas.drawColor(Color.WHITE);
			
			isAlreadyMesured = true;
			
		} catch (NullPointerException e) { e.printStackTrace(); }
		}
	}
}
