package com.velreno.appdev.ServaAndroid.NFC;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

public class NdefUtils {

    /**
     * One well-known text record: a status byte and the two-letter language code come before the
     * text, which the reader skips.
     */
    public static NdefMessage toNdefMessage(String text) {
        return new NdefMessage(NdefRecord.createTextRecord("en", text));
    }
}
