package com.ralsavo.android.babyadopterholidays;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class PrefsBackupAgent extends BackupAgentHelper { 
		
    // The name of the SharedPreferences file 
    static final String PREFS = "BAHH_DATA"; 

    // A key to uniquely identify the set of backup data 
    static final String PREFS_BACKUP_KEY = "BAHH_DATA_BACKUP"; 

    // Allocate a helper and add it to the backup agent 
    public void onCreate() { 
        // Only the file named by PREFS is backed up, so it must match the file the activities
        // write.
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, PREFS); 
        // On restore, data is matched to this helper by the key.
        addHelper(PREFS_BACKUP_KEY, helper); 
    } 
}
