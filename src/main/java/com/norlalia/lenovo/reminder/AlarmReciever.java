package com.norlalia.lenovo.reminder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

/**
 * Handles two kinds of broadcast: boot completion, and reminder alarms that carry the item key in
 * the "notificationID" extra.
 */
public class AlarmReciever extends BroadcastReceiver {

    private static final String CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";
    private MyDataBase db;  //the database that contains information about all the alarms currently set
    private CustomListItem item;    //variable to temporarily store the entire object CustomListItem upon extracting data from database via the key

    static final String TITLE = "title";
    static final String DESCRIPTION = "description";


    @Override
    public void onReceive(Context context, Intent receivedIntent) {


        // A new database helper is opened for each broadcast. On the alarm path, check() closes
        // it.
        db = new MyDataBase(context, null, null, 4);

        //if device is in the boot-up stage, it does the following work, otherwise it carries on with the else block
        if (receivedIntent.getAction() != null && receivedIntent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            /*In case of BOOT, the intent service is started. The intent service re-establishes the alarms that were present before the reboot*/
            Intent service = new Intent(context, AlarmTriggeringService.class);
            // Alarms set with AlarmManager do not survive a reboot, so the service re-reads the
            // database and schedules every active item again.
            context.startService(service);

        }

        else {

            //Extract the key associated with the notification
            int key= receivedIntent.getIntExtra("notificationID", 0);

            //get the entire object from Database associated with the key
            item=db.getItem(key);

            //if the data is simply to be displayed as a notification
            if (item!= null && item.isViewAsNotification()) {

                //creating the required objects
                NotificationCompat.Builder NotificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
                // A missing "notificationID" extra reads as key 0, which is also the key of the
                // first item created in a process.
                String description = item.getDescription();
                String title = item.getTitle();

                //defining the properties of the notification
                NotificationBuilder.setVibrate(new long[]{300, 300});
                NotificationBuilder.setSmallIcon(R.mipmap.ic_stat_alarm_on);
                NotificationBuilder.setContentTitle(title);
                NotificationBuilder.setContentText(description);
                NotificationBuilder.setTicker("Reminder");
                NotificationBuilder.setWhen(System.currentTimeMillis());
                NotificationBuilder.setShowWhen(true);
                NotificationBuilder.setAutoCancel(true);
                // A tone saved in settings takes priority. Null falls back to the system default
                // notification sound.
                Uri u= SettingsActivity.getCurrentNotificationTone(context);
                if(u!=null) {
                    NotificationBuilder.setSound(u);
                }
                else {
                    NotificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }

                //setting what happens when the user clicks on the notification after it appears, in this case the splash screen opens
                Intent intent = new Intent(context, SplashScreen.class);
                // The item key is the request code, so each reminder gets its own PendingIntent.
                // FLAG_UPDATE_CURRENT refreshes one that already exists for the same key.
                PendingIntent contentIntent = PendingIntent.getActivity(context, key, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationBuilder.setContentIntent(contentIntent);


                //finally build the notification and display it for users
                NotificationManager MyNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (MyNotificationManager != null) {
                    // Using the key as the notification id means a later firing of the same
                    // reminder replaces its notification instead of adding another.
                    MyNotificationManager.notify(key, NotificationBuilder.build());
                }
            }

            //if the user wants the data to be displayed in an alert dialog box
            else if (item != null) {
                Intent intent = new Intent();
                // Starting an activity from a receiver context needs FLAG_ACTIVITY_NEW_TASK.
                // CLEAR_TASK with it discards any task the activity already had.
                intent.setClassName(context.getPackageName(), TransparentActivity.class.getName());
                intent.putExtra(DESCRIPTION, item.getDescription());
                intent.putExtra(TITLE, item.getTitle());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            //put an alarm for the next important date if set
            check(context);
        }
    }

    //this function takes care of updating the alarm only if it is repeating type, else just make the alarm inactive
    public void check(Context context){

        // Depends on the item set by onReceive. When no row matched, only the service restart and
        // the close run.
        if(item!=null && item.isNoRepeat() && SettingsActivity.isAutomaticallyDeleteTask(context))
            db.deleteItem(item);

        else if(item!=null) {
            // The repeat setters in CustomListItem keep the repeat flags mutually exclusive, so at
            // most one branch below changes the stored date.
            if (item.isYearlyRepeat())
                item.setAlarmNextYear();

            if (item.isDailyRepeat())
                item.setAlarmNextDay();

            else if (item.isNoRepeat())
                item.setAlarmActive(false);

            else if (item.isMonthlyRepeat())
                item.setAlarmNextMonth();

            else if (item.isWeeklyRepeat())
                item.setAlarmNextWeek();

            // The new date must be saved before the service restarts, because the service reads
            // the schedule only from the database.
            db.updateItem(item);
        }

        //Restart the service to recreate the alarms taking into account changes in database
        Intent service = new Intent(context,AlarmTriggeringService.class);
        // Items marked inactive above get no new alarm from the service.
        context.startService(service);

        //close the database
        db.close();
    }

}
