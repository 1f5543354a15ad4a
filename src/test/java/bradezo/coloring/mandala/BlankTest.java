/*
 * Robolectric tests of the blank drawing page: each test opens Start, clicks its Blank button and
 * runs the page that Start asks for, then drives buttons, touches and dialogs through
 * ColoringTest's static helpers. Results are checked on pixels of a freshly drawn frame, on the
 * saved file or on the intents the page started. Chosen values in GamesData are static, so the
 * setup puts back the ones the tests rely on, and the simulated clock is moved on before clicks
 * whose timing matters.
 */
package bradezo.coloring.mandala;

import static bradezo.coloring.mandala.ColoringTest.answer;
import static bradezo.coloring.mandala.ColoringTest.lockCorner;
import static bradezo.coloring.mandala.ColoringTest.open;
import static bradezo.coloring.mandala.ColoringTest.shown;
import static bradezo.coloring.mandala.ColoringTest.started;
import static bradezo.coloring.mandala.ColoringTest.stroke;
import static bradezo.coloring.mandala.ColoringTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.bradezo.coloring_library.BlankMain;
import com.bradezo.coloring_library.BrushSizeMain;
import com.bradezo.coloring_library.GamesData;
import com.bradezo.framework_library.AdsData;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The blank page, opened from the Start screen as the program opens it. */
@RunWith(RobolectricTestRunner.class)
public class BlankTest {
    /**
     * Colour at the lock corner of a locked chooser cell; ColoringTest compares against it too.
     */
    static final int LOCK = 0xFFD32F2F;
    Start start;
    BlankMain blank;
    /**
     * The drawing view with id puzzle; its pixels are read from frames it draws, not from a bitmap
     * field.
     */
    View page;

    @Before
    public void openBlankPage() {
        // Chosen values are static, so each test starts from a new process's.
        GamesData.inkDensity = 255;
        // undoTakesBackAStamp stamps without opening the chooser, so it depends on index 0 being
        // the current pattern.
        GamesData.PatternResourceInd = 0;
        // setup() runs create, start and resume, so the Start screen is laid out before its button
        // is clicked.
        start = Robolectric.buildActivity(Start.class).setup().get();
        // open clicks the button and builds whatever activity Start asked for; the cast fails if
        // Blank started anything else.
        blank = (BlankMain) open(start, R.id.Blank).get();
        page = blank.findViewById(R.id.puzzle);
    }

    /** The page as the view shows it. */
    int pixel(int x, int y) {
        // Each call draws a new frame, so the pixel reflects every touch made so far.
        return shown(page).getPixel(x, y);
    }

    void tap(int x, int y) {
        // A touch with no move in between; with the pattern tool selected it stamps, as the
        // pattern tests check.
        touch(page, MotionEvent.ACTION_DOWN, x, y);
        touch(page, MotionEvent.ACTION_UP, x, y);
    }

    /** A second click within 300 ms is a double click. */
    void doubleClick(int button) {
        // Moving the clock first keeps the first click apart from any earlier one, so the two
        // clicks here form exactly one double click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        blank.findViewById(button).performClick();
        blank.findViewById(button).performClick();
    }

    @Test
    public void penDrawsInTheChosenColour() {
        // No banner fills, so its slot shows the back-fill.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, blank.findViewById(R.id.ad_backfill).getVisibility());
        // col4 is the fourth slot, hence DrawColor[3].
        blank.findViewById(R.id.col4).performClick();
        // A horizontal stroke along y 100 from x 20 to 200; the point 50 pixels below must stay
        // white, so half the default pen width is under 50.
        stroke(page, 20, 100, 200, 100);
        assertEquals(BlankMain.DrawColor[3], pixel(100, 100));
        assertEquals(Color.WHITE, pixel(100, 150));
    }

    @Test
    public void pickedPatternIsStampedAndUnlocksOnlyAfterAVideo() {
        // Locks item 2 in the shared list before the chooser builds its grid from it.
        GamesData.PatternRewarded.get(2).setRewardedLock("lock");
        doubleClick(R.id.pattern);
        ActivityController<? extends Activity> controller = started(blank);
        pattern_choose chooser = (pattern_choose) controller.get();
        GridView grid = chooser.findViewById(R.id.gridview);
        // Item 1 is unlocked, so the pick applies at once and the chooser finishes.
        shadowOf(grid).performItemClick(1);
        assertTrue(chooser.isFinishing());
        // The square reaches 20 pixels from the tap in each direction but not 40.
        tap(100, 100);
        // pattern2 is a green square, stamped centred on the tap
        assertEquals(0xFF43A047, pixel(100, 100));
        assertEquals(0xFF43A047, pixel(80, 80));
        assertEquals(Color.WHITE, pixel(60, 60));

        // Reopening the chooser from the page shows item 2 still locked.
        controller = open(blank, R.id.pattern);
        chooser = (pattern_choose) controller.get();
        grid = chooser.findViewById(R.id.gridview);
        // A locked cell carries the lock colour at its corner.
        assertEquals(LOCK, lockCorner(grid, 2));
        shadowOf(grid).performItemClick(2);
        // Yes on the unlock dialog; the ad's completion is then fed straight to the chooser's show
        // listener with the rewarded placement and COMPLETED.
        answer(DialogInterface.BUTTON_POSITIVE);
        chooser.unityAdsShowListener.onUnityAdsShowComplete(AdsData.UnityRewarded,
                UnityAds.UnityAdsShowCompletionState.COMPLETED);
        // The unlock is stored in settings under PatternRewardedLock followed by the index.
        assertEquals("unlock", GamesData.settings.getString("PatternRewardedLock2", null));
        // Cycling pause and resume and idling the looper lets the grid show the new state before
        // its corner is read again.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNotEquals(LOCK, lockCorner(grid, 2));
    }

