package com.velreno.appdev.ServaAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velreno.appdev.ServaAndroid.Activity.MainActivity;
import com.velreno.appdev.ServaAndroid.NotificationAlarm.AlarmReceiver;
import com.velreno.appdev.ServaAndroid.NotificationAlarm.AlarmUtils;

import java.util.Calendar;

import org.junit.Test;

public class AlarmReceiverTest extends ServaTest {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void firedAlarmPostsReminderThatOpensTheItem() {
        store("Soup", "tag-1", 1L, System.currentTimeMillis() + 3_600_000L, 0);
        // The item's screen sets its alarm.
        openItem(launch(null).get(), 0);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();

        assertNull(alarms().peekNextScheduledAlarm());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Don't Forget About Your SOUP", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("tag-1", open.getStringExtra("TagUID"));
    }

    @Test
    public void alarmOfNoStoredItemPostsNothing() {
        store("Soup", "tag-1", 1L, 0, 0);
        Intent intent = new Intent(app, AlarmReceiver.class).putExtra("notificationID", 12345);
        AlarmUtils.addAlarm(app, intent, 12345, Calendar.getInstance());
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
