/*
 * Runs the reminder list screen. Items load from MyDataBase into a List adapter shown in a
 * ListView, are edited in a full-screen popup with title, description, date and time controls, and
 * are written back to the database after each change. A tap opens the editor for that row. A long
 * press opens a menu to delete the item, set its repetition, or choose notification or alarm
 * display. The floating button creates an item one hour ahead and opens the same editor. The
 * shared picker dialogs report to onDateSet and onTimeSet, which act on the row in
 * currentItemIndex, so every path that opens a picker sets that index first. At start, items with
 * an active alarm get a broadcast PendingIntent through AlarmManager, kept in a static map keyed
 * by item key so deletion can cancel it.
 */
package com.norlalia.lenovo.reminder;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener {
    /**
     * Adapter behind the list. getDataFromDataBase replaces it with a new adapter, so code must
     * read it through this field rather than keep a copy.
     */
    private ArrayAdapter<CustomListItem> listItems;
    private ListView kushagrasListView;
    private RelativeLayout kushagrasLayout;
    private MyDataBase myDataBase;
    /**
     * currentItemIndex is the row the picker callbacks and the repeat menu act on. currentTheme
     * holds the style resource id chosen in settings, compared with R.style.AppTheme and
     * R.style.LightAppTheme to colour the popups.
     */
    private int currentItemIndex = 0, currentTheme;
    /**
     * Both dialogs are built once in onCreate and shared by every item. They open with the date
     * and time from when they were built, not with the item's stored values.
     */
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Item of the last tapped or long-pressed row, or the newly added one; the edit popup and the
     * view-as menu use it.
     */
    private CustomListItem currentItem;
    /**
     * Maps item key to its scheduled alarm intent. setAlarm fills it and deleteItem cancels
     * through it. It is recreated empty on each onCreate.
     */
    public static Map<Integer, PendingIntent> pendingIntentHashMap;

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Applies the picked date to the row at currentItemIndex. A null row is skipped, but the
        // list redraws either way.
        CustomListItem temp = listItems.getItem(currentItemIndex);
        if(temp!=null) {
            temp.setDay(day);
            temp.setMonth(month);
            temp.setYear(year);
            temp.setDate(temp.getDate());
            updateItemToDataBase(temp);
        }
        listItems.notifyDataSetChanged();
    }
    // true if the given date is today or later
    static boolean checkDate(int year, int month,int day){
        // Compares year, then month, then day against the current Calendar, with months zero-based
        // as in Calendar.MONTH. Example on 10 March (month 2): (same year, 2, 9) reaches the day
        // test and returns false; (same year, 3, 1) returns true at the month test; any earlier
        // year falls to the false below.
        boolean result = true;
        Calendar c = Calendar.getInstance();

        if(year>c.get(Calendar.YEAR)){
            return result;
        }
        else{
            if(year == c.get(Calendar.YEAR)) {
                if (month > c.get(Calendar.MONTH))
                    return result;
                else if (month == c.get(Calendar.MONTH)) {
                    if(day<c.get(Calendar.DAY_OF_MONTH))
                        result=false;
                    return result;
                }
            }
            // Reached for an earlier year, or the same year with an earlier month.
            result = false;
        }

        return result;
    }
    /**
     * True only when all three fields match today, with a zero-based month.
     */
    static boolean isEqualToCurrentDate(int year, int month,int day){
        Calendar c = Calendar.getInstance();
        return year==c.get(Calendar.YEAR)&&month==c.get(Calendar.MONTH)&&day==c.get(Calendar.DAY_OF_MONTH);

    }
    // true if the given time of day is now or later
    static boolean checkTime(int hour,int minute){
        // Looks only at the clock and ignores the date. Example at 14:30: (15, 0) is true; (14,
        // 30) is true because only a smaller minute fails; (14, 29) is false; (13, 59) is false
        // through the else branch.
        boolean result = true;
        Calendar c = Calendar.getInstance();

        if(hour > c.get(Calendar.HOUR_OF_DAY)){
            return result;
        }
        else{
            if(hour == c.get(Calendar.HOUR_OF_DAY)) {
                if (minute < c.get(Calendar.MINUTE))
                    result = false;

            }
            else result = false;
        }

        return result;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings and how-to-use finish this activity after starting theirs, so it is not left on
        // the back stack. Exit finishes it and then ends the whole process with System.exit.
        int id = item.getItemId();
        switch(id){
            case  R.id.settings:
                Intent settingsIntent = new Intent(this,SettingsActivity.class);
                startActivity(settingsIntent);
                finish();
                break;
            case R.id.howToUse:
                Intent intent = new Intent(this,OnBoardingActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.exit:
                finish();
                System.exit(0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Targets the same row as onDateSet. The picker reports hour as 0–23 even though the
        // dialog is shown in 12-hour mode.
        CustomListItem temp = listItems.getItem(currentItemIndex);
        if(temp!=null) {
            temp.setHour(hour);
            temp.setMinute(minute);
            updateItemToDataBase(temp);

            listItems.notifyDataSetChanged();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database is opened first because getDataFromDataBase and setAllAlarm at the end of
        // onCreate read it.
        myDataBase = new MyDataBase(MainActivity.this,null,null,2);
        currentTheme = SettingsActivity.getCurrentTheme(this);
        // Restores CustomListItem.uniqueID from preferences before the add button can create any
        // item.
        getUniqueId();
        // The theme must be set before setContentView so the layout inflates with it.
        setTheme(currentTheme);
        setContentView(R.layout.activity_main);
        Calendar c = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this,this,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
        // The picker defaults to the next hour at minute 0, shown in 12-hour mode.
        timePickerDialog = new TimePickerDialog(this,this,c.get(Calendar.HOUR_OF_DAY)+1,0,false);
        pendingIntentHashMap = new HashMap<>();
        kushagrasLayout = findViewById(R.id.kushagrasLayout);
        ArrayList<CustomListItem>arrayListItems = new ArrayList<>();
        // Empty placeholder adapter. It only needs to be non-null, because getDataFromDataBase
        // does nothing while listItems is null.
        listItems = new List(this,arrayListItems);
        kushagrasListView = findViewById(R.id.kushagrasListView);

        kushagrasListView.setAdapter(listItems);
        // Long press stores the row index and item before showing the menu, because the menu
        // handlers read currentItemIndex and currentItem.
        kushagrasListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                currentItemIndex = position;
                currentItem = listItems.getItem(currentItemIndex);
                showPopUp(view);
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        kushagrasListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                currentItemIndex = position;
                View popupView = getLayoutInflater().inflate(R.layout.popup_menu,null);
                final PopupWindow popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                RelativeLayout r = popupView.findViewById(R.id.popUpMenuRelativelayout);
                // Only the two known themes recolour the background; any other theme keeps the
                // layout's own colour.
                if(currentTheme==R.style.AppTheme)
                    r.setBackgroundColor(Color.rgb(42,42,42));
                else if(currentTheme==R.style.LightAppTheme)
                    r.setBackgroundColor(Color.rgb(250,250,250));

                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Focusable is set before showing so the edit fields can receive keyboard input.
                popupWindow.setFocusable(true);
                popupWindow.showAtLocation(kushagrasLayout, Gravity.CENTER, location[0], location[1]);
                Button popupViewOkButton = popupView.findViewById(R.id.popupViewOkButton);
                final EditText popupViewTitleEditText = popupView.findViewById(R.id.popupViewTitleEditText);
                final EditText popupViewDescriptionEditText = popupView.findViewById(R.id.popupViewDescriptionEditText);

                currentItem = listItems.getItem(position);
                if(currentItem != null){
                    popupViewTitleEditText.setText(currentItem.getTitle());
                    popupViewDescriptionEditText.setText(currentItem.getDescription());
                }
                popupViewOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty title shows a toast and leaves the popup open. Saving also
                        // clears the alarm-active flag, so setAllAlarm will skip this item.
                        if(popupViewTitleEditText.getText().toString().compareTo("")!=0) {
                            String title = popupViewTitleEditText.getText().toString();
                            String description = popupViewDescriptionEditText.getText().toString();

                            currentItem.setDescription(description);
                            currentItem.setTitle(title);
                            currentItem.setAlarmActive(false);
                            listItems.notifyDataSetChanged();
                            updateItemToDataBase(currentItem);
                            popupWindow.dismiss();
                        }
                        else{
                            Toast.makeText(getApplicationContext(),"Title Field Cant Be Empty!",Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // These buttons only open the shared dialogs. The results arrive in onTimeSet and
                // onDateSet, which use the currentItemIndex set above.
                ImageButton timeButton = popupView.findViewById(R.id.timeButton);
                timeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        timePickerDialog.show();
                    }
                });
                ImageButton dateButton = popupView.findViewById(R.id.dateButton);
                dateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        datePickerDialog.show();
                    }
                });

            }
        });
        FloatingActionButton addButton = findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new item defaults to today at the next hour, minute 0.
                final CustomListItem item = new CustomListItem();
                Calendar c = Calendar.getInstance();
                item.setHour(c.get(Calendar.HOUR_OF_DAY)+1);
                item.setMinute(0);
                item.setMonth(c.get(Calendar.MONTH));
                item.setYear(c.get(Calendar.YEAR));


                item.setDay(c.get(Calendar.DAY_OF_MONTH));

                listItems.add(item);
                myDataBase.addItem(item);

                // The index is the database's row count minus one. That is the new item's position
                // when it was appended last to an adapter holding every stored row.
                currentItemIndex = (myDataBase.getSizeOfList() - 1);
                currentItem = item;
                addButtonClicked(view,item);
                // Saves CustomListItem.uniqueID under the same preference key that getUniqueId
                // reads, so the value carries over to the next launch.
                SharedPreferences s = getSharedPreferences("UniqueId",MODE_PRIVATE);
                SharedPreferences.Editor editor = s.edit();
                editor.putInt("key",CustomListItem.uniqueID);
                editor.apply();
            }
        });
        // Loads stored items before setAllAlarm, which walks the adapter's rows.
        getDataFromDataBase();
        setAllAlarm();

    }
    public void getUniqueId(){
        SharedPreferences s = getSharedPreferences("UniqueId",MODE_PRIVATE);
        // If the key is absent, the static value already in CustomListItem.uniqueID is kept.
        CustomListItem.uniqueID = s.getInt("key",CustomListItem.uniqueID);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, including just after onCreate's own load. An exception is
        // printed and swallowed, so the screen still starts.
        try {
            getDataFromDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Builds a fresh adapter from the database and reattaches it, so references to the old adapter
     * go stale. The null checks skip the reload until onCreate has set both fields.
     */
    public void getDataFromDataBase(){
        if(listItems!=null) {
            if(myDataBase!=null) {
                listItems = myDataBase.getItemsFromDataBase(MainActivity.this);
                kushagrasListView.setAdapter(listItems);
                listItems.notifyDataSetChanged();
            }
        }
    }
    public void updateItemToDataBase(CustomListItem customListItem){

        // Single point through which edits from the popups and pickers reach the database.
        myDataBase.updateItem(customListItem);
    }
    public void addButtonClicked(View view,final CustomListItem item){
            // The same editor as a row tap, but bound to the item passed in rather than
            // currentItem. Saving here leaves the alarm-active flag unchanged.
            View popupView = getLayoutInflater().inflate(R.layout.popup_menu,null);
            final PopupWindow popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(kushagrasLayout, Gravity.CENTER, location[0], location[1]);
            RelativeLayout r = popupView.findViewById(R.id.popUpMenuRelativelayout);
            if(currentTheme==R.style.AppTheme)
                r.setBackgroundColor(Color.rgb(42,42,42));
            else if(currentTheme==R.style.LightAppTheme)
                r.setBackgroundColor(Color.rgb(250,250,250));
            Button popupViewOkButton = popupView.findViewById(R.id.popupViewOkButton);
            final EditText popupViewTitleEditText = popupView.findViewById(R.id.popupViewTitleEditText);
            final EditText popupViewDescriptionEditText = popupView.findViewById(R.id.popupViewDescriptionEditText);
            // Lets the description wrap onto new lines instead of scrolling sideways.
            popupViewDescriptionEditText.setHorizontallyScrolling(false);
            popupViewOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(popupViewTitleEditText.getText().toString().compareTo("")!=0) {
                        String title = popupViewTitleEditText.getText().toString();
                        String description = popupViewDescriptionEditText.getText().toString();
                        // Title and description are copied only for a non-null item, but the popup
                        // still closes.
                        if (item != null) {
                            item.setDescription(description);
                            item.setTitle(title);
                            updateItemToDataBase(item);
                        }
                        listItems.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Title Field Cant Be Empty!",Toast.LENGTH_LONG).show();
                    }
                }
            });
            ImageButton timeButton = popupView.findViewById(R.id.timeButton);
            timeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    timePickerDialog.show();
                }
            });
            ImageButton dateButton = popupView.findViewById(R.id.dateButton);
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePickerDialog.show();
                }
            });
    }

    public void showPopUp(final View v){
        PopupMenu popup = new PopupMenu(this,v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.listitem_menu,popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Delete acts on currentItemIndex. Repeat and view-as open submenus anchored to
                // the same row view.
                if(menuItem.getItemId()==R.id.deleteButton)
                     deleteItem(currentItemIndex);
                if(menuItem.getItemId()==R.id.repeatButton) showRepeatPopUp(v);
                if(menuItem.getItemId()==R.id.viewTaskAs) showViewTaskAsPopup(v);
                return true;
            }
        });
        popup.show();
    }

    public void showViewTaskAsPopup(View v){
        PopupMenu popup = new PopupMenu(this,v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.view_task_as,popup.getMenu());

        Menu menu = popup.getMenu();
        // Pre-checks the entry by position, so the view_task_as menu is read with the notification
        // entry first and the alarm entry second.
        if(currentItem.isViewAsNotification()){
            menu.getItem(0).setChecked(true);
        }
        else{
            menu.getItem(1).setChecked(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                if(currentItem != null){
                    // Any entry other than the alarm id selects notification display.
                    if(menuItem.getItemId()==R.id.viewTaskAsAlarm) {
                        currentItem.setViewAsAlarm();
                    }
                    else{
                        currentItem.setViewAsNotification();
                    }
                }
                updateItemToDataBase(currentItem);
                listItems.notifyDataSetChanged();
                return true;
            }
        });
        popup.show();
    }
    public void showRepeatPopUp(View v){
        PopupMenu popup = new PopupMenu(this,v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.repeat_menu,popup.getMenu());

        Menu menu = popup.getMenu();
        // Positions 0 to 4 are read as daily, weekly, monthly, yearly and none. Only the first
        // flag found true is checked.
        if(currentItem.isDailyRepeat()){
            menu.getItem(0).setChecked(true);
        }
        else if(currentItem.isWeeklyRepeat()){
            menu.getItem(1).setChecked(true);
        }
        else if(currentItem.isMonthlyRepeat()){
            menu.getItem(2).setChecked(true);
        }
        else if(currentItem.isYearlyRepeat()){
            menu.getItem(3).setChecked(true);
        }
        else if(currentItem.isNoRepeat()){
            menu.getItem(4).setChecked(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Reads the adapter row at currentItemIndex, which is the same object as
                // currentItem after the long press set both.
                CustomListItem item = listItems.getItem(currentItemIndex);

                if(menuItem.getItemId()==R.id.dailyButton){
                    if(item!=null)
                        item.setDailyRepeat();
                }
                if(menuItem.getItemId()==R.id.weeklyButton){
                    if(item!=null)
                        item.setWeeklyRepeat();
                }
                if(menuItem.getItemId()==R.id.monthlyButton){
                    if(item!=null)
                        item.setMonthlyRepeat();
                }
                if(menuItem.getItemId()==R.id.yearlyButton){
                    if(item!=null)
                        item.setYearlyRepeat();
                }
                if(menuItem.getItemId()==R.id.noRepeatButton){
                    if(item!=null)
                        item.setNoRepeat();
                }
                // The item is saved even when no menu id matched.
                myDataBase.updateItem(item);
                listItems.notifyDataSetChanged();
                return true;
            }
        });
        popup.show();
    }
    public void deleteItem(int index){
        // Removes the row from the database, cancels any stored alarm intent for its key, drops
        // the map entry, then removes it from the adapter. Cancelling the PendingIntent stops its
        // scheduled broadcast from being delivered.
        CustomListItem customListItem = listItems.getItem(index);
        if(customListItem != null){
            myDataBase.deleteItem(customListItem);
            PendingIntent pendingIntent = pendingIntentHashMap.get(customListItem.getKey());
                if(pendingIntent!=null){
                    pendingIntent.cancel();
                }
                pendingIntentHashMap.remove(customListItem.getKey());
            listItems.remove(customListItem);
            listItems.notifyDataSetChanged();

        }
    }
    void setAllAlarm(){
        // The loop is bounded by the database's row count but reads rows from the adapter, which
        // getDataFromDataBase filled from that same database.
        int size = myDataBase.getSizeOfList();
        for(int i =0;i<size;i++){
            CustomListItem item = listItems.getItem(i);
            if(item != null) {
                if(item.isAlarmActive())
                setAlarm(item);
            }
        }
    }

    void setAlarm(CustomListItem item){
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        // The item key is both the extra read by AlarmReciever and the request code, so items with
        // distinct keys get distinct PendingIntents.
        Intent intent = new Intent(MainActivity.this,AlarmReciever.class);
        intent.putExtra("notificationID",item.getKey());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this,item.getKey(),intent,0);
        Calendar callAlarm = Calendar.getInstance();

        // set() below overwrites only year through minute, so seconds and milliseconds stay from
        // now. Example: an item for 10:00 scheduled at 08:15:42 fires at 10:00:42.
        callAlarm.setTimeInMillis(System.currentTimeMillis());
        callAlarm.set(item.getYear(), item.getMonth(), item.getDay(), item.getHour(), item.getMinute());
        if(alarmManager!=null){
            // RTC_WAKEUP wakes the device at that wall-clock time; AlarmManager fires a time
            // already past right away.
            alarmManager.set(AlarmManager.RTC_WAKEUP, callAlarm.getTimeInMillis(),pendingIntent);
            // The null check covers calls made before onCreate has created the map.
            if(MainActivity.pendingIntentHashMap!=null) {
                MainActivity.pendingIntentHashMap.put(item.getKey(), pendingIntent);
            }
        }
    }

}
