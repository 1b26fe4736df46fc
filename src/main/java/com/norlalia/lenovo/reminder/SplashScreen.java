package com.norlalia.lenovo.reminder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

/**
 * Entry screen that waits TIME_OUT ms and then opens onboarding on first launch, or MainActivity
 * after that.
 */
public class SplashScreen extends AppCompatActivity {

    // shared preference container
    private static final String PREF_NAME = "FIRST_TIME";
    private static final String IS_FIRST_TIME = "IS_FIRST_TIME";

    // How long the SplashScreen is shown, in milliseconds
    private static final Integer TIME_OUT = 750;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.NoActionBar);
        setContentView(R.layout.activity_splash_screen);

        // Launching the OnBoarding Screen to the first-time users
        new Handler().postDelayed(new Runnable() {
            // Runs once TIME_OUT has passed
            @Override
            public void run() {
                SharedPreferences firstTimePref = getSharedPreferences(PREF_NAME,MODE_PRIVATE);
                SharedPreferences.Editor editor = firstTimePref.edit();

                // A missing key counts as first time, so a fresh install shows onboarding once.
                if(firstTimePref.getBoolean(IS_FIRST_TIME,true)){
                    // If the user is a first-time user, go to OnBoarding screen
                    Intent i = new Intent(SplashScreen.this,OnBoardingActivity.class);

                    // user is no longer the first-time user, thus
                    // setting the 'IS_FIRST_TIME' entry to false
                    editor.putBoolean(IS_FIRST_TIME,false);
                    // commit writes the flag synchronously before leaving, so onboarding is not
                    // shown again.
                    editor.commit();

                    // Starting intent
                    startActivity(i);
                } else {
                    // If not the first time then just go to the MainActivity
                    Intent i = new Intent(SplashScreen.this,MainActivity.class);
                    // Finishing afterwards keeps the splash out of the back stack.
                    startActivity(i);
                }
                // Killing the the activity
                finish();
            }
        },TIME_OUT);
    }
}
