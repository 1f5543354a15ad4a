/*
 * Displays a colouring picture that the user paints with freehand strokes or tap-to-fill, with
 * undo, an automatic random colouring and pinch zoom. PuzzleViewInit must run first, because it
 * sizes the static Width×Height pixel buffers and creates the paints that SetPicture, the fills
 * and onDraw rely on. SetPicture rasterises an SVG into orig, keeps only black outline pixels,
 * records them in transparent_pixels, and composes white plus outline into mBitmap. Touches become
 * either a Path committed to mBitmap or a scanline flood fill done in the pixels array, bounded by
 * transparent_pixels and copied back with setPixels. Each edit is appended to HistoryAction, so
 * UnDo can rebuild mBitmap from white, the outline and the remaining entries.
 */
package com.bradezo.coloring_library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import bradezo.coloring.mandala.Main;
import com.bradezo.framework_library.GetScreenResolution;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

public class PuzzleView extends View {

    private static final Paint mPaintSvg = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final SvgHelper mSvg = new SvgHelper(mPaintSvg);
    /**
     * Accumulated zoom, kept in the range 1 to 5 by onScale and reset to 1 by SetPicture; it
     * limits how much further the matrix may be scaled.
     */
    private float mScaleFactor = 1;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Set by onScaleEnd; onTouchEvent then drops the unfinished stroke and ignores events for 500
     * ms so the finger left on screen does not draw.
     */
    private boolean isScaleEnded = false;
    /**
     * True between onScaleBegin and onScaleEnd; while set, touches neither draw nor fill.
     */
    private boolean isDuringScale = false;
    /**
     * Time of the last touch event that got past the post-pinch check; that check measures its 500
     * ms pause from this value.
     */
    private long mLastClickTime = 0;
    /**
     * Row-major ARGB working buffer of Width*Height entries, indexed y*Width+x; the fills write
     * into it and the result is copied to a bitmap with setPixels.
     */
    public static int[] pixels;
    /**
     * 1 where the picture has an outline pixel and 0 elsewhere; the flood fills never cross a 1.
     */
    public static byte[] transparent_pixels;
    /**
     * Created as an identity matrix in SetPicture and used each time orig is drawn onto mCanvas.
     */
    static Matrix orig_matrix;
    /**
     * The rasterised picture with the outline opaque black and everything else transparent (0); it
     * is redrawn over mBitmap after edits so paint never covers the lines.
     */
    public static Bitmap orig;
    /**
     * Zoom and pan applied to the whole canvas in onDraw; its scale is read back into scaleX and
     * scaleY.
     */
    Matrix transformationMatrix = new Matrix();
    float scaleX = 1f;
    float scaleY = 1f;
    /**
     * Bitmap size: full screen width, and screen height minus the control button and ad heights,
     * as computed in PuzzleViewInit.
     */
    public static int Width, Height;
    private Canvas mCanvas;
    private Paint mBitmapPaint;
    /**
     * The coloured picture shown on screen; mCanvas draws into it and the fills replace its
     * pixels.
     */
    public static Bitmap mBitmap;
    public static Context MyContext;
    private List<?> mPaths = new ArrayList<>(0);
    /**
     * Strip from the bottom of the drawing area down to the bottom of the screen.
     */
    static RectF ControlRect;
    /**
     * Visible area in bitmap coordinates, captured in onDraw after the zoom matrix is applied;
     * onTouchEvent adds its left and top edges to touch positions.
     */
    Rect clipBounds_canvas = new Rect();
    static Paint ControlPaint;
    /**
     * Equals Width*Height and bounds every loop over pixels and transparent_pixels.
     */
    static int pixels_len;
    /**
     * Given a black SRC_IN filter before each draw of orig, so all non-transparent outline pixels
     * come out pure black.
     */
    static Paint paint;
    public static Paint mPaint;
    private static Path mPath;
    private float mX, mY;
    Bitmap whiteImg;
    float[] matrixValues = new float[9];
    boolean isAlreadyMesured = false;
    /**
     * Set by touch_start; touch_move and touch_up act only while it is true, and a finished pinch
     * clears it.
     */
    boolean isTouchStarted = false;
    /**
     * Edits in the order they were made; UnDo removes the last one and replays the rest.
     */
    public static ArrayList<HistoryElem> HistoryAction;
    /**
     * Whole-bitmap rectangle; mapping it onto itself with setRectToRect resets
     * transformationMatrix to no zoom and no pan.
     */
    RectF drawableRect;
    /**
     * Pinch focus at the previous scale event; the change in focus pans the picture.
     */
    float lastFocusX;
    float lastFocusY;

