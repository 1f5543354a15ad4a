/*
 * Opens the help tour from Start's help button, then clicks the showcase's next button twelve
 * times. After each click it checks that the showcase centre sits on the centre of the next
 * toolbar view in order. The list ends on color1 again, so the tour is expected to wrap back to
 * its first target.
 */
package com.bradezo.coloring_library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import bradezo.coloring.mandala.R;
import bradezo.coloring.mandala.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Test
    public void tourWalksTheToolbarAndStartsOver() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.help).performClick();
        // The intent Start fired is passed to buildActivity so MainHelp starts with the same
        // intent.
        MainHelp help = (MainHelp) Robolectric.buildActivity(MainHelp.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        View next = help.getWindow().getDecorView()
                .findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button);
        int[] steps = {R.id.color1, R.id.transpar, R.id.rainbow, R.id.mode, R.id.eraser, R.id.images,
                R.id.undo, R.id.magic, R.id.share, R.id.save, R.id.puzzle, R.id.color1};
        for (int target : steps) {
            next.performClick();
            // Runs work posted to the main looper for one simulated second before the position is
            // read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            int[] at = new int[2];
            View view = help.findViewById(target);
            view.getLocationInWindow(at);
            // The expected centre is the view's left edge plus half its width, for example 100 +
            // 40 / 2 = 120.
            assertEquals(at[0] + view.getWidth() / 2, help.show_v.getShowcaseX());
            assertEquals(at[1] + view.getHeight() / 2, help.show_v.getShowcaseY());
        }
    }
}
