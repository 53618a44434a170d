package com.ralsavo.android.babyadopterholidays;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
