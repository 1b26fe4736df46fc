/*
 * Round-trips reminders through MyDataBase. It stores one reminder for each repeat type and reads
 * each back by key and through the list that getItemsFromDataBase builds. It then moves every
 * reminder to another repeat type through updateItem, updates other fields and deletes one row.
 * The two arrays are indexed alike, so repeats[i] sets the type that isRepeat[i] tests.
 */
package com.norlalia.lenovo.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The table that every job reads and writes. */
@RunWith(RobolectricTestRunner.class)
public class MyDataBaseTest {

    /**
     * Java cannot create arrays of a generic type, so raw arrays are filled with casts and the
     * unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private final Consumer<CustomListItem>[] repeats = new Consumer[] {
            (Consumer<CustomListItem>) CustomListItem::setDailyRepeat,
            (Consumer<CustomListItem>) CustomListItem::setWeeklyRepeat,
            (Consumer<CustomListItem>) CustomListItem::setMonthlyRepeat,
            (Consumer<CustomListItem>) CustomListItem::setYearlyRepeat,
            (Consumer<CustomListItem>) CustomListItem::setNoRepeat};

    @SuppressWarnings("unchecked")
    private final Predicate<CustomListItem>[] isRepeat = new Predicate[] {
            (Predicate<CustomListItem>) CustomListItem::isDailyRepeat,
            (Predicate<CustomListItem>) CustomListItem::isWeeklyRepeat,
            (Predicate<CustomListItem>) CustomListItem::isMonthlyRepeat,
            (Predicate<CustomListItem>) CustomListItem::isYearlyRepeat,
            (Predicate<CustomListItem>) CustomListItem::isNoRepeat};

    @Test
    public void addGetUpdateAndDeleteWithEachRepeatType() {
        MyDataBase db = Reminders.dataBase();
        int[] keys = new int[repeats.length];
        for (int i = 0; i < repeats.length; i++) {
            // Even indexes view as an alarm and odd ones as a notification.
            Consumer<CustomListItem> view = i % 2 == 0 ? CustomListItem::setViewAsAlarm : CustomListItem::setViewAsNotification;
            // Reminder i gets zero-based month i, day 10 + i and hour 8 + i; for i = 2 that is
            // 12/03/2099 at 10:15, repeating monthly.
            keys[i] = Reminders.store("R" + i, 2099, i, 10 + i, 8 + i, 15, repeats[i], view).getKey();
        }
        assertEquals(repeats.length, db.getSizeOfList());
        assertEquals(repeats.length, db.getItemsFromDataBase(RuntimeEnvironment.getApplication()).getCount());

        for (int i = 0; i < repeats.length; i++) {
            CustomListItem read = db.getItem(keys[i]);
            assertEquals("R" + i, read.getTitle());
            assertEquals("R" + i + " notes", read.getDescription());
            assertEquals(String.format("%02d/%02d/2099", 10 + i, i + 1), read.getDate());
            assertEquals(8 + i, read.getHour());
            assertEquals(15, read.getMinute());
            for (int j = 0; j < repeats.length; j++) {
                // Exactly one repeat predicate may hold for each stored reminder.
                assertEquals(i == j, isRepeat[j].test(read));
            }
            assertEquals(i % 2 == 0, read.isViewAsAlarm());
            assertEquals(i % 2 != 0, read.isViewAsNotification());
            // The list keeps insertion order, so position i holds keys[i].
            CustomListItem listed = db.getItemsFromDataBase(RuntimeEnvironment.getApplication()).getItem(i);
            assertEquals(keys[i], listed.getKey());
            assertTrue(isRepeat[i].test(listed));
            assertEquals(i % 2 == 0, listed.isViewAsAlarm());
        }

        // addItem and updateItem encode the repeat type each in their own way.
        for (int i = 0; i < repeats.length; i++) {
            CustomListItem item = db.getItem(keys[i]);
            // Each reminder moves to the next type in the arrays, wrapping round so the one with
            // no repeat becomes daily.
            repeats[(i + 1) % repeats.length].accept(item);
            db.updateItem(item);
            assertTrue(isRepeat[(i + 1) % repeats.length].test(db.getItem(keys[i])));
        }
        CustomListItem item = db.getItem(keys[0]);
        item.setTitle("Changed");
        item.setAlarmActive(true);
        item.setViewAsNotification();
        db.updateItem(item);
        CustomListItem read = db.getItem(keys[0]);
        assertEquals("Changed", read.getTitle());
        assertTrue(read.isAlarmActive());
        // The rotation left reminder 0 weekly; updating its title, active flag and view must keep
        // that, and switching to notification clears the alarm view.
        assertTrue(read.isWeeklyRepeat());
        assertFalse(read.isViewAsAlarm());

        db.deleteItem(read);
        assertNull(db.getItem(keys[0]));
        assertEquals(repeats.length - 1, db.getSizeOfList());
        // Deleting one row leaves the others readable by their keys.
        assertEquals("R1", db.getItem(keys[1]).getTitle());
    }
}
