/*
 * Reads an NFC tag and opens the stored food item whose tag UID matches it. When the view is
 * created, all items are loaded from the database into a local list. The read button opens
 * NfcReadFragment as a dialog targeted back at this fragment. Its result arrives in
 * onActivityResult, where the text is shown and then looked up in the list. On a match,
 * FoodItemFragment replaces the main content and is added to the back stack; otherwise a toast is
 * shown.
 */
package com.velreno.appdev.ServaAndroid.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velreno.appdev.ServaAndroid.DataBase.DataBaseHelper;
import com.velreno.appdev.ServaAndroid.Models.FoodItem;
import com.velreno.appdev.ServaAndroid.NFC.NfcReadFragment;
import com.velreno.appdev.ServaAndroid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReadFragment extends Fragment implements View.OnClickListener {

    private List<FoodItem> foodItemList = new ArrayList<FoodItem>();
    private TextView readNfcOutputTextView;
    private static final SimpleDateFormat formatter = new SimpleDateFormat("EEE MMMM d h:mm:ss z yyyy", Locale.ENGLISH);
    /**
     * Request code given to the NFC dialog and checked when its result returns.
     */
    public static final int DECODE_DIALOG_FRAGMENT = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_read, container, false);
        initializeDataBase();
        readNfcOutputTextView = view.findViewById(R.id.tv_nfc_read_output);
        Button readFoodItemButton = view.findViewById(R.id.btn_nfc_read);
        readFoodItemButton.setOnClickListener(this);
        return view;
    }

    private void initializeDataBase() {
        DataBaseHelper foodDB = new DataBaseHelper(getContext());
        // The list is filled anew each time the view is created. Items saved afterwards are not
        // matched until the view is recreated.
        foodItemList.clear();
        foodItemList.addAll(foodDB.getAllFoodItemsFromDataBase());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_nfc_read) {
            readNfcTag();
        }
    }

    private void readNfcTag() {
        final NfcReadFragment readDialog = NfcReadFragment.newInstance(getContext());
        readDialog.setTargetFragment(this, DECODE_DIALOG_FRAGMENT);
        // The target fragment set above is how the dialog delivers its result to onActivityResult.
        readDialog.show(getFragmentManager(), "DialogRead");
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent intent) {
        String readValue;
        if (requestCode == DECODE_DIALOG_FRAGMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // Falls back to "error" when the extra is absent; that string is then also looked
                // up as a tag UID.
                readValue = intent.getExtras().getString("NFC_READ_RESULT","error");
                readNfcOutputTextView.setText(readValue);
                readNfcOutputTextView.setVisibility(View.VISIBLE);
                // Runs only for this request code with RESULT_OK; other results are passed to the
                // superclass unchanged.
                toFoodItemFragment(readValue);
            }
        }
        super.onActivityResult (requestCode, resultCode, intent);
    }

    private void toFoodItemFragment(String tagUID) {
        int location = getIndex(tagUID);

        if (location == -1) {
            Toast.makeText(getActivity(), "Serva not in use, start tracking new food items", Toast.LENGTH_LONG).show();
        } else {
            FoodItem selectedFoodItem = foodItemList.get(location);
            // Passes false along with the matched item; the list only holds the items loaded when
            // the view was created.
            Fragment foodItemFragment = FoodItemFragment.newInstance(selectedFoodItem, false);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.flContent, foodItemFragment).addToBackStack(null).commit();
        }
    }

    /**
     * A linear scan that returns the index of the first item whose tag UID equals the read value,
     * or -1 if none matches.
     */
    private int getIndex(String tagUID) {
        for (int i = 0; i < foodItemList.size(); i++) {
            if (tagUID.equals(foodItemList.get(i).getTagUID()))
                return i;
        }
        return -1;
    }
}
