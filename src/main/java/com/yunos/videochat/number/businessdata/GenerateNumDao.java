/*
 * Requests a new number for a uuid from the number service. generateNum builds a query from the
 * uuid and signs it with NumberUtil.md5 over the query plus the key from NumberManager. It then
 * sends an HTTP GET and unwraps the Result envelope with Gson, returning the bean on status 200
 * and null otherwise.
 */
package com.yunos.videochat.number.businessdata;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.common.NumberUtil;

import java.lang.reflect.Type;

public class GenerateNumDao {

    private final static String TAG = "GenerateNumDao";

    private String uuid;
    private String sign;
    private ClientDevType type;

    public GenerateNumDao(String uuid, ClientDevType type) {
        this.uuid = uuid;
        this.type = type;
    }

    public GenerateNumBean generateNum() {
        String param = "uuid=" + uuid;
        String key = NumberManager.getInstance().getNumKey();
        String url = NumberManager.getInstance().getNumberUrl() + "generateNumber.do";

        // For uuid abc and ANDROID_PHONE the request becomes the base URL plus
        // generateNumber.do?uuid=abc&sign=001@ followed by the digest.
        sign = NumberUtil.md5(param + key);
        if (this.type.hasPreFix()) {
            sign = this.type.getPrefix() + sign;
        }
        url = url + "?" + param + "&" + "sign=" + sign;

        String strdata = NumberUtil.executeHttpGet(url);
        try {
            Type entityType = new TypeToken<Result<GenerateNumBean>>() {
            }.getType();
            Result<GenerateNumBean> r = new Gson().fromJson(strdata, entityType);
            if (r != null) {
                if (r.status == 200) {
                    return r.data;
                } else {
                    Log.e(TAG, "errorcode:" + r.status + ";message:" + r.message);
                }
            } else {
                Log.e(TAG, "r is null");
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, e.getMessage());
        }
        // Reached on a non-200 status, a null envelope (Gson returns null for a null or empty
        // body) or malformed JSON.
        return null;
    }
}
