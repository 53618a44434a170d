/*
 * Data holder for one food entry: an id, a name, a yummy factor, an award and two resource ids.
 * The six-argument constructor sets every field through its setter, while the empty constructor
 * leaves the numbers at 0 and the name empty.
 */
package com.ralsavo.android.babyadopterholidays;

public class Food {

	private int id = 0;
	private String name = "";
	private int yummyFactor = 0;
	private int award = 0;
	private int resFoodId = 0;
	private int resEatingId = 0;
	
	public Food() {
		
	}

	public Food(int ident, String nm, int yf, int awrd, int rsFoodId, int rsEatingId) {
		this.setId(ident);
		this.setName(nm);
		this.setYummyFactor(yf);
		this.setAward(awrd);
		this.setResFoodId(rsFoodId);
		this.setResEatingId(rsEatingId);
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

	public void setYummyFactor(int yf) {
		this.yummyFactor = yf;
	}
	
	public int getYummyFactor() {
		return this.yummyFactor;
	}
	
	public void setAward(int awrd) {
		this.award = awrd;
	}
	
	public int getAward() {
		return this.award;
	}
	
	public void setResFoodId(int rsId) {
		this.resFoodId = rsId;
	}
	
	public int getResFoodId() {
		return this.resFoodId;
	}
	
	public void setResEatingId(int rsId) {
		this.resEatingId = rsId;
	}
	
	public int getResEatingId() {
		return this.resEatingId;
	}		
}
