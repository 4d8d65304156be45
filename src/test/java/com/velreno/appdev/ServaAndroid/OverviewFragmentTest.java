package com.velreno.appdev.ServaAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velreno.appdev.ServaAndroid.Activity.MainActivity;
import com.velreno.appdev.ServaAndroid.Models.FoodItem;
import com.velreno.appdev.ServaAndroid.NotificationAlarm.AlarmReceiver;
import com.velreno.appdev.ServaAndroid.NotificationAlarm.AlarmUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class OverviewFragmentTest extends ServaTest {

    private static final long DAY = 86_400_000L;
    private MainActivity activity;
    private RecyclerView list;

    private void open() {
        activity = launch(null).get();
        list = activity.findViewById(R.id.cardList);
    }

    private ItemTouchHelper.Callback swipeCallback() throws Exception {
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
    }

    private void swipe(int position, int direction) throws Exception {
        swipeCallback().onSwiped(list.findViewHolderForAdapterPosition(position), direction);
        idle();
    }

    private String row(int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void fabAddsItemToDatabaseAndList() {
        open();
        activity.findViewById(R.id.fab).performClick();
        answer("Soup", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(db.getAllFoodItemsFromDataBase().isEmpty());

        activity.findViewById(R.id.fab).performClick();
        press("Soup", DialogInterface.BUTTON_POSITIVE);
        while (db.getAllFoodItemsFromDataBase().isEmpty()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The load reads the database in the background; the list changes on the main thread.
        assertEquals(0, list.getAdapter().getItemCount());
        idle();
        assertEquals("Soup", db.getAllFoodItemsFromDataBase().get(0).getName());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Soup", row(0));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.overview_empty_tv).getVisibility());
    }

    @Test
    public void swipeRightRenamesAndCancelKeepsRow() throws Exception {
        FoodItem soup = store("Soup", "", 0, 0, 0);
        open();
        swipe(0, ItemTouchHelper.RIGHT);
        answer("Stew", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Stew", stored(soup.getRowId()).getName());
        assertEquals("Stew", row(0));

        swipe(0, ItemTouchHelper.RIGHT);
        answer("Chili", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Stew", stored(soup.getRowId()).getName());
        assertEquals("Stew", row(0));
    }

    @Test
    public void swipeLeftThenUndoDeletesNothing() throws Exception {
        store("Soup", "", 0, 0, 0);
        store("Bread", "", 0, 0, 0);
        open();
        swipe(0, ItemTouchHelper.LEFT);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bread", row(0));

        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        wait(Duration.ofSeconds(10));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Soup", row(0));
        assertEquals(2, db.getAllFoodItemsFromDataBase().size());
    }

    @Test
    public void swipeLeftTimeoutDeletesRowAndCancelsItsAlarm() throws Exception {
        long alarmDate = System.currentTimeMillis() + DAY;
        FoodItem soup = store("Soup", "tag-1", alarmDate - 2 * DAY, alarmDate, DAY);
        open();
        // Opening the item's screen sets its future alarm.
        openItem(activity, 0);
        assertEquals(1, alarms().getScheduledAlarms().size());
        activity.getSupportFragmentManager().popBackStack();
        idle();
        list = activity.findViewById(R.id.cardList);

        swipe(0, ItemTouchHelper.LEFT);
        wait(Duration.ofSeconds(10));
        assertNull(stored(soup.getRowId()));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(AlarmUtils.hasAlarm(app, new Intent(app, AlarmReceiver.class), (int) (alarmDate % Integer.MAX_VALUE)));
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getPackageName() + ":alarms", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overview_empty_tv).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void swipeBackgroundsDrawTheirIcons() throws Exception {
        store("Soup", "", 0, 0, 0);
        open();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        View row = holder.itemView;
        int pad = row.getHeight() / 3;
        int middle = row.getTop() + row.getHeight() / 2;

        Bitmap right = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        swipeCallback().onChildDraw(new Canvas(right), list, holder, list.getWidth(), 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        assertEquals(Color.parseColor("#388E3C"), right.getPixel(pad / 2, middle));
        assertEquals(Color.rgb(255, 235, 59), right.getPixel(row.getLeft() + pad * 3 / 2, middle));

        Bitmap left = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        swipeCallback().onChildDraw(new Canvas(left), list, holder, -list.getWidth(), 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        assertEquals(Color.parseColor("#D32F2F"), left.getPixel(row.getRight() - pad / 2, middle));
        assertEquals(Color.WHITE, left.getPixel(row.getRight() - pad * 3 / 2, middle));
    }
}
