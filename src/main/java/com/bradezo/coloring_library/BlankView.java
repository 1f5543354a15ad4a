/*
 * Implements a drawing surface where the user colors a black outline with brush strokes or bitmap
 * stamps and can undo them. BlankViewInit sizes the area from BlankMain's screen metrics and
 * allocates the static buffers. SetPicture then loads the outline into orig, and onSizeChanged
 * draws orig with orig_matrix when it first builds the offscreen bitmap, so both must already be
 * set. Touch events draw onto the offscreen mCanvas and record each action in the static
 * HistoryAction list, which UnDo replays to rebuild the picture. After each committed action the
 * outline is drawn again on top in black, so coloring stays under it. Most state is static, so
 * every instance shares it until free clears it.
 */
package com.bradezo.coloring_library;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bradezo.framework_library.BitmapLoad;

import java.util.ArrayList;
import java.util.Random;

public class BlankView extends View {
    /**
     * Static so DoMagic can read pattern resources through it; free sets it to null.
     */
    public static Context MyContext;
    static RectF ControlRect;
    static int Width, Height;
    static Paint ControlPaint;
    public static Paint mPaint;
    /**
     * Outline image scaled to Width by Height; drawn through a black SRC_IN filter above the
     * coloring after each change.
     */
    public static Bitmap orig;
    /**
     * Undo log with one entry per stroke or stamp, in drawing order, newest last.
     */
    public static ArrayList<HistoryElem> HistoryAction;

    /**
     * Being per instance, each newly created view rebuilds the shared static mBitmap on its own
     * first size change.
     */
    boolean isAlreadyMesured = false;                                       // - the flag to remember that the image already calculated

    /**
     * Canvas over mBitmap; every committed stroke and stamp is drawn through it.
     */
    private Canvas mCanvas;
    /**
     * Stroke in progress: onDraw shows it live, and touch_up commits it to mCanvas when the finger
     * lifts.
     */
    private static Path mPath;
    private Paint mBitmapPaint;

    /**
     * Offscreen image holding the colored picture; onDraw copies it to the screen.
     */
    static Bitmap mBitmap;
    static Paint paint;
    static Matrix orig_matrix;
    /**
     * Last accepted touch point, used to smooth strokes and to skip repeated stamps at the same
     * spot.
     */
    private float mX, mY;

    /**
     * Outline ARGB pixels in row order with stride Width, so the index of (x, y) is y * Width + x.
     */
    public static int[] pixels;
    static int pixels_len;
    /**
     * Per-pixel mask matching pixels: 1 where the outline has a non-zero pixel, 0 elsewhere.
     */
    static byte transparent_pixels[];

    /**
     * Drops the static references so the buffers can be collected. HistoryAction must be non-null
     * here, because clear() is called on it before it is nulled. BlankViewInit must run again
     * before SetPicture is used. mBitmap and orig stay set.
     */
    public void free() {
        MyContext = null;
        ControlRect = null;
        mPath = null;
        mPaint = null;
        ControlPaint = null;
        pixels = null;
        transparent_pixels = null;
        HistoryAction.clear();
        HistoryAction = null;
        mBitmapPaint = null;
        orig_matrix = null;
        mCanvas = null;
        paint = null;
    }

