/*
 * Supplies a pager with its pages on demand: each page is a slide layout inflated with the heading
 * and the text at the same index, added to the pager's container and removed again when the pager
 * drops it. The page view itself is the key the pager tracks.
 */
package com.norlalia.lenovo.reminder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The six onboarding pages, one heading and one text each. OnBoardingActivity draws a dot for each
 * and treats index 5 as the last page.
 */
public class SlideViewAdapter extends PagerAdapter {

    /**
     * Used only to get the LayoutInflater when a page is built.
     */
    private Context context;

    /**
     * Its length sets the page count, so texts must hold at least as many entries, or
     * instantiateItem throws for the higher positions.
     */
    private String[] headings = {
            "Add a reminder",
            "Edit a reminder",
            "Delete, repeat, view",
            "Switch it on or off",
            "Notification or alarm",
            "Settings"
    };

    private String[] texts = {
            "Tap the + button to add a reminder, then give it a title and a description and pick its time and date.",
            "Tap a reminder to change its title, description, time and date.",
            "Long press a reminder to delete it, to repeat it daily, weekly, monthly or yearly, or to view it as a notification or an alarm.",
            "The switch on a reminder turns its alarm on or off. Only a time still to come can be set.",
            "When its time comes, a reminder shows as a notification, or as an alarm screen that rings until you tap Done.",
            "Settings holds the light or dark theme, the notification and alarm tones, and the automatic deletion of past reminders."
    };

    SlideViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return headings.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the inflated view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating against the container gives the slide its layout parameters, while false keeps
        // it unattached so the addView below adds it exactly once.
        View slide = LayoutInflater.from(context).inflate(R.layout.slide_layout, container, false);
        TextView slideHeading = slide.findViewById(R.id.slideHeading);
        slideHeading.setText(headings[position]);
        TextView slideText = slide.findViewById(R.id.slideText);
        slideText.setText(texts[position]);
        container.addView(slide);
        return slide;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
