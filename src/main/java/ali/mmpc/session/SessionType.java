package ali.mmpc.session;

/**
 * 会话类型
 */
public enum SessionType {

    UnKnown,
    Mmpc,
    MmpcSip,
    ThirdPartySip;

    public static SessionType getSessionType(String value) {
        for (SessionType codec : SessionType.values()) {
            if (value.equals(codec.toString())) {
                return codec;
            }
        }
        return UnKnown;
    }

}
