/*
 * Robolectric tests of the picture coloring game opened from Start's ColoringPage button: fill,
 * pens, undo, magic, eraser, colour slots, ink density, the two choosers, sharing, interstitial
 * timing and the quit dialog. Most checks read PuzzleView's static bitmap, and the centre and
 * corner points are picked so that one lies inside every outline and one outside. The class also
 * provides the static helpers BlankTest imports, which turn a click into a running activity,
 * dispatch touches and strokes with a frame drawn after each, press dialog buttons and read a
 * chooser cell's lock colour.
 */
package bradezo.coloring.mandala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.bradezo.coloring_library.GamesData;
import com.bradezo.coloring_library.PuzzleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.util.Calendar;
import java.time.Duration;

/** The picture game, opened from the Start screen as the program opens it. */
@RunWith(RobolectricTestRunner.class)
public class ColoringTest {
    Start start;
    Main main;
    PuzzleView puzzle;
    // The middle of the picture lies inside every outline; the corner lies outside.
    int cx, cy;

    @Before
    public void openColoring() {
        // Full ink density so colours land unblended; tests that need another value set it
        // themselves.
        GamesData.inkDensity = 255;
        // Ads are on for every test, which the interstitial timing test needs.
        Main.isShowAds = true;
        start = Robolectric.buildActivity(Start.class).setup().get();
        main = (Main) open(start, R.id.ColoringPage).get();
        puzzle = main.findViewById(R.id.puzzle);
        // Centre of the game bitmap, from PuzzleView's static size.
        cx = PuzzleView.Width / 2;
        cy = PuzzleView.Height / 2;
    }

    /** Clicks a button of an activity and starts the activity it asks for. */
    static ActivityController<? extends Activity> open(Activity from, int button) {
        // Moves the simulated clock 2 s first, so this click is well apart in time from any
        // earlier click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        from.findViewById(button).performClick();
        return started(from);
    }

    /** Starts the activity that an activity asked for last. */
    static ActivityController<? extends Activity> started(Activity from) {
        // Takes the intent off Robolectric's queue, so each started intent is used once; if the
        // click started nothing it is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Builds the class named in the intent with the intent itself, so its extras reach the
            // new activity, and setup runs it through to resumed.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            // A class name that does not load fails the test.
            throw new AssertionError(e);
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are in the view's own space; dispatch runs the view's handler before
        // returning.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // A frame is drawn between touches, as on a device.
        shown(view);
    }

    /** Draws a frame of the view and returns it. */
    static Bitmap shown(View view) {
        // Sized to the laid-out view; a view with zero width or height fails here.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw runs the view's drawing into this canvas, so the bitmap is what the screen would
        // show.
        view.draw(new Canvas(shown));
        return shown;
    }

