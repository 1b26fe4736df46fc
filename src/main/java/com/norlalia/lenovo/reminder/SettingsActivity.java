/*
 * Lets the user change app settings that are stored in private SharedPreferences files: the theme,
 * whether past tasks are deleted automatically, and the notification and alarm tones. onCreate
 * applies the stored theme first. It then ties a switch to the auto-delete flag and fills a list
 * whose entries open the theme popup menu or the tone dialogs. The static getters take only a
 * Context, so other classes can read the same preferences without this activity running. The tone
 * listers walk a RingtoneManager cursor to turn the system's notification or alarm tones into an
 * array of URIs. Choosing a different theme saves it and restarts this activity so the new theme
 * takes effect.
 */
package com.norlalia.lenovo.reminder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;

public class SettingsActivity extends AppCompatActivity {

    // SharedPreference names
    private static final String THEME_SHARED_PREF = "THEMES";
    private static final String AUTOMATICALLY_DELETE_TASK_PREF = "AUTOMATICALLY_DELETE_TASK_PREF";
    /**
     * Package-visible because ToneSelectorDialog writes into this same file. The notification-tone
     * key and the alarm-tone key both live in this one preferences file.
     */
    static final String NOTIFICATION_TONE_SHARED_PREF = "notificationToneSharedPref";

    // KEY names
    private static final String CURRENT_THEME = "CurrentTheme";
    private static final String IS_AUTOMATICALLY_DELETE = "IS_AUTOMATICALLY_DELETE";
    /**
     * Shared with ToneSelectorDialog, so the key it writes is the same key
     * getCurrentNotificationTone reads.
     */
    static final String CURRENT_NOTIFICATION_TONE = "currentNotification";
    static final String CURRENT_ALARM_TONE = "currentAlarmTone";

    private Switch automaticallyDeleteTaskSwitch;