    public PuzzleView(final Context c, AttributeSet attrs) {
        super(c, attrs);
        // Kept in a static field so SetPicture can load the SVG resource with it.
        MyContext = c;
        setFocusable(true);
        setFocusableInTouchMode(true);
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        // set pinch detector
        this.mScaleDetector = new ScaleGestureDetector(c, new ScaleListener());
    }

    /**
     * After this the static buffers, paints and history are gone, so PuzzleViewInit has to run
     * again before this view or a new one draws or fills.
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
     * Must run before SetPicture, onSizeChanged and any fill, because it allocates pixels,
     * transparent_pixels, the paints and the history. For example, a 1080×1920 display with a
     * 150-pixel button row and a 100-pixel ad gives Height 1670 and pixels_len 1,803,600.
     */
    public static void PuzzleViewInit() {

        ViewGroup.LayoutParams lp = Main.buttonC1ThreadLocal.get().getLayoutParams();
        Height = (GetScreenResolution.GetDispMetrics().heightPixels - lp.height) - Main.adparams_height;
        Width = GetScreenResolution.GetDispMetrics().widthPixels;
        pixels_len = Height * Width;
        // Asks for a collection before the two large per-pixel arrays are allocated.
        System.gc();
        pixels = new int[pixels_len];
        transparent_pixels = new byte[pixels_len];

        ControlRect = new RectF();
        ControlRect.top = Height;
        ControlRect.left = 0;
        ControlRect.bottom = GetScreenResolution.GetDispMetrics().heightPixels;
        ControlRect.right = Width;

        ControlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ControlPaint.setColor(Color.BLACK);

        paint = new Paint();
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(GamesData.brushSize);
        HistoryAction = new ArrayList<HistoryElem>();
    }

    /**
     * Marks each non-zero entry of the static pixels as outline (1) in the given array and forces
     * it to opaque black, while zero entries are marked 0; it reads pixels, so pixels must hold
     * the picture first.
     */
    public static void ConvertAllNonTransparent2Black(byte[] transparent_pixels) {

        for (int i = 0; i < pixels_len; i++) {
            if (pixels[i] != 0) {
                transparent_pixels[i] = 1;
                pixels[i] = Color.BLACK;
            } else
                transparent_pixels[i] = 0;
        }
    }

    /**
     * Loads the picture at GamesData.Pictures index Main.ActiveInd, rebuilds orig,
     * transparent_pixels and mBitmap from it, clears the history and resets the zoom.
     */
    public void SetPicture() {

        Context c = getContext();
        if (orig_matrix == null) {
            orig_matrix = new Matrix();
        }

        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
        }

        if (mCanvas == null) {
            mCanvas = new Canvas(mBitmap);
        }

        // The old history refers to the previous picture, so replaying it here would paint regions
        // that no longer match.
        HistoryAction.clear();

        whiteImg = null;
        try {
            // White background scaled to the full bitmap size; it is drawn under the outline and
            // recycled at once afterwards.
            whiteImg = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(c.getResources(), R.raw.white), Width, Height, true);

