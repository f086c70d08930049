/*
 * Asks the number service whether a number exists. validateNum signs number=<number> plus the
 * NumberManager key with NumberUtil.md5 and prefixes the digest for types that carry a prefix. It
 * then calls isExistNumber.do and returns the parsed ValidateNumBean on status 200, else null.
 */
package com.yunos.videochat.number.businessdata;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.common.NumberUtil;

import java.lang.reflect.Type;

public class ValidateNumDao {

    private final static String TAG = "ValidateNumDao";

    private String number;
    private String sign;
    private ClientDevType type;

    /**
     * With this constructor, SetType must be called before validateNum, because validateNum calls
     * hasPreFix on type.
     */
    public ValidateNumDao() {
    }

    public ValidateNumDao(String number, ClientDevType type) {
        this.number = number;
        this.type = type;
    }

    public void SetNum(String number) {
        this.number = number;
    }

    public void SetType(ClientDevType type) {
        this.type = type;
    }

    public ValidateNumBean validateNum() {
        String key = NumberManager.getInstance().getNumKey();
        String url = NumberManager.getInstance().getNumberUrl() + "isExistNumber.do";

        String param = "number=" + number;
        sign = NumberUtil.md5(param + key);
        if (this.type.hasPreFix()) {
            sign = this.type.getPrefix() + sign;
        }
        // For number 123 and IOS_PHONE the request is isExistNumber.do?number=123&sign=001@
        // followed by the digest.
        url = url + "?" + param + "&" + "sign=" + sign;

        String strdata = NumberUtil.executeHttpGet(url);
        try {
            Type entityType = new TypeToken<Result<ValidateNumBean>>() {
            }.getType();
            Result<ValidateNumBean> r = new Gson().fromJson(strdata, entityType);
            if (r != null) {
                if (r.status == 200) {
                    return r.data;
                } else {
                    Log.e(TAG, "errorcode:" + r.status + ";message:" + r.message);
                }
            } else {
                Log.e(TAG, "validate num result is null");
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, e.getMessage());
        }
        // null covers a non-200 status, an empty reply and malformed JSON alike, so callers can't
        // tell them apart.
        return null;
    }
}
