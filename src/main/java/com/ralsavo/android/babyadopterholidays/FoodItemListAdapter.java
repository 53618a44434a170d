/*
 * Feeds a ListView from a fixed array of food items, showing each item's drawable, name, yummy
 * factor and, when feeding is allowed, the xp it awards. The previous feed time given to the
 * constructor decides the award text: it stays blank until FEEDING_DELAY minutes have passed,
 * measured against the clock each time a row is bound. Rows are recycled through a ViewHolder kept
 * in each view's tag. Backgrounds follow the same first, middle and last parity rule as the baby
 * list.
 */
package com.ralsavo.android.babyadopterholidays;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsavo.android.babyadopter.entities.FoodItem;

import java.util.Date;

public class FoodItemListAdapter extends BaseAdapter
{
    private Resources res;
    private FoodItem[] foodItemList;
    /**
     * Epoch milliseconds of the last feeding, compared with Date.getTime(); 0 or below means no
     * earlier feeding, and then every row shows its award.
     */
    private long previousFeedTime = 0;

    private LayoutInflater inflater = null;


    /**
     * The feed time is fixed for this adapter instance, but the elapsed time is measured again on
     * each getView, so rows rebound later can show the award.
     */
    public FoodItemListAdapter(FoodItem[] foodItemList, long previousFeedTime) {
        this.foodItemList = foodItemList;
        this.res = MyApp.getContext().getResources();
        this.previousFeedTime = previousFeedTime;
        this.inflater = (LayoutInflater) MyApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return foodItemList.length;
    }

    /**
     * Returns the position, not the FoodItem.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fooditem, parent, false);

            holder = new ViewHolder();

            holder.imgFoodItem = (ImageView) convertView.findViewById(R.id.imgFoodItem);
            holder.lblFoodItemName = (TextView) convertView.findViewById(R.id.lblFoodItemName);
            holder.lblYummyFactor = (TextView) convertView.findViewById(R.id.lblYummyFactor);
            holder.lblFoodItemDescription = (TextView) convertView.findViewById(R.id.lblFoodItemDescription);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FoodItem foodItem = foodItemList[position];
        // The tag is rewritten with the name on every bind, so a recycled view carries the current
        // item's name.
        holder.imgFoodItem.setTag(foodItem.getName());
        // Exceptions while loading the drawable are caught, and the image keeps whatever it showed
        // before.
        try {
            Drawable foodItemImg = ContextCompat.getDrawable(MyApp.getContext(), foodItem.getFoodResId());
            holder.imgFoodItem.setImageDrawable(foodItemImg);
        } catch (Exception ex) {
            // Swallow..
        }

        holder.lblFoodItemName.setText(foodItem.getName());
        String yummyFactorString = res.getString(R.string.yummyfactor) + ": " + foodItemList[position].getYummyFactor();
        holder.lblYummyFactor.setText(yummyFactorString);
        // Example: with FEEDING_DELAY at 30 the threshold is 1800 seconds; a feeding 1000 s ago
        // blanks the description, and one 1800 s or more ago shows the award text.
        if (this.previousFeedTime > 0) {
            long seconds = getSecondsByTimeStamp(this.previousFeedTime);
            if (seconds < (MyApp.getConstants().FEEDING_DELAY * 60)) {
                // Cleared explicitly because a recycled row may still hold an earlier item's award
                // text.
                holder.lblFoodItemDescription.setText("");
            } else {
                // plusxpoints is a format string that takes the award as its single argument.
                String foodItemDescription = String.format(res.getString(R.string.plusxpoints),
                        foodItemList[position].getAward());
                holder.lblFoodItemDescription.setText(foodItemDescription);
            }
        } else {
            String foodItemDescription = String.format(res.getString(R.string.plusxpoints),
                    foodItemList[position].getAward());
            holder.lblFoodItemDescription.setText(foodItemDescription);
        }

        // Set the proper background
        int modulo = position % 2;
        // Same rule as the baby list; with 3 items: 0 first_row_bg, 1 gradient_bg, 2
        // last_row_bg_alt because 2 is even.
        if (foodItemList.length == 1) {
            convertView.setBackgroundResource(R.layout.border_radius_bg);
        } else if (position == 0) {
            convertView.setBackgroundResource(R.layout.first_row_bg);
        } else if (position == foodItemList.length - 1) {
            if (modulo == 0) {
                convertView.setBackgroundResource(R.layout.last_row_bg_alt);
            } else {
                convertView.setBackgroundResource(R.layout.last_row_bg);
            }
        } else {
            if (modulo == 0) {
                convertView.setBackgroundResource(R.layout.gradient_bg_alt);
            } else {
                convertView.setBackgroundResource(R.layout.gradient_bg);
            }
        }

        return convertView;
    }

    /**
     * Whole seconds from timestamp to now, from the difference in epoch milliseconds: 2999 ms
     * elapsed gives 2. A timestamp in the future gives a value at or below 0, which counts as
     * still within the delay.
     */
    private long getSecondsByTimeStamp(long timestamp) {
        long returnValue = 0;
        Date date = new Date();
        long currentMilliseconds = date.getTime();

        long diff = currentMilliseconds - timestamp;
        returnValue = (long) Math.floor(diff / 1000);
        return returnValue;
    }

    /**
     * Caches the four child views so a recycled row skips findViewById.
     */
    public class ViewHolder {
        public ImageView imgFoodItem;
        public TextView lblFoodItemName;
        public TextView lblYummyFactor;
        public TextView lblFoodItemDescription;
    }
}
