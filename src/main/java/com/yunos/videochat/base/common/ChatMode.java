/*
 * Lists the states of a call, each tied to an integer code, and maps codes back to states with
 * IDLE as the fallback.
 */
package com.yunos.videochat.base.common;

public enum ChatMode {
    
    /**
     * 空闲.
     */
    IDLE(-1),
    /**
     * 来电.
     */
    CALLIN(1),
    /**
     * 呼出.
     */
    CALLOUT(2),
    /**
     * 通信中.
     */
    CHAT(3),
    /**
     * 接听.
     */
    CALLIN_ACCEPT(4),
    /**
     * 拒绝来电.
     */
    CALLIN_CANCEL(5);

    private int code;

    ChatMode(int code) {
        this.code = code;
    }

    /**
     * Only non-negative codes are searched, so IDLE's own -1 and any unknown code both return
     * IDLE.
     */
    public static ChatMode getByCode(int code) {
        if (code >= 0) {
            for (ChatMode ce : ChatMode.values()) {
                if (ce.getCode() == code) {
                    return ce;
                }
            }
        }
        return IDLE;
    }

    public int getCode() {
        return code;
    }

}
