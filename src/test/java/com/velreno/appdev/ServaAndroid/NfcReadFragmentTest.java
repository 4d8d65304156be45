package com.velreno.appdev.ServaAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.velreno.appdev.ServaAndroid.Activity.MainActivity;
import com.velreno.appdev.ServaAndroid.Fragment.FoodItemFragment;
import com.velreno.appdev.ServaAndroid.NFC.NfcReadFragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NfcReadFragmentTest extends ServaTest {

    private MainActivity openReadDialog() {
        MainActivity activity = launch(null).get();
        shadowOf(activity).clickMenuItem(R.id.menu_read);
        idle();
        activity.findViewById(R.id.btn_nfc_read).performClick();
        idle();
        return activity;
    }

    @Test
    public void nfcOffAsksToTurnItOnInSettings() {
        nfc(false);
        MainActivity activity = openReadDialog();
        assertEquals("Please activate NFC and press Back to return to the application!", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DialogRead"));
    }

    @Test
    public void noNfcGivesEmptyDialog() {
        MainActivity activity = openReadDialog();
        assertNull(NfcAdapter.getDefaultAdapter(app));
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.findViewById(android.R.id.message).isShown());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tagWithoutNdefIsRefusedAndDialogWaits() {
        nfc(true);
        MainActivity activity = openReadDialog();
        AlertDialog dialog = (AlertDialog) latestDialog();
        shadowOf(NfcAdapter.getDefaultAdapter(app)).dispatchTagDiscovered(android.nfc.Tag.createMockTag(
                new byte[] {1}, new int[] {android.nfc.tech.TagTechnology.NFC_A},
                new android.os.Bundle[] {new android.os.Bundle()}, 0L));
        idle();
        assertEquals(app.getString(R.string.nfc_error_no_ndef), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(activity.findViewById(R.id.tv_nfc_read_output).isShown());
    }

    @Test
    public void dialogRestoredWithoutNewInstanceDeliversTag() throws Exception {
        store("Soup", "tag-1", 1L, 0, 0);
        nfc(true);
        MainActivity activity = openReadDialog();
        // After process death the system builds the dialog again and newInstance is not called.
        Field context = NfcReadFragment.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, null);
        touchTag("tag-1");
        assertTrue(shown(activity) instanceof FoodItemFragment);
    }
}
