/*
 * Previews the current ink on a white view with one thick horizontal line drawn across it with the
 * shared static Paint. TransparencyViewInit must run first: it reads TransparencyMain's number
 * picker from the thread-local, sets Height to the screen height minus the picker height and Width
 * to the screen width, then rebuilds the paint as a round 100 px stroke with alpha
 * GamesData.inkDensity. onSizeChanged creates the bitmap once per instance, and onDraw paints
 * nothing until a bitmap exists.
 */
package bradezo.coloring.mandala;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bradezo.coloring_library.GamesData;
import com.bradezo.framework_library.GetScreenResolution;

import java.util.Objects;

/////////////////////////////////////////////////////////////////////////
//
// Big one panel for drawing
//
/////////////////////////////////////////////////////////////////////////
public class TransparencyView extends View {
	/**
	 * Static state shared by every instance; TransparencyViewInit resets it.
	 */
	static Bitmap mBitmap;
	public static Paint mPaint;
	static Canvas mCanvas;
	boolean isAlreadyMesured = false;
	static int Width;
	static int Height;
	public TransparencyView(Context c, AttributeSet attrs) {
		super(c, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	public static void TransparencyViewInit() {
		// Throws if no picker was registered on this thread.
		ViewGroup.LayoutParams mParams = Objects.requireNonNull(TransparencyMain.NumberPickerThreadLocal.get()).getLayoutParams();
		// Example: a 1920 px high screen and a 450 px picker give Height 1470.
		TransparencyView.Height = GetScreenResolution.GetDispMetrics().heightPixels -
				mParams.height;
		TransparencyView.Width = GetScreenResolution.GetDispMetrics().widthPixels;
		TransparencyView.mPaint = null;
		TransparencyView.mCanvas = null;
		TransparencyView.mBitmap = null;
		System.gc();
		TransparencyView.mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(100);
		mPaint.setAlpha(GamesData.inkDensity);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// The bitmap only marks that sizing has happened; the line is drawn straight on the
			// given canvas.
			if(mBitmap != null) {
				canvas.drawColor(Color.WHITE);
				// Uses the stored Height, not the view's own height, so with Height 1470 the line
				// sits at y 735.
				canvas.drawLine(0, Height / 2f, Width, Height / 2f, mPaint);
			}
		} catch (NullPointerException ignored) {
			Log.d("ERRORRRRRRRRRRRR", "Null PointerException");
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Fall back to the stored screen size when a zero size is reported
		if (w == 0 || h == 0) { w = Width; h = Height; }
		super.onSizeChanged(w, h, oldw, oldh);
		if (!isAlreadyMesured) {  // Create the bitmap only once
			try {
				// Bitmap of the reported size, or of the stored screen size when a zero size came
				// in.
				mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mCanvas = new Canvas(mBitmap);
				mCanvas.drawColor(Color.WHITE);
				isAlreadyMesured = true;
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
}
