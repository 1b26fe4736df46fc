/*
 * Holds one reminder: its text, an int key, whether it shows as a notification or an alarm dialog,
 * which of five repeat modes applies, whether it is active, and a date and time with a zero-based
 * month. AlarmReciever reads the display mode when the alarm fires, then calls one of the
 * setAlarmNext methods to move the stored date forward by one period. The item is saved back to
 * the database, and AlarmTriggeringService schedules the next alarm from the updated fields. New
 * keys come from a static counter shared by every instance.
 */
package com.norlalia.lenovo.reminder;

public class CustomListItem {

    private String title;
    private String description;
    private int key;
    private boolean viewAsAlarm;
    private boolean viewAsNotification;
    private boolean monthlyRepeat;
    private boolean yearlyRepeat;
    private boolean dailyRepeat;
    private boolean weeklyRepeat;
    private boolean noRepeat;
    private boolean alarmActive;
    private int hour;
    private int minute;
    private int day;
    private int month;
    private int year;
    private String date;
    private String time;
    /**
     * Counter shared by all instances; each constructor call takes its current value as the key
     * and then increments it.
     */
    static int uniqueID=0;



    boolean isViewAsAlarm() {
        return viewAsAlarm;
    }

    /**
     * The two display flags are set as a pair, so each setter leaves exactly one of them true.
     */
    void setViewAsAlarm() {
        viewAsAlarm=true;
        viewAsNotification=false;
    }

    boolean isViewAsNotification () {
        return viewAsNotification;
    }

    void setViewAsNotification () {
        viewAsNotification=true;
        viewAsAlarm=false;
    }

    int getKey() {
        return key;
    }

    void setKey(int alarmID) {
        key=alarmID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String string) {
        title=string;
    }

    String getDescription() {
        return description;
    }

    void setDescription(String string) {
        description=string;
    }

    boolean isAlarmActive() {
        return alarmActive;
    }

    void setAlarmActive(boolean active) {
        alarmActive=active;
    }

    /**
     * A new item shows as a notification, does not repeat and starts inactive. Its key is the next
     * counter value, which setKey can later replace.
     */
    CustomListItem() {
        this.setKey(uniqueID);
        uniqueID++;
        dailyRepeat=false;
        weeklyRepeat=false;
        monthlyRepeat=false;
        yearlyRepeat=false;
        alarmActive=false;
        viewAsAlarm=false;
        noRepeat=true;
        viewAsNotification=true;
    }

    /**
     * Each repeat setter turns its own flag on and the other four off. Together with the
     * constructor, this means at most one repeat flag is true, which the if/else chains in
     * AlarmReciever and List depend on.
     */
    void setYearlyRepeat() {
        yearlyRepeat=true;
        monthlyRepeat=dailyRepeat=weeklyRepeat=noRepeat=false;
    }

    void setMonthlyRepeat() {
        monthlyRepeat=true;
        yearlyRepeat=noRepeat=dailyRepeat=weeklyRepeat=false;
    }

    void setWeeklyRepeat() {
        weeklyRepeat=true;
        monthlyRepeat=dailyRepeat=noRepeat=yearlyRepeat=false;
    }

    void setDailyRepeat() {
        dailyRepeat=true;
        weeklyRepeat=noRepeat=monthlyRepeat=yearlyRepeat=false;
    }

    void setNoRepeat() {
        noRepeat=true;
        weeklyRepeat=dailyRepeat=monthlyRepeat=yearlyRepeat=false;
    }

    int getHour() {
        return hour;
    }

    boolean isMonthlyRepeat() {
        return monthlyRepeat;
    }

    boolean isYearlyRepeat() {
        return yearlyRepeat;
    }

    boolean isDailyRepeat() {
        return dailyRepeat;
    }

    boolean isWeeklyRepeat() {
        return weeklyRepeat;
    }

    boolean isNoRepeat() {
        return noRepeat;
    }


    void setHour(int hours) {
        hour=hours;
    }

    int getMinute() {
        return minute;
    }

    void setMinute(int minutes) {
        minute=minutes;
    }

    int getDay() {
        return day;
    }

    void setDay(int dayGiven) {
        day=dayGiven;
    }

    int getMonth() {
        return month;
    }

    void setMonth(int monthGiven) {
        month=monthGiven;
    }

    int getYear() {
        return year;
    }

    @Override
    public String toString() {
        return "CustomListItem{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", key=" + key +
                ", viewAsAlarm=" + viewAsAlarm +
                ", viewAsNotification=" + viewAsNotification +
                ", monthlyRepeat=" + monthlyRepeat +
                ", yearlyRepeat=" + yearlyRepeat +
                ", dailyRepeat=" + dailyRepeat +
                ", weeklyRepeat=" + weeklyRepeat +
                ", noRepeat=" + noRepeat +
                ", alarmActive=" + alarmActive +
                ", hour=" + hour +
                ", minute=" + minute +
                ", day=" + day +
                ", month=" + month +
                ", year=" + year +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                '}';
    }

    void setYear(int yearGiven) {
        year=yearGiven;
    }

    /**
     * A day, month and year that are all zero mean no date has been chosen, so the "Date"
     * placeholder is returned. Otherwise one is added to the zero-based month for display; for
     * example, day 5 and month 0 give "05/01/" followed by the year.
     */
    String getDate() {

        if(month==0 && year==0 && day==0)
            return "Date";
        else
            date= String.format("%02d/%02d/%d",day, month + 1, year);

        return date;
    }

