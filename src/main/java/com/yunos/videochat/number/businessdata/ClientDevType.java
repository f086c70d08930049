/*
 * Enumerates client device kinds, each carrying a prefix string that the request classes put in
 * front of their computed sign when the prefix is non-empty.
 */
package com.yunos.videochat.number.businessdata;

public enum ClientDevType {
    TV(""),
    ANDROID_PHONE("001@"),
    IOS_PHONE("001@"),
    TV_SARFT("001@"),//为了标示sarft项目
    OTHER("");

    private String prefix = "";

    private ClientDevType(String p) {
        this.prefix = p;
    }

    public String getPrefix() {
        return prefix;
    }

    public boolean hasPreFix() {
        return this.prefix.length() > 0;
    }
}
