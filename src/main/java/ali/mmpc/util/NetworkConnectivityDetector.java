/*
 * Answers two questions about the active Android network: whether it can be used, and what kind of
 * link it is. Both read ConnectivityManager's active NetworkInfo afresh on each call and keep no
 * state. The kind is a NetworkConnectionType, with mobile links split by telephony subtype into
 * 2G, 3G or 4G.
 */
package ali.mmpc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.apache.log4j.Logger;

public class NetworkConnectivityDetector {
	private final static Logger logger = LoggerUtil.getLogger("mmpj_net");
	
	/**
	 * True only for an active network that is connected and not roaming; a roaming connection
	 * counts as inactive.
	 */
	static public boolean isNetworkActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		if (ni == null) {
			return false;
		}
		if (!ni.isConnected()) {
			return false;
		}
		if (ni.isRoaming()) {
			return false;
		}
		
		return true;
	}
	
	static public NetworkConnectionType getNetworkConnectionType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		// kNone is returned when there is no active network or it is not connected.
		NetworkConnectionType connectionType = NetworkConnectionType.kNone;
		if (ni == null)
			return connectionType;
		if (!ni.isConnected())
			return connectionType;
		
		logger.debug("Network connection type: " + ni.getTypeName());
		if (ni.getType() == ConnectivityManager.TYPE_ETHERNET ) {
			connectionType = NetworkConnectionType.kEthernet;
		} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			connectionType = NetworkConnectionType.kWifi;
		} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			// The subtype groups are tested in order, so a subtype listed in more than one group
			// takes the first group's value.
			int subtype = ni.getSubtype();
			logger.debug("Mobile net subtype: " + ni.getSubtypeName());
            // 3G
            if (subtype == TelephonyManager.NETWORK_TYPE_UMTS
                    || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subtype == TelephonyManager.NETWORK_TYPE_1xRTT
                    || subtype == TelephonyManager.NETWORK_TYPE_HSUPA
                    || subtype == TelephonyManager.NETWORK_TYPE_HSPA
                    || subtype == TelephonyManager.NETWORK_TYPE_IDEN
                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                connectionType = NetworkConnectionType.kMobile3G;
            } else if(subtype == TelephonyManager.NETWORK_TYPE_LTE 
            		|| subtype == TelephonyManager.NETWORK_TYPE_EHRPD
            		|| subtype == TelephonyManager.NETWORK_TYPE_HSPAP){
            		connectionType = NetworkConnectionType.kMobile4G;
            } else if (subtype == TelephonyManager.NETWORK_TYPE_EDGE
                    || subtype == TelephonyManager.NETWORK_TYPE_CDMA
                    || subtype == TelephonyManager.NETWORK_TYPE_UMTS
                    || subtype == TelephonyManager.NETWORK_TYPE_GPRS) {
                connectionType = NetworkConnectionType.kMobile2G;
            } else if (subtype == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                connectionType = NetworkConnectionType.kMobile3G;
            } else {
                connectionType = NetworkConnectionType.kUnknown;
            }
		} else if (ni.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
			connectionType = NetworkConnectionType.kBluetooth;
		} else {
			connectionType = NetworkConnectionType.kUnknown;
		}
		
		return connectionType;
	}
}
