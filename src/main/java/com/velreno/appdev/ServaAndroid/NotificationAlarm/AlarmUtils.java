/*
 * Schedules and cancels daily repeating broadcast alarms through AlarmManager. It also keeps the
 * request codes of those alarms as a JSON array in the default SharedPreferences. addAlarm and
 * cancelAlarm each change the system alarm first and then add or remove the code through the
 * private helpers. Every helper reads the whole list, changes it and writes the whole list back.
 * hasAlarm asks the system whether a matching PendingIntent exists and does not read the saved
 * list.
 */
package com.velreno.appdev.ServaAndroid.NotificationAlarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class AlarmUtils {

    /**
     * The suffix is appended to the package name to form the preferences key.
     */
    private static final String mTagAlarms = ":alarms";

    public static void addAlarm(Context context, Intent intent, int requestCode, Calendar calendar) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // With FLAG_UPDATE_CURRENT, calling again with the same request code and an equal Intent
        // reuses the PendingIntent and replaces its extras. setRepeating then replaces the earlier
        // alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Log.d("addAlarm", "notificationId: " + requestCode);
        Log.d("addAlarm", "calendar: " + calendar.getTime());
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY ,pendingIntent);

        saveAlarmId(context, requestCode);
    }

    public static void cancelAlarm(Context context, Intent intent, int requestCode) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // FLAG_CANCEL_CURRENT drops any existing match and builds a new one that still compares
        // equal. So alarmManager.cancel removes the scheduled alarm, and pendingIntent.cancel then
        // discards the new object.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        removeAlarmId(context, requestCode);

    }

    public static boolean hasAlarm(Context context, Intent intent, int requestCode) {
        // FLAG_NO_CREATE returns null instead of creating one when no PendingIntent with this
        // request code and an equal Intent exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    private static void removeAlarmId(Context context, int alarmId) {

        List<Integer> alarmIds = getAlarmIds(context);
        Iterator<Integer> iterator = alarmIds.iterator();

        while (iterator.hasNext()) {
            Integer currAlarmId = iterator.next();
            // Unboxes currAlarmId, so values are compared rather than object identity. Every
            // occurrence of the id is removed.
            if (currAlarmId == alarmId) {
                Log.d("removeAlarmId: ", "removing alarm " + alarmId);
                iterator.remove();
            }
        }

        saveIdsInPreferences(context, alarmIds);
    }

    private static void saveAlarmId(Context context, int alarmId) {

        List<Integer> alarmIds = getAlarmIds(context);

        // Keeps each id at most once, and skips the write when the id is already saved.
        if (!alarmIds.contains(alarmId)) {

            alarmIds.add(alarmId);
            saveIdsInPreferences(context, alarmIds);
        }
    }

    private static void saveIdsInPreferences(Context context, List<Integer> alarmIds) {

        JSONArray jArray = new JSONArray();

        for (Integer alarmId : alarmIds) {

            jArray.put(alarmId);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(context.getPackageName() + mTagAlarms, jArray.toString());
        // apply writes in the background, but later reads in this process already see the new
        // value.
        editor.apply();
    }

    private static List<Integer> getAlarmIds(Context context) {

        List<Integer> alarmIds = new ArrayList<>();

        try {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key reads as "[]", giving an empty list.
            JSONArray jArray = new JSONArray(preferences.getString(context.getPackageName() + mTagAlarms, "[]"));

            for (int i = 0; i < jArray.length(); i++) {

                alarmIds.add(jArray.getInt(i));
            }

        } catch (Exception e) {
            // When the stored text does not parse, the ids read so far are returned. The next save
            // then overwrites the stored value with that shorter list.
            e.printStackTrace();
        }

        return alarmIds;
    }
}
