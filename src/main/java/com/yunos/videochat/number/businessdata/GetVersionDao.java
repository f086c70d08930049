/*
 * Fetches the version recorded for a number and uuid. Its fields come from the three-argument
 * constructor or the setters and are read by getVersion. getVersion signs number and uuid with the
 * NumberManager key, sends an HTTP GET to getVersionByNumber.do and returns the parsed bean on
 * status 200, else null.
 */
package com.yunos.videochat.number.businessdata;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.common.NumberUtil;

import java.lang.reflect.Type;

public class GetVersionDao {

    private final static String TAG = "UpdateVersionDao";

    private String number;
    private String uuid;
    private String sign;
    private ClientDevType type;

    public GetVersionDao() {
    }

    public GetVersionDao(String number, String uuid, ClientDevType type) {
        this.number = number;
        this.type = type;
        this.uuid = uuid;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void SetUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(ClientDevType type) {
        this.type = type;
    }

    public GetVersionBean getVersion() {
        String key = NumberManager.getInstance().getNumKey();
        String url = NumberManager.getInstance().getNumberUrl() + "getVersionByNumber.do";

        // number and uuid go into the URL unencoded and exactly as signed, e.g.
        // number=123&uuid=abc.
        String param = "number=" + number + "&uuid=" + uuid;
        sign = NumberUtil.md5(param + key);
        // Only ANDROID_PHONE gets the prefix here; IOS_PHONE and TV_SARFT are signed without one
        // even though their prefixes are non-empty, and a null type also takes the unprefixed
        // path.
        if (this.type == ClientDevType.ANDROID_PHONE) {
            sign = ClientDevType.ANDROID_PHONE.getPrefix() + sign;
        }
        url = url + "?" + param + "&" + "sign=" + sign;

        String strdata = NumberUtil.executeHttpGet(url);
        Log.v("aa", "getVersion jsonData:" + strdata);

        try {
            Type entityType = new TypeToken<Result<GetVersionBean>>() {
            }.getType();
            Result<GetVersionBean> r = new Gson().fromJson(strdata, entityType);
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
        return null;
    }
}
