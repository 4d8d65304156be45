/*
 * Shows one stored food item: its name, when it was tagged and how long ago, and an optional
 * reminder date. The arguments from newInstance are rebuilt into a FoodItem in onCreateView, which
 * fills the views and then either re-registers a future alarm or, when asked, offers to extend a
 * past one. The write-tag button opens an NFC read dialog whose result returns through
 * onActivityResult, which rejects a UID already stored or stamps the creation time. Checking the
 * alarm switch runs a date picker, then a time picker, then onTimeSet; unchecking clears the
 * alarm. Alarms are keyed by toAlarmId of the alarm date, so creating and cancelling must use the
 * same date.
 */
package com.velreno.appdev.ServaAndroid.Fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velreno.appdev.ServaAndroid.DataBase.DataBaseHelper;
import com.velreno.appdev.ServaAndroid.Models.FoodItem;
import com.velreno.appdev.ServaAndroid.NFC.NfcReadFragment;
import com.velreno.appdev.ServaAndroid.NotificationAlarm.AlarmReceiver;
import com.velreno.appdev.ServaAndroid.NotificationAlarm.AlarmUtils;
import com.velreno.appdev.ServaAndroid.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FoodItemFragment extends Fragment implements View.OnClickListener {

    private TextView foodItemNameTextView;
    private TextView foodItemElapsedTimeTextView;
    private TextView foodItemDocTextView;
    private TextView foodItemAlarmDateTextView;
    private Button foodItemWriteTagButton;
    private Switch foodItemSetAlarmSwitch;

    /**
     * Days, hours and minutes since creation, in that order. The array is static, so every
     * instance shares it; getElapsedTime writes into it and returns the same array, and it is
     * zeroed when the view is rebuilt or the item has no creation date.
     */
    private static int[] elapsedTime = {0, 0, 0};

    private FoodItem foodItem;
    private DataBaseHelper mDataBaseHelper;
    /**
     * Copied from the CHECKALARM argument; only when true does a past alarm date lead to the
     * extension prompt.
     */
    private Boolean checkAlarmDate = false;

    /**
     * The date chosen in onDateSet, kept until onTimeSet joins it with the chosen time. The month
     * is zero-based, as DatePicker reports it and Calendar.set expects it.
     */
    private int yearFinal = 0;
    private int monthFinal = 0;
    private int dayFinal = 0;

    /**
     * Request code given to setTargetFragment and matched in onActivityResult.
     */
    public static final int DECODE_DIALOG_FRAGMENT = 2;

    /**
     * Kept in a field so askToRepeatAlarm can detach it and attach it again.
     */
    private CompoundButton.OnCheckedChangeListener mOnAlarmSwitchListener;

    /**
     * Formats as 12-hour time with an AM/PM marker, then abbreviated month, day and year; the
     * English locale fixes the month names.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("h:mm a, MMM dd yyyy", Locale.ENGLISH);

    /**
     * The arguments that onCreateView reads. DURATION carries the creation date, and CHECKALARM
     * asks to offer extending a reminder that is past.
     */
    public static FoodItemFragment newInstance(FoodItem foodItem, boolean checkAlarm) {
        // These keys must match the ones onCreateView reads back.
        Bundle data = new Bundle();
        data.putInt("ID", foodItem.getRowId());
        data.putString("TAGUID", foodItem.getTagUID());
        data.putString("NAME", foodItem.getName());
        data.putLong("DURATION", foodItem.getDateOfCreation());
        data.putLong("ALARM", foodItem.getAlarmDate());
        data.putLong("ALARMDURATION", foodItem.getAlarmDuration());
        data.putLong("LASTMOD", foodItem.getLastModified());
        data.putBoolean("CHECKALARM", checkAlarm);
        FoodItemFragment foodItemFragment = new FoodItemFragment();
        foodItemFragment.setArguments(data);
        return foodItemFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.food_item_fragment, container, false);
        // The helper is fetched only the first time. When the view is built again for the same
        // instance the field is already set, so the shared elapsed array is zeroed instead.
        if (mDataBaseHelper == null) {
            mDataBaseHelper = DataBaseHelper.getInstance(getActivity());
        } else {
            elapsedTime[0] = 0;
            elapsedTime[1] = 0;
            elapsedTime[2] = 0;
        }
        // A new FoodItem is built each time the view is created; without arguments it keeps the
        // FoodItem defaults.
        foodItem = new FoodItem();
        if (getArguments() != null) {
            foodItem.setRowId(getArguments().getInt("ID"));
            foodItem.setTagUID(getArguments().getString("TAGUID"));
            foodItem.setName(getArguments().getString("NAME"));
            foodItem.setDateOfCreation(getArguments().getLong("DURATION"));
            foodItem.setAlarmDate(getArguments().getLong("ALARM"));
            foodItem.setAlarmDuration(getArguments().getLong("ALARMDURATION"));
            foodItem.setLastModified(getArguments().getLong("LASTMOD"));
          try {
            // getBoolean returns false when the key is missing, so no extension prompt is offered
            // then.
            checkAlarmDate = getArguments().getBoolean("CHECKALARM");
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        // Enables the rename and delete menu built in onCreateOptionsMenu.
        setHasOptionsMenu(true);

        mOnAlarmSwitchListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking opens a date picker seeded with today. Its Cancel button and the cancel
                // listener both uncheck the switch, which re-enters this listener on the else
                // branch.
                if (foodItemSetAlarmSwitch.isChecked()) {
                    Calendar mCurrentDate = Calendar.getInstance();
                    int year = mCurrentDate.get(Calendar.YEAR);
                    int month = mCurrentDate.get(Calendar.MONTH);
                    int day = mCurrentDate.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), onDateSetListener, year, month, day);
                    datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            foodItemSetAlarmSwitch.setChecked(false);
                        }
                    });
                    datePickerDialog.setOnCancelListener(onPickerCancelListener);
                    datePickerDialog.show();
                } else {
                    foodItemAlarmDateTextView.setVisibility(View.INVISIBLE);
                    // The alarm was registered under the id of the current alarm date
                    int notificationID = toAlarmId(foodItem.getAlarmDate());
                    // The id has already been taken from the old date, so zeroing the date now
                    // doesn't change which alarm gets cancelled.
                    foodItem.setAlarmDate(0);
                    foodItem.setAlarmDuration(0);
                    mDataBaseHelper.updateFoodItemInDataBase(foodItem);
                    Intent intent = new Intent(getContext(), AlarmReceiver.class);
                    AlarmUtils.cancelAlarm(getContext(), intent, notificationID);
                }
            }
        };

        foodItemNameTextView = v.findViewById(R.id.food_item_name_textView);
        foodItemElapsedTimeTextView = v.findViewById(R.id.food_item_elapsed_time_textView);
        foodItemDocTextView = v.findViewById(R.id.food_item_doc_textview);
        foodItemAlarmDateTextView = v.findViewById(R.id.foodItem_alarmDate_textview);
        foodItemWriteTagButton = v.findViewById(R.id.food_item_encode_button);
        foodItemSetAlarmSwitch = v.findViewById(R.id.foodItem_alarm_switch);

        foodItemNameTextView.setText(foodItem.getName());
        foodItemDocTextView.setVisibility(View.INVISIBLE);
        foodItemElapsedTimeTextView.setVisibility(View.INVISIBLE);
        foodItemAlarmDateTextView.setVisibility(View.INVISIBLE);

        // A creation date above zero means the item has been tagged: the duration and creation
        // date are shown and the write-tag button is hidden.
        if (foodItem.getDateOfCreation() > 0) {
            getElapsedMinutes(foodItem.getDateOfCreation());
            elapsedTime = getElapsedTime(foodItem.getDateOfCreation());
            displayElapsedTime(elapsedTime); //display text view

            foodItemDocTextView.setText(String.format("%s%s", getString(R.string.food_item_doc), formatter.format(foodItem.getDateOfCreation())));
            foodItemWriteTagButton.setVisibility(View.INVISIBLE);
            foodItemDocTextView.setVisibility(View.VISIBLE);
            foodItemElapsedTimeTextView.setVisibility(View.VISIBLE);
        } else {
            elapsedTime[0] = 0;
            elapsedTime[1] = 0;
            elapsedTime[2] = 0;
        }
        // A future alarm date checks the switch and registers the alarm again. A past one leaves
        // the switch unchecked and may offer an extension.
        if (foodItem.getAlarmDate() > 0) {
            Calendar alarmCalendar = Calendar.getInstance();
            alarmCalendar.setTimeInMillis(foodItem.getAlarmDate());
            foodItemAlarmDateTextView.setText(formatter.format(new Date(foodItem.getAlarmDate())));
            foodItemAlarmDateTextView.setVisibility(View.VISIBLE);
            if (foodItem.getAlarmDate() > System.currentTimeMillis()) {
                // The switch listener is only attached at the end of this method, so this
                // setChecked does not open the pickers or clear the alarm.
                foodItemSetAlarmSwitch.setChecked(true);
                createAlarmToNotify(alarmCalendar);
            } else {
                foodItemSetAlarmSwitch.setChecked(false);
                if(checkAlarmDate)
                askToRepeatAlarm();
            }
        }

        foodItemWriteTagButton.setOnClickListener(this);
        // Attached last so that setting the initial switch state above starts no listener action.
        foodItemSetAlarmSwitch.setOnCheckedChangeListener(mOnAlarmSwitchListener);


        return v;
    }

    private void askToRepeatAlarm() {
        // Proposes now plus the stored alarm duration, the gap first recorded between tagging and
        // the alarm. For example, a stored duration of 259,200,000 ms proposes a date three days
        // from now. The message shows only the date, in the default locale's format.
        long newAlarmTime = System.currentTimeMillis()+foodItem.getAlarmDuration();
        Date alarmDate = new Date(newAlarmTime);
        Calendar alarmCal = Calendar.getInstance();
        alarmCal.setTime(alarmDate);
        DateFormat df = DateFormat.getDateInstance();
        String message = "Extend reminder date to:";
        String dateText = df.format(alarmDate);
        message += "\n" + dateText;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
            .setTitle("Serva")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Only a confirmed extension moves the item's alarm date.
                    foodItem.setAlarmDate(newAlarmTime);
                    foodItemAlarmDateTextView.setText(formatter.format(alarmDate));
                    // Create Alarm to Notify
                    createAlarmToNotify(alarmCal);
                    mDataBaseHelper.updateFoodItemInDataBase(foodItem);
                    // The listener is removed while checking the switch so this programmatic
                    // change doesn't open the date picker.
                    foodItemSetAlarmSwitch.setOnCheckedChangeListener(null);
                    foodItemSetAlarmSwitch.setChecked(true);
                    foodItemSetAlarmSwitch.setOnCheckedChangeListener(mOnAlarmSwitchListener);
                }
            })
            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Whole minutes since creation. The long division happens before the float conversion, so
     * 119,999 ms gives 1.0.
     */
    private float getElapsedMinutes(long dateOfCreation) {
        long deltaTime = System.currentTimeMillis() - dateOfCreation;
        return deltaTime / 60000;
    }

    /**
     * Example: created 90,061,000 ms ago gives 90,061,000 / 86,400,000 = 1 day, 90,061,000 /
     * 3,600,000 = 25, and 25 % 24 = 1 hour, 90,061,000 / 60,000 = 1,501, and 1,501 % 60 = 1
     * minute, so {1, 1, 1}. The int products stay below Integer.MAX_VALUE.
     */
    private int[] getElapsedTime(long dateOfCreation) {
        long deltaTime = System.currentTimeMillis() - dateOfCreation;
        elapsedTime[0] = (int) (deltaTime / (1000 * 60 * 60 * 24)); //days
        elapsedTime[1] = (int) (deltaTime / (1000 * 60 * 60)) % 24; //hours
        elapsedTime[2] = (int) (deltaTime / (1000 * 60)) % 60; //minutes

        return elapsedTime;
    }

    @Override
    public void onClick(View v) {
        // The write-tag button is the only view given this listener.
        if (v.getId() == R.id.food_item_encode_button) {
            readNfcTag();
        }
    }

    private void readNfcTag() {
        NfcReadFragment dialog = NfcReadFragment.newInstance(getContext());
        // Targeting this fragment with DECODE_DIALOG_FRAGMENT sends the dialog's result to
        // onActivityResult below.
        dialog.setTargetFragment(FoodItemFragment.this, DECODE_DIALOG_FRAGMENT);
        dialog.show(getFragmentManager(), "DialogRead");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the read dialog is handled. A missing NFC_READ_RESULT extra is
        // read as "error".
        if (requestCode == DECODE_DIALOG_FRAGMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("NFC_READ_RESULT", "error");
                // A UID already stored for any item is refused: a toast is shown and the untagged
                // layout restored, with nothing saved.
                if (mDataBaseHelper.isTagUidUsed(result)) {
                    Toast.makeText(getActivity(), "Serva already in use, delete Food Item in use first", Toast.LENGTH_LONG).show();
                    foodItemWriteTagButton.setVisibility(View.VISIBLE);
                    foodItemDocTextView.setVisibility(View.INVISIBLE);
                    foodItemElapsedTimeTextView.setVisibility(View.INVISIBLE);
                } else {
                    foodItem.setTagUID(result);
                    foodItem.setDateOfCreation(System.currentTimeMillis());
                    // Shows the shared array as it stands. For an item that was untagged when the
                    // view was built it was zeroed, so this reads "Duration: 0 minutes."
                    displayElapsedTime(elapsedTime);
                    // An alarm set before tagging gets its duration now, as the gap from tagging
                    // to the alarm. For example, an alarm two hours away stores 7,200,000 ms,
                    // which askToRepeatAlarm later adds to the current time.
                    if (foodItem.getAlarmDate() != 0 && foodItem.getAlarmDuration() == 0) {
                        long deltaDate = foodItem.getAlarmDate() - System.currentTimeMillis();
                        foodItem.setAlarmDuration(deltaDate);
                        Log.d("onTimeSet", "setAlarmDuration: " + deltaDate);
                    }
                    mDataBaseHelper.updateFoodItemInDataBase(foodItem);
                    foodItemDocTextView.setText(String.format("%s%s", getString(R.string.food_item_doc), formatter.format(foodItem.getDateOfCreation())));
                    foodItemWriteTagButton.setVisibility(View.INVISIBLE);
                    foodItemDocTextView.setVisibility(View.VISIBLE);
                    foodItemElapsedTimeTextView.setVisibility(View.VISIBLE);
                    successfulReadPopUp();
                }
            }
        }
        // Called for every request code, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void successfulReadPopUp() {
        // The OK button only dismisses the dialog; the item was already saved before this popup.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Serva");
        alertDialog.setMessage("NFC Read Successful!");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void displayElapsedTime(int[] time) {
        // Days and hours are left out when zero, minutes are always shown, and 1 takes the
        // singular. Example: {0, 2, 1} gives "Duration: 2 hours, 1 minute."
        String days = time[0] == 0 ? "" : time[0] == 1 ? time[0] + " day, " : time[0] + " days, ";
        String hours = time[1] == 0 ? "" : time[1] == 1 ? time[1] + " hour, " : time[1] + " hours, ";
        String minutes = time[2] == 1 ? time[2] + " minute." : time[2] + " minutes.";
        foodItemElapsedTimeTextView.setText("Duration: " + days + hours + minutes);
    }

    /**
     * First step of the picker chain: stores the date, then opens a time picker seeded with the
     * current time in 12-hour mode, whose Cancel and cancel paths uncheck the switch.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            yearFinal = year;
            monthFinal = month;
            dayFinal = dayOfMonth;
            Calendar mCurrentTime = Calendar.getInstance();
            int hours = mCurrentTime.get(Calendar.HOUR_OF_DAY);
            int minutes = mCurrentTime.get(Calendar.MINUTE);
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), onTimeSetListener, hours, minutes, false);
            timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    foodItemSetAlarmSwitch.setChecked(false);
                }
            });
            timePickerDialog.setOnCancelListener(onPickerCancelListener);
            timePickerDialog.show();
        }
    };

    /**
     * Closing the date or time picker with Back or a tap outside unchecks the switch, as its
     * Cancel button does.
     */
    private DialogInterface.OnCancelListener onPickerCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            foodItemSetAlarmSwitch.setChecked(false);
        }
    };

    private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
            Calendar newTime = Calendar.getInstance();
            Calendar rightNow = Calendar.getInstance();
            // Calendar.getInstance leaves the current seconds and milliseconds in place; this set
            // call replaces only the date, hour and minute.
            newTime.set(yearFinal, monthFinal, dayFinal, hours, minutes);
            // The chosen moment must be strictly after now. Otherwise a toast is shown and the
            // switch is toggled off, which runs the listener's clearing branch.
            if (newTime.getTimeInMillis() > rightNow.getTimeInMillis()) {
                Date alarmDate = newTime.getTime();
                foodItemAlarmDateTextView.setText(formatter.format(alarmDate));
                foodItemAlarmDateTextView.setVisibility(View.VISIBLE);
                foodItem.setAlarmDate(alarmDate.getTime());
                // A duration is recorded only for a tagged item that has none yet, so the first
                // gap between tagging and the alarm is kept when the alarm is changed later.
                if (foodItem.getDateOfCreation() != 0 && foodItem.getAlarmDuration() == 0) {
                    long deltaDate = alarmDate.getTime() - System.currentTimeMillis();
                    foodItem.setAlarmDuration(deltaDate);
                    Log.d("onTimeSet", "setAlarmDuration: " + deltaDate);
                }
                // Create Alarm to Notify
                createAlarmToNotify(newTime);
                // Saved after the alarm is registered, so the stored alarm date matches the id the
                // alarm was created with.
                mDataBaseHelper.updateFoodItemInDataBase(foodItem);
            } else {
                Toast.makeText(getActivity(), "Alarm date not valid. Please try again.", Toast.LENGTH_LONG).show();
                foodItemSetAlarmSwitch.toggle();
            }
        }
    };

    /**
     * The id comes from the item's current alarm date, not from the calendar argument, so callers
     * set the alarm date first, as onTimeSet and askToRepeatAlarm do. The id is also sent to
     * AlarmReceiver as the notificationID extra.
     */
    private void createAlarmToNotify(Calendar calendar) {

        Intent intent = new Intent(getContext(), AlarmReceiver.class);
        int notificationID = toAlarmId(foodItem.getAlarmDate());
        intent.putExtra("notificationID", notificationID);
        AlarmUtils.addAlarm(getContext(), intent, notificationID, calendar);
    }

    /**
     * Reduces the epoch millisecond alarm date to an int by remainder. Example: 2,147,483,650
     * gives 3. Dates that differ by an exact multiple of 2,147,483,647 ms map to the same id.
     */
    static int toAlarmId(long alarmDate) {
        return (int) (alarmDate % Integer.MAX_VALUE);
    }

    // MENU CODE

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_fooditem_detail_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Rename handles the event and returns true. Delete removes the item and then still passes
        // the event to super.
        switch (item.getItemId()) {
            case R.id.rename_fooditem:
                showEditDialog();
                return true;
            case R.id.delete_fooditem:
                deleteFoodItem();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Save stores the typed text as the new name, including an empty one, and writes it to the
     * database. Cancel leaves the item unchanged.
     */
    private void showEditDialog() {
        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.fragment_name_food_item, null);

        final EditText userInput = promptsView
                .findViewById(R.id.food_item_editText);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptsView)
                .setTitle(R.string.et_food_item);

        // set dialog message
        alertDialogBuilder
                .setPositiveButton("Save",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // get user input and set it to result
                                String foodItemName = userInput.getText().toString();

                                foodItem.setName(foodItemName);
                                foodItemNameTextView.setText(foodItem.getName());
                                mDataBaseHelper.updateFoodItemInDataBase(foodItem);
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // show it
        alertDialogBuilder.show();
    }

    private void deleteFoodItem() {
        // Computed from the current alarm date, the same key that createAlarmToNotify registered
        // under.
        int notificationID = toAlarmId(foodItem.getAlarmDate());
        Intent intent = new Intent(getContext(), AlarmReceiver.class);

        // The alarm is cancelled only when the delete returns more than -1 and an alarm exists for
        // this id; with no alarm date the id is 0.
        if (mDataBaseHelper.deleteFoodItemFromDataBase(foodItem.getRowId()) > -1 &&
                AlarmUtils.hasAlarm(getContext(), intent, notificationID)) {
            AlarmUtils.cancelAlarm(getContext(), intent, notificationID);
        }
        // Popping with a null name and the inclusive flag clears the entire back stack, not just
        // this fragment.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

}
