package com.norlalia.lenovo.reminder;

import org.robolectric.RuntimeEnvironment;

/** Stores reminders in the app's database for the tests. */
final class Reminders {

    private Reminders() {
    }

    static MyDataBase dataBase() {
        return new MyDataBase(RuntimeEnvironment.getApplication(), null, null, 1);
    }

    static CustomListItem store(String title, int year, int month, int day, int hour, int minute) {
        CustomListItem item = new CustomListItem();
        item.setTitle(title);
        item.setDescription(title + " notes");
        item.setYear(year);
        item.setMonth(month);
        item.setDay(day);
        item.setHour(hour);
        item.setMinute(minute);
        dataBase().addItem(item);
        return item;
    }
}
