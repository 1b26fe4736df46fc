/*
 * Checks the date arithmetic and display formats of CustomListItem on plain objects, with no
 * Android runtime. Each case sets a zero-based month, applies one step method and compares the
 * dd/MM/yyyy text that getDate returns.
 */
package com.norlalia.lenovo.reminder;

import static org.junit.Assert.assertEquals;

import java.util.function.Consumer;

import org.junit.Test;

/** The date and time rules that repeating reminders and the list rows rest on. */
public class CustomListItemTest {

    private static CustomListItem on(int year, int month, int day) {
        CustomListItem item = new CustomListItem();
        item.setYear(year);
        item.setMonth(month);
        item.setDay(day);
        return item;
    }

    /**
     * Applies one step to a fresh item and returns its date text, so each assertion reads as an
     * input date and its expected result.
     */
    private static String after(int year, int month, int day, Consumer<CustomListItem> step) {
        CustomListItem item = on(year, month, day);
        step.accept(item);
        return item.getDate();
    }

    @Test
    public void nextDayWrapsMonthEndsTheYearEndAndFebruary() {
        Consumer<CustomListItem> day = CustomListItem::setAlarmNextDay;
        // Inputs use zero-based months, so 2027, 0, 31 is 31 January and becomes 01/02/2027; 28
        // February goes to the 29th only in the leap year 2028.
        assertEquals("16/05/2027", after(2027, 4, 15, day));
        assertEquals("01/02/2027", after(2027, 0, 31, day));
        assertEquals("01/05/2027", after(2027, 3, 30, day));
        assertEquals("01/01/2028", after(2027, 11, 31, day));
        assertEquals("29/02/2028", after(2028, 1, 28, day));
        assertEquals("01/03/2028", after(2028, 1, 29, day));
        assertEquals("01/03/2027", after(2027, 1, 28, day));
    }

    @Test
    public void nextWeekWrapsMonthEndsTheYearEndAndFebruary() {
        Consumer<CustomListItem> week = CustomListItem::setAlarmNextWeek;
        // 28 December 2026 plus seven days is 04/01/2027, and 26 February 2028 lands on 04/03/2028
        // because February 2028 has 29 days.
        assertEquals("04/01/2027", after(2026, 11, 28, week));
        assertEquals("31/12/2026", after(2026, 11, 24, week));
        assertEquals("31/01/2027", after(2027, 0, 24, week));
        assertEquals("03/02/2027", after(2027, 0, 27, week));
        assertEquals("30/11/2027", after(2027, 10, 23, week));
        assertEquals("01/05/2027", after(2027, 3, 24, week));
        assertEquals("04/03/2028", after(2028, 1, 26, week));
        assertEquals("01/03/2027", after(2027, 1, 22, week));
    }

    @Test
    public void nextMonthKeepsTheDaySkipsShortMonthsAndMovesTheYear() {
        Consumer<CustomListItem> month = CustomListItem::setAlarmNextMonth;
        // The day is kept and any month too short for it is skipped: 30 January 2028 passes 29-day
        // February to 30/03/2028, and 29 January 2027 passes 28-day February to 29/03/2027.
        assertEquals("15/01/2028", after(2027, 11, 15, month));
        assertEquals("31/08/2027", after(2027, 6, 31, month));
        assertEquals("31/05/2027", after(2027, 2, 31, month));
        assertEquals("30/04/2027", after(2027, 2, 30, month));
        assertEquals("29/02/2028", after(2028, 0, 29, month));
        assertEquals("30/03/2028", after(2028, 0, 30, month));
        assertEquals("28/02/2027", after(2027, 0, 28, month));
        assertEquals("29/03/2027", after(2027, 0, 29, month));
    }

    @Test
    public void nextYearMovesALeapDayFourYears() {
        assertEquals("01/06/2028", after(2027, 5, 1, CustomListItem::setAlarmNextYear));
        assertEquals("28/02/2029", after(2028, 1, 28, CustomListItem::setAlarmNextYear));
        // 29 February has no match in the next three years, so it lands on 29/02/2032, while 28
        // February moves by one year.
        assertEquals("29/02/2032", after(2028, 1, 29, CustomListItem::setAlarmNextYear));
    }

    @Test
    public void dateIsOneBasedAndTimeIsTwelveHour() {
        // An item with no date set shows the word Date.
        assertEquals("Date", new CustomListItem().getDate());
        assertEquals("05/01/2027", on(2027, 0, 5).getDate());

        CustomListItem item = new CustomListItem();
        int[][] times = {{13, 5}, {12, 0}, {0, 7}};
        // Hour 13 shows as 01 PM, 12 stays 12 PM and 0 shows as 00 AM, with the minute padded to
        // two digits.
        String[] shown = {"01:05 PM", "12:00 PM", "00:07 AM"};
        for (int i = 0; i < times.length; i++) {
            item.setHour(times[i][0]);
            item.setMinute(times[i][1]);
            assertEquals(shown[i], item.getTime());
        }
    }
}
