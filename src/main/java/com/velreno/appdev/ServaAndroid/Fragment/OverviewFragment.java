/*
 * Shows the stored food items in a list, lets the user add a named item, swipe left to delete it
 * with undo or swipe right to rename it, and reloads the list from the database on each resume.
 * All reads go through one list instance created in onCreateView, which the adapter displays,
 * which swipes and undo edit in place, and which the background loader clears and refills. A
 * deletion only takes effect in the database once its undo snackbar is dismissed by swipe or
 * timeout; until then the item exists only in the snackbar callback. After any database write, the
 * list is reloaded, and the empty-list instructions text is toggled against the recycler view.
 */
package com.velreno.appdev.ServaAndroid.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreno.appdev.ServaAndroid.DataBase.DataBaseHelper;
import com.velreno.appdev.ServaAndroid.FoodItemRecyclerAdapter;
import com.velreno.appdev.ServaAndroid.Models.FoodItem;
import com.velreno.appdev.ServaAndroid.NotificationAlarm.AlarmReceiver;
import com.velreno.appdev.ServaAndroid.NotificationAlarm.AlarmUtils;
import com.velreno.appdev.ServaAndroid.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OverviewFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared by every onChildDraw call; its color is set before each background rectangle is
     * drawn.
     */
    private Paint paint = new Paint();
    private FoodItemRecyclerAdapter foodItemRecyclerAdapter;
    /**
     * The adapter keeps this same instance, so the loader must clear and refill it rather than
     * assign a new list.
     */
    private List<FoodItem> sqliteFoodItemList;
    private DataBaseHelper mDataBaseHelper;
    private RecyclerView recyclerView;
    private TextView mOverviewInstructionsTextView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // Shown in place of the list when the list is empty.
        mOverviewInstructionsTextView = view.findViewById(R.id.overview_empty_tv);
        // Starts empty; it is first filled when onResume starts the loader.
        sqliteFoodItemList = new ArrayList<>();
        mDataBaseHelper = new DataBaseHelper(getContext());

        // Setup recyclerView
        recyclerView = view.findViewById(R.id.cardList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        foodItemRecyclerAdapter = new FoodItemRecyclerAdapter(sqliteFoodItemList, getContext());
        recyclerView.setAdapter(foodItemRecyclerAdapter);
        // Must run after the adapter is set, because the helper attaches to recyclerView and reads
        // positions from it.
        initializeSwipeGesture();
        return view;
    }

    private void initializeSwipeGesture() {
        // No drag directions are enabled, and both horizontal swipe directions are, so onMove is
        // never used for reordering.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {return false;}

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDirection) {
               int position = viewHolder.getAdapterPosition();
               Log.d("OverviewFragment", "onSwiped Delete position: " + position);
                // Swiping left deletes the item, swiping right opens the edit dialog
                if (swipeDirection == ItemTouchHelper.LEFT) {
                    // A copy is taken before removal so that undo can put back the same data at
                    // the same index.
                    final FoodItem foodItem = new FoodItem(sqliteFoodItemList.get(position));
                    sqliteFoodItemList.remove(position);
                    foodItemRecyclerAdapter.notifyItemRemoved(position);
                    // Rebinds every row from the removed index to the end so their positions stay
                    // in step with the list.
                    foodItemRecyclerAdapter.notifyItemRangeChanged(position, sqliteFoodItemList.size());
                    showUndoSnackbar(foodItem, position);
                } else {
                    // The swiped row stays off screen until the adapter is notified, which both
                    // dialog buttons do, directly or through a reload.
                    showEditDialog(position);
                }
            }

            @Override
            public void onChildDraw( final Canvas canvas, final RecyclerView recyclerView,
                                     final RecyclerView.ViewHolder viewHolder, final float dX, final float dY,
                                     final int actionState, final boolean isCurrentlyActive) {
                // Only swipes get a custom background; other action states fall straight through
                // to the default drawing.
                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
                    final View itemView = viewHolder.itemView;
                    final float height = (float) itemView.getBottom() - itemView.getTop();
                    // The icon is a square one third of the row height, inset by that same amount;
                    // for example, a 90 px row gives pad 30 and a 30×30 icon 30 px in from the
                    // edge.
                    final float pad = height / 3;
                    // A positive dX is a right swipe, which edits; the green strip grows from the
                    // left edge as the row slides right.
                    if (dX > 0) {
                        paint.setColor(Color.parseColor("#388E3C"));
                        canvas.drawRect(new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom()), paint);
                        final Drawable drawable = getResources().getDrawable(R.drawable.ic_serva_pencil);
                        final Bitmap pencilIcon = drawableToBitmap(drawable);
                        canvas.drawBitmap(pencilIcon, null, new RectF(itemView.getLeft() + pad, itemView.getTop() + pad, itemView.getLeft() + 2*pad, itemView.getBottom() - pad), paint);

                    } else {
                        paint.setColor(Color.parseColor("#D32F2F"));
                        // dX is negative here, so right + dX is where the revealed red strip
                        // begins; for example, dX = -120 gives a 120 px strip.
                        canvas.drawRect(new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom()), paint);
                        final Drawable drawable = getResources().getDrawable(R.drawable.ic_serva_subtract);
                        final Bitmap subtractIcon = drawableToBitmap(drawable);
                        canvas.drawBitmap(subtractIcon, null, new RectF(itemView.getRight() - 2*pad, itemView.getTop() + pad, itemView.getRight() - pad, itemView.getBottom() - pad), paint);
                    }
                }
                // Called last so the row itself is drawn over the background at its swiped offset.
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Returns the bitmap inside a BitmapDrawable directly; any other drawable is rendered onto a
     * new bitmap at its intrinsic size. That size must be positive, or Bitmap.createBitmap throws.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    private void showUndoSnackbar(final FoodItem foodItem, final int position) {
        final View view = getView();
        // getView() is read when the swipe happens; the snackbar is anchored to the fragment's
        // root layout.
        final Snackbar snackbar = Snackbar.make(view.findViewById(R.id.overview_fragment), R.string.undo_delete, Snackbar.LENGTH_LONG);
        snackbar.addCallback(new Snackbar.Callback(){
            @Override
            public void onDismissed(Snackbar snackbar, int dismissEvent){
                super.onDismissed(snackbar, dismissEvent);
                // Only a swipe-away or a timeout makes the delete permanent; pressing UNDO and any
                // other dismiss reason leave the database row untouched.
                switch (dismissEvent) {
                    case DISMISS_EVENT_SWIPE:
                    case DISMISS_EVENT_TIMEOUT:
                        // The alarm is found by an AlarmReceiver intent together with a request
                        // code derived from the item's alarm date.
                        int requestCode = FoodItemFragment.toAlarmId(foodItem.getAlarmDate());
                        Intent notifyIntent = new Intent(getContext(), AlarmReceiver.class);
                        int rowAffectedId = mDataBaseHelper.deleteFoodItemFromDataBase(foodItem.getRowId());
                        // The alarm is cancelled and the empty view is updated only when the
                        // helper returns a value above -1.
                        if (rowAffectedId > -1) {
                            if(AlarmUtils.hasAlarm(getContext(), notifyIntent, requestCode)) {
                                AlarmUtils.cancelAlarm(getContext(), notifyIntent, requestCode);
                            }
                            showInstructionsIfEmpty(sqliteFoodItemList);
                        }
                    break;
                }
            }
        });
        snackbar.setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //reenter the deleted data to the list
                sqliteFoodItemList.add(position, foodItem);
                foodItemRecyclerAdapter.notifyItemInserted(position);
                foodItemRecyclerAdapter.notifyItemRangeChanged(position, sqliteFoodItemList.size());
                showInstructionsIfEmpty(sqliteFoodItemList);
            }
        });
        snackbar.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            showAddFoodItemDialog();
        }
    }

    private void showAddFoodItemDialog() {
        // The same layout is used for both the add and edit dialogs.
        final View addFoodItemDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_name_food_item, null);
        final EditText userInput = addFoodItemDialogView.findViewById(R.id.food_item_editText);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(addFoodItemDialogView)
                .setTitle(R.string.add_food_item);
        alertDialogBuilder.setPositiveButton(
                "Save",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The name is saved as typed; an empty string is accepted.
                        String tempName = userInput.getText().toString();
                        FoodItem foodItem = new FoodItem();
                        // A new item has no tag UID, zeroed creation and alarm values, and a
                        // last-modified time of now.
                        foodItem.setTagUID("");
                        foodItem.setName(tempName);
                        foodItem.setDateOfCreation(0);
                        foodItem.setAlarmDate(0);
                        foodItem.setAlarmDuration(0);
                        foodItem.setLastModified(System.currentTimeMillis());
                        mDataBaseHelper.addFoodItemToDataBase(foodItem);
                        // Reloading replaces the whole list, so the new item appears with its
                        // database row data.
                        loadFoodItemsFromSQLite();
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }
                );
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void showEditDialog(final int position) {
        final View editDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_name_food_item, null);
        final EditText userInput = editDialogView.findViewById(R.id.food_item_editText);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(editDialogView)
                .setTitle(R.string.et_food_item);
        alertDialogBuilder.setPositiveButton(
                "Save",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String tempName = userInput.getText().toString();
                        // A copy of the item at the swiped position; the database is updated by
                        // that item's row id.
                        FoodItem foodItemTemp = new FoodItem(sqliteFoodItemList.get(position));
                        int rowAffectedID = mDataBaseHelper.updateFoodItemNameInDataBase(foodItemTemp.getRowId(), tempName, System.currentTimeMillis());
                        // On success the list is reloaded from the database; the name set on the
                        // copy is not what the screen shows.
                        if(rowAffectedID > -1) {
                            foodItemTemp.setName(tempName);
                            foodItemTemp.setLastModified(System.currentTimeMillis());
                            loadFoodItemsFromSQLite();
                        }
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Sets the element to itself, and notifyDataSetChanged then
                                // rebinds the rows, so the swiped row is drawn back in place.
                                sqliteFoodItemList.set(position, sqliteFoodItemList.get(position));
                                foodItemRecyclerAdapter.notifyDataSetChanged();
                                dialog.cancel();
                            }
                        }
                );
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows from the current list before the asynchronous reload finishes.
        foodItemRecyclerAdapter.notifyDataSetChanged();
        loadFoodItemsFromSQLite();
    }

    private void loadFoodItemsFromSQLite() {
        final LoadFoodItemsFromSQLite loadFoodItemsFromSQLite = new LoadFoodItemsFromSQLite(this);
        // The same list and helper are passed each time, so each load overwrites the list in
        // place.
        loadFoodItemsFromSQLite.execute(new LoadFoodItemsParam(sqliteFoodItemList, mDataBaseHelper));
    }

    /**
     * Bundles the list and the helper into the single argument that AsyncTask.execute passes to
     * doInBackground.
     */
    private static final class LoadFoodItemsParam {
        final List<FoodItem> foodItemList;
        final DataBaseHelper mDataBaseHelper;

        LoadFoodItemsParam(final List<FoodItem> foodItemList, final DataBaseHelper mDataBaseHelper) {
            this.foodItemList = foodItemList;
            this.mDataBaseHelper = mDataBaseHelper;
        }
    }

    /**
     * As an inner class it reaches the fragment's adapter and views directly; the weak reference
     * is only used to check that the fragment still exists.
     */
    private class LoadFoodItemsFromSQLite extends AsyncTask<LoadFoodItemsParam, Void, Boolean> {

        private final WeakReference<OverviewFragment> overviewFragmentWeakReference;
        private List<FoodItem> mSqliteFoodItems;
        private List<FoodItem> mLoadedFoodItems;

        public LoadFoodItemsFromSQLite(final OverviewFragment fragment) {
            overviewFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected Boolean doInBackground(LoadFoodItemsParam... mParams) {
            mSqliteFoodItems = mParams[0].foodItemList;
            final DataBaseHelper mDB = mParams[0].mDataBaseHelper;
            // Only the database is read here; the list the adapter shows is refilled on the main
            // thread in onPostExecute.
            mLoadedFoodItems = mDB.getAllFoodItemsFromDataBase();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread; the list is replaced here even if the fragment has been
            // released.
            super.onPostExecute(result);
            mSqliteFoodItems.clear();
            mSqliteFoodItems.addAll(mLoadedFoodItems);
            final OverviewFragment fragment = overviewFragmentWeakReference.get();
            if (fragment == null) {
                return;
            }

            // The adapter and empty view are refreshed only while the fragment is resumed;
            // doInBackground always returns true.
            if (fragment != null && fragment.isResumed() && result) {
                foodItemRecyclerAdapter.notifyDataSetChanged();
                showInstructionsIfEmpty(sqliteFoodItemList);
            }
        }
    }

    /**
     * Checks if the list is empty and toggles the main instructions and recyclerView visibility
     */
    private void showInstructionsIfEmpty(final List<FoodItem> foodItemList) {
        if (foodItemList.isEmpty()) {
            recyclerView.setVisibility(View.INVISIBLE);
            mOverviewInstructionsTextView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            mOverviewInstructionsTextView.setVisibility(View.INVISIBLE);
        }
    }

}