    /**
     * Compute the drawing area size in Blank main menu and initialize buffers and paints
     */
    public static void BlankViewInit() {
        // The drawing height is the screen height minus the control button row and the ad height,
        // for example 1920 - 200 - 100 = 1620.
        ViewGroup.LayoutParams params = BlankMain.c1Button.getLayoutParams();
        Height = BlankMain.dm.heightPixels - params.height - BlankMain.adparams_height;
        Width = BlankMain.dm.widthPixels;
        // One entry per pixel: at 1080 by 1620 this is 1,749,600 ints, about 7 MB, plus as many
        // bytes for the mask.
        pixels_len = Width * Height;
        System.gc();                                                    // - prepare
        pixels = new int[pixels_len];
        transparent_pixels = new byte[pixels_len];
        //------------------------------------------
        ControlRect = new RectF();
        // ControlRect covers the strip from the bottom of the drawing area to the bottom of the
        // screen, for example from 1620 to 1920.
        ControlRect.top = Height;
        ControlRect.left = 0;
        ControlRect.bottom = BlankMain.dm.heightPixels;
        ControlRect.right = Width;
        ControlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ControlPaint.setColor(Color.BLACK);

        // Kept across calls and created only the first time; SetPicture and onSizeChanged set its
        // color filter before they use it.
        if (paint == null)
            paint = new Paint();

        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Starts at the current brush size; onDraw resets alpha and width from GamesData on every
        // frame, so a size picked elsewhere shows on the next redraw.
        mPaint.setStrokeWidth(GamesData.brushSize);

        // Each init starts a fresh, empty undo log.
        HistoryAction = new ArrayList<HistoryElem>();
    }


