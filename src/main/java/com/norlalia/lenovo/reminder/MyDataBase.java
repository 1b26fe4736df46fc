/*
 * Stores reminder items in a single SQLite table and converts them to and from CustomListItem
 * objects. Each write method opens the writable database, runs one insert, update or delete
 * matched on the uniqueKey column, and closes it again. The read methods run a full-table query
 * and walk the cursor: getSizeOfList counts rows, getItem stops at the first row whose key
 * matches, and getItemsFromDataBase turns every row into an item and wraps the list in an adapter.
 * Flags are stored as 1 or 0, and the repeat mode as one of the strings DAILY, WEEKLY, MONTHLY,
 * YEARLY or NO; both readers decode these with the same rules.
 */
package com.norlalia.lenovo.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// Class that handles method of working with SQLLite database

public class MyDataBase extends SQLiteOpenHelper {
    /**
     * When this number is raised, SQLiteOpenHelper calls onUpgrade on devices that already have
     * the file, and onUpgrade drops every stored reminder.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Reminder.db";
    private static final String TABLE_ITEM = "CustomListItem";
    private static final String COLUMN_YEAR = "year";
    private static final String COLUMN_MONTH = "month";
    private static final String COLUMN_DAY ="day";
    private static final String COLUMN_HOUR ="hour";
    private static final String COLUMN_MINUTE = "minute";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_DESCRIPTION = "description";
    /**
     * Primary key of the table. Every method that inserts, updates, deletes or finds a row matches
     * it by this value, which comes from CustomListItem.getKey rather than being generated by the
     * database.
     */
    private static final String COLUMN_KEY = "uniqueKey";
    private static final String COLUMN_ALARM_ACTIVE = "alarmActive";
    /**
     * Holds the repeat mode as text; the empty string is written when none of the item's repeat
     * flags is set.
     */
    private static final String COLUMN_REPEAT_TYPE = "repeatType";
    private static final String COLUMN_VIEW_AS_ALARM = "viewAsAlarm";
    private static final String COLUMN_VIEW_AS_NOTIFICATION = "viewAsNotification";



