/*
 * Checks that MyLifecycleHandler's static resumed and paused counters, and
 * AppData.isAppForeground, follow the pause and resume of a single Start activity.
 */
package com.bradezo.coloring_library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bradezo.coloring.mandala.Start;

import com.bradezo.framework_library.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyLifecycleHandlerTest {
    @Test
    public void foregroundFollowsResumedActivities() {
        // The counters are static and other tests leave activities resumed; a new process starts at 0.
        ReflectionHelpers.setStaticField(MyLifecycleHandler.class, "resumed", 0);
        ReflectionHelpers.setStaticField(MyLifecycleHandler.class, "paused", 0);
        ActivityController<Start> start = Robolectric.buildActivity(Start.class).setup();
        assertTrue(AppData.isAppForeground);
        assertTrue(MyLifecycleHandler.isApplicationInForeground());
        // Pausing the only resumed activity is expected to turn both foreground checks false, and
        // resuming it turns AppData's flag true again.
        start.pause();
        assertFalse(AppData.isAppForeground);
        assertFalse(MyLifecycleHandler.isApplicationInForeground());
        start.resume();
        assertTrue(AppData.isAppForeground);
    }
}
