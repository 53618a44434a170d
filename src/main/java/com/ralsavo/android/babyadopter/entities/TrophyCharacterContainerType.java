package com.ralsavo.android.babyadopter.entities;

/**
 * The egg a trophy character hatches from. The value names its pictures and description:
 * drawables egg<value>_<cracks> and string egg<value>.
 */
public enum TrophyCharacterContainerType
{
    BlueEgg(1),
    YellowEgg(2),
    RedEgg(3);

    private final int value;

    TrophyCharacterContainerType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
