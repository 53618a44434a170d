/*
 * Feeds a ListView from a fixed array of babies, showing each baby's drawable, description and
 * name in a recycled row. Resources and the LayoutInflater are taken from MyApp's context once, in
 * the constructor. Each row's background is chosen from its position and the array length.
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

import com.ralsavo.android.babyadopter.entities.Baby;

public class BabyListAdapter extends BaseAdapter
{
    private Resources res;
    /**
     * Stored by reference, not copied; getCount and getView read it directly, so it must not be
     * null.
     */
    private Baby[] babyList;

    private LayoutInflater inflater = null;


    public BabyListAdapter(Baby[] babyList) {
        this.babyList = babyList;
        this.res = MyApp.getContext().getResources();
        this.inflater = (LayoutInflater) MyApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return babyList.length;
    }

    /**
     * Returns the position itself, not the Baby, so a caller of getItem gets an Integer index into
     * babyList.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a new view is inflated and searched for its children; a recycled view reuses the
        // holder kept in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.baby, parent, false);

            holder = new ViewHolder();

            holder.imgBaby = (ImageView) convertView.findViewById(R.id.imgBaby);
            holder.lblName = (TextView) convertView.findViewById(R.id.lblName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Baby baby = babyList[position];
        // The name tag is rewritten on every bind, so a recycled view carries the current baby's
        // name.
        holder.imgBaby.setTag(baby.getName());
        holder.imgBaby.setContentDescription(res.getString(baby.getDescriptionResourceId()));
        // Any exception while loading the drawable, such as an unknown id, is caught and the image
        // is left as it was.
        try {
            Drawable babyImg = ContextCompat.getDrawable(MyApp.getContext(), baby.getResourceId());
            holder.imgBaby.setImageDrawable(babyImg);
        } catch (Exception ex) {
            // Swallow..
        }

        holder.lblName.setText(baby.getName());

        // Set the proper background
        int modulo = position % 2;
        // One row gets border_radius_bg; otherwise the first row gets the first style, the last
        // the last style and middle rows alternate by parity. With 4 rows: 0 first_row_bg, 1
        // gradient_bg, 2 gradient_bg_alt, 3 last_row_bg because 3 is odd.
        if (babyList.length == 1) {
            convertView.setBackgroundResource(R.layout.border_radius_bg);
        } else if (position == 0) {
            convertView.setBackgroundResource(R.layout.first_row_bg);
        } else if (position == babyList.length - 1) {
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
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public ImageView imgBaby;
        public TextView lblName;
    }
}
