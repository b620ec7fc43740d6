/*
 * Keeps favourites in a single SQLite table of seven columns, keyed by the ID string.
 * SQLiteOpenHelper opens the file when it is first used and calls onCreate the first time, or
 * onUpgrade when DATABASE_VERSION grows. Favourites objects go in through addFavourites and come
 * back through read, which maps columns by position. The column order in onCreate must therefore
 * match the Favourites constructor's argument order. Lookups and deletions match on the ID alone.
 */
package com.welvaria.rdr2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvaria.rdr2.classes.Favourites;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores favourites in one SQLite table keyed by ID.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop the table, and every stored favourite is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "favourites.db";
    private static final String TABLE_FAVOURITES = "favourites";
    private static final String KEY_ID = "id";
    private static final String KEY_DATE = "date";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_IS_FAV = "is_fav";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_LINK = "link";
    private static final String KEY_LQ_LINK = "lq_link";

    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // read relies on this column order: id 0, date 1, description 2, is_fav 3, image 4, link
        // 5, lq_link 6.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + "(" + KEY_ID + " TEXT PRIMARY KEY, "
                + KEY_DATE + " TEXT, " + KEY_DESCRIPTION + " TEXT, " + KEY_IS_FAV + " TEXT, "
                + KEY_IMAGE + " BLOB, " + KEY_LINK + " TEXT, " + KEY_LQ_LINK + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITES);
        onCreate(db);
    }

    public void addFavourites(Favourites favourites) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, favourites.getID());
        values.put(KEY_DATE, favourites.getDate());
        values.put(KEY_DESCRIPTION, favourites.getDescription());
        values.put(KEY_IS_FAV, favourites.getIsFav());
        values.put(KEY_IMAGE, favourites.getImage());
        values.put(KEY_LINK, favourites.getLink());
        values.put(KEY_LQ_LINK, favourites.getLq_link());
        // Adding an ID that is already stored breaks the primary key. insert then returns -1
        // instead of throwing, and the earlier row stays as it was.
        getWritableDatabase().insert(TABLE_FAVOURITES, null, values);
    }

    /**
     * Throws when the ID is not stored: the cursor has no first row to read.
     */
    public Favourites getFavourites(String id) {
        // The ID is the primary key, so at most one row matches. try-with-resources closes the
        // cursor after read has copied the values out.
        try (Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITES, null, KEY_ID + " = ?",
                new String[]{id}, null, null, null)) {
            cursor.moveToFirst();
            return read(cursor);
        }
    }

    public List<Favourites> getAllFavourites() {
        List<Favourites> favourites = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITES, null, null, null, null, null, null)) {
            // moveToNext starts before the first row, so an empty table yields an empty list. No
            // ORDER BY is given, so the rows come in SQLite's order.
            while (cursor.moveToNext()) {
                favourites.add(read(cursor));
            }
        }
        return favourites;
    }

    public void deleteFavourites(Favourites favourites) {
        // Deleting an ID that is not stored changes nothing.
        getWritableDatabase().delete(TABLE_FAVOURITES, KEY_ID + " = ?", new String[]{favourites.getID()});
    }

    private Favourites read(Cursor cursor) {
        return new Favourites(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                cursor.getString(3), cursor.getBlob(4), cursor.getString(5), cursor.getString(6));
    }
}