    /**
     * The leap-year test is only year%4. An item on day 29 of month 1 in such a year jumps four
     * years so that it lands on another such year; every other item moves one year ahead with its
     * day and month unchanged.
     */
    void setAlarmNextYear() {
        //case of leap year
        if(getYear()%4==0 && getMonth()==1 && getDay()==29) {
            setYear(getYear() + 4);
        }
        else {
            setYear(getYear() + 1);
        }
    }

    /**
     * Months 0, 2, 4, 6, 7, 9 and 11 have 31 days and roll over after day 31. Month 11 also wraps
     * to month 0 and increments the year, so day 31 of month 11 becomes day 1 of month 0 in the
     * next year.
     */
    void setAlarmNextDay () {
        if(month==0 || month==2 || month==4 || month==6 || month==7 || month==9 || month==11) {
            if(getDay()< 31) {
                setDay(getDay()+1);
            }
            else if(getDay()==31) {
                if(getMonth()==11) {
                    setMonth(0);
                    setYear(getYear() + 1);
                    setDay(1);
                }
                else {
                    setMonth(getMonth()+1);
                    setYear(getYear());
                    setDay(1);
                }
            }

        }
        else if(month==3 || month==5 || month==8 || month==10) {
            // Months 3, 5, 8 and 10 have 30 days; because none of them is month 11, no year change
            // is needed here.
            if(getDay()==30) {
                setDay(1);
                setMonth(getMonth()+1);
            }
            else {
                setDay(getDay()+1);
            }
        }
        else if(month==1) {
            //case of leap-year
            if(getYear()%4==0) {
                if(getDay()< 29) {
                    setDay(getDay()+1);
                }
                else {
                    setDay(1);
                    setMonth(2);
                }
            }
            else {
                if(getDay()<28) {
                    setDay(getDay()+1);
                }
                else {
                    setDay(1);
                    setMonth(2);
                }
            }
        }

    }

    /**
     * Only the month changes and the day is kept. Day 31 of months 2, 4, 7 and 9 skips two months,
     * because the following month has only 30 days.
     */
    void setAlarmNextMonth () {
        if(getMonth()==11) {
            setMonth(0);
            setYear(getYear() + 1);
        }
        else if(month==3 || month==5 || month==8 || month==10 || getMonth()==6 || getMonth()==1) {
            setMonth(getMonth()+1);
        }
        else if(month==2 || month==4 || month==7 || month==9) {
                if(getDay()==31) {
                    setMonth(getMonth() + 2);
                }
            else
                setMonth(getMonth()+1);
        }
        else if(month==0) {
            //case of leap-year
            if(getYear()%4==0) {
                if(getDay()==30 || getDay()==31) {
                    setMonth(2);
                }
                else if(getDay()<30) {
                    setMonth(1);
                }
            }
            else {
                if(getDay()==29 || getDay()==30 || getDay()==31) {
                    setMonth(2);
                }
                else if(getDay()<29) {
                    setMonth(1);
                }
            }
        }

    }

    /**
     * A day that passes the end of the month moves into the next month, and the remainder after
     * dividing by the month length gives the new day. For example, day 27 of month 0 gives
     * (27+7)%31 = 3, which is day 3 of month 1.
     */
    void setAlarmNextWeek(){
        if(getMonth()==0 || getMonth()==2 || getMonth()==4 || getMonth()==6 || getMonth()==7 || getMonth()==9 ) {
            if(getDay()<=24) {
                setDay(getDay()+7);
            }
            else {
                setMonth(getMonth()+1);
                setDay((getDay()+7)%31);
            }
        }
        else if(getMonth()==3 || getMonth()==5 || getMonth()==8 || getMonth()==10) {
            if(getDay()<=23) {
                setDay(getDay()+7);
            }
            else {
                setMonth(getMonth()+1);
                setDay((getDay() + 7) % 30);
            }
        }
        else if(getMonth()==11) {
            // Month 11 is checked separately because its rollover must also wrap to month 0 and
            // increment the year.
            if(getDay()<=24) {
                setDay(getDay()+7);
            }
            else {
                setMonth(0);
                setYear(getYear() + 1);
                setDay((getDay()+7)%31);
            }
        }
        else if(getMonth()==1) {
            if(getYear()%4==0) {
                if(getDay() <= 22) {
                    setDay(getDay()+7);
                }
                else {
                    setMonth(2);
                    // Month 1 rolls into month 2 after day 29 when year%4 is zero and after day 28
                    // otherwise; for example, day 25 in a non-leap year gives (25+7)%28 = 4.
                    setDay((getDay()+7)%29);
                }
            }
            else {
                if (getDay() <= 21) {
                    setDay(getDay()+7);
                } else {
                    setMonth(2);
                    setDay((getDay() + 7) % 28);
                }
            }
        }
    }

    void setDate(String dateGiven) {
        date=dateGiven;
    }

    /**
     * Converts the 24-hour field to 12-hour text. Only hours above 12 are reduced, so 13:05 gives
     * "01:05 PM", 12 stays "12 PM" and hour 0 prints as "00 AM". The result is also stored in the
     * time field.
     */
    public String getTime() {

        time = String.format("%02d:%02d %s",
                (hour > 12) ? hour % 12 : hour,
                minute,
                (hour < 12) ? "AM" : "PM");

        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
