package com.velreno.appdev.ServaAndroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velreno.appdev.ServaAndroid.Fragment.FoodItemFragment;
import com.velreno.appdev.ServaAndroid.Models.FoodItem;

import java.util.List;

/**
 * Shows one row per food item. The list is the caller's own, refilled in place, so every change is
 * announced through the notify calls.
 */
public class FoodItemRecyclerAdapter extends RecyclerView.Adapter<FoodItemRecyclerAdapter.FoodItemViewHolder> {

    private final List<FoodItem> foodItemList;
    private final Context mContext;

    public FoodItemRecyclerAdapter(List<FoodItem> foodItemList, Context context) {
        this.foodItemList = foodItemList;
        this.mContext = context;
    }

    @Override
    public FoodItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_item_row, parent, false);
        return new FoodItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FoodItemViewHolder holder, int position) {
        holder.nameTextView.setText(foodItemList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return foodItemList.size();
    }

    class FoodItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameTextView;

        FoodItemViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.food_item_row_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Back returns to the overview.
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContent, FoodItemFragment.newInstance(foodItemList.get(position), false))
                    .addToBackStack(null).commit();
        }
    }
}
