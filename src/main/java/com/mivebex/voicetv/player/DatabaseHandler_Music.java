/*
 * Keeps rows in one SQLite table, where the type column splits rows into separate lists and ten
 * text columns carry each row's fields. SQLiteOpenHelper runs onCreate when the database is first
 * opened and onUpgrade when DATABASE_VERSION rises. addfav inserts rows, the delete methods remove
 * rows by item1 and type, and the query methods return one column of every matching row, chosen by
 * its index in SELECT *. Every method opens the database with getWritableDatabase, but only addfav
 * closes it; the next call reopens it.
 */
package com.mivebex.voicetv.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseHandler_Music extends SQLiteOpenHelper {

    public DatabaseHandler_Music dh;
    ArrayList<HashMap<String, String>> favobj;
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "db_favorites_music";
    // Favourites table name
    private static final String TABLE_FAVORITES = "favourites_music";
    // Favourites table column names
    public static final String KEY_ROW_ID = "id";
    public static final String KEY_ID = "itemid";
    public static final String KEY_ITEM1 = "item1";
    public static final String KEY_ITEM2 = "item2";
    public static final String KEY_ITEM3 = "item3";
    public static final String KEY_ITEM4 = "item4";
    public static final String KEY_ITEM5 = "item5";
    public static final String KEY_ITEM6 = "item6";
    public static final String KEY_ITEM7 = "item7";
    public static final String KEY_ITEM8 = "item8";
    public static final String KEY_ITEM9 = "item9";
    public static final String KEY_ITEM10 = "item10";
    public static final String KEY_TYPE = "type";

    public DatabaseHandler_Music(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as addfav
        // does. With SELECT * the column indexes are 0 id, 1 itemid, 2 item1 through 11 item10,
        // and 12 type. No column is unique, so the same item can be stored more than once.
        String CREATE_FAVORITES_TABLE = "CREATE TABLE " + TABLE_FAVORITES + "(" + KEY_ROW_ID + " INTEGER PRIMARY KEY," + KEY_ID + " INTEGER,"
                + KEY_ITEM1 + " TEXT," + KEY_ITEM2 + " TEXT," + KEY_ITEM3 + " TEXT," + KEY_ITEM4 + " TEXT," + KEY_ITEM5 + " TEXT," + KEY_ITEM6 + " TEXT," + KEY_ITEM7 + " TEXT,"
                + KEY_ITEM8 + " TEXT," + KEY_ITEM9 + " TEXT," + KEY_ITEM10 + " TEXT," + KEY_TYPE + " TEXT" + ")";
        db.execSQL(CREATE_FAVORITES_TABLE);
    }
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        // Rebuilds the empty table after the drop, so raising DATABASE_VERSION clears every stored
        // row of every type.
        onCreate(db);
    }

    // Adding new favourite
    public void addfav(int id, String item1, String item2, String item3, String item4, String item5, String item6, String item7, String item8, String item9, String item10, String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_ITEM1, item1);
        values.put(KEY_ITEM2, item2);
        values.put(KEY_ITEM3, item3);
        values.put(KEY_ITEM4, item4);
        values.put(KEY_ITEM5, item5);
        values.put(KEY_ITEM6, item6);
        values.put(KEY_ITEM7, item7);
        values.put(KEY_ITEM8, item8);
        values.put(KEY_ITEM9, item9);
        values.put(KEY_ITEM10, item10);
        values.put(KEY_TYPE, type);
        // Any item argument may be null and is stored as NULL. insert reports failure by returning
        // -1 instead of throwing.
        db.insert(TABLE_FAVORITES, null, values);
        db.close(); // Closing database connection
        Log.i("Added", "Added" + item1);
    }

    // Getting max id
    public int getmaxid() {
        SQLiteStatement s = this.getWritableDatabase().compileStatement("SELECT MAX(id) FROM " + TABLE_FAVORITES);
        long res = s.simpleQueryForLong();
        s.close();
        return (int) res;
    }
    // clear all by type here
    public void clearall(String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row of one type and leaves other types intact. String.valueOf turns a null
        // type into the text "null", so a null argument matches only rows whose type is that
        // literal text.
        db.execSQL("DELETE FROM " + TABLE_FAVORITES + " WHERE type=?;", new Object[]{String.valueOf(type)});
    }

    // Delete by id and type here
    public void delete(String id, String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matching on item1 makes item1 the identity of a row within a type. Every duplicate with
        // that item1 is removed together.
        db.execSQL("DELETE FROM " + TABLE_FAVORITES + " WHERE item1 = ? AND type=?;",
                new Object[]{String.valueOf(id), String.valueOf(type)});
    }

    // Get All favourites by id and type here
    public List<String> getData(int id, String type) {
        List<String> Data = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_FAVORITES + " WHERE type = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                // id is a cursor column index, not a row id. With the table layout, getData(2, t)
                // returns item1 of each row of type t and getData(4, t) returns item3. An empty
                // list comes back when no row has that type.
                Data.add(cursor.getString(id));
                Log.i("cache retreived", "cache retreived");
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Data;
    }

    // getting count of favourites here
    public int getCount() {
        String countQuery = "SELECT  * FROM " + TABLE_FAVORITES;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // Counts rows of every type together, not one list.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    // Check whether track is in favourites or not based on id and type
    public boolean CheckTrackIsInList(String id, String type) {
        String query = "SELECT * FROM " + TABLE_FAVORITES + " WHERE item1 = ? AND type=?;";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id), String.valueOf(type)});
        boolean istracstored;
        // One or more matching rows, duplicates included, count as stored.
        if (cursor.getCount() <= 0) {
            cursor.close();
            istracstored = false;
        } else {
            cursor.close();
            istracstored = true;
        }
        return istracstored;
    }

    // Get first position of queue ddatabase based on type here
    public String FirstItemQueue(int id, String type) {
        String data_item = "";
        String selectQuery = "SELECT * FROM " + TABLE_FAVORITES + " WHERE type = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});
        // Uses the first row returned by a query that has no ORDER BY. If the type has no rows,
        // the method returns the initial empty string.
        if (cursor.moveToFirst()) {
            data_item = cursor.getString(id);
            Log.i("cache retreived", "cache retreived");
        }
        cursor.close();
        return data_item;
    }
    // Get All entries by album id and type here
    public List<String> getData_Downloaded(int id, String album_id, String type) {
        List<String> Data = new ArrayList<>();
        // Filters on item8 and type, then returns the chosen column of each matching row.
        String selectQuery = "SELECT * FROM " + TABLE_FAVORITES + " WHERE item8=? AND type=?;";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(album_id), String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                Data.add(cursor.getString(id));
                Log.i("cache retreived", "cache retreived");
            } while (cursor.moveToNext());
        }
        cursor.close();
        return Data;
    }


    // Delete Downloaded Album by id and type
    public void delete_Downloaded_Album(String album_id, String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches the given value against item1 and type, the same condition that delete uses.
        db.execSQL("DELETE FROM " + TABLE_FAVORITES + " WHERE item1=? AND type=?;",
                new Object[]{String.valueOf(album_id), String.valueOf(type)});
    }
}