    @Test
    public void brushSizeSetsTheWidthOfTheNextStroke() {
        // A long click on mode opens the brush size screen.
        blank.findViewById(R.id.mode).performLongClick();
        Activity brush = started(blank).get();
        assertEquals(BrushSizeMain.class, brush.getClass());
        NumberPicker picker = brush.findViewById(R.id.np);
        // Calls the picker's listener directly, as a scroll from 5 to 50 would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 5, 50);
        assertEquals(50, GamesData.brushSize);
        stroke(page, 20, 100, 200, 100);
        // 20 pixels below the line is only coloured once the brush is 50 wide, as half of it
        // reaches 25.
        assertEquals(BlankMain.DrawColor[0], pixel(100, 120));
    }

    @Test
    public void pickedShaderStaysOnTheRainButton() {
        // A double click on rain opens the shader chooser.
        doubleClick(R.id.rain);
        shader_choose chooser = (shader_choose) started(blank).get();
        shadowOf((GridView) chooser.findViewById(R.id.gridview)).performItemClick(2);
        // Selecting a colour slot and then a single rain click puts the chosen shader on the pen.
        blank.findViewById(R.id.col1).performClick();
        // The clock moves first so the single rain click is not read as the second of a double
        // click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        blank.findViewById(R.id.rain).performClick();
        // shader3 tiles a purple square every 16 pixels.
        stroke(page, 20, 104, 200, 104);
        assertEquals(0xFF5E35B1, pixel(104, 104));
    }

    @Test
    public void transparencyButtonOpensTheProgramsInkDensity() {
        // Opens TransparencyMain, the ink density screen that ColoringTest checks in detail.
        blank.findViewById(R.id.transpar_button).performClick();
        assertEquals(TransparencyMain.class, started(blank).get().getClass());
    }

    @Test
    public void undoTakesBackAStamp() {
        // A single click on pattern selects the stamp tool with pattern 0 from openBlankPage.
        blank.findViewById(R.id.pattern).performClick();
        tap(100, 100);
        tap(200, 200);
        // One undo takes back only the later stamp; the first keeps pattern 0's colour.
        blank.findViewById(R.id.undo).performClick();
        assertEquals(0xFFE53935, pixel(100, 100));
        assertEquals(Color.WHITE, pixel(200, 200));
    }

    @Test
    public void magicStampsAtRandomAndStaysUntilItIsUndone() {
        // Frame of the outline before anything is drawn, compared against after both undos.
        Bitmap outline = shown(page);
        stroke(page, 20, 100, 200, 100);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        blank.findViewById(R.id.magic).performClick();
        Bitmap magic = shown(page);
        int coloured = 0;
        // Samples every 20 pixels across the middle row; more than three coloured samples shows
        // stamps spread over the page, away from the stroke.
        for (int x = 10; x < page.getWidth(); x += 20)
            if (pixel(x, page.getHeight() / 2) != Color.WHITE) coloured++;
        assertTrue(coloured > 3);
        // Undoing a later stroke keeps the first stroke and the stamps.
        stroke(page, 20, 300, 200, 300);
        blank.findViewById(R.id.undo).performClick();
        // Frame equals the one taken just after magic, pixel for pixel.
        assertTrue(magic.sameAs(shown(page)));
        // Undoing the magic clears the whole history.
        blank.findViewById(R.id.undo).performClick();
        assertTrue(outline.sameAs(shown(page)));
    }

    @Test
    public void newPageAsksAndClears() {
        stroke(page, 20, 100, 200, 100);
        blank.findViewById(R.id.blank).performClick();
        // No keeps the drawing; the later yes clears it to white.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(BlankMain.DrawColor[0], pixel(100, 100));
        blank.findViewById(R.id.blank).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, pixel(100, 100));
    }

    @Test
    public void saveWritesAPngAndShareHandsItsUri() {
        stroke(page, 20, 100, 200, 100);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Save writes into a folder named ColoringImages and records the path in LastSavedFile.
        blank.findViewById(R.id.save).performClick();
        File saved = new File(BlankMain.LastSavedFile);
        assertEquals("ColoringImages", saved.getParentFile().getName());
        assertEquals(BlankMain.DrawColor[0], BitmapFactory.decodeFile(saved.getPath()).getPixel(100, 100));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        blank.findViewById(R.id.share).performClick();
        // Share starts a chooser intent wrapping the send intent, whose stream is a content URI
        // under the app's provider authority naming the saved file.
        Intent share = shadowOf(blank).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("bradezo.coloring.mandala.provider", uri.getAuthority());
        assertEquals(new File(BlankMain.LastSavedFile).getName(), uri.getLastPathSegment());
    }

    @Test
    public void shareSendsNothingWhenTheSaveFails() throws Exception {
        // A file where the folder should be, so the picture cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ColoringImages").createNewFile());
        // Drops intents queued by earlier starts, so any intent seen next could only come from
        // this share.
        shadowOf(blank).clearNextStartedActivities();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        blank.findViewById(R.id.share).performClick();
        assertNull(shadowOf(blank).getNextStartedActivity());
        // The failed save shows the img_not_saved toast instead of starting a share.
        assertEquals(blank.getString(R.string.img_not_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksAndYesSavesBeforeQuitting() {
        // Calls onKeyDown directly with a back press, which opens the quit dialog.
        blank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(blank.isFinishing());
        // Yes saves the page before the activity finishes, so LastSavedFile exists.
        assertTrue(new File(BlankMain.LastSavedFile).exists());
    }
}
