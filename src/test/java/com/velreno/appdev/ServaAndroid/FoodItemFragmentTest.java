package com.velreno.appdev.ServaAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;

import com.velreno.appdev.ServaAndroid.Activity.MainActivity;
import com.velreno.appdev.ServaAndroid.Fragment.OverviewFragment;
import com.velreno.appdev.ServaAndroid.Models.FoodItem;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FoodItemFragmentTest extends ServaTest {

    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private MainActivity activity;

    private View open(int position) {
        activity = launch(null).get();
        return openItem(activity, position);
    }

    /** Switches the reminder on and picks the moment in the date and time pickers. */
    private static void remind(View screen, long moment) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(moment);
        screen.findViewById(R.id.foodItem_alarm_switch).performClick();
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        date.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) latestDialog();
        time.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void linkTag(View screen, String text) {
        screen.findViewById(R.id.food_item_encode_button).performClick();
        idle();
        touchTag(text);
    }

    @Test
    public void tappedRowShowsNameDatesAndReminder() {
        long now = System.currentTimeMillis();
        store("Soup", "tag-1", now - DAY - 61 * MINUTE - 5000, now + DAY, DAY);
        store("Bread", "", 0, 0, 0);
        View screen = open(0);

        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Soup", text(screen, R.id.food_item_name_textView));
        assertTrue(text(screen, R.id.food_item_doc_textview).startsWith("Stored: "));
        assertEquals("Duration: 1 day, 1 hour, 1 minute.", text(screen, R.id.food_item_elapsed_time_textView));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.foodItem_alarmDate_textview).getVisibility());
        assertTrue(((Switch) screen.findViewById(R.id.foodItem_alarm_switch)).isChecked());

        activity.getSupportFragmentManager().popBackStack();
        idle();
        screen = openItem(activity, 1);
        assertEquals("Bread", text(screen, R.id.food_item_name_textView));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.food_item_encode_button).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.food_item_doc_textview).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.foodItem_alarmDate_textview).getVisibility());
    }

    @Test
    public void readTagIsLinkedUnlessAnotherItemHasIt() {
        FoodItem soup = store("Soup", "", 0, 0, 0);
        FoodItem bread = store("Bread", "", 0, 0, 0);
        store("Milk", "tag-milk", 1L, 0, 0);
        nfc(true);
        View screen = open(0);
        linkTag(screen, "tag-soup");
        assertEquals("tag-soup", stored(soup.getRowId()).getTagUID());
        assertTrue(stored(soup.getRowId()).getDateOfCreation() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.food_item_doc_textview).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.food_item_encode_button).getVisibility());

        activity.getSupportFragmentManager().popBackStack();
        idle();
        linkTag(openItem(activity, 1), "tag-milk");
        assertEquals("Serva already in use, delete Food Item in use first", ShadowToast.getTextOfLatestToast());
        assertEquals("", stored(bread.getRowId()).getTagUID());
    }

    @Test
    public void reminderSetBeforeTagKeepsDurationOnceTagIsRead() {
        FoodItem soup = store("Soup", "", 0, 0, 0);
        nfc(true);
        View screen = open(0);
        remind(screen, System.currentTimeMillis() + DAY);
        long alarmDate = stored(soup.getRowId()).getAlarmDate();
        assertTrue(alarmDate > System.currentTimeMillis() + DAY / 2);
        assertEquals(alarmDate, alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.foodItem_alarmDate_textview).getVisibility());

        linkTag(screen, "tag-soup");
        assertTrue(stored(soup.getRowId()).getAlarmDuration() > DAY / 2);
    }

    @Test
    public void pastReminderIsRefusedAndSwitchingOffCancels() {
        FoodItem soup = store("Soup", "tag-1", System.currentTimeMillis(), 0, 0);
        View screen = open(0);
        Switch reminder = screen.findViewById(R.id.foodItem_alarm_switch);
        remind(screen, System.currentTimeMillis() - DAY);
        assertEquals("Alarm date not valid. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(reminder.isChecked());
        assertEquals(0, stored(soup.getRowId()).getAlarmDate());
        assertNull(alarms().peekNextScheduledAlarm());

        remind(screen, System.currentTimeMillis() + DAY);
        assertTrue(stored(soup.getRowId()).getAlarmDuration() > 0);
        reminder.performClick();
        assertEquals(0, stored(soup.getRowId()).getAlarmDate());
        assertEquals(0, stored(soup.getRowId()).getAlarmDuration());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void menuRenamesAndDeletesItem() {
        FoodItem soup = store("Soup", "tag-1", 1L, System.currentTimeMillis() + DAY, DAY);
        View screen = open(0);
        shadowOf(activity).clickMenuItem(R.id.rename_fooditem);
        answer("Stew", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Stew", stored(soup.getRowId()).getName());
        assertEquals("Stew", text(screen, R.id.food_item_name_textView));

        assertEquals(1, alarms().getScheduledAlarms().size());
        shadowOf(activity).clickMenuItem(R.id.delete_fooditem);
        idle();
        assertNull(stored(soup.getRowId()));
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(shown(activity) instanceof OverviewFragment);
    }
}
