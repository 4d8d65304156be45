package com.velreno.appdev.ServaAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velreno.appdev.ServaAndroid.Activity.MainActivity;
import com.velreno.appdev.ServaAndroid.Fragment.FoodItemFragment;
import com.velreno.appdev.ServaAndroid.Fragment.OverviewFragment;
import com.velreno.appdev.ServaAndroid.Fragment.ReadFragment;
import com.velreno.appdev.ServaAndroid.Models.FoodItem;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServaTest {

    private static final long HOUR = 3_600_000L;
    private static final long DAY = 24 * HOUR;

    /** The start: the README's start command runs this and prints the first screen. */
    @Test
    public void launcherShowsOverviewWithEmptyInstructions() {
        MainActivity activity = launch(null).get();
        System.out.println("First screen:\n" + visibleTexts(activity.getWindow().getDecorView()));

        View screen = shown(activity).getView();
        assertTrue(shown(activity) instanceof OverviewFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.cardList).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.overview_empty_tv).getVisibility());
    }

    @Test
    public void readScreenOpensLinkedItemAndRefusesUnknownTag() {
        store("Soup", "tag-1", 1L, 0, 0);
        nfc(true);
        MainActivity activity = launch(null).get();
        shadowOf(activity).clickMenuItem(R.id.menu_read);
        idle();
        assertTrue(shown(activity) instanceof ReadFragment);

        activity.findViewById(R.id.btn_nfc_read).performClick();
        idle();
        touchTag("tag-0");
        assertEquals("Serva not in use, start tracking new food items", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof ReadFragment);

        activity.findViewById(R.id.btn_nfc_read).performClick();
        idle();
        touchTag("tag-1");
        assertTrue(shown(activity) instanceof FoodItemFragment);
        assertEquals("Soup", text(shown(activity).getView(), R.id.food_item_name_textView));

        // Back to the read screen, whose list is loaded again, and the renamed item is found.
        shadowOf(activity).clickMenuItem(R.id.rename_fooditem);
        answer("Stew", DialogInterface.BUTTON_POSITIVE);
        activity.getSupportFragmentManager().popBackStack();
        idle();
        activity.findViewById(R.id.btn_nfc_read).performClick();
        idle();
        touchTag("tag-1");
        assertEquals("Stew", text(shown(activity).getView(), R.id.food_item_name_textView));

        shadowOf(activity).clickMenuItem(R.id.menu_overview);
        idle();
        assertTrue(shown(activity) instanceof OverviewFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** AlarmReceiver's notification opens the app with the item's TagUID. */
    @Test
    public void notificationOpensItemAndExtendsPastReminder() {
        long now = System.currentTimeMillis();
        FoodItem soup = store("Soup", "tag-1", now - 3 * DAY, now - HOUR, 2 * DAY);
        Bundle extras = new Bundle();
        extras.putString("TagUID", "tag-1");
        MainActivity activity = launch(extras).get();

        assertTrue(shown(activity) instanceof FoodItemFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        AlertDialog prompt = (AlertDialog) latestDialog();
        assertTrue(((TextView) prompt.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Extend reminder date to:"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        long extended = stored(soup.getRowId()).getAlarmDate();
        assertTrue(Math.abs(extended - (now + 2 * DAY)) < 60_000);
        assertEquals(extended, alarms().peekNextScheduledAlarm().triggerAtTime);
        assertTrue(((Switch) activity.findViewById(R.id.foodItem_alarm_switch)).isChecked());
    }

    @Test
    public void refusedExtensionIsNotSavedByRename() {
        long past = System.currentTimeMillis() - HOUR;
        FoodItem soup = store("Soup", "tag-1", past - DAY, past, 2 * DAY);
        Bundle extras = new Bundle();
        extras.putString("TagUID", "tag-1");
        MainActivity activity = launch(extras).get();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        shadowOf(activity).clickMenuItem(R.id.rename_fooditem);
        answer("Stew", DialogInterface.BUTTON_POSITIVE);
        assertEquals(past, stored(soup.getRowId()).getAlarmDate());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void notificationWhileRunningArrivesAsNewIntent() {
        store("Soup", "tag-1", 1L, 0, 0);
        ActivityController<MainActivity> controller = launch(null);
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("TagUID", "tag-1"));
        idle();
        assertEquals("Soup", text(shown(controller.get()).getView(), R.id.food_item_name_textView));
    }
}
