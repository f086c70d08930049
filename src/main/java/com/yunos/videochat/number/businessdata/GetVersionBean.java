/*
 * Holds the number and version returned by getVersionByNumber.do, filled by Gson by field name.
 */
package com.yunos.videochat.number.businessdata;

public class GetVersionBean {
    private String number;
    private String version;

    public String getNumber() {
        return this.number;
    }

    public String getVersion() {
        return this.version;
    }
}
