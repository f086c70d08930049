package ali.mmpc.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import android.content.Context;
import android.preference.PreferenceManager;

public class AdResourceUtils {

	public static String getSharedPreferencesString(Context context, String key) {
		// A missing key reads as the empty string.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static boolean getSharedPreferencesBoolean(Context context, String key) {
		// A missing key reads as false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// no interface: no address
		}
		return "127.0.0.1";
	}
}
