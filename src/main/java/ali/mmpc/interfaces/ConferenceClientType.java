/*
 * Lists client kinds, each with a display name and an ID prefix of two digits and "@". Static
 * helpers read the kind, the prefix or the remainder out of a whole ID shaped like "04@...".
 */
package ali.mmpc.interfaces;

import ali.mmpc.util.LoggerUtil;

import org.apache.log4j.Logger;

public enum ConferenceClientType {

    TV("TV", "00@"),
    WANGWANG("WangWang", "01@"),
    WANGXIN("WangXin", "02@"),
    LAIWANG("LaiWang", "03@"),
    TVMonitor("TV Monitor", "04@"),
    PHONE("Phone", "05@"),
    UnKnown("","");

    private static final Logger logger = LoggerUtil.getLogger("mmpj_session");

    String name;

    String prefix;//prefix of client type for ID

    ConferenceClientType(String name, String prefix) {
        this.name = name;
        this.prefix = prefix;
    }

    public String getName() {
        return this.name;
    }

    public String getPrefix() { return this.prefix; }

    /**
     * Returns the first type, in declaration order, whose prefix the string starts with, and
     * UnKnown otherwise; "04@015F..." gives TVMonitor. A null string throws NullPointerException.
     */
    public static ConferenceClientType getTypeFromStr(String str) {
        for (ConferenceClientType type : ConferenceClientType.values()) {
            if (str.startsWith(type.getPrefix())) {
                return type;
            }
        }
        return UnKnown;
    }

    /**
     * Returns the part after the first "@": "04@ABC" gives "ABC" and "04@A@B" gives "A". Without
     * an "@", ids[1] throws, the exception is logged and null is returned.
     */
    public static String removeAppTypeStrFromWholeID(String str) {
        String ret = null;
        try {
            String[] ids = str.split("@");
            ret = ids[1];
        } catch (Exception e) {
            logger.debug("id parse failed");
            LoggerUtil.printException(logger, e);
        }
        return ret;
    }

    /**
     * Takes the first two characters, e.g. "04", which lacks the "@" held in prefix; a null or
     * one-character string yields null.
     */
    public static String getPrefixFromWholeID(String str) {
        String ret = null;
        try {
            ret = str.substring(0,2);
        } catch (Exception e) {
            logger.debug("id parse failed");
            LoggerUtil.printException(logger, e);
        }
        return ret;
    }

    public static void main(String[] arg) {
        System.out.println(ConferenceClientType.getTypeFromStr("04@015FAA70CF60DA8AB01B000A7AC085037F"));
    }
}
