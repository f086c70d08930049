/*
 * Holds the data part of a getPhoneUuid.do reply, filled by Gson by field name; only uuid and
 * createTime have getters.
 */
package com.yunos.videochat.number.businessdata;

public class GetUuidBean {
    private String uuid;
    private String hardwareId;
    private String mac;
    private String deviceId;
    private String productId;
    private String createTime;

    public String getUuid() {
        return this.uuid;
    }

    public String getCreateTime() {
        return this.createTime;
    }
}
