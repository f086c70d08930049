package com.renretra.tv.lib.ali_tvsharelib.all.connectivity;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

/* ip and mac address of a connectivity type, read from the network interface its name prefix matches */
public class _ConnProp {
    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(mInst == null);
        mInst = new _ConnProp();
    }

    public static void freeInstIf() {
        if (mInst != null) {
            _ConnProp bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static _ConnProp getInst() {
        AssertEx.logic(mInst != null);
        return mInst;
    }

    private static _ConnProp mInst;

    private _ConnProp() {
        LogEx.i(tag(), "hit");
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");
    }

    /* "" if the type has no up interface with an ipv4 address */
    public String getIPAddress(ConnectivityMgr.ConnectivityType emConnType) {
        String ip = "";
        NetworkInterface ni = findInterface(emConnType);
        if (ni != null) {
            for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                // Takes the first non-loopback IPv4 address in interface order.
                if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                    ip = addr.getHostAddress();
                    break;
                }
            }
        }
        return ip;
    }

    /* lower case, colon separated; "" if unknown */
    public String getMacAddress(ConnectivityMgr.ConnectivityType emConnType) {
        String mac = "";
        NetworkInterface ni = findInterface(emConnType);
        if (ni != null) {
            try {
                byte[] hw = ni.getHardwareAddress();
                // Some interfaces have no hardware address; the result then stays "".
                if (hw != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : hw) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        // The mask keeps negative bytes from sign-extending: bytes 0x0a and -1
                        // give "0a:ff".
                        sb.append(String.format(Locale.US, "%02x", b & 0xff));
                    }
                    mac = sb.toString();
                }
            } catch (SocketException e) {
                LogEx.w(tag(), "get mac of " + ni.getName() + " failed: " + e.toString());
            }
        }
        return mac;
    }

    /* the first up interface whose name matches the type, one with an ipv4 address first */
    private NetworkInterface findInterface(ConnectivityMgr.ConnectivityType emConnType) {
        NetworkInterface found = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            // A null enumeration, when there are no interfaces, is treated as an empty list.
            for (NetworkInterface ni : (nis != null ? Collections.list(nis) : Collections.<NetworkInterface>emptyList())) {
                if (!ni.isUp() || !emConnType.param().isNetworkInterfaceNameMatch(ni.getName())) {
                    continue;
                }
                boolean bHaveIPv4 = false;
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // Any IPv4 address counts here, loopback included.
                    bHaveIPv4 |= (addr instanceof Inet4Address);
                }
                // The first match is kept as a fallback and replaced by the first match with IPv4,
                // where the search stops: A without IPv4 then B with it gives B; A alone gives A.
                if (found == null || bHaveIPv4) {
                    found = ni;
                }
                if (bHaveIPv4) {
                    break;
                }
            }
        } catch (SocketException e) {
            // A failure mid-scan returns the interface found so far, or null.
            LogEx.w(tag(), "get network interfaces failed: " + e.toString());
        }
        return found;
    }
}
