package com.mivebex.voicetv.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One table holds the cached albums and photos and the schedule reminders, told apart by the type
 * column. item1 to item4 are generic text slots whose meaning depends on the type.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "db_voicetv";
    // Table name
    private static final String TABLE_ITEMS = "items";
    // Table column names
    public static final String KEY_ROW_ID = "id";
    public static final String KEY_ID = "itemid";
    public static final String KEY_ITEM1 = "item1";
    public static final String KEY_ITEM2 = "item2";
    public static final String KEY_ITEM3 = "item3";
    public static final String KEY_ITEM4 = "item4";
    public static final String KEY_TYPE = "type";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ITEMS + "(" + KEY_ROW_ID + " INTEGER PRIMARY KEY," + KEY_ID + " INTEGER,"
                + KEY_ITEM1 + " TEXT," + KEY_ITEM2 + " TEXT," + KEY_ITEM3 + " TEXT," + KEY_ITEM4 + " TEXT,"
                + KEY_TYPE + " TEXT" + ")");
    }

    // Upgrading database: the table is dropped and rebuilt empty.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        onCreate(db);
    }

    // Adding a new row
    public void addfav(int id, String item1, String item2, String item3, String item4, String type) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_ITEM1, item1);
        values.put(KEY_ITEM2, item2);
        values.put(KEY_ITEM3, item3);
        values.put(KEY_ITEM4, item4);
        values.put(KEY_TYPE, type);
        this.getWritableDatabase().insert(TABLE_ITEMS, null, values);
    }

    // clear all by type here
    public void clearall(String type) {
        this.getWritableDatabase().execSQL("DELETE FROM " + TABLE_ITEMS + " WHERE type = ?", new Object[]{type});
    }

    // Delete the rows of this type whose item2 (the stored time) equals time
    public void delete(String time, String type) {
        this.getWritableDatabase().execSQL("DELETE FROM " + TABLE_ITEMS + " WHERE item2 = ? AND type = ?",
                new Object[]{time, type});
    }

    // Delete the rows of this type stored for that date (item1) at that time (item2)
    public void delete(String date, String time, String type) {
        this.getWritableDatabase().execSQL("DELETE FROM " + TABLE_ITEMS + " WHERE item1 = ? AND item2 = ? AND type = ?",
                new Object[]{date, time, type});
    }

    // One column of every row of this type, in row order. column is a cursor column index:
    // 0=id, 1=itemid, 2=item1, 3=item2, 4=item3, 5=item4, 6=type.
    public List<String> getData(int column, String type) {
        List<String> Data = new ArrayList<>();
        Cursor cursor = this.getWritableDatabase().rawQuery(
                "SELECT * FROM " + TABLE_ITEMS + " WHERE type = ? ORDER BY id", new String[]{type});
        while (cursor.moveToNext()) {
            Data.add(cursor.getString(column));
        }
        cursor.close();
        return Data;
    }
}
