/*
 * Holds one baby's id, name, int type, gender, sitting flag and two Android resource ids as a
 * mutable value object whose setters accept any value. The baby list adapter reads the name, the
 * drawable id and the description string id to build each row.
 */
package com.ralsavo.android.babyadopter.entities;

public class Baby
{
    private int id;
    private String name;
    /**
     * Kept as a plain int rather than the BabyType enum; the default constructor stores
     * BabyType.None.getValue(), and setType accepts any int.
     */
    private int type;
    private BabyGender gender;
    private boolean isSitting;
    /**
     * Drawable resource id that BabyListAdapter loads with ContextCompat.getDrawable inside a try
     * block, so an id of 0 leaves the row image unchanged instead of failing.
     */
    private int resourceId;
    /**
     * String resource id that the adapter resolves outside its try block to set the image's
     * content description, so it must name an existing string.
     */
    private int descriptionResourceId;

    /**
     * Defaults give an empty name and None for type and gender, so getName and getGender do not
     * return null on a fresh instance.
     */
    public Baby()
    {
        this.id = 0;
        this.name = "";
        this.type = BabyType.None.getValue();
        this.gender = BabyGender.None;
        this.isSitting = false;
        this.resourceId = 0;
        this.descriptionResourceId = 0;
    }

    /**
     * Each argument goes through its setter with no checks, so a null name or gender is stored as
     * given.
     */
    public Baby(int id, String name, int type, BabyGender gender, boolean isSitting, int resourceId,
                int descriptionResourceId) {
        this.setId(id);
        this.setName(name);
        this.setType(type);
        this.setGender(gender);
        this.setIsSitting(isSitting);
        this.setResourceId(resourceId);
        this.setDescriptionResourceId(descriptionResourceId);
    }

    public void setId(int permId)
    {
        this.id = permId;
    }

    public int getId()
    {
        return this.id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return this.type;
    }

    public void setGender(BabyGender gender)
    {
        this.gender = gender;
    }

    public BabyGender getGender()
    {
        return this.gender;
    }

    public void setIsSitting(boolean isSitting)
    {
        this.isSitting = isSitting;
    }

    public boolean getIsSitting()
    {
        return this.isSitting;
    }

    public void setResourceId(int resourceId)
    {
        this.resourceId = resourceId;
    }

    public int getResourceId()
    {
        return this.resourceId;
    }

    public void setDescriptionResourceId(int resourceId)
    {
        this.descriptionResourceId = resourceId;
    }

    public int getDescriptionResourceId()
    {
        return this.descriptionResourceId;
    }
}
