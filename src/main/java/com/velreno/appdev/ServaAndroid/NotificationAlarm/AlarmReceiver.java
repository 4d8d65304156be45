/*
 * Shows a food reminder when an alarm broadcast arrives. onReceive loads every stored food item
 * and reads the "notificationID" extra, then deliverNotification finds the item whose alarm date
 * maps to that id through getIndex. On a match it cancels the daily repeating alarm behind the
 * broadcast and posts a notification that opens MainActivity with the item's tag UID. When nothing
 * matches, nothing is cancelled or shown.
 */
package com.velreno.appdev.ServaAndroid.NotificationAlarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.velreno.appdev.ServaAndroid.Activity.MainActivity;
import com.velreno.appdev.ServaAndroid.DataBase.DataBaseHelper;
import com.velreno.appdev.ServaAndroid.Models.FoodItem;
import com.velreno.appdev.ServaAndroid.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String PRIMARY_CHANNEL_ID = "primary_notification_channel";
    /**
     * Set fresh on each onReceive call before deliverNotification uses it.
     */
    private NotificationManager mNotificationManager;
    private DataBaseHelper dataBaseHelper;
    /**
     * Filled again from the database on every broadcast, so getIndex always searches the current
     * item list.
     */
    private List<FoodItem> foodItemList;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("onReceive", "triggered");
        dataBaseHelper = new DataBaseHelper(context);
        foodItemList = new ArrayList<>();
        foodItemList.addAll(dataBaseHelper.getAllFoodItemsFromDataBase());
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle extras = intent.getExtras();
        // A missing extra reads as 0, which getIndex treats as no match.
        int notificationId = extras.getInt("notificationID");
        Log.d("onReceive", "notificationoId: " + notificationId);
        deliverNotification(context, notificationId);
    }

    private void deliverNotification(Context context, int notificationID) {

        Intent contentIntent = new Intent(context, MainActivity.class);
        final int index = getIndex(notificationID);

        if(index == -1){
            return;
        }

        // PendingIntent matching ignores extras, so this empty Intent to the receiver cancels an
        // alarm that was registered with an Intent to this receiver under the same request code.
        // After this, the reminder fires once and does not repeat daily.
        AlarmUtils.cancelAlarm(context, new Intent(context, AlarmReceiver.class), notificationID);

        FoodItem foodItem = new FoodItem(foodItemList.get(index));

        contentIntent.putExtra("TagUID", foodItem.getTagUID());

        contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using the notification id as the request code gives each item its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the TagUID extra when the same id is reused.
        PendingIntent contentPendingIntent = PendingIntent.getActivity
                (context, notificationID, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a NotificationChannel
            NotificationChannel notificationChannel = new NotificationChannel
                    (PRIMARY_CHANNEL_ID, "Serva", NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription("Food Expiry Reminder");
            notificationChannel.setLightColor(Color.GREEN);
            // Creating a channel that already exists leaves its importance and settings unchanged,
            // so calling this on every delivery is harmless.
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notifications_white_24dp)
                .setContentTitle("Serva")
                .setContentText("Don't Forget About Your " + foodItem.getName().toUpperCase())
                .setContentIntent(contentPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVibrate(new long[]{500})
                .setLights(Color.GREEN,500,500);

        // A later notification with the same id replaces this one instead of adding a second.
        mNotificationManager.notify(notificationID, builder.build());
    }

    /**
     * Returns the position in foodItemList of the first item whose reduced alarm date equals
     * alarmId, or -1 when alarmId is 0 or no item matches.
     */
    public int getIndex(int alarmId){
        if(alarmId == 0)return -1;
        for(int i = 0;i < foodItemList.size();i++){
            // An item's alarm id is its alarm date reduced to the int range
            long foodItemAlarmId = foodItemList.get(i).getAlarmDate() % Integer.MAX_VALUE;
            Log.d("AlarmReceiver", "getIndex: " + foodItemAlarmId);
            if(alarmId == (int)foodItemAlarmId){
                return i;
            }
        }

        return -1;
    }
}
