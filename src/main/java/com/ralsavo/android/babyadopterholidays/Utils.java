/*
 * Small helpers: elapsed time since a millisecond timestamp in whole minutes, hours or days, an
 * integer logarithm, text drawn in yellow into a bitmap scaled by screen density, and a view's
 * offset from its root, found by summing offsets up the parent chain.
 */
package com.ralsavo.android.babyadopterholidays;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import java.util.Date;

public class Utils {
	public int getAge(long t, String unit)
	{
		int rslt = 0;
			int oneMinute = 1000 * 60;
			int oneHour = oneMinute * 60;
			int oneDay = oneHour * 24;
			
			Date today = new Date();
			// For example, a diff of 5,400,000 ms is 90 minutes, 1 hour or 0 days.
			long diff = today.getTime() - t;
			if (unit.equals("hour")) {
				rslt = (int) Math.floor(diff / (oneHour));
			}
			else if (unit.equals("minute")) {
				rslt = (int) Math.floor(diff / (oneMinute));
			}
			else {
				rslt = (int) Math.floor(diff / (oneDay));
			}
			return rslt;
	}

	
	// custom logarithm, i.e. log3(9) = 2
	public int custLog(int x, int base) {
		// The cast truncates toward zero, so log2(10) gives 3.
		return (int) (Math.log(x) / Math.log(base));
	}
	
	public float getDefaultDensity() {
		return MyApp.getContext().getResources().getDisplayMetrics().density;
	}

	// the text drawn into a bitmap of its size
	public Bitmap textAsBitmap(String text, Typeface typeface, float textSize) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface);
		// Size is scaled by display density; 12 at density 2 draws at 24 pixels.
		paint.setTextSize(textSize * getDefaultDensity());
		paint.setColor(Color.YELLOW);
		// Ascent is negative, so the baseline sits that far down and the text's top lands at y 0.
		float baseline = -paint.ascent();
		int width = (int) (paint.measureText(text) + 0.5f);
		int height = (int) (baseline + paint.descent() + 0.5f);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(image).drawText(text, 0, baseline, paint);
		return image;
	}

	// position of a view within its root view
	public int getRelativeLeft(View vw) {
		// Stops at the direct child of the root; every parent up to it must be a View.
		if (vw.getParent() == vw.getRootView()) return vw.getLeft();
		return vw.getLeft() + getRelativeLeft((View) vw.getParent());
	}

	public int getRelativeTop(View vw) {
		if (vw.getParent() == vw.getRootView()) return vw.getTop();
		return vw.getTop() + getRelativeTop((View) vw.getParent());
	}

}
