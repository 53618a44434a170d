/*
 * Holds one trophy character: a long id, a display name, a container type, a minimum xp value, an
 * award and the resource id of its animation drawable. It is a mutable value object with unchecked
 * setters, filled either by the full constructor or field by field.
 */
package com.ralsavo.android.babyadopter.entities;

public class TrophyCharacter
{
    private long id;
    private String humanName;
    /**
     * The default constructor does not assign this field, so getContainerType returns null until
     * setContainerType is called or the full constructor is used.
     */
    private TrophyCharacterContainerType containerType;
    private int minimumXp;
    private int award;
    private int resourceAnimationId;        // The Resource ID of the animation drawable

    /**
     * Zeroes the numbers and sets an empty name, but leaves containerType null.
     */
    public TrophyCharacter()
    {
        this.id = 0;
        this.humanName = "";
        this.minimumXp = 0;
        this.award = 0;
        this.resourceAnimationId = 0;
    }

    /**
     * Routes every argument through its setter; a null humanName or containerType is kept as
     * passed.
     */
    public TrophyCharacter(long id, String humanName, TrophyCharacterContainerType containerType,
                           int minimumXp, int award, int resourceAnimationId) {
        this.setId(id);
        this.setHumanName(humanName);
        this.setContainerType(containerType);
        this.setMinimumXp(minimumXp);
        this.setAward(award);
        this.setResourceAnimationId(resourceAnimationId);
    }

    public void setId(long permId)
    {
        this.id = permId;
    }

    public long getId()
    {
        return this.id;
    }

    public void setHumanName(String value)
    {
        this.humanName = value;
    }

    public String getHumanName()
    {
        return this.humanName;
    }

    public void setContainerType(TrophyCharacterContainerType type)
    {
        this.containerType = type;
    }

    public TrophyCharacterContainerType getContainerType()
    {
        return this.containerType;
    }

    public void setMinimumXp(int value)
    {
        this.minimumXp = value;
    }

    public int getMinimumXp()
    {
        return this.minimumXp;
    }

    public void setAward(int value)
    {
        this.award = value;
    }

    public int getAward()
    {
        return this.award;
    }

    public void setResourceAnimationId(int value)
    {
        this.resourceAnimationId = value;
    }

    public int getResourceAnimationId()
    {
        return this.resourceAnimationId;
    }
}
