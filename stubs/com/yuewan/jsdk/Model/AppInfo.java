// Stand-in for the channel SDK's AppInfo: reads the game id and secret from the app's manifest meta-data.
package com.yuewan.jsdk.Model;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {
    public static String getJGAMEID(Context context) {
        return metaData(context, "J_GAME_ID");
    }

    public static String getJGAMESECRET(Context context) {
        return metaData(context, "J_GAME_SECRET");
    }

    private static String metaData(Context context, String name) {
        try {
            return String.valueOf(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
