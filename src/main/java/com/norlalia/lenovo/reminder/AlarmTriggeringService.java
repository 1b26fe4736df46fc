package com.norlalia.lenovo.reminder;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;

import java.util.Calendar;

/**
 * An IntentService handles its intents one at a time on a worker thread. Each run schedules an
 * exact alarm for every active item in the database.
 */
public class AlarmTriggeringService extends IntentService{

    private MyDataBase db;
    public static final String SERVICE_NAME="ALARM_TRIGGERING_SERVICE";
    private ArrayAdapter<CustomListItem> arrayList;  //stores the entire Database as a list of CustomListItem objects


    //constructor
    public AlarmTriggeringService() {
        super(SERVICE_NAME);
    }

    //when the service is started
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        //create the database
        db = new MyDataBase(this,"",null,0);

        //get the values in the database
        arrayList= db.getItemsFromDataBase(this);

        if(arrayList!=null) {
            setAlarms(); //sets the alarms according to the Database
        }
    }


    //alarm setting function
    public void setAlarms() {

        // The loop bound is the database row count, not the adapter's count. The two must match,
        // or getItem(i) goes out of range.
        int NUM= db.getSizeOfList();    //gets the number of data entries to traverse

        //traverse each entry, if it's active set an alarm for it
        for(int i=0;i<NUM;i++) {

            //Extract the entire data associated with the Item
            CustomListItem item= arrayList.getItem(i);


            //if the user has set the reminder active buttons
            if(item!=null && item.isAlarmActive()) {

                //creating alarm manager to modify the alarms
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent myIntent = new Intent(this, AlarmReciever.class);

                //creating an extra so as to check what to do with the notification when it is brought up
                myIntent.putExtra("notificationID", item.getKey());

                //create a pending intent
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, item.getKey(), myIntent, 0);

                 //for taking care of the specific time
                Calendar callAlarm = Calendar.getInstance();
                callAlarm.setTimeInMillis(System.currentTimeMillis());
                // Month is zero-based as in Calendar. Seconds become 0, but milliseconds keep the
                // current value, so the trigger can be up to 999 ms after the minute.
                callAlarm.set(item.getYear(), item.getMonth(), item.getDay(), item.getHour(), item.getMinute(), 0);

                if (alarmManager != null) {
                    // A time already in the past makes AlarmManager fire at once.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, callAlarm.getTimeInMillis(), pendingIntent);
                    if(MainActivity.pendingIntentHashMap!=null) {
                        // The map lets List cancel this alarm later. Nothing is recorded when
                        // MainActivity has not created it.
                        MainActivity.pendingIntentHashMap.put(item.getKey(), pendingIntent);
                    }
                }
            }
        }
    }

}
