/*
 * List adapter that draws one row per Item, with the item's picture, a checked or unchecked mark
 * and its name. Ownership comes from bitWiseVal, fixed at construction: bit i set means the item
 * at position i is owned and shows only its name; otherwise the row shows the name with its price.
 * Rows are recycled through a ViewHolder stored as the row's tag, and even rows get a lavender
 * background.
 */
package com.ralsavo.android.babyadopterholidays;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemListAdapter extends BaseAdapter {
    private Item[] itemList; 
    private LayoutInflater inflater=null;
    private Resources res;
    private int bitWiseVal = 0;
    
    private int CHECKED_RES_ID = R.drawable.checked;
    private int UNCHECKED_RES_ID = R.drawable.unchecked;
    
    
    public ItemListAdapter(Context ctxt, Item[] itmList, int btVal) {
    	
    	this.itemList = itmList;
    	this.bitWiseVal = btVal;
    	
    	res = ctxt.getResources();

        inflater = (LayoutInflater)ctxt.
                				  getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }

    public int getCount() {
        return itemList.length;
    }

    /**
     * Returns the position itself rather than the Item, just as getItemId does.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        
        // Inflates a row and caches its three child views only when no row is given for reuse; a
        // recycled row reuses the holder stored in its tag.
        if (convertView==null) {

            vi = inflater.inflate(R.layout.item, null);
            
            holder = new ViewHolder();
            holder.text = (TextView)vi.findViewById(R.id.text);
            holder.image = (ImageView)vi.findViewById(R.id.image);
            holder.imageCheck = (ImageView)vi.findViewById(R.id.imageCheck);

            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }
        
        holder.image.setTag(this.itemList[position].getName());
        try {            	
        	Drawable drwbl = res.getDrawable(this.itemList[position].getResId());
			//set the image for the specified position
			holder.image.setImageDrawable(drwbl);
 		} catch (Exception e) {
 			
 		}
 		
        // each item owns one bit of bitWiseVal; a set bit marks it as owned
 		int itemNumber = (int) Math.pow(2, position);
        // For example, bitWiseVal 5 (binary 101) gives 5 & 1 = 1 and 5 & 4 = 4, so positions 0 and
        // 2 are checked, while 5 & 2 = 0 leaves position 1 unchecked with its price shown.
        if ((this.bitWiseVal & itemNumber) == 0) {
            
            try {            	
            	Drawable drwblUnchecked = res.getDrawable(this.UNCHECKED_RES_ID);
				holder.imageCheck.setImageDrawable(drwblUnchecked);
     		} catch (Exception e) {
     			
     		}
        	
            String toyName = this.itemList[position].getName() + " (" + this.itemList[position].getPrice() + ")";
            holder.text.setText(toyName);
        } else {
            
            try {            	
            	Drawable drwblChecked = res.getDrawable(this.CHECKED_RES_ID);
				holder.imageCheck.setImageDrawable(drwblChecked);
     		} catch (Exception e) {
     			
     		}
        	
            String toyName = this.itemList[position].getName();
            holder.text.setText(toyName);
        	
        }    
        
        // Even rows get a background colour; odd rows clear the one a recycled even row carries.
        int colorPos = position % 2;
        
        if (colorPos == 0) {  // all alpha values are 255 for solid color
        	vi.setBackgroundColor(Color.rgb(230, 230, 250));
        } else {
        	vi.setBackgroundColor(Color.TRANSPARENT);
        }
        
        return vi;
    }

    /**
     * Cache of a row's child views, kept as the row's tag so findViewById runs only once per
     * inflated row.
     */
    public class ViewHolder {
        public TextView text;
        public ImageView image;
        public ImageView imageCheck;
    }    
    
 
}
