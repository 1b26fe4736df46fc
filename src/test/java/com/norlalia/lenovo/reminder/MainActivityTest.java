/*
 * Exercises the reminder list screen under Robolectric. Reminders are stored in the database
 * first, then the activity is built and set up. The tests drive its rows, popup window, popup
 * menus, switches, pickers and options menu, and check the database, toasts, the list adapter and
 * the alarm manager. Rows are built straight from the list's adapter, and popups and dialogs are
 * found through Robolectric's record of the latest one shown. Several checks reopen the activity
 * so the row reflects what was saved, not what is on screen.
 */
package com.norlalia.lenovo.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 9, 16 and 17: the reminder list, its popups, its switches and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup runs create, start, resume and the visible step, so the list is filled before this
     * returns.
     */
    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.kushagrasListView);
        // Passing null makes the adapter build a fresh row, so each call shows the adapter's data
        // at that moment.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View popupContent() {
        // Asserts the popup is showing before handing back its content view, so a closed popup
        // fails here and not later.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private void longPressThen(MainActivity activity, int itemId) {
        ListView list = activity.findViewById(R.id.kushagrasListView);
        // Calls the long-click listener directly for row 0, then picks the given item from the
        // popup menu that the listener showed.
        list.getOnItemLongClickListener().onItemLongClick(list, row(activity, 0), 0, 0);
        click(ShadowPopupMenu.getLatestPopupMenu(), itemId);
    }

    private void click(PopupMenu popup, int itemId) {
        // Invokes the recorded click listener with the menu item found by id, as a tap on that
        // item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /**
     * Returns the position of the first checked item in the latest popup menu, or -1 if none is
     * checked.
     */
    private int checkedIndex() {
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    private void pressPositive(AlertDialog dialog) {
        // Idling the main looper lets the dialog's click handling and any posted work run before
        // the caller reads results.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PendingIntent alarmOf(CustomListItem item) {
        Intent intent = new Intent(context, AlarmReciever.class).putExtra("notificationID", item.getKey());
        // FLAG_NO_CREATE makes this a probe that returns null unless a matching pending broadcast
        // already exists. Intent matching ignores extras, so the match rests on the AlarmReciever
        // component and on the reminder key used as the request code.
        return PendingIntent.getBroadcast(context, item.getKey(), intent, PendingIntent.FLAG_NO_CREATE);
    }

    @Test
    public void listsEveryStoredReminder() {
        // Month 2 with hour 13 is shown as 05/03/2099 and 01:30 PM; the second reminder sets no
        // repeat and is expected to show Once.
        Reminders.store("Dentist", 2099, 2, 5, 13, 30,
                CustomListItem::setWeeklyRepeat, item -> item.setAlarmActive(true));
        Reminders.store("Gym", 2099, 3, 6, 7, 0);

        MainActivity activity = open();
        View row = row(activity, 0);
        assertEquals(2, ((ListView) activity.findViewById(R.id.kushagrasListView)).getCount());
        assertEquals("Dentist", text(row, R.id.titleTextView));
        assertEquals("Dentist notes", text(row, R.id.contentTextView));
        assertEquals("01:30 PM", text(row, R.id.timeTextView));
        assertEquals("05/03/2099", text(row, R.id.dateTextView));
        assertEquals("Weekly", text(row, R.id.listViewRepeatTextView));
        assertTrue(((Switch) row.findViewById(R.id.notificationButton)).isChecked());
        assertEquals("Once", text(row(activity, 1), R.id.listViewRepeatTextView));
        assertFalse(((Switch) row(activity, 1).findViewById(R.id.notificationButton)).isChecked());
    }

    @Test
    public void addButtonStoresReminderAndItsPopupSavesTitleAndDescription() {
        MainActivity activity = open();
        Calendar before = Calendar.getInstance();
        activity.findViewById(R.id.addButton).performClick();
        Calendar after = Calendar.getInstance();

        CustomListItem stored = Reminders.dataBase().getItemsFromDataBase(context).getItem(0);
        // The new reminder is expected on today's date at the next full hour; reading the clock
        // before and after the click keeps the test passing if the hour or the day changes during
        // it.
        assertTrue(stored.getHour() == before.get(Calendar.HOUR_OF_DAY) + 1
                || stored.getHour() == after.get(Calendar.HOUR_OF_DAY) + 1);
        assertEquals(0, stored.getMinute());
        assertTrue(stored.getDay() == before.get(Calendar.DAY_OF_MONTH)
                || stored.getDay() == after.get(Calendar.DAY_OF_MONTH));

        View popup = popupContent();
        popup.findViewById(R.id.popupViewOkButton).performClick();
        // OK with an empty title shows a toast and leaves the popup open.
        assertEquals("Title Field Cant Be Empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        ((EditText) popup.findViewById(R.id.popupViewTitleEditText)).setText("Call mum");
        ((EditText) popup.findViewById(R.id.popupViewDescriptionEditText)).setText("Sunday");
        popup.findViewById(R.id.popupViewOkButton).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // A newly opened activity reads the database, so this proves the popup saved the title and
        // description.
        View row = row(open(), 0);
        assertEquals("Call mum", text(row, R.id.titleTextView));
        assertEquals("Sunday", text(row, R.id.contentTextView));
    }

    @Test
    public void tappingARowEditsTitleDescriptionTimeAndDate() {
        Reminders.store("Dentist", 2099, 2, 5, 13, 30);
        MainActivity activity = open();
        ListView list = activity.findViewById(R.id.kushagrasListView);
        list.performItemClick(row(activity, 0), 0, 0);

        View popup = popupContent();
        EditText title = popup.findViewById(R.id.popupViewTitleEditText);
        assertEquals("Dentist", title.getText().toString());

        popup.findViewById(R.id.dateButton).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 10 is November, so the row later reads 20/11/2098.
        date.updateDate(2098, 10, 20);
        pressPositive(date);
        popup.findViewById(R.id.timeButton).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 45);
        pressPositive(time);

        // The picked date and time are saved without OK.
        View row = row(open(), 0);
        assertEquals("07:45 AM", text(row, R.id.timeTextView));
        assertEquals("20/11/2098", text(row, R.id.dateTextView));

        // The same popup is still open, and its OK button then saves the edited title.
        title.setText("Dentist at noon");
        popup.findViewById(R.id.popupViewOkButton).performClick();
        assertEquals("Dentist at noon", text(row(open(), 0), R.id.titleTextView));
    }

    @Test
    public void deleteRemovesReminderFromListAndDataBaseAndCancelsItsAlarm() {
        CustomListItem item = Reminders.store("Dentist", 2099, 2, 5, 13, 30, active -> active.setAlarmActive(true));
        MainActivity activity = open();
        // Opening the list is expected to have registered an alarm for the active reminder.
        assertNotNull(alarmOf(item));

        longPressThen(activity, R.id.deleteButton);

        assertEquals(0, ((ListView) activity.findViewById(R.id.kushagrasListView)).getCount());
        assertNull(Reminders.dataBase().getItem(item.getKey()));
        // Deleting must also cancel the pending broadcast, so the probe finds nothing.
        assertNull(alarmOf(item));
    }

    @Test
    public void repeatAndViewTaskAsShowTheCheckedChoiceAndSaveTheNewOne() {
        CustomListItem item = Reminders.store("Dentist", 2099, 2, 5, 13, 30);
        MainActivity activity = open();

        longPressThen(activity, R.id.repeatButton);
        // The repeat menu marks Once at index 4 for a fresh reminder and Weekly at index 1 once it
        // is chosen; the view menu marks notification at 0 and alarm at 1.
        assertEquals(4, checkedIndex());
        click(ShadowPopupMenu.getLatestPopupMenu(), R.id.weeklyButton);
        assertTrue(Reminders.dataBase().getItem(item.getKey()).isWeeklyRepeat());
        assertEquals("Weekly", text(row(activity, 0), R.id.listViewRepeatTextView));
        longPressThen(activity, R.id.repeatButton);
        assertEquals(1, checkedIndex());

        longPressThen(activity, R.id.viewTaskAs);
        assertEquals(0, checkedIndex());
        click(ShadowPopupMenu.getLatestPopupMenu(), R.id.viewTaskAsAlarm);
        assertTrue(Reminders.dataBase().getItem(item.getKey()).isViewAsAlarm());
        longPressThen(activity, R.id.viewTaskAs);
        assertEquals(1, checkedIndex());
    }

    @Test
    public void switchSetsAnExactAlarmForAComingTimeAndCancelsIt() {
        CustomListItem item = Reminders.store("Dentist", 2099, 2, 5, 13, 30);
        MainActivity activity = open();
        Switch active = row(activity, 0).findViewById(R.id.notificationButton);

        // setChecked fires the switch's change listener, just as a tap would.
        active.setChecked(true);
        assertEquals("Task Set", ShadowToast.getTextOfLatestToast());
        assertTrue(Reminders.dataBase().getItem(item.getKey()).isAlarmActive());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Calendar expected = Calendar.getInstance();
        expected.set(2099, 2, 5, 13, 30, 0);
        // Calendar.set keeps the current milliseconds, so the trigger time is compared to the
        // second; month 2 makes it 5 March 2099 at 13:30.
        assertEquals(expected.getTimeInMillis() / 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs() / 1000);
        assertNotNull(alarmOf(item));

        active.setChecked(false);
        assertFalse(Reminders.dataBase().getItem(item.getKey()).isAlarmActive());
        assertNull(alarmOf(item));
    }

    @Test
    public void switchRefusesAPastTime() {
        // The year 2000 is already past, so switching this reminder on must fail.
        CustomListItem item = Reminders.store("Old", 2000, 0, 1, 9, 0);
        Switch active = row(open(), 0).findViewById(R.id.notificationButton);

        active.setChecked(true);

        assertEquals("Please select upcoming Time", ShadowToast.getTextOfLatestToast());
        // The switch is turned back off, and nothing is stored or scheduled.
        assertFalse(active.isChecked());
        assertFalse(Reminders.dataBase().getItem(item.getKey()).isAlarmActive());
        assertNull(alarmOf(item));
    }

    @Test
    public void checkDateAndCheckTimeCompareWithNow() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        // Each pair puts a date or time just after and just before now; checkDate accepts today
        // itself, while isEqualToCurrentDate accepts only today.
        assertTrue(MainActivity.checkDate(year + 1, 0, 1));
        assertFalse(MainActivity.checkDate(year - 1, 11, 31));
        assertTrue(MainActivity.checkDate(year, month + 1, 1));
        assertFalse(MainActivity.checkDate(year, month - 1, 28));
        assertTrue(MainActivity.checkDate(year, month, day));
        assertFalse(MainActivity.checkDate(year, month, day - 1));
        assertTrue(MainActivity.isEqualToCurrentDate(year, month, day));
        assertFalse(MainActivity.isEqualToCurrentDate(year, month, day + 1));

        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        assertTrue(MainActivity.checkTime(hour + 1, 0));
        assertFalse(MainActivity.checkTime(hour - 1, 59));
        assertTrue(MainActivity.checkTime(hour, minute + 1));
        assertFalse(MainActivity.checkTime(hour, minute - 1));
    }

    @Test
    public void menuOpensSettingsAndHowToUse() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity is opened for the how-to-use entry, and only that entry is asserted to
        // finish the list screen.
        activity = open();
        shadowOf(activity).clickMenuItem(R.id.howToUse);
        assertEquals(OnBoardingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyCounterComesBackSoANewLaunchAddsWithoutAKeyClash() {
        open().findViewById(R.id.addButton).performClick();
        // A new process starts the counter at 0 again.
        CustomListItem.uniqueID = 0;
        // After the reset the second add must still get a distinct key, so two rows are stored.
        open().findViewById(R.id.addButton).performClick();
        assertEquals(2, Reminders.dataBase().getSizeOfList());
    }
}
