/*
 * Holds the isExistNumber.do reply data, filled by Gson by field name; isExist and type are raw
 * ints passed through uninterpreted.
 */
package com.yunos.videochat.number.businessdata;

public class ValidateNumBean {
    private String number;
    private String createTime;
    private int isExist;
    private int type;

    public String getNumber() {
        return number;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getExist() {
        return isExist;
    }

    public int getType() {
        return type;
    }
}
