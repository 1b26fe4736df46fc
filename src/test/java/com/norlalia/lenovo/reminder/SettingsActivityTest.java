/*
 * Tests the settings screen under Robolectric by tapping rows of its list. Row 0 opens a theme
 * popup menu, rows 1 and 2 open dialog fragments for the notification tone and the alarm tone, and
 * a switch controls auto-delete. Results are read through the static getters of SettingsActivity,
 * through freshly opened activities and through the activity started on leaving.
 */
package com.norlalia.lenovo.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** Jobs 13, 14 and 15: theme, auto-delete, back arrow and the two tone dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void tapSetting(SettingsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.settingsActivityListView);
        // performItemClick needs a row view, so one is built from the adapter; idling the looper
        // lets the click's popup or fragment work finish before the caller looks.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean isLight(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, value, true);
        // isLightTheme resolves to a boolean whose data is nonzero when true.
        return value.data != 0;
    }

    /**
     * Marks a press of the back key in place of a button; resource ids are never 0, so it cannot
     * clash with a real button id.
     */
    private static final int BACK = 0;

    /** Opens a tone dialog, checks its two tones, taps one, checks that it plays, then presses a button or BACK. */
    private Uri chooseTone(SettingsActivity activity, int setting, int tone, int button) {
        tapSetting(activity, setting);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("show");
        RadioGroup tones = dialog.getView().findViewById(R.id.notificationRadioGroup);
        assertEquals(2, tones.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Setting 1 shows titles 0 and 1 and setting 2 shows titles 2 and 3, since setting * 2
            // - 2 gives the first index.
            assertEquals(Tones.TITLES[setting * 2 - 2 + i], ((RadioButton) tones.getChildAt(i)).getText().toString());
        }
        tones.getChildAt(tone).performClick();
        // The two dialog classes each expose the playing Ringtone and the chosen Uri as their own
        // fields, so the concrete type decides which to read.
        boolean notification = dialog instanceof ToneSelectorDialog;
        Ringtone playing = notification ? ((ToneSelectorDialog) dialog).rt : ((RingtoneSelectorDialog) dialog).rt;
        Uri chosen = notification ? ((ToneSelectorDialog) dialog).toneUri : ((RingtoneSelectorDialog) dialog).toneUri;
        assertTrue(playing.isPlaying());

        if (button == BACK) {
            dialog.getDialog().onBackPressed();
        } else {
            dialog.getView().findViewById(button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Each way out, whether OK, Cancel or back, must stop the playing tone and remove the
        // fragment.
        assertFalse(playing.isPlaying());
        assertFalse(dialog.isAdded());
        return chosen;
    }

    @Test
    public void themeChoiceIsSavedAndAppliedToMainAndSettings() {
        SettingsActivity activity = open();
        assertTrue(isLight(activity));
        tapSetting(activity, 0);
        PopupMenu themes = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(themes.getMenu().getItem(0).isChecked());

        // Picking the dark theme is expected to finish SettingsActivity and start it again so the
        // new theme applies.
        shadowOf(themes).getOnMenuItemClickListener().onMenuItemClick(themes.getMenu().findItem(R.id.darkThemeButton));

        assertTrue(activity.isFinishing());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(isLight(open()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(isLight(main));
        // The dark theme must keep the list screen's action bar showing.
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void autoDeleteSwitchIsSavedAndBackArrowReturnsToMain() {
        SettingsActivity activity = open();
        Switch autoDelete = activity.findViewById(R.id.automaticallyDeleteTaskSwitch);
        assertFalse(autoDelete.isChecked());

        autoDelete.setChecked(true);
        // The switch writes through at once: the static getter and a fresh activity both see it
        // on.
        assertTrue(SettingsActivity.isAutomaticallyDeleteTask(activity));
        assertTrue(((Switch) open().findViewById(R.id.automaticallyDeleteTaskSwitch)).isChecked());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationToneDialogPlaysTheTappedToneAndOkSavesIt() {
        Tones.install();
        SettingsActivity activity = open();

        chooseTone(activity, 1, 0, R.id.notificationToneCancelButton);
        chooseTone(activity, 1, 0, BACK);
        // Cancel and back both leave the default notification tone in place; only OK saves the
        // tapped tone.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                SettingsActivity.getCurrentNotificationTone(activity));

        assertEquals(Tones.uri(2), chooseTone(activity, 1, 1, R.id.notificationToneOkButton));
        assertEquals(Tones.uri(2), SettingsActivity.getCurrentNotificationTone(activity));
    }

    @Test
    public void alarmToneDialogPlaysTheTappedToneAndOkSavesIt() {
        Tones.install();
        SettingsActivity activity = open();

        // Row 2 opens the alarm tone dialog, and leaving it by back keeps the default ringtone
        // URI.
        chooseTone(activity, 2, 0, BACK);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), SettingsActivity.getCurrentAlarmTone(activity));
        assertEquals(Tones.uri(4), chooseTone(activity, 2, 1, R.id.notificationToneOkButton));
        assertEquals(Tones.uri(4), SettingsActivity.getCurrentAlarmTone(activity));
    }
}
