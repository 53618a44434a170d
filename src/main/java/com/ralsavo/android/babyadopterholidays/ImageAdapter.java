package com.ralsavo.android.babyadopterholidays;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gallery adapter over a fixed array of drawable ids. The array must not be null, since getCount
 * reads its length.
 */
public class ImageAdapter extends BaseAdapter {

	//array that will contain our drawable ids
	private int[] mIds=null;
	
	//int that will store our background view style
	private int mGalleryItemBackground;
	
	//our context
	private Context mContext;
	
	//our resources object
	private Resources res;
	
	//our class constructor
	public ImageAdapter(Context ctxt,int[] ids) {
		//set our global context variable
		mContext = ctxt;
		//set our global drawable ids variable
		mIds = ids;
		//initialize our resources object
		res = ctxt.getResources();
		//get the styling attributes - let Android apply its current Theme
		TypedArray attrs = ctxt.obtainStyledAttributes(R.styleable.Gallery);
		//get the background resource
		mGalleryItemBackground = attrs.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
		//recycle attributes
		attrs.recycle();
	}

	//return number of data items i.e. images
	public int getCount() {
		return mIds.length;
	}

	//return item at specified position
	public Object getItem(int position) {
		// Returns the position itself, not the drawable id.
		return position;
	}
		
	//return item id at specified position
	public long getItemId(int position) {
		return position;
	}	

	//return view at specified position for providing the gallery view
	public View getView(int position, View convertView, ViewGroup parent) {
	//create the view
		ImageView imgv = new ImageView(mContext);

		// A new ImageView is made on every call and convertView is never reused. A resource that
		// fails to load is ignored, leaving the view blank but still styled.
		try {
			Drawable drwbl = res.getDrawable(mIds[position]);
			//set the image for the specified position
			imgv.setImageDrawable(drwbl);
	 	} catch (Exception e) {
	 	}
		
		//set layout attributes
		imgv.setScaleType(ImageView.ScaleType.CENTER);
		imgv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		
		//set the background resource
		imgv.setBackgroundResource(mGalleryItemBackground); 
		
		return imgv;
	}
 
}
