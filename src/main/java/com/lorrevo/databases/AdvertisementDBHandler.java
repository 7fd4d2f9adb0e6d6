package com.lorrevo.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrevo.classes.Advertisement;

import java.util.List;

/**
 * Stores the ads module. The name argument is ignored: the ads are kept in a file of their own, so
 * they survive restarts in which the module is not fetched again.
 */
public class AdvertisementDBHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lorrevo_ads.db";
    private static final String TABLE_ADS = "ads";

    public AdvertisementDBHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context.getApplicationContext(), DATABASE_NAME, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ADS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, Key1 TEXT, Key2 TEXT,"
                + " TypeName TEXT, Size TEXT, ScriptDescription TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS);
        onCreate(db);
    }

    /**
     * Replaces every stored ad with the given ones, in their order.
     */
    public void replaceAllAds(List<Advertisement> ads) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_ADS, null, null);
            for (Advertisement ad : ads) {
                ContentValues values = new ContentValues();
                values.put("Key1", ad.getKey1());
                values.put("Key2", ad.getKey2());
                values.put("TypeName", ad.getTypeName());
                values.put("Size", ad.getSize());
                values.put("ScriptDescription", ad.getScriptDescription());
                db.insert(TABLE_ADS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The ads of one size in the server's order, or null when none is stored: callers read null
     * as "no ads module yet".
     */
    public Advertisement[] getAllAds(String size) {
        Cursor cursor = getReadableDatabase().query(TABLE_ADS,
                new String[]{"Key1", "Key2", "TypeName", "Size", "ScriptDescription"},
                "Size = ?", new String[]{size}, null, null, "id");
        try {
            if (cursor.getCount() == 0)
                return null;
            Advertisement[] ads = new Advertisement[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++)
                ads[i] = new Advertisement(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4));
            return ads;
        } finally {
            cursor.close();
        }
    }
}
