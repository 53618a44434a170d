/*
 * Holds the data for one action: an id, a name, a feed description, an award value and two
 * resource ids, one for an image and one for a sound. The six-argument constructor routes every
 * value through the setters. No setter checks its input, so values are stored exactly as given.
 */
package com.ralsavo.android.babyadopterholidays;

public class Action {
	private int id = 0;
	private String name = "";
	private String feedDescription = "";
	private int award = 0;
	private int resId = 0;
	private int soundResId = 0;
	
	/**
	 * Leaves every field at its default: 0 for the numbers and "" for both strings.
	 */
	public Action() {
		
	}
	
	public Action(int ident, String nm, String feedDesc, int awrd, 
			int rsId, int sndRsId) {
		setId(ident);
		setName(nm);
		setFeedDescription(feedDesc);
		setAward(awrd);
		setResId(rsId);
		setSoundResId(sndRsId);
	}
	
	public void setId(int ident) {
		id = ident;
	}
	
	public int getId() {
		return id;
	}
	
	public void setName(String nm) {
		name = nm;
	}
	
	public String getName() {
		return name;
	}
	
	public void setFeedDescription(String feedDesc) {
		feedDescription = feedDesc;
	}
	
	public String getFeedDescription() {
		return feedDescription;
	}
	
	public void setAward(int awrd) {
		award = awrd;
	}
	
	public int getAward() {
		return award;
	}
	
	public void setResId(int rsId) {
		resId = rsId;
	}
	
	public int getResId() {
		return resId;
	}
	
	public void setSoundResId(int sndRsId) {
		soundResId = sndRsId;
	}
	
	public int getSoundResId() {
		return soundResId;
	}
}
