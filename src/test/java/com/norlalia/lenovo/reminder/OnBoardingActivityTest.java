/*
 * Walks the onboarding pager under Robolectric by its buttons. It checks the first page's content,
 * the row of dots with the current one white, and the Previous button hidden on the first page. It
 * also checks the label that turns to Finish on the last page, and that Finish closes the activity
 * and starts the reminder list.
 */
package com.norlalia.lenovo.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: six pages, Next and Previous, Finish on the last page opens the list. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @Test
    public void walksSixPagesAndFinishOpensMainActivity() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        LinearLayout dots = activity.findViewById(R.id.mDotLayout);
        Button next = activity.findViewById(R.id.nextButton);
        Button previous = activity.findViewById(R.id.previousButton);

        assertEquals(6, pager.getAdapter().getCount());
        // Child 0 is the first page the adapter built.
        View page = pager.getChildAt(0);
        assertEquals("Add a reminder", ((TextView) page.findViewById(R.id.slideHeading)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.slideText)).getText().toString().contains("+ button"));
        assertEquals(6, dots.getChildCount());
        assertEquals(Color.WHITE, ((TextView) dots.getChildAt(0)).getCurrentTextColor());
        // Previous starts invisible on page 0.
        assertEquals(View.INVISIBLE, previous.getVisibility());

        // Five Next taps step from page 0 to the last page, 5, one page each.
        for (int i = 1; i <= 5; i++) {
            next.performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        assertEquals("Finish", next.getText().toString());
        assertEquals(Color.WHITE, ((TextView) dots.getChildAt(5)).getCurrentTextColor());

        previous.performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Next", next.getText().toString());
        // Next on page 4 only moves to page 5; the tap on page 5, labelled Finish, is what
        // finishes.
        next.performClick();
        assertFalse(activity.isFinishing());
        next.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
