package com.belvira.account;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.tuisong.tools.File_Urltools;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric gives each test a new application and data folder, but the app keeps its databases and its
 * files folder in static fields: dropping them makes each test start on the fresh ones.
 */
final class FreshState {

    private FreshState() {
    }

    static void reset() {
        ReflectionHelpers.setStaticField(com.belvira.icontrol.utilities.SQLiteHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(com.belvira.tuisong.sql.SQLiteHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(ConfigManager.class, "context", null);
        ReflectionHelpers.setStaticField(ConfigManager.class, "configService", null);
        ReflectionHelpers.setStaticField(File_Urltools.class, "FILEURL", null);
    }
}
