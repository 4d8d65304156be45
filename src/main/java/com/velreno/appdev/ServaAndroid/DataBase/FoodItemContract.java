/*
 * Holds the table name and column names that DataBaseHelper uses to build its schema and queries.
 */
package com.velreno.appdev.ServaAndroid.DataBase;

import android.provider.BaseColumns;

public class FoodItemContract {

  /**
   * Implements BaseColumns, yet the table defined in DataBaseHelper uses its own row id column as
   * primary key, not _ID.
   */
  public static final class FoodItemEntry implements BaseColumns {
    public static final String TABLE_NAME = "food_item";
    public static final String COLUMN_FOODITEM_ROW_ID = "food_item_row_id";
    public static final String COLUMN_FOODITEM_TAG_UID = "food_item_tag_uid";
    public static final String COLUMN_FOODITEM_NAME = "food_item_name";
    public static final String COLUMN_FOODITEM_DOC = "food_item_doc";
    public static final String COLUMN_FOODITEM_ALARM = "food_item_alarm";
    public static final String COLUMN_FOODITEM_AD = "food_item_ad";
    public static final String COLUMN_FOODITEM_LASTMOD = "food_item_last_mod";

  }

  public FoodItemContract() {
  }
}
