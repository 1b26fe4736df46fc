package com.norlalia.lenovo.reminder;

import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

/** Stores reminders in the app's database for the tests. */
final class Reminders {

    private Reminders() {
    }

    static MyDataBase dataBase() {
        return new MyDataBase(RuntimeEnvironment.getApplication(), null, null, 1);
    }

    /** Stores a reminder after applying each of the given settings to it. */
    @SafeVarargs
    static CustomListItem store(String title, int year, int month, int day, int hour, int minute,
                                Consumer<CustomListItem>... settings) {
        CustomListItem item = new CustomListItem();
        item.setTitle(title);
        item.setDescription(title + " notes");
        item.setYear(year);
        item.setMonth(month);
        item.setDay(day);
        item.setHour(hour);
        item.setMinute(minute);
        for (Consumer<CustomListItem> setting : settings) {
            setting.accept(item);
        }
        dataBase().addItem(item);
        return item;
    }
}
