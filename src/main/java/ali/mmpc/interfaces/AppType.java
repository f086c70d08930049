/*
 * Fixed set of application types plus the fallback none. Lookup from a string is case-insensitive
 * and falls back to none.
 */
package ali.mmpc.interfaces;

public enum AppType {
    vc, sf, wp, sip, rr, rp, ra, none;

    /**
     * The names come back in declaration order, so index 0 is "vc" and the last entry is "none".
     */
    public static String[] names() {
        AppType[] appTypes = values();
        String[] names = new String[appTypes.length];

        int i = 0;
        for (AppType type : appTypes) {
            names[i++] = type.name();
        }

        return names;
    }

    /**
     * The input is lowercased first, so "SIP" matches sip. An unknown string yields none, and a
     * null string throws NullPointerException.
     */
    public static AppType from(String appTypeStr) {
        AppType[] values = AppType.values();
        for (AppType type : values) {
            if (type.name().equals(appTypeStr.toLowerCase())) {
                return type;
            }
        }

        return none;
    }
}
