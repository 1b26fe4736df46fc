package com.norlalia.lenovo.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows each reminder as a row whose switch schedules or cancels its alarm and saves the change.
 */
public class List extends ArrayAdapter<CustomListItem> {


    private MyDataBase db; //the database that stores all the reminders

    List (Context context, ArrayList<CustomListItem> arrayList) {

        super(context, R.layout.list_view,arrayList);

        // This adapter's own database helper is used to save switch changes.
        db= new MyDataBase(context, null, null, 4);      //create the database
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        //inflating the view
        LayoutInflater kushagrasInflater= LayoutInflater.from(getContext());
        View listView= kushagrasInflater.inflate(R.layout.list_view,parent,false);

        //getting the data corresponding to the ListView member from the array list
        final CustomListItem item = getItem(position);

        if(item!=null) {

            //finding the details related to the individual item at this specific position
            String title = item.getTitle();
            String description = item.getDescription();

            //displaying the individual title
            TextView titleTextView= listView.findViewById(R.id.titleTextView);
            titleTextView.setText(title);

            //displaying the individual description
            TextView contentTextView = listView.findViewById(R.id.contentTextView);
            contentTextView.setText(description);

            //displaying the task time and date of occurrence
            TextView timeTextView = listView.findViewById(R.id.timeTextView);
            timeTextView.setText(item.getTime());

            TextView dateTextView= listView.findViewById(R.id.dateTextView);
            dateTextView.setText(item.getDate());

            //showing how often the task repeats
            TextView repeatTextView= listView.findViewById(R.id.listViewRepeatTextView);
            if(item.isNoRepeat())
                repeatTextView.setText("Once");
            else if(item.isDailyRepeat())
                repeatTextView.setText("Daily");
            else if(item.isWeeklyRepeat())
                repeatTextView.setText("Weekly");
            else if(item.isMonthlyRepeat())
                repeatTextView.setText("Monthly");
            else if(item.isYearlyRepeat())
                repeatTextView.setText("Yearly");

            //finding whether the task is active, if active then make the switch button on, else make it off
            final Switch notificationButton = listView.findViewById(R.id.notificationButton);
            // The initial state is set before the listener is attached, so drawing a row never
            // schedules or cancels an alarm.
            if(item.isAlarmActive())
                notificationButton.setChecked(true);
            else
                notificationButton.setChecked(false);

            //on changing the switch button, if on, then set an alarm for the task and show toast response
            notificationButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The item is looked up by position again when the switch changes, not taken
                    // from the time the row was drawn.
                    CustomListItem item = getItem(position);
                    if (item != null) {
                        if (notificationButton.isChecked()) {

                            // An alarm is scheduled only for a valid date after today, or for
                            // today with a time still ahead.
                            if (MainActivity.checkDate(item.getYear(), item.getMonth(), item.getDay())&&(!MainActivity.isEqualToCurrentDate( item.getYear(),  item.getMonth(),  item.getDay()))) {
                                setAlarm(position);
                                Toast.makeText(getContext(), "Task Set", Toast.LENGTH_SHORT).show();
                                item.setAlarmActive(true);
                            }

                            else if (MainActivity.isEqualToCurrentDate( item.getYear(),  item.getMonth(),  item.getDay()) && MainActivity.checkTime( item.getHour(),  item.getMinute())) {
                                setAlarm(position);
                                item.setAlarmActive(true);
                                Toast.makeText(getContext(), "Task Set", Toast.LENGTH_SHORT).show();
                            }

                            else if ((MainActivity.checkDate(item.getYear(), item.getMonth(), item.getDay()))&&((!MainActivity.isEqualToCurrentDate( item.getYear(),  item.getMonth(),  item.getDay()))||(MainActivity.checkTime(item.getHour(), item.getMinute())))){
                                //set the alarm
                                setAlarm(position);
                                Toast.makeText(getContext(), "Task Set", Toast.LENGTH_SHORT).show();
                                item.setAlarmActive(true);
                            }

                            else {
                                //reminder cannot be set
                                notificationButton.setChecked(false);
                                Toast.makeText(getContext(), "Please select upcoming Time", Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            //delete the alarm
                            if(MainActivity.pendingIntentHashMap!=null) {
                                // The alarm is cancelled and the item marked inactive only when
                                // the map holds a PendingIntent for this key. Otherwise the item
                                // is saved unchanged.
                                PendingIntent pendingIntent = MainActivity.pendingIntentHashMap.get(item.getKey());
                                if (pendingIntent != null) {
                                    // A cancelled PendingIntent can no longer be sent, so the
                                    // pending AlarmManager delivery stops as well.
                                    pendingIntent.cancel();
                                    MainActivity.pendingIntentHashMap.remove(item.getKey());
                                    item.setAlarmActive(false);
                                }
                            }
                        }
                        //update the database after the change
                        db.updateItem(item);
                    }
                }
            });
        }

        return listView;
    }

    //the function to actually set the alarm
    private void setAlarm(int position) {

        //get the corresponding object and make sure it's not null
        CustomListItem item = getItem(position);
        if (item != null) {
            AlarmManager alarmManager = (AlarmManager) (getContext().getSystemService(Context.ALARM_SERVICE));
            Intent myIntent = new Intent(getContext(), AlarmReciever.class);
            myIntent.putExtra("notificationID", item.getKey());

            //create a pending intent and put it in the map
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), item.getKey(), myIntent, 0);

            //do this so that schedule an alarm
            Calendar callAlarm = Calendar.getInstance();

            callAlarm.setTimeInMillis(System.currentTimeMillis());
            // Month is zero-based. Seconds are zeroed, but milliseconds keep the current value.
            callAlarm.set(item.getYear(), item.getMonth(), item.getDay(), item.getHour(), item.getMinute(), 0);

            if (alarmManager != null) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, callAlarm.getTimeInMillis(), pendingIntent);
                if (MainActivity.pendingIntentHashMap != null)
                    MainActivity.pendingIntentHashMap.put(item.getKey(), pendingIntent);
            }
        }
    }
}
