/*
 * Shows the alarm screen with a title and a description, playing the tone served by Tones, and
 * checks that the tone loops until a dialog button stops it and finishes the screen. Setup stores
 * tone 3 as the chosen alarm tone and installs a create listener that keeps a reference to each
 * MediaPlayer the code makes. The helpers show, ring and press must run in that order, because
 * press inspects whichever player was created last.
 */
package com.norlalia.lenovo.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 11, and job 15's use of the chosen alarm tone: the alarm screen loops it until a button. */
@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The listener overwrites this on every MediaPlayer creation, so after a recreate it points to
     * the new player.
     */
    private MediaPlayer player;

    @Before
    public void chooseAPlayableAlarmTone() {
        // Only the served tones can be played, not the default ringtone, so the screen must use
        // the chosen one.
        Tones.install();
        // Tone 3 is one of the alarm tones Tones serves on the internal volume, with 60-second
        // media info registered so the shadow player can prepare and play it.
        context.getSharedPreferences(SettingsActivity.NOTIFICATION_TONE_SHARED_PREF, Context.MODE_PRIVATE).edit()
                .putString(SettingsActivity.CURRENT_ALARM_TONE, Tones.uri(3).toString()).commit();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    private ActivityController<TransparentActivity> show() {
        Intent intent = new Intent(context, TransparentActivity.class)
                .putExtra(AlarmReciever.TITLE, "Pills").putExtra(AlarmReciever.DESCRIPTION, "Two after lunch");
        // The setup call runs create, start and resume, which is when the dialog and tone must
        // appear.
        ActivityController<TransparentActivity> controller = Robolectric.buildActivity(TransparentActivity.class, intent).setup();
        assertTrue(controller.get().alertDialog.isShowing());
        return controller;
    }

    private TransparentActivity ring() {
        TransparentActivity activity = show().get();
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        return activity;
    }

    private void press(TransparentActivity activity, int button) {
        activity.alertDialog.getButton(button).performClick();
        // Runs work the click posted before player state and finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The check requires STOPPED. A release alone would leave the shadow player in END and
        // fail it.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTitleAndDescriptionWhileTheToneLoopsUntilDone() {
        TransparentActivity activity = ring();
        AlertDialog dialog = activity.alertDialog;
        assertEquals("Pills", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Two after lunch", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        press(activity, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void openAppStopsTheToneAndOpensTheSplash() {
        TransparentActivity activity = ring();
        press(activity, DialogInterface.BUTTON_NEGATIVE);
        // The negative button must also start the splash screen, so the app reopens from its entry
        // point.
        assertEquals(SplashScreen.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aToneThatCannotBeOpenedStillShowsTheDialogAndDoneCloses() {
        // Tones answers only internal-volume URIs and has no media info for this one, so the tone
        // cannot be opened.
        context.getSharedPreferences(SettingsActivity.NOTIFICATION_TONE_SHARED_PREF, Context.MODE_PRIVATE).edit()
                .putString(SettingsActivity.CURRENT_ALARM_TONE, "content://media/external/audio/media/404").commit();
        // The helper still asserts that the dialog shows despite the failed tone. The press helper
        // is avoided here because there may be no playing player to check.
        TransparentActivity activity = show().get();
        activity.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatingTheScreenReleasesTheOldPlayer() {
        ActivityController<TransparentActivity> controller = show();
        // The first player is saved before recreate, because the listener will replace the field.
        MediaPlayer first = player;
        controller.recreate();
        // END means the destroyed screen released its player rather than only stopping it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(player.isPlaying());
    }
}
