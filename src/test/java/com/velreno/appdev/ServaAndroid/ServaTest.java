/*
 * Base class for the app's Robolectric tests. setUpServa gives each test a fresh DataBaseHelper on
 * its own application and makes background loads run at once. The helpers then launch
 * MainActivity, store and look up FoodItem rows, tap list rows, fill dialogs, read visible texts
 * and present mock NFC tags. Work posted to the main looper waits until idle or wait runs, so most
 * helpers that trigger UI work call idle before they return. Call nfc before touchTag so that a
 * default adapter exists to dispatch the tag.
 */
package com.velreno.appdev.ServaAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velreno.appdev.ServaAndroid.Activity.MainActivity;
import com.velreno.appdev.ServaAndroid.DataBase.DataBaseHelper;
import com.velreno.appdev.ServaAndroid.Models.FoodItem;
import com.velreno.appdev.ServaAndroid.NFC.NdefUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app under Robolectric: the launcher intent, SQLite, NFC, alarms and dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServaTest {

    protected Context app;
    protected DataBaseHelper db;

    @Before
    public void setUpServa() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The helper is one per process; each test has a new application and database.
        Field instance = DataBaseHelper.class.getDeclaredField("mDataBaseInstance");
        instance.setAccessible(true);
        // The receiver is null because the field is static; once it is cleared, getInstance builds
        // a helper on this test's application.
        instance.set(null, null);
        db = DataBaseHelper.getInstance(app);
        // Background loads run at once; their results wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected ActivityController<MainActivity> launch(Bundle extras) {
        // Resolving the launch intent from the package gives the same intent the launcher would
        // send; extras let a test start the activity with data.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() takes the activity through create, start and resume; idle then runs whatever
        // those steps posted, such as the results of background loads.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void wait(Duration duration) {
        // Advances the looper clock by duration and runs each task that falls due on the way, such
        // as delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    protected FoodItem store(String name, String tagUid, long dateOfCreation, long alarmDate, long alarmDuration) {
        // The row id 0 is only a placeholder. store assumes the newest row comes last from
        // getAllFoodItemsFromDataBase and returns that row, which carries the id the database
        // assigned.
        db.addFoodItemToDataBase(new FoodItem(0, tagUid, name, dateOfCreation, alarmDate, alarmDuration, 1L));
        List<FoodItem> all = db.getAllFoodItemsFromDataBase();
        return all.get(all.size() - 1);
    }

    protected FoodItem stored(int rowId) {
        for (FoodItem foodItem : db.getAllFoodItemsFromDataBase()) {
            if (foodItem.getRowId() == rowId) {
                return foodItem;
            }
        }
        // Returns null when no stored row has this id.
        return null;
    }

    protected static Fragment shown(MainActivity activity) {
        // Returns the fragment that currently fills flContent, or null if none does.
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Taps a row of the overview list and returns the item's screen. */
    protected static View openItem(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.cardList);
        // The row must already be laid out; otherwise the holder lookup yields null and this call
        // throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return shown(activity).getView();
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Types a name into the add or rename dialog and presses one of its buttons. */
    protected static void answer(String name, int button) {
        press(name, button);
        idle();
    }

    /** As answer, but what the press posts still waits on the main looper. */
    protected static void press(String name, int button) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.food_item_editText)).setText(name);
        // button takes the dialog's button constants, such as the positive or negative button.
        dialog.getButton(button).performClick();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts that a person sees in the view tree, one a line. */
    protected static String visibleTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            // A hidden or gone view adds nothing, and neither do its children.
            return "";
        }
        StringBuilder texts = new StringBuilder();
        // Empty texts are skipped so the result holds no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    protected NfcAdapter nfc(boolean enabled) {
        // The hardware flag and the package feature are both set before the default adapter is
        // fetched, and setEnabled then picks whether it reports NFC on or off.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        shadowOf(adapter).setEnabled(enabled);
        return adapter;
    }

    /** Holds a tag whose NDEF text record reads text to the device. */
    protected void touchTag(String text) {
        // The shadow hands the tag to the app as a real discovery would, and idle runs what the
        // app posts in response.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).dispatchTagDiscovered(tag(NdefUtils.toNdefMessage(text)));
        idle();
    }

    protected static Tag tag(NdefMessage message) {
        Bundle nfcA = new Bundle();
        // The NfcA technology reads its sak and atqa values from this bundle.
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[] {0x44, 0x00});
        Bundle ndef = new Bundle();
        // The Ndef technology reads its cached message, capacity, writability and tag type from
        // these extras.
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // The technology list and the extras array line up by index, so nfcA describes NFC_A and
        // ndef describes NDEF.
        return Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.NFC_A, TagTechnology.NDEF},
                new Bundle[] {nfcA, ndef}, 0L);
    }
}