    MyDataBase(Context context, String name,
               SQLiteDatabase.CursorFactory factory, int version){
        // The helper is opened with DATABASE_NAME and DATABASE_VERSION, and onCreate builds the
        // table the first time getWritableDatabase runs on a device that has no such file.
        super(context,DATABASE_NAME,factory,DATABASE_VERSION);

    }
    /**
     * The date and time are split into five INTEGER columns and the flags into 0/1 INTEGER
     * columns, which is the layout addItem writes and the readers parse back with Integer.parseInt
     * and getInt.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Creates a SQL query:
        String CREATE_ITEM_TABLE = "CREATE TABLE " + TABLE_ITEM + "(" + COLUMN_KEY + " INTEGER PRIMARY KEY, " +
                COLUMN_YEAR +" INTEGER, " + COLUMN_MONTH + " INTEGER, " + COLUMN_DAY + " INTEGER, " +
                COLUMN_HOUR + " INTEGER, " + COLUMN_MINUTE  + " INTEGER, " +
                COLUMN_TITLE + " TEXT, " + COLUMN_DESCRIPTION + " TEXT, "+ COLUMN_ALARM_ACTIVE + " INTEGER, " +
                COLUMN_VIEW_AS_ALARM + " INTEGER," + COLUMN_VIEW_AS_NOTIFICATION + " INTEGER," +COLUMN_REPEAT_TYPE + " TEXT );";
        //Execute creation
        db.execSQL(CREATE_ITEM_TABLE);
    }
    /**
     * Any upgrade discards all rows instead of migrating them, because the table is dropped and
     * rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Clear database
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM);
        //Recreate the table
        onCreate(db);
    }
    //Add new row
    void addItem(CustomListItem anItem){
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, anItem.getKey());
        values.put(COLUMN_YEAR,anItem.getYear());
        values.put(COLUMN_MONTH,anItem.getMonth());
        values.put(COLUMN_DAY,anItem.getDay());
        values.put(COLUMN_HOUR,anItem.getHour());
        values.put(COLUMN_MINUTE,anItem.getMinute());
        values.put(COLUMN_TITLE,anItem.getTitle());
        values.put(COLUMN_DESCRIPTION,anItem.getDescription());
        // The INTEGER column gets 1 or 0, and the readers treat only 1 as true.
        values.put(COLUMN_ALARM_ACTIVE,(anItem.isAlarmActive() ? 1:0));
        // The first true flag in this order decides the stored string, so an item with both daily
        // and weekly flags set is stored as DAILY. If none is set the empty string stays, and
        // neither reader maps it to any repeat setter.
        String repeatActive = "";
        if(anItem.isDailyRepeat()) {
            repeatActive = "DAILY";
        } else if(anItem.isMonthlyRepeat()){
            repeatActive = "MONTHLY";
        }else if(anItem.isWeeklyRepeat()){
            repeatActive = "WEEKLY";
        }else if(anItem.isYearlyRepeat()){
            repeatActive = "YEARLY";
        } else if(anItem.isNoRepeat()){
            repeatActive = "NO";
        }
        values.put(COLUMN_REPEAT_TYPE,repeatActive);
        values.put(COLUMN_VIEW_AS_ALARM,anItem.isViewAsAlarm() ? 1:0);
        values.put(COLUMN_VIEW_AS_NOTIFICATION,anItem.isViewAsNotification() ? 1:0);

        SQLiteDatabase db = getWritableDatabase();
        // insert returns -1 instead of throwing when the row cannot be added, for example when the
        // key already exists. The result is discarded, so in that case the existing row stays as
        // it was and the call returns normally.
        db.insert(TABLE_ITEM, null, values);
        //Close the database
        db.close();
    }

    void deleteItem(CustomListItem item){
        SQLiteDatabase db = getWritableDatabase();
        // Removes the row whose key equals the item's key; because the key is the primary key that
        // is at most one row, and a key with no row changes nothing.
        db.execSQL("DELETE FROM "+TABLE_ITEM+" WHERE "+COLUMN_KEY+"='"+item.getKey()+"'");
        db.close();
    }

    /**
     * Counts rows by stepping the cursor from first to after-last. On an empty table moveToFirst
     * leaves the cursor after the last row, so the loop is skipped and 0 is returned.
     */
    int getSizeOfList(){
        SQLiteDatabase db = getWritableDatabase();
        int number = 0;
        // WHERE 1 is always true in SQLite, so this query and the identical ones below return
        // every row.
        String query = "SELECT * FROM "+ TABLE_ITEM +" WHERE 1";
        Cursor c = db.rawQuery(query,null);
        c.moveToFirst();
        while (!c.isAfterLast()){
            number = number + 1;
            c.moveToNext();
        }
        c.close();
        db.close();
        return number;
    }

