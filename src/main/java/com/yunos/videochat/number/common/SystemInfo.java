package com.yunos.videochat.number.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息: 号码服务用来识别设备的各项标识, 均不返回null
 */
public class SystemInfo {
    private static final String TAG = "SystemInfo";

    /**
     * Built eagerly; the class keeps no state, so one instance serves all callers.
     */
    private static SystemInfo sInstance = new SystemInfo();

    public static SystemInfo instance() {
        return sInstance;
    }

    private SystemInfo() {
    }

    /**
     * 本机首个非回环地址, 无网络时为空串
     */
    public String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    // The first match in interface order wins: an IPv4 address when useIPv4 is
                    // true, otherwise any non-IPv4 one.
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
                        String ip = addr.getHostAddress();
                        // An IPv6 address may carry a zone suffix, e.g. "fe80::1%wlan0" becomes
                        // "fe80::1".
                        int scope = ip.indexOf('%');
                        return scope < 0 ? ip : ip.substring(0, scope);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here ends in the empty string.
            Log.e(TAG, "getIPAddress: " + e);
        }
        return "";
    }

    public String getHardwareId() {
        return notNull(Build.SERIAL);
    }

    public String getWifiMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            if (info != null) {
                return notNull(info.getMacAddress());
            }
        } catch (Exception e) {
            Log.e(TAG, "getWifiMacAddress: " + e);
        }
        return "";
    }

    /**
     * 由ANDROID_ID得出的设备UUID
     */
    public String getDeviceUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Name-based UUID: the same ANDROID_ID always yields the same UUID.
        return UUID.nameUUIDFromBytes(notNull(androidId).getBytes()).toString();
    }

    public String getProductId() {
        return notNull(Build.PRODUCT);
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }
}
