/*
 * Session kind enum, with a lookup from name to constant.
 */
package ali.mmpc.session;

/**
 * 会话类型
 */
public enum SessionType {

    UnKnown,
    Mmpc,
    MmpcSip,
    ThirdPartySip;

    /**
     * Matches exact, case-sensitive constant names; no match gives UnKnown; null throws
     * NullPointerException.
     */
    public static SessionType getSessionType(String value) {
        for (SessionType type : SessionType.values()) {
            if (value.equals(type.toString())) {
                return type;
            }
        }
        return UnKnown;
    }

}
