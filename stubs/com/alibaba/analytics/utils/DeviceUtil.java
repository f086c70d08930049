// Stand-in for UT analytics' DeviceUtil: app version from the package manager, the platform, and a device id
// made once and kept in the app's preferences.
package com.alibaba.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.analytics.core.model.LogField;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceUtil {

    public static synchronized Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.w("DeviceUtil", "versionName", e);
        }
        info.put(LogField.APPVERSION.toString(), version);
        info.put(LogField.OS.toString(), "a");
        SharedPreferences sp = context.getSharedPreferences("ut_device", Context.MODE_PRIVATE);
        String utdid = sp.getString("utdid", null);
        if (utdid == null) {
            utdid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("utdid", utdid).apply();
        }
        info.put(LogField.UTDID.toString(), utdid);
        return info;
    }
}
