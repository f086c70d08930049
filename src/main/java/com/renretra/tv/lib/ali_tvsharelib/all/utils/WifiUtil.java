/*
 * Static helpers that read the current Wi-Fi SSID and BSSID from the system WifiManager and
 * substitute a fallback string when the value is unavailable. They also open the system Wi-Fi
 * settings screen. Failures are caught and logged through LogEx rather than thrown.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

public class WifiUtil {

	/**
	 * Uses a fixed placeholder as the fallback.
	 */
	public static String getSSID() {
		return getSSID("NO_WIFI_SSID");
	}

	/**
	 * Any exception, a null connection info or a value that StrUtil.isValidStr rejects all end
	 * with the backup being returned. The caller therefore always gets either the SSID or the
	 * backup.
	 */
	public static String getSSID(String backup) {		
		String wifiName = null;
		try {
			WifiInfo info = mWifiMgr.getConnectionInfo();
			if (info == null) {
				LogEx.w( "", "null wifi connection info");				
			} else {
				wifiName = info.getSSID();
				if (StrUtil.isValidStr(wifiName)) {					
				}
			}
		} catch (Exception ex) {
			LogEx.e("", "get ssid exception: " + ex);
		}
		
		if (!StrUtil.isValidStr(wifiName)) {
			wifiName = backup;
			LogEx.e("", "failed to get wifi ssid");
		}
		
		return wifiName;		
	}
	
	public static String getBSSID() {
		return getBSSID("NO_WIFI_BSSID");
	}
	
	/**
	 * Launch failures, such as no activity handling the intent, are only logged.
	 */
	public static void openWifiSettingsActivity(Activity activity) {
		try {
			activity.startActivity( new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		} catch (Exception ex) {
			LogEx.e("", "open wifi setting failed: " + ex.toString());
		}
	}
	
	/**
	 * Same fallback rules as getSSID, applied to the access point's BSSID.
	 */
	public static String getBSSID(String backup) {
		String bssid = null;
		try {
			WifiInfo info = mWifiMgr.getConnectionInfo();
			if (info == null) {
				LogEx.w( "", "null wifi connection info");				
			} else {
				bssid = info.getBSSID();
				if (StrUtil.isValidStr(bssid)) {					
				}
			}
		} catch (Exception ex) {
			LogEx.e("", "get bssid exception: " + ex);
		}
		
		if (!StrUtil.isValidStr(bssid)) {
			bssid = backup;
			LogEx.e("", "failed to get wifi bssid");
		}
		
		return bssid;			
	}

	/**
	 * Initialised once when the class is first loaded, so SharelibCtx.ctx() must already return a
	 * usable context before any method here is called. Otherwise class initialisation fails.
	 */
	private static final WifiManager mWifiMgr = (WifiManager)SharelibCtx.ctx().getSystemService(Context.WIFI_SERVICE); 	
}
