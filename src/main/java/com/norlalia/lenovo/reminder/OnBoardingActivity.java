/*
 * Shows a paged onboarding sequence with a row of dot indicators and Previous and Next buttons,
 * then opens MainActivity. Page changes, whether from swipes or button taps, reach viewListener,
 * which records mCurrentPage, redraws the dots with the current one highlighted, and relabels and
 * shows or hides the buttons. The Next button goes by its own label: once the last page has set it
 * to Finish, a tap starts MainActivity and finishes this activity instead of moving on.
 */
package com.norlalia.lenovo.reminder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OnBoardingActivity extends AppCompatActivity {
    private ViewPager mViewPager;
    private LinearLayout mDotLayout;
    private TextView[] mDot;
    private Button mNextButton, mPreviousButton;
    private int mCurrentPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        mDotLayout = findViewById(R.id.mDotLayout);
        mViewPager = findViewById(R.id.viewPager);
        SlideViewAdapter mSlideViewAdapter = new SlideViewAdapter(this);
        mViewPager.setAdapter(mSlideViewAdapter);
        // The listener does not fire for the first page, so the first dot is highlighted here, and
        // the button labels come from the layout until the first page change.
        addDotsIndicator(0);
        mViewPager.setOnPageChangeListener(viewListener);
        mPreviousButton = findViewById(R.id.previousButton);
        mNextButton = findViewById(R.id.nextButton);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exact text Finish set by onPageSelected on the last page is what turns this
                // button into the exit, so both strings must stay identical.
                if(mNextButton.getText().toString().equals("Finish")) {
                    //Go to the main activity
                    Intent intent = new Intent(OnBoardingActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    mViewPager.setCurrentItem(mCurrentPage + 1);
                }
            }
        });
        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mCurrentPage - 1);
            }
        });
    }
    /**
     * Rebuilds all six dots from scratch on every call and colours only the one at position white;
     * position must be 0 to 5, or the array access throws.
     */
    public void addDotsIndicator(int position) {
        mDot = new TextView[6];
        mDotLayout.removeAllViews();
        for (int i = 0; i < mDot.length; i++) {
            mDot[i] = new TextView(this);
            mDot[i].setText(Html.fromHtml("&#8226"));
            mDot[i].setTextSize(35);
            mDot[i].setTextColor(Color.rgb(42,42,42));
            mDot[i].setGravity(Gravity.CENTER);
            mDotLayout.addView(mDot[i]);
        }
        if (mDot.length > 0) {
            mDot[position].setTextColor(Color.WHITE);
        }
    }
    /**
     * This field is set when the activity object is built, before onCreate, but the buttons are
     * read only inside callbacks, and onCreate assigns the buttons right after registering the
     * listener.
     */
    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            addDotsIndicator(i);
            mCurrentPage = i;

            if (mCurrentPage == 0 ) {
                mNextButton.setEnabled(true);
                mNextButton.setVisibility(LinearLayout.VISIBLE);
                mPreviousButton.setEnabled(false);
                mPreviousButton.setVisibility(LinearLayout.INVISIBLE);

                mNextButton.setText("Next");
                mPreviousButton.setText("");
            } else if (mCurrentPage == mDot.length - 1) {
                mNextButton.setEnabled(true);
                mNextButton.setVisibility(LinearLayout.VISIBLE);
                mPreviousButton.setEnabled(true);
                mPreviousButton.setVisibility(LinearLayout.VISIBLE);

                mNextButton.setText("Finish");
                mPreviousButton.setText("Previous");
            } else {
                mNextButton.setEnabled(true);
                mNextButton.setVisibility(LinearLayout.VISIBLE);
                mPreviousButton.setEnabled(true);
                mPreviousButton.setVisibility(LinearLayout.VISIBLE);

                mNextButton.setText("Next");
                mPreviousButton.setText("Previous");

            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
}
