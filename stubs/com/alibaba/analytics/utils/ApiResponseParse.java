// Stand-in for UT analytics' ApiResponseParse: the upload server answers JSON {"success": bool, "ret": code,
// "bizCode": code}.
package com.alibaba.analytics.utils;

import org.json.JSONObject;

public class ApiResponseParse {

    public static final String ERR_SIGN = "SIGNCHECK_ERROR";
    public static final String ERR_NOT_FOUND_SECRET = "NOT_FOUND_SECRET";

    public static class BizResponse {
        public static final BizResponse defaultResponse = new BizResponse();

        public boolean isSuccess = false;
        public String errCode = "";
        public String bizCode;
        public long rt = 0;
        public int receiveLen = 0;

        public boolean isSignError() {
            return ERR_SIGN.equals(errCode);
        }

        public boolean isNotFoundSecret() {
            return ERR_NOT_FOUND_SECRET.equals(errCode);
        }
    }

    public static BizResponse parseResult(String result) {
        BizResponse response = new BizResponse();
        try {
            JSONObject json = new JSONObject(result);
            response.isSuccess = json.optBoolean("success", false);
            response.errCode = json.optString("ret", "");
            response.bizCode = json.optString("bizCode", null);
        } catch (Exception e) {
            response.errCode = "parse_error";
        }
        return response;
    }
}
