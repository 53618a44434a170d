package com.ralsavo.android.babyadopter.entities;

/**
 * A place an egg can be bound to. resId is the string resource of its title.
 */
public class Location
{
    private int id;
    private String name;
    private int resId;

    public Location(int id, String name, int resId)
    {
        this.id = id;
        this.name = name;
        this.resId = resId;
    }

    public int getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public int getResId()
    {
        return this.resId;
    }
}