    /**
     * Rewrites every column of the row whose key matches. If no row has that key, nothing is
     * changed and no row is added.
     */
    void updateItem(CustomListItem item){
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, item.getKey());
        values.put(COLUMN_YEAR,item.getYear());
        values.put(COLUMN_MONTH,item.getMonth());
        values.put(COLUMN_DAY,item.getDay());
        values.put(COLUMN_HOUR,item.getHour());
        values.put(COLUMN_MINUTE,item.getMinute());
        values.put(COLUMN_TITLE,item.getTitle());
        values.put(COLUMN_DESCRIPTION,item.getDescription());
        values.put(COLUMN_ALARM_ACTIVE,(item.isAlarmActive() ? 1:0));
        values.put(COLUMN_VIEW_AS_ALARM,item.isViewAsAlarm()?1:0);
        values.put(COLUMN_VIEW_AS_NOTIFICATION,item.isViewAsNotification()? 1:0);
        // Here the first true flag in the order NO, DAILY, WEEKLY, MONTHLY, YEARLY decides the
        // stored string, and the empty string remains when none is set.
        String repeatActive = "";
        if(item.isNoRepeat()) {
            repeatActive ="NO";
        }else if(item.isDailyRepeat()){
            repeatActive = "DAILY";
        }else if(item.isWeeklyRepeat()){
            repeatActive = "WEEKLY";
        } else if(item.isMonthlyRepeat()){
            repeatActive = "MONTHLY";
        }else if(item.isYearlyRepeat()){
            repeatActive = "YEARLY";
        }
        values.put(COLUMN_REPEAT_TYPE,repeatActive);

        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_ITEM,values,COLUMN_KEY + "=" + item.getKey(),null);
        db.close();
    }

    /**
     * Scans the whole table instead of querying by key, parsing each row's key from text. The loop
     * breaks with the cursor still on the matching row, so the block below reads that row. Returns
     * null when no row matches, including on an empty table.
     */
    CustomListItem getItem(int key){
        CustomListItem item = null;
        SQLiteDatabase db = getWritableDatabase();
        String query = "SELECT * FROM "+TABLE_ITEM+" WHERE 1";
        Cursor c =  db.rawQuery(query,null);
        c.moveToFirst();
        boolean found = false;
        while (!c.isAfterLast()) {
            if(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_KEY))) == key){
                found = true;
                break;
            }
            c.moveToNext();
        }
        if(found) {
            item = new CustomListItem();
            // Each column is copied only when it is not NULL, so a NULL column leaves the item's
            // default value for that field.
            if (c.getString(c.getColumnIndex(COLUMN_KEY)) != null) {
                item.setKey(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_KEY))));
            }
            if (c.getString(c.getColumnIndex(COLUMN_TITLE)) != null) {
                item.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            }
            if (c.getString(c.getColumnIndex(COLUMN_DESCRIPTION)) != null) {
                item.setDescription(c.getString(c.getColumnIndex(COLUMN_DESCRIPTION)));
            }
            if (c.getString(c.getColumnIndex(COLUMN_YEAR)) != null) {
                item.setYear(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_YEAR))));
            }
            if (c.getString(c.getColumnIndex(COLUMN_MONTH)) != null) {
                item.setMonth(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_MONTH))));
            }
            if (c.getString(c.getColumnIndex(COLUMN_DAY)) != null) {
                item.setDay(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_DAY))));
            }
            if (c.getString(c.getColumnIndex(COLUMN_HOUR)) != null) {
                item.setHour(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_HOUR))));
            }
            if (c.getString(c.getColumnIndex(COLUMN_MINUTE)) != null) {
                item.setMinute(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_MINUTE))));
            }
            if (c.getString(c.getColumnIndex(COLUMN_ALARM_ACTIVE)) != null) {
                // Only the stored value 1 counts as active; 0 or any other integer gives false.
                if (c.getInt(c.getColumnIndex(COLUMN_ALARM_ACTIVE)) == 1) {
                    item.setAlarmActive(true);
                } else {
                    item.setAlarmActive(false);
                }
            }
            // Unlike the alarm flag, a 0 here calls nothing, so the item keeps whatever view mode
            // it was constructed with.
            if(c.getString(c.getColumnIndex(COLUMN_VIEW_AS_ALARM)) != null){
                if(c.getInt(c.getColumnIndex(COLUMN_VIEW_AS_ALARM)) == 1){
                    item.setViewAsAlarm();
                }
            }
            if(c.getString(c.getColumnIndex(COLUMN_VIEW_AS_NOTIFICATION)) != null){
                if(c.getInt(c.getColumnIndex(COLUMN_VIEW_AS_NOTIFICATION)) == 1){
                    item.setViewAsNotification();
                }
            }
            // A string outside the five known values, such as the empty string written when no
            // flag was set, matches no case and leaves the item's repeat state untouched.
            if (c.getString(c.getColumnIndex(COLUMN_REPEAT_TYPE)) != null) {
                switch (c.getString(c.getColumnIndex(COLUMN_REPEAT_TYPE))) {
                    case "DAILY":
                        item.setDailyRepeat();
                        break;
                    case "MONTHLY":
                        item.setMonthlyRepeat();
                        break;
                    case "WEEKLY":
                        item.setWeeklyRepeat();
                        break;
                    case "YEARLY":
                        item.setYearlyRepeat();
                        break;
                    case "NO":
                        item.setNoRepeat();
                }
            }
            // The cursor and the database are closed on both paths before the method returns.
            db.close();
            c.close();

        } else {
            db.close();
            c.close();
        }
        return item;
    }


    //Print out database as a list
    ArrayAdapter<CustomListItem> getItemsFromDataBase(Context context){

        // Builds one new CustomListItem per row in cursor order, decoding columns with the same
        // null checks and 0/1 rules as getItem.
        ArrayList<CustomListItem> items = new ArrayList<>();
        SQLiteDatabase db =  getWritableDatabase();
        String query = "SELECT * FROM "+TABLE_ITEM+" WHERE 1";
        Cursor c =  db.rawQuery(query,null);
        c.moveToFirst();
        //Add items from database to the list
        while (!c.isAfterLast()){
            CustomListItem item = new CustomListItem();
            if(c.getString(c.getColumnIndex(COLUMN_KEY)) != null){
                item.setKey(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_KEY))));
            }
            if(c.getString(c.getColumnIndex(COLUMN_TITLE)) != null){
                item.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            }
            if(c.getString(c.getColumnIndex(COLUMN_DESCRIPTION)) != null){
                item.setDescription(c.getString(c.getColumnIndex(COLUMN_DESCRIPTION)));
            }
            if(c.getString(c.getColumnIndex(COLUMN_YEAR)) != null){
                item.setYear(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_YEAR))));
            }
            if(c.getString(c.getColumnIndex(COLUMN_MONTH)) != null){
                item.setMonth(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_MONTH))));
            }
            if(c.getString(c.getColumnIndex(COLUMN_DAY)) != null){
                item.setDay(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_DAY))));
            }
            if(c.getString(c.getColumnIndex(COLUMN_HOUR)) != null){
                item.setHour(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_HOUR))));
            }
            if(c.getString(c.getColumnIndex(COLUMN_MINUTE)) != null){
                item.setMinute(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_MINUTE))));
            }
            if(c.getString(c.getColumnIndex(COLUMN_ALARM_ACTIVE)) != null){
                if(c.getInt(c.getColumnIndex(COLUMN_ALARM_ACTIVE)) == 1) {
                    item.setAlarmActive(true);
                }else{
                    item.setAlarmActive(false);
                }
            }
            if(c.getString(c.getColumnIndex(COLUMN_VIEW_AS_ALARM)) != null){
                if(c.getInt(c.getColumnIndex(COLUMN_VIEW_AS_ALARM)) == 1){
                    item.setViewAsAlarm();
                }
            }
            if(c.getString(c.getColumnIndex(COLUMN_VIEW_AS_NOTIFICATION)) != null){
                if(c.getInt(c.getColumnIndex(COLUMN_VIEW_AS_NOTIFICATION)) == 1){
                    item.setViewAsNotification();
                }
            }
            if(c.getString(c.getColumnIndex(COLUMN_REPEAT_TYPE)) != null){
                switch(c.getString(c.getColumnIndex(COLUMN_REPEAT_TYPE))){
                    case "DAILY":
                        item.setDailyRepeat();
                        break;
                    case "MONTHLY":
                        item.setMonthlyRepeat();
                        break;
                    case "WEEKLY":
                        item.setWeeklyRepeat();
                        break;
                    case "YEARLY":
                        item.setYearlyRepeat();
                        break;
                    case "NO":
                        item.setNoRepeat();
                }
            }
            // Moving the cursor before adding the item does no harm, because the item was already
            // filled from the current row.
            c.moveToNext();
            items.add(item);
        }
        // List is assignable to ArrayAdapter<CustomListItem> and receives the caller's context and
        // the collected items. An empty table gives an adapter over an empty list.
        ArrayAdapter<CustomListItem> adapter = new List(context,items);
        db.close();
        c.close();
        return adapter;
    }
}
