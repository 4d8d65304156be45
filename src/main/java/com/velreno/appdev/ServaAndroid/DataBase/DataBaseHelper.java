/*
 * Stores food items in one SQLite table and reads and writes them through a single shared helper.
 * getInstance creates the helper on first use, and SQLiteOpenHelper then calls onCreate to build
 * the table or onUpgrade to add the alarm-duration column to an older table. Each data method
 * opens the database, runs one statement against that table, closes the database and returns the
 * rows or an affected-row count. Rows become FoodItem objects through its setters on read, and
 * FoodItem getters fill ContentValues on insert and full update.
 */
package com.velreno.appdev.ServaAndroid.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velreno.appdev.ServaAndroid.DataBase.FoodItemContract.FoodItemEntry;
import com.velreno.appdev.ServaAndroid.Models.FoodItem;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

  private static final String LOG_TAG = DataBaseHelper.class.getSimpleName();
  /**
   * Set on the first getInstance call and returned by every later call, so all callers share one
   * helper.
   */
  private static DataBaseHelper mDataBaseInstance = null;
  private Context mContext;


  /**
   * Synchronized so that two threads calling at the same time cannot each see null and build
   * separate helpers.
   */
  public static synchronized DataBaseHelper getInstance(Context context) {
    if (mDataBaseInstance == null) {
      mDataBaseInstance = new DataBaseHelper(context);
    }
    return mDataBaseInstance;
  }

  /**
   * Raising this above the version stored on the device makes SQLiteOpenHelper run onUpgrade; a
   * fresh install at this version runs only onCreate, whose table already has the alarm-duration
   * column.
   */
  private static final int DATABASE_VERSION = 9;
  private static final String DATABASE_NAME = "servaandroid.db";
  /**
   * AUTOINCREMENT keeps SQLite from reusing a deleted row id. Name and last-modified are NOT NULL,
   * so an insert without them fails.
   */
  private static final String CREATE_FOOD_ITEM_TABLE =
      "CREATE TABLE " +
          FoodItemEntry.TABLE_NAME + " (" +
          FoodItemEntry.COLUMN_FOODITEM_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
          FoodItemEntry.COLUMN_FOODITEM_TAG_UID + " TEXT, " +
          FoodItemEntry.COLUMN_FOODITEM_NAME + " TEXT NOT NULL, " +
          FoodItemEntry.COLUMN_FOODITEM_DOC + " BIGINT, " +
          FoodItemEntry.COLUMN_FOODITEM_ALARM + " BIGINT, " +
          FoodItemEntry.COLUMN_FOODITEM_AD  + " BIGINT, " +
          FoodItemEntry.COLUMN_FOODITEM_LASTMOD + " BIGINT NOT NULL );";
  private static final String DROP_FOOD_ITEM_TABLE =
      "DROP TABLE IF EXISTS " + FoodItemEntry.TABLE_NAME;
  /**
   * Used only by onUpgrade, for tables created before the alarm-duration column existed.
   */
  private static final String ALTER_FOOD_ITEM_TABLE_TO_ADD_AD =
      "ALTER TABLE " + FoodItemEntry.TABLE_NAME + " ADD COLUMN " + FoodItemEntry.COLUMN_FOODITEM_AD + " BIGINT " + "DEFAULT 0";

  public DataBaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    mContext = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    try {
      db.execSQL(CREATE_FOOD_ITEM_TABLE);
    } catch (SQLException e) {
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The single ALTER runs only when the table lacks the alarm-duration column, whatever
    // oldVersion is. Rows that existed before get 0 as their alarm duration.
    Cursor cursor = db.query(FoodItemEntry.TABLE_NAME, null, null, null, null, null, null, "0");
    // The query limit of "0" returns no rows, but the cursor still carries the table's column
    // names, so getColumnIndex gives -1 exactly when the column is absent.
    boolean hasAlarmDuration = cursor.getColumnIndex(FoodItemEntry.COLUMN_FOODITEM_AD) != -1;
    cursor.close();
    if (!hasAlarmDuration) {
      db.execSQL(ALTER_FOOD_ITEM_TABLE_TO_ADD_AD);
    }
  }

  /**
   * Reads every row with no selection and no ordering clause, so the list order is whatever SQLite
   * returns. An empty table gives an empty list.
   */
  public List<FoodItem> getAllFoodItemsFromDataBase() {
    List<FoodItem> foodItems = new ArrayList<>();

    String[] projection = {
        FoodItemEntry.COLUMN_FOODITEM_ROW_ID,
        FoodItemEntry.COLUMN_FOODITEM_TAG_UID,
        FoodItemEntry.COLUMN_FOODITEM_NAME,
        FoodItemEntry.COLUMN_FOODITEM_DOC,
        FoodItemEntry.COLUMN_FOODITEM_ALARM,
        FoodItemEntry.COLUMN_FOODITEM_AD,
        FoodItemEntry.COLUMN_FOODITEM_LASTMOD
    };

    SQLiteDatabase db = getReadableDatabase();

    Cursor cursor = db.query(
        FoodItemEntry.TABLE_NAME,
        projection,
        null,
        null,
        null,
        null,
        null
    );

    // Columns are looked up by name, so the order of the projection array does not matter to the
    // setters.
    while (cursor.moveToNext()) {
      FoodItem foodItem = new FoodItem();
      foodItem.setRowId(cursor.getInt(cursor.getColumnIndex(FoodItemEntry.COLUMN_FOODITEM_ROW_ID)));
      foodItem.setTagUID(
          cursor.getString(cursor.getColumnIndex(FoodItemEntry.COLUMN_FOODITEM_TAG_UID)));
      foodItem.setName(cursor.getString(cursor.getColumnIndex(FoodItemEntry.COLUMN_FOODITEM_NAME)));
      foodItem.setDateOfCreation(
          cursor.getLong(cursor.getColumnIndex(FoodItemEntry.COLUMN_FOODITEM_DOC)));
      foodItem.setAlarmDate(
          cursor.getLong(cursor.getColumnIndex(FoodItemEntry.COLUMN_FOODITEM_ALARM)));
      foodItem.setAlarmDuration(
          cursor.getLong(cursor.getColumnIndex(FoodItemEntry.COLUMN_FOODITEM_AD)));
      foodItem.setLastModified(
          cursor.getLong(cursor.getColumnIndex(FoodItemEntry.COLUMN_FOODITEM_LASTMOD)));
      Log.d(LOG_TAG, foodItem.toString());
      foodItems.add(foodItem);
    }
    cursor.close();
    db.close();
    return foodItems;
  }

  /**
   * The row id is not put into the values, so SQLite assigns a new one and the FoodItem's own row
   * id is not used.
   */
  public void addFoodItemToDataBase(FoodItem foodItem) {

    SQLiteDatabase db = getWritableDatabase();

    ContentValues values = new ContentValues();
    values.put(FoodItemEntry.COLUMN_FOODITEM_TAG_UID, foodItem.getTagUID());
    values.put(FoodItemEntry.COLUMN_FOODITEM_NAME, foodItem.getName());
    values.put(FoodItemEntry.COLUMN_FOODITEM_DOC, foodItem.getDateOfCreation());
    values.put(FoodItemEntry.COLUMN_FOODITEM_ALARM, foodItem.getAlarmDate());
    values.put(FoodItemEntry.COLUMN_FOODITEM_AD, foodItem.getAlarmDuration());
    values.put(FoodItemEntry.COLUMN_FOODITEM_LASTMOD, foodItem.getLastModified());

    // If the insert fails, for example because the name is null and breaks NOT NULL, the exception
    // is absorbed and the method returns with no row added.
    try {
      db.insertOrThrow(FoodItemEntry.TABLE_NAME, null, values);
    } catch (SQLException e) {
    }
    db.close();
  }

  /**
   * Changes only the name and last-modified columns of one row. Returns 1 when the row id exists
   * and 0 when it does not, since the row id is the primary key.
   */
  public int updateFoodItemNameInDataBase(int foodItemRowId, String foodItemName,
      long foodItemLastModified) {
    SQLiteDatabase db = getWritableDatabase();

    ContentValues contentValues = new ContentValues();
    contentValues.put(FoodItemEntry.COLUMN_FOODITEM_NAME, foodItemName);
    contentValues.put(FoodItemEntry.COLUMN_FOODITEM_LASTMOD, foodItemLastModified);

    String selection = FoodItemEntry.COLUMN_FOODITEM_ROW_ID + "=?";
    String[] selectionArgs = {String.valueOf(foodItemRowId)};

    int rowsUpdated = db.update(FoodItemEntry.TABLE_NAME, contentValues, selection, selectionArgs);
    db.close();
    return rowsUpdated;
  }

  /**
   * Overwrites all six non-key columns of the row whose id is foodItem.getRowId(); returns 0 if no
   * such row exists.
   */
  public int updateFoodItemInDataBase(FoodItem foodItem) {
    SQLiteDatabase db = getWritableDatabase();

    ContentValues values = new ContentValues();
    values.put(FoodItemEntry.COLUMN_FOODITEM_TAG_UID, foodItem.getTagUID());
    values.put(FoodItemEntry.COLUMN_FOODITEM_NAME, foodItem.getName());
    values.put(FoodItemEntry.COLUMN_FOODITEM_DOC, foodItem.getDateOfCreation());
    values.put(FoodItemEntry.COLUMN_FOODITEM_ALARM, foodItem.getAlarmDate());
    values.put(FoodItemEntry.COLUMN_FOODITEM_AD, foodItem.getAlarmDuration());
    values.put(FoodItemEntry.COLUMN_FOODITEM_LASTMOD, foodItem.getLastModified());

    String selection = FoodItemEntry.COLUMN_FOODITEM_ROW_ID + "=?";
    String[] selectionArgs = {String.valueOf(foodItem.getRowId())};

    int rowsUpdated = db.update(FoodItemEntry.TABLE_NAME, values, selection, selectionArgs);
    db.close();
    return rowsUpdated;
  }

  /**
   * Returns the number of rows removed: 1 for an existing id, 0 otherwise.
   */
  public int deleteFoodItemFromDataBase(int foodItemRowId) {
    SQLiteDatabase db = getWritableDatabase();

    String selection = FoodItemEntry.COLUMN_FOODITEM_ROW_ID + "=?";
    String[] selectionArgs = {
        Integer.toString(foodItemRowId),
    };

    int deleted = db.delete(FoodItemEntry.TABLE_NAME, selection, selectionArgs);
    db.close();
    return deleted;
  }

  /**
   * True when at least one row has this tag UID, false when none does.
   */
  public boolean isTagUidUsed(String tagUid) {
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor;

    cursor = db.rawQuery("SELECT * FROM " + FoodItemEntry.TABLE_NAME +
            " WHERE " + FoodItemEntry.COLUMN_FOODITEM_TAG_UID + " =?",
        new String[] { tagUid });

    boolean exists = true;

    // The result is decided by whether moveToFirst finds a row; the loop only advances the cursor
    // through the remaining matches.
    if (cursor.moveToFirst()) {
      while (cursor.moveToNext()) {
        // Nothing happens
      }
    } else {
      exists = false;
    }
    cursor.close();
    db.close();
    return exists;
  }

  /**
   * Removes every row but keeps the table and its schema, so later inserts work without onCreate
   * running again.
   */
  public void dropTableOnLogout(){
    SQLiteDatabase db = getWritableDatabase();
    db.delete(FoodItemEntry.TABLE_NAME, null, null);
  }
}
