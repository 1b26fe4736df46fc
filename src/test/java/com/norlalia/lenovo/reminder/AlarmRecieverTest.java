/*
 * Drives the broadcast receiver through real broadcasts under Robolectric, then reads back the
 * database, the posted notifications, the started components and the scheduled alarms. Each test
 * stores reminders through Reminders.store and sends a broadcast carrying a reminder's key, or a
 * boot broadcast. It then idles the main looper so the receiver actually runs before anything is
 * asserted.
 */
package com.norlalia.lenovo.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs 10 and 12: a reminder fires, and alarms come back after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRecieverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an explicit broadcast with the reminder key under notificationID; idling the main
     * looper afterwards is what delivers it, so assertions must come after this call.
     */
    private void fire(CustomListItem item) {
        context.sendBroadcast(new Intent(context, AlarmReciever.class).putExtra("notificationID", item.getKey()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextService() {
        // Takes the next recorded service start off Robolectric's queue and returns only its class
        // name.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void weeklyNotificationPostsTitleAndDescriptionAndMovesAWeek() {
        // Month 11 is December because months are zero-based, so this reminder sits on 28 December
        // 2026 at 09:00 with no view setting applied, and the test expects it to post a
        // notification.
        CustomListItem item = Reminders.store("Bins", 2026, 11, 28, 9, 0,
                CustomListItem::setWeeklyRepeat, active -> active.setAlarmActive(true));

        fire(item);

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Bins", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bins notes", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        CustomListItem next = Reminders.dataBase().getItem(item.getKey());
        // 28 December plus seven days crosses the year into 04/01/2027, and the time and the
        // active flag are kept.
        assertEquals("04/01/2027", next.getDate());
        assertEquals("09:00 AM", next.getTime());
        assertTrue(next.isAlarmActive());
        // A repeating reminder is expected to start AlarmTriggeringService after it fires.
        assertEquals(AlarmTriggeringService.class.getName(), nextService());
    }

    @Test
    public void eachRepeatMovesItsOwnWay() {
        // None of these is active, yet each is still expected to move: 31 January plus a day gives
        // 01/02, 31 March plus a month skips 30-day April to 31/05, and 1 June 2099 plus a year
        // gives 01/06/2100.
        CustomListItem daily = Reminders.store("Daily", 2099, 0, 31, 9, 0, CustomListItem::setDailyRepeat);
        CustomListItem monthly = Reminders.store("Monthly", 2099, 2, 31, 9, 0, CustomListItem::setMonthlyRepeat);
        CustomListItem yearly = Reminders.store("Yearly", 2099, 5, 1, 9, 0, CustomListItem::setYearlyRepeat);
        for (CustomListItem item : new CustomListItem[] {daily, monthly, yearly}) {
            fire(item);
        }
        assertEquals("01/02/2099", Reminders.dataBase().getItem(daily.getKey()).getDate());
        assertEquals("31/05/2099", Reminders.dataBase().getItem(monthly.getKey()).getDate());
        assertEquals("01/06/2100", Reminders.dataBase().getItem(yearly.getKey()).getDate());
    }

    @Test
    public void alarmViewOpensTheAlarmScreenAndAOneOffTurnsInactive() {
        CustomListItem item = Reminders.store("Pills", 2099, 0, 1, 9, 0,
                CustomListItem::setViewAsAlarm, active -> active.setAlarmActive(true));

        fire(item);

        // The alarm view starts TransparentActivity with the title and description as extras
        // instead of posting a notification.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Pills", started.getStringExtra(AlarmReciever.TITLE));
        assertEquals("Pills notes", started.getStringExtra(AlarmReciever.DESCRIPTION));
        assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
        CustomListItem after = Reminders.dataBase().getItem(item.getKey());
        // A one-off reminder is switched inactive but keeps its date, 01/01/2099.
        assertFalse(after.isAlarmActive());
        assertEquals("01/01/2099", after.getDate());
    }

    @Test
    public void aOneOffIsDeletedWhenAutoDeleteIsOn() {
        // commit writes the auto-delete preference synchronously, so it is in place before the
        // first broadcast.
        context.getSharedPreferences("AUTOMATICALLY_DELETE_TASK_PREF", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_AUTOMATICALLY_DELETE", true).commit();
        CustomListItem once = Reminders.store("Once", 2099, 0, 1, 9, 0);
        CustomListItem weekly = Reminders.store("Weekly", 2099, 0, 1, 9, 0, CustomListItem::setWeeklyRepeat);

        fire(once);
        fire(weekly);

        // With auto-delete on, the one-off row is gone, while the weekly one only moves from 01/01
        // to 08/01/2099.
        assertNull(Reminders.dataBase().getItem(once.getKey()));
        assertEquals("08/01/2099", Reminders.dataBase().getItem(weekly.getKey()).getDate());
    }

    @Test
    public void bootCompletedSchedulesEveryActiveReminderAgain() {
        // Month 2 is March, and only this reminder is active.
        Reminders.store("Active", 2099, 2, 5, 13, 30, item -> item.setAlarmActive(true));
        Reminders.store("Inactive", 2099, 2, 6, 13, 30);

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmTriggeringService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records a started service, so the test builds it and calls
        // onHandleIntent with the same intent to let it schedule the alarms.
        Robolectric.buildService(AlarmTriggeringService.class, start).create().get().onHandleIntent(start);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // A single alarm means the inactive reminder was skipped.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Calendar expected = Calendar.getInstance();
        expected.set(2099, 2, 5, 13, 30, 0);
        // Calendar.set leaves the current milliseconds in place, so both times are compared in
        // whole seconds.
        assertEquals(expected.getTimeInMillis() / 1000, alarms.getScheduledAlarms().get(0).getTriggerAtMs() / 1000);
        assertEquals(AlarmReciever.class.getName(),
                shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getComponent().getClassName());
    }
}
