package com.velreno.appdev.ServaAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.velreno.appdev.ServaAndroid.Models.FoodItem;

import org.junit.Test;

public class DataBaseHelperTest extends ServaTest {

    @Test
    public void storesUpdatesFindsAndDeletesItems() {
        FoodItem soup = store("Soup", "", 0, 0, 0);
        FoodItem bread = store("Bread", "tag-1", 5L, 6L, 7L);
        assertEquals("Soup", db.getAllFoodItemsFromDataBase().get(0).getName());
        assertEquals(soup.getRowId() + 1, bread.getRowId());
        assertEquals(6L, bread.getAlarmDate());
        assertEquals(7L, bread.getAlarmDuration());

        assertEquals(1, db.updateFoodItemNameInDataBase(soup.getRowId(), "Stew", 42L));
        assertEquals("Stew", stored(soup.getRowId()).getName());
        assertEquals(42L, stored(soup.getRowId()).getLastModified());

        soup.setTagUID("tag-2");
        soup.setDateOfCreation(8L);
        assertEquals(1, db.updateFoodItemInDataBase(soup));
        assertEquals(8L, stored(soup.getRowId()).getDateOfCreation());
        assertTrue(db.isTagUidUsed("tag-2"));
        assertFalse(db.isTagUidUsed("tag-3"));

        assertEquals(1, db.deleteFoodItemFromDataBase(soup.getRowId()));
        assertNull(stored(soup.getRowId()));
        assertEquals(1, db.getAllFoodItemsFromDataBase().size());
    }

    @Test
    public void missingRowsAndNamelessItemsChangeNothing() {
        db.addFoodItemToDataBase(new FoodItem(0, "", null, 0, 0, 0, 1L));
        assertTrue(db.getAllFoodItemsFromDataBase().isEmpty());
        assertEquals(0, db.updateFoodItemNameInDataBase(99, "Stew", 1L));
        assertEquals(0, db.deleteFoodItemFromDataBase(99));
    }

    @Test
    public void dropTableOnLogoutRemovesRowsAndKeepsTable() {
        store("Soup", "tag-1", 0, 0, 0);
        db.dropTableOnLogout();
        assertTrue(db.getAllFoodItemsFromDataBase().isEmpty());
        assertFalse(db.isTagUidUsed("tag-1"));
        assertEquals("Bread", store("Bread", "", 0, 0, 0).getName());
    }

    @Test
    public void upgradeToVersionNineAddsAlarmDurationOnlyWhereMissing() {
        SQLiteDatabase old = app.openOrCreateDatabase("servaandroid.db", 0, null);
        db.onCreate(old);
        old.setVersion(8);
        old.close();
        assertEquals("Soup", store("Soup", "", 0, 0, 7L).getName());

        db.close();
        old = app.openOrCreateDatabase("servaandroid.db", 0, null);
        old.execSQL("DROP TABLE food_item");
        old.execSQL("CREATE TABLE food_item (food_item_row_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "food_item_tag_uid TEXT, food_item_name TEXT NOT NULL, food_item_doc BIGINT, "
                + "food_item_alarm BIGINT, food_item_last_mod BIGINT NOT NULL)");
        old.execSQL("INSERT INTO food_item (food_item_name, food_item_last_mod) VALUES ('Bread', 1)");
        old.setVersion(8);
        old.close();
        assertEquals(0, db.getAllFoodItemsFromDataBase().get(0).getAlarmDuration());
        assertEquals(7L, store("Soup", "", 0, 0, 7L).getAlarmDuration());
    }
}