    /** Presses a button of the dialog on screen. */
    static void answer(int button) {
        // Acts on the most recent alert dialog, so it must follow right after the dialog opens;
        // idling then runs what the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void stroke(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        // Ten equal moves from start to end: for x 20 to 200 they land at 38, 56 and so on up to
        // 200.
        for (int i = 1; i <= 10; i++)
            touch(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    int pixel(int x, int y) {
        // Reads PuzzleView's static bitmap rather than a drawn frame.
        return PuzzleView.mBitmap.getPixel(x, y);
    }

    @Test
    public void tapFillsTheRegionUpToTheOutline() {
        assertEquals(Color.WHITE, pixel(cx, cy));
        assertEquals(Color.WHITE, pixel(5, 5));
        // Before the tap both points are white; after it the centre region takes slot 0 while the
        // corner outside the outline stays white and the outline pixel stays black.
        touch(puzzle, MotionEvent.ACTION_DOWN, cx, cy);
        touch(puzzle, MotionEvent.ACTION_UP, cx, cy);
        assertEquals(GamesData.DrawColor[0], pixel(cx, cy));
        assertEquals(Color.WHITE, pixel(5, 5));
        assertEquals(Color.BLACK, pixel(cx, top()));
    }

    /** A point on the top of p1's circle. */
    int top() {
        // 150 of 500 is 30 % of the height: with Height 1000 this gives 300.
        return PuzzleView.Height * 150 / 500;
    }

    void tap(int x, int y) {
        touch(puzzle, MotionEvent.ACTION_DOWN, x, y);
        touch(puzzle, MotionEvent.ACTION_UP, x, y);
    }

    /** On a density 2.0 screen the previews decode at the size of the cells' bitmaps. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pictureChooserLoadsUnlockedPicturesAndKeepsLockedOnesWithoutAVideo() {
        // Locks picture 2 in the shared list before the chooser builds its grid.
        GamesData.PictureRewarded.get(2).setRewardedLock("lock");
        picture_choose chooser = (picture_choose) open(main, R.id.images).get();
        GridView grid = chooser.findViewById(R.id.gridview);
        // Picture 1 is unlocked, so the pick sets ActiveInd and reloads the view at once.
        shadowOf(grid).performItemClick(1);
        assertEquals(1, Main.ActiveInd);
        assertTrue(chooser.isFinishing());
        // p2 is a square: its top left corner is outline, where the circle of p1 left white.
        assertEquals(Color.BLACK, pixel(PuzzleView.Width / 6, PuzzleView.Height * 3 / 10));

        chooser = (picture_choose) open(main, R.id.images).get();
        grid = chooser.findViewById(R.id.gridview);
        // The picture chooser marks a lock with the same colour as the pattern chooser.
        assertEquals(BlankTest.LOCK, lockCorner(grid, 2));
        shadowOf(grid).performItemClick(2);
        // Yes on the unlock dialog asks for a rewarded video.
        answer(DialogInterface.BUTTON_POSITIVE);
        // The stand-in plays no video, so the picture stays locked and the chooser open.
        assertEquals("lock", GamesData.PictureRewarded.get(2).getRewardedLock());
        assertEquals(1, Main.ActiveInd);
        assertFalse(chooser.isFinishing());
    }

    /** The colour where a locked item shows its lock. */
    static int lockCorner(GridView grid, int position) {
        ImageView cell = (ImageView) grid.getChildAt(position);
        // Reads pixel (30, 30) of the cell's bitmap, where the lock mark sits; the cast fails if
        // the cell shows anything other than a bitmap drawable.
        return ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(30, 30);
    }

    @Test
    public void shaderChooserPutsTheShaderOnTheNextStroke() {
        // Here a long click on rain opens the shader chooser, where the blank page uses a double
        // click.
        main.findViewById(R.id.rain).performLongClick();
        shader_choose chooser = (shader_choose) started(main).get();
        shadowOf((GridView) chooser.findViewById(R.id.gridview)).performItemClick(1);
        assertEquals(1, GamesData.ShaderResourceInd);
        // shader2 tiles a teal diamond every 16 pixels, centred at 8.
        int x = cx / 16 * 16 + 8, y = cy / 16 * 16 + 8;
        // A 60 pixel stroke through a diamond centre; for example cx 250 gives x 15 × 16 + 8 =
        // 248.
        stroke(puzzle, x - 30, y, x + 30, y);
        assertEquals(0xFF00897B, pixel(x, y));
    }

    @Test
    public void inkDensityAppliesToTheNextStroke() {
        // Starts from 155 so the screen is seen to open at the current value.
        GamesData.inkDensity = 155;
        Activity ink = open(main, R.id.transpar_button).get();
        // The sample opens at the current density: red at 155 of 255 over white.
        View sample = ink.findViewById(R.id.puzzle);
        // Red at alpha 155 over white leaves green at 255 × (1 − 155 / 255) = 100, allowed to be
        // off by 3.
        assertEquals(100, Color.green(shown(sample).getPixel(sample.getWidth() / 2, TransparencyView.Height / 2)), 3);
        NumberPicker picker = ink.findViewById(R.id.np);
        // Index 11 of the picker maps to a density of 125 through its displayed values.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, picker.getValue(), 11);
        // The density is the value the picker shows.
        assertEquals("125", picker.getDisplayedValues()[11]);
        assertEquals(125, GamesData.inkDensity);
        // One mode click selects the thin pen, as
        // modeCyclesFillAndThreePensAndSkipsFillWithAShader checks.
        main.findViewById(R.id.mode).performClick();
        stroke(puzzle, cx - 30, cy, cx + 30, cy);
        // Red at 125 of 255 over white.
        assertEquals(255, Color.red(pixel(cx, cy)));
        // Green 255 − 125 = 130 within 3; red stays 255 because ink and paper both have full red.
        assertEquals(130, Color.green(pixel(cx, cy)), 3);
    }

    @Test
    public void undoTakesBackStrokesAndFillsInTurn() {
        // A fill and then a pen stroke; the undos take them back newest first, leaving the outline
        // black.
        tap(cx, cy);
        main.findViewById(R.id.mode).performClick();
        stroke(puzzle, 5, 20, 60, 20);
        assertEquals(GamesData.DrawColor[0], pixel(30, 20));
        main.findViewById(R.id.undo).performClick();
        assertEquals(Color.WHITE, pixel(30, 20));
        assertEquals(GamesData.DrawColor[0], pixel(cx, cy));
        main.findViewById(R.id.undo).performClick();
        assertEquals(Color.WHITE, pixel(cx, cy));
        assertEquals(Color.BLACK, pixel(cx, top()));
    }

    @Test
    public void magicColoursEveryRegionAndOneUndoClearsIt() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        main.findViewById(R.id.magic).performClick();
        // Magic colours regions both inside and outside the outline but leaves the outline black.
        assertNotEquals(Color.WHITE, pixel(cx, cy));
        assertNotEquals(Color.WHITE, pixel(5, 5));
        assertEquals(Color.BLACK, pixel(cx, top()));
        // One undo clears all of magic's colouring.
        main.findViewById(R.id.undo).performClick();
        assertEquals(Color.WHITE, pixel(cx, cy));
        assertEquals(Color.WHITE, pixel(5, 5));
    }

    @Test
    public void modeCyclesFillAndThreePensAndSkipsFillWithAShader() {
        View mode = main.findViewById(R.id.mode);
        // Starting from fill, each mode click moves to the next pen and the fourth returns to
        // fill; the brush size follows 5, 20, 40, and fill keeps 40.
        int[] modes = {Main.PEN_DRAW1, Main.PEN_DRAW2, Main.PEN_DRAW3, Main.COLORING_FILL};
        int[] sizes = {5, 20, 40, 40};
        for (int i = 0; i < modes.length; i++) {
            mode.performClick();
            assertEquals(modes[i], Main.Mode);
            assertEquals(sizes[i], GamesData.brushSize);
        }
        // The rain button moves fill to the thick pen, and the cycle then goes round the pens.
        main.findViewById(R.id.rain).performClick();
        assertEquals(Main.PEN_DRAW3, Main.Mode);
        mode.performClick();
        assertEquals(Main.PEN_DRAW1, Main.Mode);
    }

    @Test
    public void eraserFillsWithWhite() {
        tap(cx, cy);
        // The eraser makes the next fill use white, so the filled centre is cleared while the
        // outline stays.
        main.findViewById(R.id.eraser).performClick();
        tap(cx, cy);
        assertEquals(Color.WHITE, pixel(cx, cy));
        assertEquals(Color.BLACK, pixel(cx, top()));
    }

    @Test
    public void colourSlotsSelectAndTheDialogChangesTheSlot() {
        main.findViewById(R.id.col2).performClick();
        tap(cx, cy);
        assertEquals(GamesData.DrawColor[1], pixel(cx, cy));

        // DrawColor is static, so slot 2 is saved here and put back at the end for later tests.
        int before = GamesData.DrawColor[2];
        // A long click on a slot opens the colour picker dialog for that slot.
        main.findViewById(R.id.col3).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Idled so the dialog is laid out before the hue view's height is used.
        ShadowLooper.idleMainLooper();
        View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // A touch halfway down the hue strip picks a hue other than the slot's.
        touch(hue, MotionEvent.ACTION_DOWN, 5, hue.getHeight() / 2f);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNotEquals(before, GamesData.DrawColor[2]);
        // Confirming also sets the game's paint to the new colour.
        assertEquals(GamesData.DrawColor[2], PuzzleView.mPaint.getColor());
        GamesData.DrawColor[2] = before;
    }

    @Test
    public void shareSavesThroughMediaStoreThenOffersIt() throws Exception {
        tap(cx, cy);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Share first saves through MediaStore, then starts a chooser intent wrapping the share
        // intent.
        main.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is opened through the content resolver, so the test reads the very file
        // that was saved.
        try (InputStream in = main.getContentResolver().openInputStream(picture)) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            assertEquals(PuzzleView.Width, saved.getWidth());
            assertEquals(Color.RED, saved.getPixel(cx, cy), 0x0A0A0A);
        }
    }

