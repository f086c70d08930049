/*
 * Holds the data part of a generateNumber.do reply; Gson fills the private fields by name, and
 * only getters are exposed.
 */
package com.yunos.videochat.number.businessdata;

public class GenerateNumBean {
    private String uuid;
    private String number;
    private String createTime;

    public String getUuid() {
        return this.uuid;
    }

    public String getNumber() {
        return this.number;
    }

    public String getCreateTime() {
        return this.createTime;
    }
}
