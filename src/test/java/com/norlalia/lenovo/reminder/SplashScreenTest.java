/*
 * Launches the splash screen twice in one test, each time letting its delayed handoff run and then
 * building the activity it started, as the system would. The first launch must lead to onboarding
 * and the second to the main list. Both launches share one test application, so the second can
 * only differ through what the first run and the screen it opened left behind.
 */
package com.norlalia.lenovo.reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher opens onboarding once, then the reminder list. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private Intent launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Runs main-looper work due within 750 ms. If the splash waits longer, no activity has
        // started yet, next is null and the getComponent call below throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        // Taking the started intent consumes it, so each launch sees only its own splash's
        // request.
        Intent next = shadowOf(splash).getNextStartedActivity();
        try {
            // Opens the screen that the splash asked for, as the system would.
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            // A named class that cannot be loaded fails the test instead of being skipped.
            throw new AssertionError(e);
        }
        System.out.println("SplashScreen opened " + next.getComponent().getShortClassName());
        return next;
    }

    @Test
    public void firstLaunchOpensOnBoardingThenMainActivity() {
        assertEquals(OnBoardingActivity.class.getName(), launch().getComponent().getClassName());
        // The same helper runs a second time, now after onboarding has been opened once.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
