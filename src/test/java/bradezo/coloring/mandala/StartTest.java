/*
 * Drives the Start activity under Robolectric and checks the static GamesData state it fills, the
 * activities its buttons open, and that lock states and the sound flag come back after a restart.
 * Both tests read and write static GamesData fields directly. The second test therefore resets the
 * list it checks before building a new activity, as a fresh process would.
 */
package bradezo.coloring.mandala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.bradezo.coloring_library.BlankMain;
import com.bradezo.coloring_library.GamesData;
import com.bradezo.coloring_library.MainHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startBuildsListsAndOpensTheGames() {
        // setup() runs create, start and resume, so the test expects every list to be filled by
        // the time it returns.
        ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
        Start start = controller.get();

        assertEquals(3, GamesData.Pictures.size());
        assertEquals(3, GamesData.PicturesPreview.size());
        assertEquals(3, GamesData.Shaders.size());
        assertEquals(3, GamesData.Patterns.size());
        // Index 2 is the third picture, and the test expects it to start unlocked.
        assertEquals("unlock", GamesData.PictureRewarded.get(2).getRewardedLock());
        assertEquals(3, GamesData.PatternRewarded.size());

        // Time under Robolectric moves only when the test advances it, so two simulated seconds
        // pass before each game button click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        start.findViewById(R.id.ColoringPage).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the
        // activity started by the latest click.
        Intent picture = shadowOf(start).getNextStartedActivity();
        assertEquals(Main.class.getName(), picture.getComponent().getClassName());
        assertEquals(GamesData.GAME_TYPE.PICTURE_GAME, GamesData.curGameType);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        start.findViewById(R.id.Blank).performClick();
        assertEquals(BlankMain.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(GamesData.GAME_TYPE.BLANK_GAME, GamesData.curGameType);

        start.findViewById(R.id.help).performClick();
        assertEquals(MainHelp.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // Back is expected to finish Start and leave PictureRewardedCount at 3, the same as the
        // three pictures asserted above.
        start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(start.isFinishing());
        assertEquals(3, GamesData.settings.getInt("PictureRewardedCount", 0));
    }

    @Test
    public void lockStatesAndSoundSurviveARestart() {
        ActivityController<Start> first = Robolectric.buildActivity(Start.class).setup();
        // The second shader is locked and sound is turned off before MyFinish, which the test
        // expects to save both.
        GamesData.ShadersRewarded.get(1).setRewardedLock("lock");
        GamesData.SoundIsOn = false;
        first.get().MyFinish();
        first.destroy();

        // A new process starts with empty lists.
        GamesData.ShadersRewarded = new ArrayList<>();
        // Sound is turned back on so that the assertion below passes only if the saved false value
        // is read back.
        GamesData.SoundIsOn = true;
        Robolectric.buildActivity(Start.class).setup();
        // The list is rebuilt with three entries: index 0 keeps its default unlock and index 1 the
        // saved lock.
        assertEquals("unlock", GamesData.ShadersRewarded.get(0).getRewardedLock());
        assertEquals("lock", GamesData.ShadersRewarded.get(1).getRewardedLock());
        assertEquals(3, GamesData.ShadersRewarded.size());
        assertFalse(GamesData.SoundIsOn);
    }
}
