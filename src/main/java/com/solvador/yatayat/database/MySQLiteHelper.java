/*
 * Stores places the user has picked in one SQLite table that serves as both the recent list and
 * the favorites list, with the integer flag column marking favorites. addToRecent and
 * addToFavorite write rows keyed by the place id, and the remove methods delete a row or clear its
 * flag. The list readers copy each row into a Google_Place_Object by column position and return
 * them newest first, using the autoincrement _id as the order. Two readers filter by
 * Global.selectedCity, so that value must be set before they are called. Every method opens the
 * database through getWritableDatabase, even the ones that only read.
 */
package com.solvador.yatayat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvador.yatayat.object.Google_Place_Object;
import com.solvador.yatayat.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_RECENT = "recent";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PLACE_NAME = "placename";
	public static final String COLUMN_PLACE_LAT = "latitude";
	public static final String COLUMN_PLACE_LON = "longitude";
	public static final String COLUMN_PLACE_ID = "placeid";
	public static final String COLUMN_IS_FAVORITE = "isfavorite";

	private static final String DATABASE_NAME = "yatatat.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Column order here fixes the cursor indexes the readers use: _id is 0, placeid 1, placename
	 * 2, latitude 3, longitude 4 and isfavorite 5. Reordering these columns would make every
	 * reader copy the wrong fields.
	 */
	private static final String DATABASE_CREATE = "create table " + TABLE_RECENT
			+ "(" + COLUMN_ID + " INTEGER primary key autoincrement, "
			+ COLUMN_PLACE_ID + " TEXT, " + COLUMN_PLACE_NAME + " TEXT, "
			+ COLUMN_PLACE_LAT + " TEXT, " + COLUMN_PLACE_LON + " TEXT, "
			+ COLUMN_IS_FAVORITE + " INTEGER " + ");";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {

		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when DATABASE_VERSION is raised above the stored version, and it re-runs the
		// create statement.
		onCreate(db);
	}

	/**
	 * The new row takes its favorite flag from the object, not from any row it replaces. So a
	 * favorite re-added with isFavorite 0 loses its favorite status.
	 */
	public void addToRecent(Google_Place_Object mPlace_Object) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_FAVORITE, mPlace_Object.isFavorite);
		values.put(COLUMN_PLACE_ID, mPlace_Object.place_id);
		values.put(COLUMN_PLACE_NAME, mPlace_Object.description);
		values.put(COLUMN_PLACE_LAT, mPlace_Object.lat);
		values.put(COLUMN_PLACE_LON, mPlace_Object.lon);

		// an existing entry is removed so the place moves to the top of the list
		if (isRecent(mPlace_Object.place_id)) {
			// This deletes every row with the same place id. The insert below then gets a fresh
			// autoincrement _id larger than any before: a place stored as _id 3 and re-added gets,
			// say, _id 8 and sorts first in the descending lists.
			removeFromRecent(mPlace_Object.place_id);
		}
		db.insert(TABLE_RECENT, "", values);
	}

	public void addToFavorite(Google_Place_Object mPlace_Object) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_FAVORITE, 1);
		values.put(COLUMN_PLACE_ID, mPlace_Object.place_id);
		values.put(COLUMN_PLACE_NAME, mPlace_Object.description);
		values.put(COLUMN_PLACE_LAT, mPlace_Object.lat);
		values.put(COLUMN_PLACE_LON, mPlace_Object.lon);
		// When rows with this place id exist, all of them are overwritten with the new name,
		// coordinates and a flag of 1. Otherwise a new row is added, which also puts the place in
		// the recent list.
		if (isFavoriteUpdateOrInsert(mPlace_Object.place_id)) {
			db.update(TABLE_RECENT, values, COLUMN_PLACE_ID + "=?",
					new String[] { String.valueOf(mPlace_Object.place_id) });
		} else {
			db.insert(TABLE_RECENT, "", values);
		}
	}

	/**
	 * True when at least one row has this place id and a flag of 1. The loop only sets the result,
	 * so one matching row is enough.
	 */
	public boolean isFavorite(String place_id) {

		String selectQuery = "SELECT  * FROM " + TABLE_RECENT + " where "
				+ COLUMN_PLACE_ID + "=? and "
				+ COLUMN_IS_FAVORITE + "=1";

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(place_id) });

		boolean isFav = false;

		if (cursor.moveToFirst()) {
			do {
				isFav = true;
			} while (cursor.moveToNext());
		}
		cursor.close();
		return isFav;
	}

	/**
	 * True when any row holds this place id, whatever its flag. addToFavorite uses it to choose
	 * between update and insert.
	 */
	public boolean isFavoriteUpdateOrInsert(String place_id) {

		String selectQuery = "SELECT  * FROM " + TABLE_RECENT + " where "
				+ COLUMN_PLACE_ID + "=?";

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(place_id) });

		boolean isStored = false;

		if (cursor.moveToFirst()) {
			do {
				isStored = true;
			} while (cursor.moveToNext());
		}
		cursor.close();
		return isStored;
	}

	/**
	 * Same check as isFavoriteUpdateOrInsert: any stored row for this place id counts as recent.
	 */
	public boolean isRecent(String place_id) {

		String selectQuery = "SELECT  * FROM " + TABLE_RECENT + " where "
				+ COLUMN_PLACE_ID + "=?";

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { String.valueOf(place_id) });

		boolean isStored = false;

		if (cursor.moveToFirst()) {
			do {
				isStored = true;
			} while (cursor.moveToNext());
		}
		cursor.close();
		return isStored;
	}

	/**
	 * Clears the flag but keeps the row, so the place stays in the recent list. Returns how many
	 * rows changed, which is 0 when the place id is not stored.
	 */
	public int removeFromFavorite(String place_id) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_FAVORITE, 0);
		return db.update(TABLE_RECENT, values, COLUMN_PLACE_ID + " = ?",
				new String[] { String.valueOf(place_id) });

	}

	/**
	 * Deletes the row outright, favorite or not, and returns the number of rows removed. The
	 * ContentValues built here are not passed to the delete.
	 */
	public int removeFromRecent(String place_id) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_FAVORITE, 0);
		return db.delete(TABLE_RECENT, COLUMN_PLACE_ID + " = ?",
				new String[] { String.valueOf(place_id) });

	}

	/**
	 * Returns every stored place, favorites included, in descending _id order, so the most
	 * recently inserted row comes first. An empty table gives an empty list.
	 */
	public ArrayList<Google_Place_Object> getRecentList() {
		ArrayList<Google_Place_Object> arrRecentPlace = new ArrayList<Google_Place_Object>();

		String selectQuery = "SELECT  * FROM " + TABLE_RECENT + " ORDER BY "
				+ COLUMN_ID + " DESC";

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Google_Place_Object mGooglePlaceObject = new Google_Place_Object();

				mGooglePlaceObject.place_id = cursor.getString(1);
				mGooglePlaceObject.description = cursor.getString(2);
				mGooglePlaceObject.lat = cursor.getString(3);
				mGooglePlaceObject.lon = cursor.getString(4);
				mGooglePlaceObject.isFavorite = cursor.getInt(5);

				arrRecentPlace.add(mGooglePlaceObject);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return arrRecentPlace;
	}

	public ArrayList<Google_Place_Object> getRecentListForPickByCity() {
		ArrayList<Google_Place_Object> arrRecentPlace = new ArrayList<Google_Place_Object>();

		// LIKE with the city wrapped in % matches the city anywhere in the stored name. Selecting
		// "Pune" keeps "Shivaji Nagar, Pune, India", and SQLite compares ASCII letters without
		// regard to case.
		String selectQuery = "SELECT  * FROM " + TABLE_RECENT + " where "
				+ COLUMN_PLACE_NAME + " like ? ORDER BY " + COLUMN_ID + " DESC";

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { "%" + Global.selectedCity + "%" });

		if (cursor.moveToFirst()) {
			do {
				Google_Place_Object mGooglePlaceObject = new Google_Place_Object();

				mGooglePlaceObject.place_id = cursor.getString(1);
				mGooglePlaceObject.description = cursor.getString(2);
				mGooglePlaceObject.lat = cursor.getString(3);
				mGooglePlaceObject.lon = cursor.getString(4);
				mGooglePlaceObject.isFavorite = cursor.getInt(5);

				arrRecentPlace.add(mGooglePlaceObject);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return arrRecentPlace;
	}
	public ArrayList<Google_Place_Object> getFavoriteList() {
		ArrayList<Google_Place_Object> arrFavoritePlace = new ArrayList<Google_Place_Object>();

		// Keeps only rows flagged 1 whose name contains the selected city, newest first.
		// getFavoriteListForPickByCity below runs the same query.
		String selectQuery = "SELECT * FROM " + TABLE_RECENT + " where "
				+ COLUMN_IS_FAVORITE + "=1" + " and " + " " + COLUMN_PLACE_NAME
				+ " like ? "
				+ " ORDER BY " + COLUMN_ID + " DESC";

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { "%" + Global.selectedCity + "%" });

		if (cursor.moveToFirst()) {
			do {
				Google_Place_Object mGooglePlaceObject = new Google_Place_Object();

				mGooglePlaceObject.place_id = cursor.getString(1);
				mGooglePlaceObject.description = cursor.getString(2);
				mGooglePlaceObject.lat = cursor.getString(3);
				mGooglePlaceObject.lon = cursor.getString(4);
				mGooglePlaceObject.isFavorite = cursor.getInt(5);

				arrFavoritePlace.add(mGooglePlaceObject);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return arrFavoritePlace;
	}

	public ArrayList<Google_Place_Object> getFavoriteListForPickByCity() {
		ArrayList<Google_Place_Object> arrFavoritePlace = new ArrayList<Google_Place_Object>();

		String selectQuery = "SELECT * FROM " + TABLE_RECENT + " where "
				+ COLUMN_IS_FAVORITE + "=1" + " and " + " " + COLUMN_PLACE_NAME
				+ " like ? "
				+ " ORDER BY " + COLUMN_ID + " DESC";

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { "%" + Global.selectedCity + "%" });

		if (cursor.moveToFirst()) {
			do {
				Google_Place_Object mGooglePlaceObject = new Google_Place_Object();

				mGooglePlaceObject.place_id = cursor.getString(1);
				mGooglePlaceObject.description = cursor.getString(2);
				mGooglePlaceObject.lat = cursor.getString(3);
				mGooglePlaceObject.lon = cursor.getString(4);
				mGooglePlaceObject.isFavorite = cursor.getInt(5);

				arrFavoritePlace.add(mGooglePlaceObject);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return arrFavoritePlace;
	}

	/**
	 * Maps each favorite place id to its flag. The query keeps only flagged rows, so a place id
	 * missing from the map is not a favorite. Repeated place ids collapse into one key.
	 */
	public HashMap<String, Boolean> getFavoriteHashMap() {
		HashMap<String, Boolean> hashFavoritePlace = new HashMap<String, Boolean>();

		String selectQuery = "SELECT * FROM " + TABLE_RECENT + " where "
				+ COLUMN_IS_FAVORITE + "=1";

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Google_Place_Object mGooglePlaceObject = new Google_Place_Object();

				mGooglePlaceObject.place_id = cursor.getString(1);
				mGooglePlaceObject.description = cursor.getString(2);
				mGooglePlaceObject.lat = cursor.getString(3);
				mGooglePlaceObject.lon = cursor.getString(4);
				mGooglePlaceObject.isFavorite = cursor.getInt(5);

				if (mGooglePlaceObject.isFavorite == 0) {
					hashFavoritePlace.put(mGooglePlaceObject.place_id, false);
				} else {
					hashFavoritePlace.put(mGooglePlaceObject.place_id, true);
				}

			} while (cursor.moveToNext());
		}

		cursor.close();
		return hashFavoritePlace;
	}
}