            try {

                SVG svg = SVG.getFromResource(MyContext, GamesData.Pictures.get(Main.ActiveInd));
                PictureDrawable pictureDrawable = new PictureDrawable(svg.renderToPicture());
                RectF BoundsRect = new RectF();
                BoundsRect.top = 0;
                BoundsRect.left = 0;
                BoundsRect.bottom = (int) svg.getDocumentHeight();
                BoundsRect.right = (int) svg.getDocumentWidth();
                // The parse-error catch only prints, so orig then keeps whatever it held before.
                orig = pictureDrawableToBitmap(pictureDrawable, BoundsRect);
            } catch (SVGParseException e) {
                e.printStackTrace();
            }

            orig.getPixels(pixels, 0, Width, 0, 0, Width, Height);
            // White becomes transparent (0) and any other non-zero pixel, including antialiased
            // edge pixels, becomes black, so only the lines remain as outline.
            for (int i = 0; i < pixels_len; i++) {
                if (pixels[i] == Color.WHITE) pixels[i] = 0;
                if (pixels[i] != 0) pixels[i] = Color.BLACK;

            }

            ConvertAllNonTransparent2Black(transparent_pixels);
            // Writes the cleaned outline back so that orig, pixels and transparent_pixels all
            // agree.
            orig.setPixels(pixels, 0, Width, 0, 0, Width, Height);

