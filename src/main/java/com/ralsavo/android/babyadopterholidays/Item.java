/*
 * Data holder for a store item: an id, a name, a price in points and a drawable resource id, set
 * together by the four-argument constructor or one at a time through the setters.
 */
package com.ralsavo.android.babyadopterholidays;

public class Item {

	private int id = 0;
	private String name = "";
	private int price = 0;
	private int resId = 0;
	
	public Item() {
		
	}

	public Item(int ident, String nm, int prc, int rsId) {
		this.setId(ident);
		this.setName(nm);
		this.setPrice(prc);
		this.setResId(rsId);
	}
	
	public void setId(int ident) {
		this.id = ident;
	}
	
	public int getId() {
		return this.id;
	}

	public void setName(String nm) {
		this.name = nm;
	}
	
	public String getName() {
		return this.name;
	}

	public void setPrice(int prc) {
		this.price = prc;
	}
	
	public int getPrice() {
		return this.price;
	}

	public void setResId(int rsId) {
		this.resId = rsId;
	}
	
	public int getResId() {
		return this.resId;
	}		
}
