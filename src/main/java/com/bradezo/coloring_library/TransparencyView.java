/*
 * Previews ink transparency as a thick line drawn across the middle of a white view, using the
 * static mPaint whose alpha TransparencyMain changes from its picker. All drawing state is static
 * and shared. TransparencyViewInit needs TransparencyMain.np already found and sized. It sets
 * Width and Height and rebuilds the paint. onSizeChanged makes the backing bitmap once per
 * instance, and onDraw draws nothing until that bitmap exists.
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
import android.widget.NumberPicker;

import com.bradezo.framework_library.GetScreenResolution;

/**
 * View для TransparencyMain
 */
public class TransparencyView extends View {

	static Bitmap mBitmap;     

	static Canvas mCanvas;
	public static Paint mPaint;
	public static Context MyContext;
	static int Height;	
	static int Width;
	
    /**
     * Per instance, so later size changes keep the first bitmap.
     */
    boolean isAlreadyMesured = false;

     public static void TransparencyViewInit()
	{		
		
		NumberPicker np=TransparencyMain.np;
		ViewGroup.LayoutParams layoutParamsCTRL = np.getLayoutParams();	
   		// The screen height minus the picker height: 1920 - 480 gives 1440, so the line sits at y
   		// = 720.
   		Height = GetScreenResolution.GetDispMetrics().heightPixels-layoutParamsCTRL.height;				   				   
   		Width = GetScreenResolution.GetDispMetrics().widthPixels;			

	   	    
	   	    
		MyContext = null;
		mPaint = null;	
	    mCanvas = null;
	    mBitmap = null;
		System.gc();
				
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(100);
		// The alpha follows the stored ink density, 15 to 255.
		mPaint.setAlpha(GamesData.inkDensity);
		
	}

	public TransparencyView(final Context context, AttributeSet attrs) {
		super(context, attrs);			
		
		MyContext = context;
		
		setFocusable(true);
		//If you wish to fire a touched or pressed event, you will need to call this method
		setFocusableInTouchMode(true);

	}

	
	

	@Override
	protected void onDraw(Canvas canvas) {
		
		  try
			{
				// The bitmap only signals that sizing has happened; the line is drawn on the
				// view's own canvas, not on mCanvas.
				if(mBitmap != null)
					{
					canvas.drawColor(Color.WHITE);	
					canvas.drawLine(0, Height/2, Width, Height/2, mPaint);
					
					}   	
				
			}
			catch (NullPointerException e){Log.d(  "ERRORRRRRRRRRRRR", "Null PointerException");}  // catch a null object exception	
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A zero size falls back to the Width and Height that TransparencyViewInit computed.
		if(w==0 || h==0)
		{
			// Fall back to the sizes computed in TransparencyViewInit.
			w = Width;
			h = Height;
		}
		super.onSizeChanged(w, h, oldw, oldh);
		if(!isAlreadyMesured)
		{
			try
			{

				mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);   
			    mCanvas = new Canvas(mBitmap);		    		    
			    mCanvas.drawColor(Color.WHITE);	
			    isAlreadyMesured = true;
			    
			}
			catch (NullPointerException e)
			{ 
			  // catch a null object exception

			  e.printStackTrace();
			}
		}
		
	}	
}
