/*
 * Keeps the application context and a single Constants instance in static fields, both set in
 * onCreate, so code anywhere can reach them without a Context of its own. isTV reads the UI mode
 * from that context's current configuration.
 */
package com.ralsavo.android.babyadopterholidays;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The application: holds the app context and a shared Constants instance.
 */
public class MyApp extends Application {

    private static Context context;
    private static Constants constants;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Runs after the context is stored, so Constants can be built with the context already
        // set.
        loadConstants();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Builds Constants only while the field is null; later calls keep the same instance.
     */
    public static void loadConstants() {
        if (constants == null) constants = new Constants();
    }

    public static Constants getConstants() {
        return constants;
    }

    /**
     * Needs onCreate to have run, since context is null until then.
     */
    public static boolean isTV() {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
