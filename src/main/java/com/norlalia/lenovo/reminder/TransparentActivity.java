package com.norlalia.lenovo.reminder;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Alarm screen that loops the chosen alarm tone at full music volume and shows a non-cancelable
 * dialog with the reminder's title and description.
 */
public class TransparentActivity extends AppCompatActivity {

    AlertDialog alertDialog;
    // The looping player and the music volume it replaced, both handed back at onDestroy.
    MediaPlayer m;
    int musicVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Getting the alarm tone by getCurrentAlarmTone()
        final Uri u = SettingsActivity.getCurrentAlarmTone(this);
        // The player is created from the saved alarm tone, or the default ringtone when none is
        // saved. It is null when the tone cannot be opened.
        m = MediaPlayer.create(this, u);

        AudioManager mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

        // saving current volume
        musicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // getting maximum and setting the music stream to max
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);

        // MediaPlayer plays on the music stream
        if(m != null) {
            m.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        // Extras carry "title" and "description" for the dialog.
        Bundle b = getIntent().getExtras();

        setTheme(R.style.Translucent);

        setContentView(R.layout.transparent);
        super.onCreate(savedInstanceState);

        // Define a new Builder to build a dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Init title and message for dialog
        String message = "";
        String title = "";

        // Done stops the tone and closes this screen.
        alertDialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                if(m != null) {
                    m.stop();
                }
                finish();

            }
        });

        // Open App goes through SplashScreen, so its first-run check still applies.
        alertDialogBuilder.setNegativeButton("Open App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(m != null) {
                    m.stop();
                }
                finish();
                Intent intent = new Intent(TransparentActivity.this,SplashScreen.class);
                startActivity(intent);
            }
        });

        if(m != null) {
            m.setVolume(1.0f, 1.0f);
            try {
                // Looping keeps the tone playing until a button, cancel or dismiss stops it.
                m.setLooping(true);
                m.prepare();
                m.start();
            } catch (Exception e) {
                m.setLooping(true);
                m.start();
            }
        }

        // Get supplied bundle from the calling Activity
        if (b != null) {

            // Get message
            title = b.getString("title");
            message = b.getString("description");

        }

        // A missing extra leaves the title or message unset rather than empty.
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }
        if (message != null) {
            alertDialogBuilder.setMessage(message);
        }

        // Back and outside touches cannot close the dialog, so the user has to choose a button.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);

           /* Dialog cancel */
        alertDialogBuilder.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        // The tone is stopped and the screen finished only if it is still playing.
                        if(m != null && m.isPlaying())
                        {
                            m.stop();
                            finish();
                        }
                    }
                });

        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(m != null && m.isPlaying())
                {
                    m.stop();
                    finish();
                }
            }
        });

        // Keep the screen on, show over the lock screen and turn the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Create the Alert dialog
        alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // Show dialog
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Releasing also stops a tone still looping, so a recreated screen leaves no old player.
        if(m != null) {
            m.release();
        }
        ((AudioManager)getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
        super.onDestroy();
    }
}
