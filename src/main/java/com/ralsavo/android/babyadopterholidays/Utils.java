package com.ralsavo.android.babyadopterholidays;

import java.util.Date;

public class Utils {
	public int getAge(long t, String unit)
	{
		int rslt = 0;
			int oneMinute = 1000 * 60;
			int oneHour = oneMinute * 60;
			int oneDay = oneHour * 24;
			
			Date today = new Date();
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
		return (int) (Math.log(x) / Math.log(base));
	}
	
}
