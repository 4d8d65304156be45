package com.velreno.appdev.ServaAndroid.NFC;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.velreno.appdev.ServaAndroid.R;

import java.lang.ref.WeakReference;

/**
 * Dialog that waits for an NFC-A tag in reader mode, reads its cached NDEF message, and passes the
 * text to the target fragment as an activity result.
 */
public class NfcReadFragment extends DialogFragment {

    /**
     * Set only by newInstance. Because it is static, all instances share it and the latest
     * newInstance call wins; a tag result uses the dialog's own activity, which a dialog restored
     * without newInstance also has.
     */
    private static Context mContext;
    private NfcAdapter nfcAdapter;

    private final ReadTagHandler readTagHandler = new ReadTagHandler(this);

    public static NfcReadFragment newInstance(Context context) {
        mContext = context;
        return new NfcReadFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        if (nfcAdapter != null) {
            // With NFC off, this opens wireless settings and returns a dialog with no message or
            // buttons. onResume dismisses it if NFC is still off. With no adapter at all, the
            // dialog is likewise left empty.
            if (!nfcAdapter.isEnabled()) {
                Toast.makeText(getActivity(), "Please activate NFC and press Back to return to the application!", Toast.LENGTH_LONG).show();
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            } else {
                builder.setMessage(R.string.nfc_read_tap_message);
                builder.setCancelable(true);
                builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
            }
        }
        return builder.create();
    }

    /**
     * Runs on the main thread through ReadTagHandler. A failed size check only shows a toast;
     * execution does not return, so the read task still starts.
     */
    private void readFromNfcTag(Tag nfcTag) {
        Ndef ndef = Ndef.get(nfcTag);
        if (ndef == null) {
            // Let the user know the tag lacks NDEF technology and return early
            showReadError(getText(R.string.nfc_error_no_ndef));
            return;
        }

        // Size of an NDEF message holding an empty text, compared with the tag's capacity
        int size = NdefUtils.toNdefMessage("").getByteArrayLength();

        int maxSize = ndef.getMaxSize();
        if (size > maxSize) {
            showReadError(getString(R.string.nfc_error_not_enough_space_format, size, maxSize));
        }

        new ReadNfcTagTask().execute(nfcTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            if (!nfcAdapter.isEnabled()) {
                dismiss();
            } else {
                // The reader callback does not run on the main thread, so it forwards the tag
                // through readTagHandler rather than touching the fragment directly.
                nfcAdapter.enableReaderMode(getActivity(), readerCallback, NfcAdapter.FLAG_READER_NFC_A,  null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Pairs with enableReaderMode in onResume, so reader mode is active only while the
            // dialog is resumed.
            nfcAdapter.disableReaderMode(getActivity());
        }
    }

    private class ReadNfcTagTask extends AsyncTask<Tag, Void, String>  {

        @Override
        protected String doInBackground(Tag... tags) {

            Ndef ndef = Ndef.get(tags[0]);
            if (ndef == null) {
                // Tag lacks NDEF technology
                return null;
            }

            // Returns the message captured when the tag was discovered, so no connect() or tag I/O
            // is needed here.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();
            if (ndefMessage == null) {
                // Tag holds no NDEF message
                return null;
            }
            NdefRecord[] records = ndefMessage.getRecords();
            for (NdefRecord ndefRecord : records) {
                if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
                    // Returns the payload of the first well-known record. The bytes are decoded
                    // with the platform default charset.
                    return new String(ndefRecord.getPayload());
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // On a null result the dialog stays open and waits for another tap.
            if (result != null) {
                Vibrator v = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);

                Intent resultIntent = new Intent();
                // Skip the text record's status byte and the language code, whose length is in
                // the status byte's low six bits
                resultIntent.putExtra("NFC_READ_RESULT", result.substring(1 + (result.charAt(0) & 0x3F)));
                Fragment fragment = getTargetFragment();
                // Without a target fragment the text is dropped, but the dialog is still
                // dismissed.
                if (fragment != null) {
                    fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
                }

                dismiss();
            }
        }
    }

    private final NfcAdapter.ReaderCallback readerCallback = new NfcAdapter.ReaderCallback() {
        @Override
        public void onTagDiscovered(Tag tag) {
            readTagHandler.obtainMessage(ReadTagHandler.MSG_READ_TAG, tag).sendToTarget();
        }
    };

    /**
     * Static, and holds the fragment only weakly, so queued messages don't keep a destroyed
     * fragment alive. If the fragment is collected, the message is ignored.
     */
    private static class ReadTagHandler extends Handler {

        public static final int MSG_READ_TAG = 0x000A;

        private final WeakReference<NfcReadFragment> nfcReadFragmentWeakReference;

        public ReadTagHandler(NfcReadFragment nfcReadFragment) {
            super(Looper.getMainLooper());
            nfcReadFragmentWeakReference = new WeakReference<>(nfcReadFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NfcReadFragment nfcReadFragment = nfcReadFragmentWeakReference.get();
            if (nfcReadFragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_READ_TAG:
                    Tag tag = (Tag)msg.obj;
                    nfcReadFragment.readFromNfcTag(tag);
                    break;
            }
        }
    }

    private void showReadError(@Nullable CharSequence error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }
}