    public BlankView(Context c, AttributeSet attrs) {
        super(c, attrs);
        // Stored statically so static-context code such as DoMagic can reach resources.
        MyContext = c;
        setFocusable(true);
        setFocusableInTouchMode(true);
        //--------------------------------------
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    /**
     * Make all non-transparent pixels black and mark them
     *
     * @param transparent_pixels - byte[] - array of pixels that are covered
     */

    public static void ConvertAllNonTransparent2Black(byte transparent_pixels[]) {
        // Only a pixel whose ARGB value is exactly 0 counts as empty. Any other value becomes
        // opaque black and is marked 1, even one with zero alpha but colour bits set, such as
        // 0x00FFFFFF.
        for (int j = 0; j < pixels_len; j++) {
            if (pixels[j] != 0) {
                transparent_pixels[j] = 1;
                pixels[j] = Color.BLACK;
            } else
                transparent_pixels[j] = 0;
        }
    }

    /**
     * Load image and convert it to bitmap
     */

    public void SetPicture() {
        Bitmap orig_loc = null;
        Resources res = this.getContext().getResources();

        // Created only once; a new Matrix is the identity, so orig is drawn at the origin,
        // unscaled.
        if (orig_matrix == null) {
            orig_matrix = new Matrix();
        }
        // mBitmap and mCanvas are reused when present, so this may build them at Width by Height;
        // onSizeChanged replaces both on its first call.
        if (mBitmap == null)
            mBitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
        if (mCanvas == null)
            mCanvas = new Canvas(mBitmap);
        // Loading a picture starts a new undo history.
        HistoryAction.clear();
        try {
            // Scaled to exactly Width by Height, so getPixels with stride Width fills pixels to
            // its full length.
            orig_loc = BitmapLoad.decodeSampledBitmapFromResource(res, R.drawable.empty, Width, Height); // - scalle
            orig_loc = Bitmap.createScaledBitmap(orig_loc, Width, Height, true);
            orig = orig_loc;

            // Reads the image, blackens its non-empty pixels, writes them back and reads them
            // again, so pixels and orig hold the same black outline.
            orig.getPixels(pixels, 0, Width, 0, 0, Width, Height);                    // - get info about all pixels
            ConvertAllNonTransparent2Black(transparent_pixels);
            //-------------------------------------------------------------------------------------------
            orig.setPixels(pixels, 0, Width, 0, 0, Width, Height);
            orig.getPixels(pixels, 0, Width, 0, 0, Width, Height);                    // - get info about all pixels
            //-------------------------------------------------------------------------------------------
            mCanvas.drawColor(Color.WHITE);
            // SRC_IN with black keeps orig's alpha and replaces its colour, so the outline lands
            // in black over the white background.
            paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(orig, orig_matrix, paint);
            invalidate();
        } catch (OutOfMemoryError e) {
            // On running out of memory, the partly built bitmap is recycled and the load is
            // retried once after a GC; a second OutOfMemoryError is not caught here.
            if (orig_loc != null)
                orig_loc.recycle();
            System.gc();
            orig_loc = BitmapLoad.decodeSampledBitmapFromResource(res, R.drawable.empty, Width, Height); // - scalle
            orig_loc = Bitmap.createScaledBitmap(orig_loc, Width, Height, true);
            orig = orig_loc;
            orig.getPixels(pixels, 0, Width, 0, 0, Width, Height);                    // - get info about all pixels
            ConvertAllNonTransparent2Black(transparent_pixels);
            //-------------------------------------------------------------------------------------------
            orig.setPixels(pixels, 0, Width, 0, 0, Width, Height);
            orig.getPixels(pixels, 0, Width, 0, 0, Width, Height);                    // - get info about all pixels
            //-------------------------------------------------------------------------------------------
            mCanvas.drawColor(Color.WHITE);
            paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(orig, orig_matrix, paint);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path in progress is drawn over the offscreen image without being committed, which
        // gives a live preview of the stroke.
        try {
            if (mBitmap != null) {
                mPaint.setAlpha(GamesData.inkDensity);
                mPaint.setStrokeWidth(GamesData.brushSize);
                canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
                canvas.drawPath(mPath, mPaint);
            }
        } catch (NullPointerException e) {
            Log.d("ERRORRRRRRRRRRRR", "Null PointerException");
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only on this instance's first size change, so later relayouts keep the drawing.
        if (!isAlreadyMesured) {
            // Sized from the view's own w and h, not from Width and Height.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(Color.WHITE);
            //-------------------------------------------------------------------------------------------
            if (paint == null)
                paint = new Paint();

            paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(orig, orig_matrix, paint);
            //-------------------------------------------------------------------------------------------
            isAlreadyMesured = true;
        }
    }

    private void touch_start(float x, float y) {
        try {
            // Stamps fillBMP around the touch point. Both offsets use the bitmap's width, so the
            // stamp is centred only when the bitmap is square.
            if (GamesData.ActiveType == GamesData.RESOURCE_TYPE.pattern) {              // - draw bitmap
                mCanvas.drawBitmap(BlankMain.fillBMP, x - BlankMain.fillBMP.getWidth() / 2, y - BlankMain.fillBMP.getWidth() / 2, mBitmapPaint);
                mX = x;
                mY = y;
                Add2History((int) x, (int) y, HistoryElem.ELEMENT_TYPE.PATTERN, GamesData.PatternResourceInd, BlankMain.Mode);
            } else { // - draw line
                // A new stroke restarts the shared path at the touch point.
                if (mPath != null) {
                    mPath.reset();
                    mPath.moveTo(x, y);
                    mX = x;
                    mY = y;
                }
                // Erasing paints white, the same colour the canvas is cleared to.
                if (BlankMain.isErase) {
                    mPaint.setColor(Color.WHITE);
                } else {
                    mPaint.setColor(BlankMain.DrawColor[BlankMain.ActiveColorInd]);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void touch_move(float x, float y) {
        try {
            if (GamesData.ActiveType == GamesData.RESOURCE_TYPE.pattern) {
                // Stamps only when the position changed since the last stamp. Each stamp adds one
                // history entry, so history grows with every distinct move event.
                if (mX != x || mY != y) {
                    mCanvas.drawBitmap(BlankMain.fillBMP, x - BlankMain.fillBMP.getWidth() / 2, y - BlankMain.fillBMP.getWidth() / 2, mBitmapPaint);
                    mX = x;
                    mY = y;
                    Add2History((int) x, (int) y, HistoryElem.ELEMENT_TYPE.PATTERN, GamesData.PatternResourceInd, BlankMain.Mode);
                }
            } else {
                // Moves under 4 px on both axes are ignored. Otherwise the curve runs to the
                // midpoint of the last and new points, with the last point as control, which
                // smooths the line. Example: from (10,10) to (14,11), dx is 4, so it curves to
                // (12,10.5).
                float dx = Math.abs(x - mX);
                float dy = Math.abs(y - mY);
                if (dx >= 4 || dy >= 4) {
                    //-----------------------
                    mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    mX = x;
                    mY = y;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void touch_up() {
        try {
            if (GamesData.ActiveType != GamesData.RESOURCE_TYPE.pattern) {
                // The last curve ends at a midpoint, so this extends the path to the last accepted
                // point before the path is committed.
                mPath.lineTo(mX, mY);
                // - commit the path to our offscreen
                mCanvas.drawPath(mPath, mPaint);
                // Logged with the current paint so UnDo can replay the stroke; x and y are passed
                // as 0 because lines do not use them.
                Add2History(0, 0, mPath, HistoryElem.ELEMENT_TYPE.LINE, mPaint.getColor(), mPaint);       // - remember the last pass
                // - kill this so we don't double draw
                mPath.reset();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filling the picture with patterns
     */

    public void DoMagic() {
        // Draws 500 random stamps, each kept in the history as a MAGIC entry, decoding a bitmap on
        // every iteration. An empty Pattern list makes nextInt(0) throw IllegalArgumentException,
        // which is caught, so invalidate is skipped.
        try {
            Random random = new Random();
            Bitmap bmp_temp = null;
            int rand_pos_x;
            int rand_pos_y;
            int pattern_ind;
            for (int i = 0; i < 500; i++) {
                if (BlankMain.Pattern != null) {
                    //----------------------------------------------------------------------------------
                    pattern_ind = random.nextInt(BlankMain.Pattern.size());
                    bmp_temp = BitmapFactory.decodeResource(MyContext.getResources(), BlankMain.Pattern.get(pattern_ind));
                    //----------------------------------------------------------------------------------
                    rand_pos_x = bmp_temp.getWidth() / 2;
                    // Picks x in the range -w/2 to Width - 1, where w is the bitmap width, so
                    // stamps can hang off the left edge. For example, Width 1080 and w 100 give
                    // nextInt(1130) - 50, which is -50 to 1079. y is also offset by the width.
                    rand_pos_x = random.nextInt(Width + rand_pos_x) - rand_pos_x;

                    rand_pos_y = bmp_temp.getWidth() / 2;
                    rand_pos_y = random.nextInt(Height + rand_pos_y) - rand_pos_y;
                    //----------------------------------------------------------------------------------
                    mCanvas.drawBitmap(bmp_temp, rand_pos_x, rand_pos_y, mBitmapPaint);
                    // Logged with mode 0; UnDo replays MAGIC entries at these corner positions.
                    Add2History(rand_pos_x, rand_pos_y, HistoryElem.ELEMENT_TYPE.MAGIC, pattern_ind, 0);
                }
            }
            //-----------------------
            invalidate();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel last action and redraw the remaining history. Undoing a magic fill clears the whole history
     */

    public void UnDo() {
        // With an empty history only the final invalidate runs.
        if (!HistoryAction.isEmpty()) {                                             // - if history is not empty
            HistoryElem tmp = HistoryAction.remove(HistoryAction.size() - 1);       // - get the last element and remove from history
            // A non-magic entry is freed after removal. Removing one MAGIC entry clears the whole
            // log, including strokes and stamps made before the fill, so the picture goes back to
            // the bare outline.
            if (tmp.getType() != HistoryElem.ELEMENT_TYPE.MAGIC)
                tmp.free();
            else {
                HistoryAction.clear();
            }
            // Rebuilds from scratch: white, then the outline, then every remaining entry in order,
            // then the outline again on top.
            mCanvas.drawColor(Color.WHITE);

            paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(orig, orig_matrix, paint);

            for (int i = 0; i < HistoryAction.size(); i++) {
                HistoryElem hist = HistoryAction.get(i);
                if (hist.getType() == HistoryElem.ELEMENT_TYPE.PATTERN) {

                    Bitmap mBitmapLocal = null;
                    // Stamp size follows the mode saved with the entry: 3 gives 128 px, 4 gives
                    // 256 px and any other value 64 px, each decoded and scaled to a square.
                    switch (hist.getMode()) {
                        case 3:
                            mBitmapLocal = BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), BlankMain.Pattern.get(hist.getPatternId()), 128, 128);
                            mBitmapLocal = Bitmap.createScaledBitmap(mBitmapLocal, 128, 128, true);
                            break;
                        case 4:
                            mBitmapLocal = BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), BlankMain.Pattern.get(hist.getPatternId()), 256, 256);
                            mBitmapLocal = Bitmap.createScaledBitmap(mBitmapLocal, 256, 256, true);
                            break;
                        default:
                            mBitmapLocal = BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), BlankMain.Pattern.get(hist.getPatternId()), 64, 64);
                            mBitmapLocal = Bitmap.createScaledBitmap(mBitmapLocal, 64, 64, true);
                            break;
                    }
                    mCanvas.drawBitmap(mBitmapLocal, hist.getX() - mBitmapLocal.getWidth() / 2, hist.getY() - mBitmapLocal.getWidth() / 2, mBitmapPaint);
                } else if (hist.getType() == HistoryElem.ELEMENT_TYPE.MAGIC) {
                    // A magic stamp is replayed as DoMagic drew it: full size, by its top left corner.
                    mCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), BlankMain.Pattern.get(hist.getPatternId())), hist.getX(), hist.getY(), mBitmapPaint);
                } else {
                    // FILL and FILL_SHADER entries are not redrawn; any other type draws its
                    // stored path with its stored paint.
                    if (hist.getType() != HistoryElem.ELEMENT_TYPE.FILL && hist.getType() != HistoryElem.ELEMENT_TYPE.FILL_SHADER) {
                        Path mPathLoc = hist.getPath();
                        Paint mPaintLoc = hist.getPaint();
                        mCanvas.drawPath(mPathLoc, mPaintLoc);
                    }
                }
            }
            // Drawn again so the replayed coloring stays under the outline.
            paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(orig, orig_matrix, paint);
            //-----------------------
        }
        // Runs even when nothing was undone.
        invalidate();
    }

    /**
     * Add action in History Array; pattern stamp
     *
     * @param x       - int - coordinate X of the pattern in which this pattern appears
     * @param y       - int - coordinate Y of the pattern in which this pattern appears
     * @param type    - ELEMENT_TYPE - the type of pattern
     * @param patttrn - int - the index of the drawable pattern
     * @param Mode    - int - pattern size mode
     */
    private void Add2History(int x, int y, HistoryElem.ELEMENT_TYPE type, int patttrn, int Mode) {
        // Nothing is logged once free has set HistoryAction to null.
        if (HistoryAction != null) {
            HistoryElem hist = new HistoryElem(x, y, type, patttrn, Mode);
            HistoryAction.add(hist);
        }
    }

    /**
     * Add action in History Array; The path install manually
     *
     * @param x     - int - unused
     * @param y     - int - unused
     * @param mPath - Path - the drawn path
     * @param mPain - Paint - the Paint
     */
    private void Add2History(int x, int y, Path mPath, HistoryElem.ELEMENT_TYPE type, int newCol, Paint mPain) {
        if (HistoryAction != null) {
            HistoryElem hist = new HistoryElem(x, y, mPath, type, newCol, mPain);
            HistoryAction.add(hist);
        }
    }

    //-------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels before use.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                break;
            // After a lift, in either mode, the outline is redrawn on top of whatever was just
            // committed.
            case MotionEvent.ACTION_UP:
                try {
                    touch_up();
                    paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
                    mCanvas.drawBitmap(orig, orig_matrix, paint);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture, so move and up events keep arriving.
        return true;
    }

}
