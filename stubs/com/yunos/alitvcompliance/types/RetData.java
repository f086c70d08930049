package com.yunos.alitvcompliance.types;

/**
 * Stand-in for the result of YunOS TV compliance (com.yunos.alitvcompliance): a code and the domain found.
 */
public class RetData {

    public static final int CODE_OK = 0;

    private final int code;
    private final String result;

    public RetData(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