    @Test
    public void noInterstitialWithinADayOfARewardedVideo() {
        // The period has passed, so a share shows the loaded ad.
        main.UnityInterstitialIsLoaded = true;
        // Moving the clock a full InterstitialShowPeriod makes the loaded ad due on the next
        // share.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Main.InterstitialShowPeriod));
        main.findViewById(R.id.share).performClick();
        // Showing the ad clears the loaded flag.
        assertFalse(main.UnityInterstitialIsLoaded);

        // Committed synchronously before the second Main is opened, so it sees a reward from just
        // now.
        GamesData.settings.edit().putLong("LastRewardedTime", Calendar.getInstance().getTimeInMillis()).commit();
        Main rewarded = (Main) open(start, R.id.ColoringPage).get();
        rewarded.UnityInterstitialIsLoaded = true;
        ShadowSystemClock.advanceBy(Duration.ofMillis(Main.InterstitialShowPeriod));
        rewarded.findViewById(R.id.share).performClick();
        // The flag stays set because no interstitial is shown within a day of a rewarded video.
        assertTrue(rewarded.UnityInterstitialIsLoaded);
    }

    @Test
    public void backAsksAndYesSavesBeforeQuitting() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // Yes saved exactly one picture into the media store.
        assertEquals(1, savedPictures());

        Main other = (Main) open(start, R.id.ColoringPage).get();
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // No quits without saving, so the count stays at one.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(other.isFinishing());
        assertEquals(1, savedPictures());
    }

    int savedPictures() {
        // Counts every row of external images, that is every picture saved through the media
        // store.
        try (Cursor rows = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            return rows.getCount();
        }
    }
}
