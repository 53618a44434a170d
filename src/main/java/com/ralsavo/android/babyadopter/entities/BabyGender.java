/*
 * Gender choices for a baby; only the value None is defined.
 */
package com.ralsavo.android.babyadopter.entities;

public enum BabyGender
{
    None
}
