package com.lorrevo.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrevo.classes.MPConfigurations;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores the app's configuration as name and value. Like the ads, it is kept in a file of its own
 * whatever name is passed.
 */
public class ConfigDBHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lorrevo_config.db";
    private static final String TABLE_CONFIG = "config";

    public ConfigDBHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context.getApplicationContext(), DATABASE_NAME, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONFIG + " (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIG);
        onCreate(db);
    }

    /**
     * The stored value, or null when the field was never stored.
     */
    public String findField(String name) {
        Cursor cursor = getReadableDatabase().query(TABLE_CONFIG, new String[]{"value"}, "name = ?",
                new String[]{name}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the value, in place of an older one of the same name.
     */
    public void updateField(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict(TABLE_CONFIG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every stored field; empty before the first configuration arrives.
     */
    public MPConfigurations getConfigs() {
        Map<String, String> fields = new LinkedHashMap<>();
        Cursor cursor = getReadableDatabase().query(TABLE_CONFIG, new String[]{"name", "value"}, null, null,
                null, null, null);
        try {
            while (cursor.moveToNext())
                fields.put(cursor.getString(0), cursor.getString(1));
        } finally {
            cursor.close();
        }
        return new MPConfigurations(fields);
    }
}
