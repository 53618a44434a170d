package com.ralsavo.android.babyadopter.entities;

/**
 * A baby's look, as bit values that combine into Baby's int type.
 */
public enum BabyType
{
    None(0),
    Black(1);

    private final int value;

    BabyType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