    // Go back to main activity when back button is clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // Only the action-bar home arrow is handled. It starts MainActivity and finishes this
        // activity so that it is not left on the back stack. Every item returns true, so each one
        // is treated as consumed.
        if(item.getItemId()==android.R.id.home){

            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set theme from shared preferences
        super.onCreate(savedInstanceState);
        // setTheme runs before setContentView so the layout inflates with the stored theme. A
        // later theme change only shows once the activity is created again.
        setTheme(getCurrentTheme(this));
        setContentView(R.layout.activity_settings);


        // Show the back button to return to main activity
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        /**
         * Noting down whether the user has enabled automatically delete past tasks
         * in a shared mainPreferences container and checking it at next app open for automatically deleting tasks
         */

        automaticallyDeleteTaskSwitch = findViewById(R.id.automaticallyDeleteTaskSwitch);

        // Parsing the boolean from the SharedPrefs which holds the need to automatically delete tasks
        if(isAutomaticallyDeleteTask(this)) {
            // The checked state is set before the listener is registered, so this initial sync
            // does not write the preference back.
            automaticallyDeleteTaskSwitch.setChecked(true);
        } else {
            automaticallyDeleteTaskSwitch.setChecked(false);
        }

        // Setting up the switch for automatically deleting task from SharedPreferences
        automaticallyDeleteTaskSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Getting the SharedPreferences
                SharedPreferences deleteAutomaticallyPrefs = getSharedPreferences(AUTOMATICALLY_DELETE_TASK_PREF,MODE_PRIVATE);
                SharedPreferences.Editor deleteAutomaticallyPrefsEditor = deleteAutomaticallyPrefs.edit();

                // The switch's own state equals the isChecked argument here. apply updates the
                // in-memory preferences at once, so isAutomaticallyDeleteTask sees the new value
                // immediately, even before it reaches disk.
                if(automaticallyDeleteTaskSwitch.isChecked()){
                    deleteAutomaticallyPrefsEditor.putBoolean(IS_AUTOMATICALLY_DELETE,true);
                } else{
                    deleteAutomaticallyPrefsEditor.putBoolean(IS_AUTOMATICALLY_DELETE,false);

                }

                deleteAutomaticallyPrefsEditor.apply();
            }
        });





        // Creating the arrayAdapter for the setting screen
        String[] settingItems = {"Themes", "Notification Tones", "Alarm Tones"};
        // These labels also serve as the case strings in the click listener. Renaming one here
        // without changing its case makes a tap fall through to default and do nothing.
        ListAdapter settingsAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,settingItems);

        ListView settingsActivityListView = findViewById(R.id.settingsActivityListView);
        settingsActivityListView.setAdapter(settingsAdapter);


        // Setting up onClick listener
        settingsActivityListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String item = (String)adapterView.getItemAtPosition(i);
                FragmentManager fm = getSupportFragmentManager();

                // The action is chosen by label text, not position. Each tone entry shows a fresh
                // dialog instance under the tag "show".
                switch (item){

                    case "Themes":
                        showThemePopup(view);
                        break;
                    case "Notification Tones":
                        ToneSelectorDialog.getInstance().show(fm,"show");
                        break;
                    case "Alarm Tones":
                        RingtoneSelectorDialog.getInstance().show(fm,"show");
                        break;
                    default:
                        break;
                }


            }
        });


    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //  Methods to get and set current theme
    //
    ///////////////////////////////////////////////////////////////////////////

    // Method to set the Current Theme Preference
    void setCurrentTheme(int theme){

        // Stores a style resource id. getCurrentTheme returns that id, so whatever is saved here
        // is passed straight to setTheme.
        SharedPreferences s = getSharedPreferences(THEME_SHARED_PREF,MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();

        editor.putInt(CURRENT_THEME, theme);

        editor.apply();


    }

    // Method to get the Current Theme Preference
    static int getCurrentTheme(Context c){

        SharedPreferences s = c.getSharedPreferences(THEME_SHARED_PREF,MODE_PRIVATE);

        // With nothing saved yet, for example on first run, LightAppTheme is returned.
        return s.getInt(CURRENT_THEME,R.style.LightAppTheme);
    }

    /////////////////////////////////////////////////////////////////////////////
    //
    // Method for setting Theme pop up menu
    //
    ////////////////////////////////////////////////////////////////////////////

    private void showThemePopup(final View v){

        // Popup menu
        PopupMenu popupMenu = new PopupMenu(this, v, Gravity.CENTER);

        // Inflate the menu
        popupMenu.inflate(R.menu.themes_menu);

        // marking the current theme
        if(getCurrentTheme(this) == R.style.LightAppTheme ){
            // Item 0 is checked when the stored theme is LightAppTheme and item 1 when it is
            // AppTheme. Any other stored id leaves no item checked.
            popupMenu.getMenu().getItem(0).setChecked(true);
        }else if(getCurrentTheme(this) == R.style.AppTheme){
            popupMenu.getMenu().getItem(1).setChecked(true);
        }

        // Registering OnMenuItem click listeners
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                Intent i = new Intent(SettingsActivity.this,SettingsActivity.class);

                switch (menuItem.getItemId()){

                    case R.id.darkThemeButton:
                        // The theme is saved and the activity restarted only when the choice
                        // differs from the stored theme. finish followed by starting a new
                        // SettingsActivity makes onCreate run again with the new theme. Picking
                        // the current theme does nothing.
                        if(getCurrentTheme(getApplication())!=R.style.AppTheme){
                            setCurrentTheme(R.style.AppTheme);
                            finish();
                            startActivity(i);
                        }
                        break;
                    case R.id.lightThemeButton:
                        if(getCurrentTheme(getApplication())!=R.style.LightAppTheme){
                            setCurrentTheme(R.style.LightAppTheme);
                            finish();
                            startActivity(i);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Display the pop up menu
        popupMenu.show();

    }

    /**
     *
     * @param context
     * @return the boolean value that tells us if the user has checked automatically delete tasks
     */
    static boolean isAutomaticallyDeleteTask(Context context){

        // Defaults to false, so auto-delete stays off until the switch has been turned on once.
        SharedPreferences markers = context.getSharedPreferences(AUTOMATICALLY_DELETE_TASK_PREF, MODE_PRIVATE);
        return markers.getBoolean(IS_AUTOMATICALLY_DELETE,false);
    }

    public static Uri[] getNotificationTones(Context context) throws NullPointerException{

        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);

        Cursor notificationCursor = ringtoneManager.getCursor();

        int notificationTonesCount = notificationCursor.getCount();

        Uri[] notificationTones;


        // On an empty cursor the count is 0 and moveToFirst fails, so null is returned, and
        // callers must check for it. With rows present, the short-circuit skips moveToFirst and
        // the cursor stays before the first row. The loop's moveToNext then visits positions 0 to
        // count-1; for example, 3 tones fill indexes 0, 1 and 2.
        if(notificationTonesCount == 0 && !notificationCursor.moveToFirst()){
            return null;
        }else{

            notificationTones = new Uri[notificationTonesCount];

            while(!notificationCursor.isAfterLast() && notificationCursor.moveToNext()){

                int currentPos = notificationCursor.getPosition();
                // getRingtoneUri takes the cursor position, so each array slot holds the URI of
                // the matching row.
                notificationTones[currentPos] = ringtoneManager.getRingtoneUri(currentPos);
            }

            notificationCursor.close();
        }

        return notificationTones;
    }


    /**
     * Works the same way as getNotificationTones but for TYPE_ALARM, including returning null when
     * no tones exist.
     */
    public static Uri[] getAlarmTones(Context context){

        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);

        Cursor alarmCursor = ringtoneManager.getCursor();

        int alarmTonesCount = alarmCursor.getCount();

        Uri[] alarmTones;

        if(alarmTonesCount == 0 && !alarmCursor.moveToFirst()){
            return null;
        }else{

            alarmTones = new Uri[alarmTonesCount];

            while(!alarmCursor.isAfterLast() && alarmCursor.moveToNext()){

                int currentPos = alarmCursor.getPosition();
                alarmTones[currentPos] = ringtoneManager.getRingtoneUri(currentPos);
            }

            alarmCursor.close();
        }

        return alarmTones;
    }

    /**
     * Gets current notification tone and return it in form of Uri
     * @param c
     * @return Uri
     */
    static Uri getCurrentNotificationTone(Context c){

        SharedPreferences sharedPreferences = c.getSharedPreferences(NOTIFICATION_TONE_SHARED_PREF, MODE_PRIVATE);

        // If nothing has been saved under this key, the system default notification URI string is
        // used instead, so the caller gets a parsed Uri either way.
        String uriString = sharedPreferences.getString(CURRENT_NOTIFICATION_TONE,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());

        return Uri.parse(uriString);
    }

    static Uri getCurrentAlarmTone(Context c){

        SharedPreferences sharedPreferences = c.getSharedPreferences(NOTIFICATION_TONE_SHARED_PREF, MODE_PRIVATE);

        // Read from the same preferences file as the notification tone but under its own key. With
        // nothing stored it falls back to the default ringtone URI (TYPE_RINGTONE), not the
        // default alarm URI.
        String uriString = sharedPreferences.getString(CURRENT_ALARM_TONE,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString());

        return Uri.parse(uriString);
    }



}
