/*
 * Feeds an Action array to a list view, one row per action. A row is inflated from the action
 * layout only when no recycled view is passed in, and a ViewHolder stored as the view's tag keeps
 * its text and image views, so reused rows skip the lookups. Each getView call then sets the row's
 * picture from the action's resource id and its name.
 */
package com.ralsavo.android.babyadopterholidays;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Care actions list: each row shows the action's picture and name.
 */
public class ActionListAdapter extends BaseAdapter {
    private Action[] actionList;
    private LayoutInflater inflater = null;
    private Resources res;

    public ActionListAdapter(Context ctxt, Action[] actList) {
        this.actionList = actList;
        res = ctxt.getResources();
        inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return actionList.length;
    }

    public Object getItem(int position) {
        // Returns the boxed position, not the Action at that position; getItemId returns the same
        // number.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.action, null);
            holder = new ViewHolder();
            holder.text = (TextView) vi.findViewById(R.id.text);
            holder.image = (ImageView) vi.findViewById(R.id.image);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // Any exception while loading the picture is caught and ignored, so the name below is
        // still set.
        try {
            holder.image.setImageDrawable(res.getDrawable(this.actionList[position].getResId()));
        } catch (Exception e) {
        }
        holder.text.setText(this.actionList[position].getName());
        return vi;
    }

    public class ViewHolder {
        public TextView text;
        public ImageView image;
    }
}
