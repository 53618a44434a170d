/*
 * Describes one food choice as a mutable value object: a name, a yummy factor and an xp award
 * shown in the food list, plus resource ids for its drawable, sound and eating steps. Fields are
 * filled either all at once by the full constructor or one by one through setters, with no
 * validation.
 */
package com.ralsavo.android.babyadopter.entities;

public class FoodItem
{
    private int id;
    private String name;
    /**
     * FoodItemListAdapter shows this after the localized yummyfactor label and a colon, so a
     * factor of 4 displays as that label followed by ": 4".
     */
    private int yummyFactor;
    private int award;          // The amount of xp this item awards
    private int foodResId;      // Resource id for the food drawable
    private int soundResId;      // Resource id for the sound
    private int eatingStepsResId;

    /**
     * Zero ids and award with an empty name, so getName never returns null on a default instance.
     */
    public FoodItem()
    {
        this.id = 0;
        this.name = "";
        this.yummyFactor = 0;
        this.award = 0;
        this.foodResId = 0;
        this.soundResId = 0;
        this.eatingStepsResId = 0;
    }

    /**
     * Assigns in field order through the setters; nothing is range-checked, so a negative award or
     * an id of 0 is kept.
     */
    public FoodItem(int id, String name, int yummyFactor, int award, int foodResId,
                    int soundResId, int eatingStepsResId)
    {
        this.setId(id);
        this.setName(name);
        this.setYummyFactor(yummyFactor);
        this.setAward(award);
        this.setFoodResId(foodResId);
        this.setSoundResId(soundResId);
        this.setEatingStepsResId(eatingStepsResId);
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

    public void setYummyFactor(int factor)
    {
        this.yummyFactor = factor;
    }

    public int getYummyFactor()
    {
        return this.yummyFactor;
    }

    /**
     * FoodItemListAdapter passes this value to the plusxpoints format string, and it shows it only
     * when no feeding happened within FEEDING_DELAY minutes.
     */
    public void setAward(int award)
    {
        this.award = award;
    }

    public int getAward()
    {
        return this.award;
    }

    public void setFoodResId(int resId)
    {
        this.foodResId = resId;
    }

    public int getFoodResId()
    {
        return this.foodResId;
    }

    public void setSoundResId(int sndResId)
    {
        this.soundResId = sndResId;
    }

    public int getSoundResId()
    {
        return this.soundResId;
    }

    public void setEatingStepsResId(int stpResId)
    {
        this.eatingStepsResId = stpResId;
    }

    public int getEatingStepsResId()
    {
        return this.eatingStepsResId;
    }
}
