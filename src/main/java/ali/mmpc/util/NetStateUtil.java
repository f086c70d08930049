/*
 * Maps the device's active connection, or a name or id, to a NetState. getNetState sorts the
 * ConnectivityManager type and, for mobile, the telephony subtype into 2G, 3G or 4G, then works
 * out an integer id and converts it back through from(int). Anything it does not recognise ends as
 * NET_UNKNOWN, and no connected network ends as NET_NO.
 */
package ali.mmpc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.apache.log4j.Logger;

public class NetStateUtil {
	
	private final static Logger logger = LoggerUtil.getLogger("mmpj_net");
	/**
	 * Matches str against the constant names ignoring case, so "net_wifi" gives NET_WIFI; null or
	 * an unmatched name gives NET_UNKNOWN.
	 */
	public static NetState from(String str) {
		if (str != null) {
			for (NetState state : NetState.values()) {
				if (state.name().equalsIgnoreCase(str)) {
					return state;
				}
			}
		} else {
			return NetState.NET_UNKNOWN;
		}
		return NetState.NET_UNKNOWN;
	}
	
	/**
	 * Returns the constant whose id equals id, or NET_UNKNOWN when none does, so 5 gives NET_4G
	 * and 42 gives NET_UNKNOWN.
	 */
	public static NetState from(int id) {
		for (NetState state : NetState.values()) {
			if (id == state.getId()) {
				return state;
			}
		}
		return NetState.NET_UNKNOWN;
	}
	
	public static NetState getNetState(Context context) {

		// Stays -1 when there is no active or connected network, which from(int) turns into
		// NET_NO.
		int stateCode = -1;
		
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        
        if (ni != null && ni.isConnected()) {
            switch(ni.getType()){
            case ConnectivityManager.TYPE_WIFI:
            	stateCode = NetState.NET_WIFI.getId();
            	break;
            case ConnectivityManager.TYPE_MOBILE:
            	int type = ni.getSubtype();  
            	switch (type){
            	case TelephonyManager.NETWORK_TYPE_GPRS: 
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:  
                	stateCode = NetState.NET_2G.getId();
                	break;
                	
                case TelephonyManager.NETWORK_TYPE_UMTS:  
                case TelephonyManager.NETWORK_TYPE_HSDPA: 
                case TelephonyManager.NETWORK_TYPE_HSPA: 
                case TelephonyManager.NETWORK_TYPE_EVDO_0:  
                case TelephonyManager.NETWORK_TYPE_EVDO_A: 
                case TelephonyManager.NETWORK_TYPE_EVDO_B: 
                case TelephonyManager.NETWORK_TYPE_EHRPD:  
                case TelephonyManager.NETWORK_TYPE_HSPAP:  
                case TelephonyManager.NETWORK_TYPE_HSUPA:    
                	stateCode = NetState.NET_3G.getId();
                	break;
                	
                case TelephonyManager.NETWORK_TYPE_LTE:
                	stateCode = NetState.NET_4G.getId();
                	break;
                	
                // Mobile subtypes not listed above report NET_UNKNOWN.
                default:
                	stateCode = NetState.NET_UNKNOWN.getId();
                	break;
            	}
            	break;
            case ConnectivityManager.TYPE_BLUETOOTH:
            	stateCode = NetState.NET_BLUETOOTH.getId();
            	break;
            case ConnectivityManager.TYPE_ETHERNET:
            	stateCode = NetState.NET_ETHERNET.getId();
	        	break;
            default:
            	// Types without a case here are recognised as PPPoE only by their type name; a
            	// type name of "PPPOE" lowercases to a match and gives NET_PPPOE.
            	logger.debug("type" + ni.getType());
            	
            	if ( ni.getTypeName() != null && ni.getTypeName().toLowerCase().contains("pppoe")){
            		stateCode = NetState.NET_PPPOE.getId();
            	}else{
            		stateCode = NetState.NET_UNKNOWN.getId();
            	}
            	break;
            } 
        }
        return NetStateUtil.from(stateCode);
    }
}