            drawableRect = new RectF(0, 0, Width, Height);
            mCanvas.drawBitmap(whiteImg, 0, 0, null);
            paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(orig, orig_matrix, paint);
            whiteImg.recycle();
            whiteImg = null;
            mScaleFactor = 1.0f;
            scaleX = scaleY = 1f;
            // Mapping the rectangle onto itself gives the identity matrix, which undoes any zoom
            // left from the previous picture.
            transformationMatrix.setRectToRect(drawableRect, drawableRect, Matrix.ScaleToFit.CENTER);
            invalidate();
        } catch (OutOfMemoryError e) {
            System.gc();
            whiteImg = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(c.getResources(), R.raw.white), Width, Height, true);

            orig.getPixels(pixels, 0, Width, 0, 0, Width, Height);
            for (int i = 0; i < pixels_len; i++) {
                if (pixels[i] == Color.WHITE) pixels[i] = 0;
                if (pixels[i] != 0) pixels[i] = Color.BLACK;

            }

            ConvertAllNonTransparent2Black(transparent_pixels);
            orig.setPixels(pixels, 0, Width, 0, 0, Width, Height);

            drawableRect = new RectF(0, 0, Width, Height);
            mCanvas.drawBitmap(whiteImg, 0, 0, null);
            paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(orig, orig_matrix, paint);
            whiteImg.recycle();
            whiteImg = null;
            mScaleFactor = 1.0f;
            scaleX = scaleY = 1f;
            transformationMatrix.setRectToRect(drawableRect, drawableRect, Matrix.ScaleToFit.CENTER);
            invalidate();

        }
    }

    /**
     * Renders the SVG picture into a new Width×Height bitmap, stretching each axis separately. For
     * example, a 500-unit-wide document and Width 1080 give ScaleX 1079/500 = 2.158, so document x
     * = 500 lands on column 1079, the last column.
     */
    static Bitmap pictureDrawableToBitmap(PictureDrawable pictureDrawable, RectF BoundsRect) {
        Bitmap bitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        float ScaleX = (Width - 1) / BoundsRect.width();
        float ScaleY = (Height - 1) / BoundsRect.height();
        canvas.scale(ScaleX, ScaleY);
        // Applied after scale, so the translation is in document units and moves the bounds'
        // top-left corner to the origin.
        canvas.translate(-BoundsRect.left, -BoundsRect.top);
        canvas.drawPicture(pictureDrawable.getPicture());
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Everything after this is drawn in bitmap coordinates under the current zoom and pan.
            canvas.concat(transformationMatrix);
            clipBounds_canvas = canvas.getClipBounds();
            if (mBitmap != null) {
                // Grey shows wherever the bitmap does not cover the view.
                canvas.drawColor(0xff7a7a7a);
                // Ink density and brush size are re-read every frame, so a settings change also
                // affects the stroke being drawn.
                mPaint.setAlpha(GamesData.inkDensity);
                mPaint.setStrokeWidth(GamesData.brushSize);
                canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
                // The stroke in progress is drawn on top and reaches mBitmap only in touch_up.
                canvas.drawPath(mPath, mPaint);
            }
        } catch (NullPointerException e) {
            Log.d("ERRORRRRRRRRRRRR", "Null PointerException");
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the computed Width and Height rather than the measured w and h.
        super.onSizeChanged(Width, Height, oldw, oldh);
        // Builds mBitmap only once. If orig or paint is still null, the NullPointerException is
        // caught before the flag is set, so the next size change tries again.
        if (!isAlreadyMesured) {

            try {
                mBitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBitmap);
                mCanvas.drawColor(Color.WHITE);
                paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
                mCanvas.drawBitmap(orig, orig_matrix, paint);
                isAlreadyMesured = true;

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a new stroke at the touch point, in white when erasing or in the chosen palette
     * colour otherwise.
     */
    private void touch_start(float x, float y) {
        if (mPath != null) {

            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
            isTouchStarted = true;
            if (Main.isErase)
                mPaint.setColor(Color.WHITE);
            else
                mPaint.setColor(GamesData.DrawColor[Main.ActiveColorInd]);
        }
    }

    /**
     * Extends the stroke only after a move of at least 4 pixels on either axis. Each segment is a
     * quadratic curve with the previous point as control and the midpoint as end, which smooths
     * the line: from (10,10) to (16,12), dx is 6, so it curves via (10,10) to (13,11).
     */
    private void touch_move(float x, float y) {
        if (isTouchStarted) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= 4 || dy >= 4) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }
    }

    /**
     * Finishes the stroke at its last point, paints it into mBitmap and records it as a LINE
     * entry. The caller then redraws the outline on top.
     */
    private void touch_up() {
        if (isTouchStarted) {
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            Add2History(0, 0, mPath, HistoryElem.ELEMENT_TYPE.LINE, mPaint.getColor(), mPaint);
            mPath.reset();
        }
    }

    /**
     * Colours every outlined region with its own random opaque colour and replaces the history
     * with one MAGIC entry per region. It scans orig, where non-outline pixels are 0, column by
     * column; each fill makes its region non-zero in pixels, so every region seeds exactly once.
     * Because the colours are opaque they are never 0, and a filled region is never picked again.
     * Earlier colouring on mBitmap is discarded.
     */
    public void DoMagic() {

        try {
            int index;
            Random r = new Random();
            HistoryAction.clear();
            orig.getPixels(pixels, 0, Width, 0, 0, Width, Height);

            for (int i = 0; i < Width; i++) {
                for (int j = 0; j < Height; j++) {
                    index = j * Width + i;
                    if (pixels[index] == 0) {
                        // nextInt(255) yields 0 to 254, so each channel stays below 255.
                        int newColor = getIntFromColor(r.nextInt(255), r.nextInt(255), r.nextInt(255));
                        Add2History(i, j, mPath, HistoryElem.ELEMENT_TYPE.MAGIC, newColor, mBitmapPaint);
                        FloodFill(i, j, newColor);
                    }
                }
            }
            // Outline pixels in pixels are black from orig, so the lines survive this bulk copy.
            mBitmap.setPixels(pixels, 0, Width, 0, 0, Width, Height);
            mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            invalidate();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the last edit and rebuilds mBitmap from a white background, the outline and the
     * remaining entries in order. DoMagic clears the history before adding its entries, so when
     * the removed entry is MAGIC every entry before it is MAGIC too, and clearing the list undoes
     * the whole automatic colouring at once.
     */
    public void UnDo() {
        HistoryElem elem;

        try {
            if (!HistoryAction.isEmpty()) {
                elem = HistoryAction.remove(HistoryAction.size() - 1);
                if (elem.getType() != HistoryElem.ELEMENT_TYPE.MAGIC)
                    elem.free();
                else
                    HistoryAction.clear();
                mCanvas.drawColor(Color.WHITE);
                paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
                mCanvas.drawBitmap(orig, orig_matrix, paint);
                // Consecutive MAGIC entries are replayed in one batch over a single read of
                // mBitmap, and i is advanced inside the do loop. With [MAGIC, MAGIC, FILL], the
                // batch fills entries 0 and 1, stops with i = 2 on the FILL, and i-- brings i back
                // to 1 so the for loop's i++ lands on the FILL next.
                for (int i = 0; i < HistoryAction.size(); i++) {
                    elem = HistoryAction.get(i);
                    if (elem.getType() == HistoryElem.ELEMENT_TYPE.MAGIC) {
                        mBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height);
                        do {
                            FloodFill(elem.getX(), elem.getY(), elem.getNewColor());
                            mBitmap.setPixels(pixels, 0, Width, 0, 0, Width, Height);
                            i++;
                            if (i < HistoryAction.size())
                                elem = HistoryAction.get(i);
                        }
                        while ((elem.getType() == HistoryElem.ELEMENT_TYPE.MAGIC) && (i < HistoryAction.size()));
                        i--;
                        mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
                    } else if (elem.getType() == HistoryElem.ELEMENT_TYPE.FILL) {
                        mBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height);
                        FloodFill(elem.getX(), elem.getY(), elem.getNewColor());
                        mBitmap.setPixels(pixels, 0, Width, 0, 0, Width, Height);
                        mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
                    } else if (elem.getType() == HistoryElem.ELEMENT_TYPE.FILL_SHADER) {
                        mBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height);
                        FloodFillShader(elem.getX(), elem.getY(), elem.getShader());
                        mBitmap.setPixels(pixels, 0, Width, 0, 0, Width, Height);
                        mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
                    } else {
                        Path p = elem.getPath();
                        Paint pnt = elem.getPaint();
                        mCanvas.drawPath(p, pnt);
                    }
                }
                // Strokes replayed above may cover the lines, so the outline goes back on top
                // last.
                paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
                mCanvas.drawBitmap(orig, orig_matrix, paint);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        invalidate();
    }

    /**
     * Records a single-colour entry: a fill seed point, or the path and paint of a stroke.
     */
    private void Add2History(int x, int y, Path p, HistoryElem.ELEMENT_TYPE type, int newColor, Paint pnt) {
        HistoryElem elem = new HistoryElem(x, y, p, type, newColor, pnt);
        HistoryAction.add(elem);
    }

    /**
     * Records a rainbow fill entry that keeps the colour array so UnDo can replay the same bands.
     */
    private void Add2History(int x, int y, Path p, HistoryElem.ELEMENT_TYPE type, int[] shader, Paint pnt) {
        HistoryElem elem = new HistoryElem(x, y, p, type, shader, pnt);
        HistoryAction.add(elem);
    }

    /**
     * Always consumes the event. Touch positions are mapped into bitmap coordinates before use,
     * and fill mode acts on ACTION_UP while other modes draw a stroke.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            int action = event.getAction();
            // The detector sees every event first, so a scale that begins or ends on this event
            // updates the flags checked below.
            mScaleDetector.onTouchEvent(event);
            // Divides by the zoom and adds the visible area's origin: with scaleX 2 and clip left
            // 300, a touch at x = 100 maps to 50 + 300 = 350.
            int x = ((int) (event.getX() / scaleX) + clipBounds_canvas.left);
            int y = ((int) (event.getY() / scaleY) + clipBounds_canvas.top);
            if (isScaleEnded) {
                mPath.reset();
                isTouchStarted = false;
                // Events are dropped until 500 ms after the last event handled before the pinch
                // ended; mLastClickTime is not updated while they are dropped.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 500) {
                    return true;
                }
                isScaleEnded = false;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Fill mode fills on ACTION_UP. Any other mode draws freehand strokes.
                    if ((!isDuringScale) && (Main.Mode != Main.COLORING_FILL))
                        touch_start(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if ((!isDuringScale) && (Main.Mode != Main.COLORING_FILL)) {
                        touch_move(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isDuringScale) {
                        if (Main.Mode != Main.COLORING_FILL) {

                            touch_up();

                            // Outline redrawn over the new stroke so the lines stay visible.
                            paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
                            mCanvas.drawBitmap(orig, orig_matrix, paint);

                        } else {
                            try {
                                // Taps outside the bitmap, such as on the control strip, fill
                                // nothing.
                                if ((y < Height) && (y >= 0) && (x < Width) && (x >= 0)) {
                                    // Fills start from the current mBitmap so earlier colouring is
                                    // kept outside the filled region.
                                    mBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height);
                                    // A tap on the black outline fills nothing, in any fill mode.
                                    boolean onOutline = pixels[y * Width + x] == Color.BLACK;
                                    if (Main.isErase && !onOutline) {
                                        // History is recorded before the fill, with the seed point
                                        // and colour, so UnDo can repeat the same fill.
                                        Add2History(x, y, mPath, HistoryElem.ELEMENT_TYPE.FILL, Color.WHITE, mBitmapPaint);
                                        FloodFill(x, y, Color.WHITE);
                                    } else if (Main.withShader && !onOutline) {
                                        int[] shader = Main.getRandomRainbowColors();
                                        Add2History(x, y, mPath, HistoryElem.ELEMENT_TYPE.FILL_SHADER, shader, mBitmapPaint);

                                        FloodFillShader(x, y, shader);
                                    } else if (!onOutline) {
                                        Add2History(x, y, mPath, HistoryElem.ELEMENT_TYPE.FILL, GamesData.DrawColor[Main.ActiveColorInd], mBitmapPaint);

                                        FloodFill(x, y, GamesData.DrawColor[Main.ActiveColorInd]);
                                    }
                                    mBitmap.setPixels(pixels, 0, Width, 0, 0, Width, Height);
                                    mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
                                }
                            } catch (IllegalArgumentException e) {
                                // getPixels or setPixels rejects bounds larger than the bitmap;
                                // Height is then recomputed from the current button and ad
                                // heights.
                                ViewGroup.LayoutParams lp = Main.buttonC1ThreadLocal.get().getLayoutParams();
                                Height = (GetScreenResolution.GetDispMetrics().heightPixels - lp.height) - Main.adparams_height;
                            }
                        }
                    }
                    break;
            }

            invalidate();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Visited flag per pixel for the current fill; Prepare allocates a fresh array before each
     * fill.
     */
    protected boolean[] pixelsChecked;

    /**
     * A horizontal run from startX to endX on row Y that has already been filled; the rows above
     * and below it still need scanning.
     */
    protected class FloodFillRange {
        public int startX, endX, Y;

        public FloodFillRange(int startX, int endX, int y) {
            this.startX = startX;
            this.endX = endX;
            this.Y = y;
        }
    }


    /**
     * Queue-based scanline flood fill of the region around (x, y) in pixels. It stops only at
     * outline pixels and already visited pixels, not at colour changes, so a tap repaints the
     * whole outlined region even where parts were coloured differently. The seed is painted
     * unconditionally, so callers must not pass an outline pixel.
     */
    public void FloodFill(int x, int y, int newColour) {

        int c;

        Prepare();

        c = pixels[y * Width + x];

        startColour[0] = (c >> 16) & 0xff;
        startColour[1] = (c >> 8) & 0xff;
        startColour[2] = c & 0xff;

        LinearFill(x, y, newColour);

        FloodFillRange range;
        while (ranges.size() > 0) {
            range = ranges.remove();

            // tmpNew walks the row above and tmpOld the row below, one column per step; the Y > 0
            // and Y < Height - 1 tests run first, so neither index is read outside the buffer.
            int upY = range.Y - 1;
            int downY = range.Y + 1;
            int tmpOld = downY * Width + range.startX;
            int tmpNew = upY * Width + range.startX;
            for (int i = range.startX; i <= range.endX; i++) {
                if (range.Y > 0 && (!pixelsChecked[tmpNew]) && (transparent_pixels[tmpNew] == 0)) {
                    LinearFill(i, upY, newColour);
                }

                if (range.Y < (Height - 1) && (!pixelsChecked[tmpOld]) && (transparent_pixels[tmpOld] == 0)) {
                    LinearFill(i, downY, newColour);
                }

                tmpOld++;
                tmpNew++;

            }
        }
    }

    protected Queue<FloodFillRange> ranges;
    protected int[] startColour = {0, 0, 0};

    /**
     * Fresh per-fill state. On out of memory it retries once after a collection, and a second
     * failure propagates to the caller.
     */
    protected void Prepare() {// called before each flood fill
        try {
            pixelsChecked = new boolean[pixels_len];
            ranges = new LinkedList<FloodFillRange>();
        } catch (OutOfMemoryError e) {
            System.gc();
            pixelsChecked = new boolean[pixels_len];
            ranges = new LinkedList<FloodFillRange>();
        }
    }

    /**
     * Paints the run on row y that contains x and queues it. The seed is painted first, then each
     * walk stops at the edge, at a visited pixel or at outline. For example, with outline at
     * columns 3 and 9 and x = 5, the left walk paints 5 and 4, the right walk paints 5 to 8, and
     * the run [4, 8] is queued.
     */
    public void LinearFill(int x, int y, int newColour) {
        int lFillLoc = x;
        int index = y * Width + x;

        //do left first
        while (true) {
            pixels[index] = newColour;
            pixelsChecked[index] = true;
            lFillLoc--;
            index--;

            // The column test comes first, so when lFillLoc reaches -1 the out-of-range index is
            // never read.
            if (lFillLoc < 0 || pixelsChecked[index] || transparent_pixels[index] != 0)
                break;
        }
        // Steps back from the stopping column to the last painted one.
        lFillLoc++;

        //reset
        index = y * Width + x;
        int rFillLoc = x;

        while (true) {
            pixels[index] = newColour;
            pixelsChecked[index] = true;
            rFillLoc++;
            index++;
            if (rFillLoc >= Width || pixelsChecked[index] || transparent_pixels[index] != 0)
                break;

        }
        // Likewise moves back to the last painted column.
        rFillLoc--;

        FloodFillRange r = new FloodFillRange(lFillLoc, rFillLoc, y);
        ranges.offer(r);
    }

    /**
     * The same scanline fill as FloodFill, painting rainbow bands through LinearFillShader; out of
     * memory is only printed, leaving any partly filled pixels in place.
     */
    public void FloodFillShader(int x, int y, int[] fillShader) {

        int c;
        try {
            Prepare();

            c = pixels[y * Width + x];

            startColour[0] = (c >> 16) & 0xff;
            startColour[1] = (c >> 8) & 0xff;
            startColour[2] = c & 0xff;

            LinearFillShader(x, y, fillShader);

            FloodFillRange range;
            while (ranges.size() > 0) {
                range = ranges.remove();

                int upY = range.Y - 1;
                int downY = range.Y + 1;
                int tmpOld = downY * Width + range.startX;
                int tmpNew = upY * Width + range.startX;

                for (int i = range.startX; i <= range.endX; i++) {
                    if (range.Y > 0 && (!pixelsChecked[tmpNew]) && (transparent_pixels[tmpNew] == 0))
                        LinearFillShader(i, upY, fillShader);

                    if (range.Y < (Height - 1) && (!pixelsChecked[tmpOld]) && (transparent_pixels[tmpOld] == 0))
                        LinearFillShader(i, downY, fillShader);

                    tmpOld++;
                    tmpNew++;

                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs channels into an opaque ARGB int, keeping only the low 8 bits of each: (255, 128, 0)
     * gives 0xFFFF8000.
     */
    public int getIntFromColor(int Red, int Green, int Blue) {
        Red = Red << 16 & 0x00FF0000;
        Green = Green << 8 & 0x0000FF00;
        Blue = Blue & 0x000000FF;
        return 0xFF000000 | Red | Green | Blue;
    }

    /**
     * Paints the run containing x like LinearFill, but with colours from fillShader in bands of 5
     * pixels. Both walks start at fillShader[0] from the seed, so with three colours, columns x-4
     * to x+4 get colour 0, x-5 to x-9 and x+5 to x+9 get colour 1, and so on, wrapping after the
     * last colour. Every queued run starts at its own seed column, so bands line up per run, not
     * with fixed columns.
     */
    public void LinearFillShader(int x, int y, int[] fillShader) {
        int lFillLoc = x;
        int index = y * Width + x;
        int i = 0;
        int Num = 0;
        int numOfColors = fillShader.length;

        //do left first, switching to the next colour every 5 pixels
        while (true) {
            pixels[index] = fillShader[i];
            pixelsChecked[index] = true;
            lFillLoc--;
            index--;
            if (lFillLoc < 0 || pixelsChecked[index] || transparent_pixels[index] != 0)
                break;

            Num++;
            if (Num == 5) {
                Num = 0;
                i++;
                if (i >= numOfColors)
                    i = 0;
            }

        }
        lFillLoc++;

        //reset
        index = y * Width + x;
        int rFillLoc = x;
        Num = 0;
        i = 0;
        while (true) {
            pixels[index] = fillShader[i];
            pixelsChecked[index] = true;
            rFillLoc++;
            index++;
            if (rFillLoc >= Width || pixelsChecked[index] || transparent_pixels[index] != 0)
                break;

            Num++;
            if (Num == 5) {
                Num = 0;
                i++;
                if (i >= numOfColors)
                    i = 0;
            }

        }
        rFillLoc--;

        FloodFillRange r = new FloodFillRange(lFillLoc, rFillLoc, y);
        ranges.offer(r);
    }

    /**
     * Turns pinch gestures into zoom about the fingers' focus plus panning as the focus moves,
     * stored in transformationMatrix.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The starting focus, so the first onScale pans only by how far the focus has moved
            // since then.
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            isDuringScale = true;
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Tells onTouchEvent to drop the stroke under the remaining finger.
            isScaleEnded = true;
            isDuringScale = false;
            invalidate();
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            // The matrix gets no more than what brings the zoom to five times; zooming out below
            // 1:1 is undone by the snap below.
            float scale = Math.min(detector.getScaleFactor(), 5.0f / mScaleFactor);
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 5.0f));
            // Moves the focus to the origin, scales, then moves it back plus the change in focus,
            // so the point under the fingers stays there while the picture follows them.
            transformationMatrix.postTranslate(-focusX, -focusY);
            transformationMatrix.postScale(scale, scale);

            float focusShiftX = focusX - lastFocusX;
            float focusShiftY = focusY - lastFocusY;
            transformationMatrix.postTranslate(focusShiftX + focusX, focusShiftY + focusY);
            lastFocusX = focusX;
            lastFocusY = focusY;

            // The new scale is copied out because onTouchEvent divides touch positions by it.
            transformationMatrix.getValues(matrixValues);
            scaleX = matrixValues[Matrix.MSCALE_X];
            scaleY = matrixValues[Matrix.MSCALE_Y];

            // Any net zoom below 1:1 snaps back to the unzoomed, unpanned view.
            if (scaleX < 1 || scaleY < 1) {
                transformationMatrix.setRectToRect(drawableRect, drawableRect, Matrix.ScaleToFit.CENTER);
                mScaleFactor = 1.0f;
                scaleX = scaleY = 1F;
            }
            invalidate();
            return true;
        }
    }
}
