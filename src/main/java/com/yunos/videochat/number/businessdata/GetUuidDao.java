/*
 * Asks the number service for the uuid tied to a device's identifiers. getUuid URL-encodes
 * deviceId, hardwareId, mac and productId for the query, but signs the raw, unencoded values plus
 * the NumberManager key. It then issues an HTTP GET to getPhoneUuid.do and parses the Result
 * envelope with Gson.
 */
package com.yunos.videochat.number.businessdata;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.common.NumberUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

public class GetUuidDao {

    private final static String TAG = "GetUuidDao";

    private String hardwareId;
    private String mac;
    private String deviceId;
    private String productId;
    private String sign;
    private ClientDevType type;

    public GetUuidDao(String hardwareId, String mac, String deviceId, String productId, ClientDevType type) {
        this.hardwareId = hardwareId;
        this.mac = mac;
        this.deviceId = deviceId;
        this.productId = productId;
        this.type = type;
    }

    public GetUuidBean getUuid() {
        String param = "";
        try {
            // All four fields must be non-null, since URLEncoder.encode rejects null; an encoding
            // failure returns null before any request is made.
            param = param + "deviceId=" + URLEncoder.encode(this.deviceId, "UTF-8")
                    + "&hardwareId=" + URLEncoder.encode(this.hardwareId, "UTF-8")
                    + "&mac=" + URLEncoder.encode(mac, "UTF-8")
                    + "&productId=" + URLEncoder.encode(this.productId, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return null;
        }
        // The signature covers the raw values in the same key order, so a mac of a:b is signed as
        // mac=a:b while the URL carries mac=a%3Ab.
        String signParam = "deviceId=" + this.deviceId + "&hardwareId=" + this.hardwareId
                + "&mac=" + mac
                + "&productId=" + this.productId;
        String key = NumberManager.getInstance().getNumKey();
        String url = NumberManager.getInstance().getNumberUrl() + "getPhoneUuid.do";

        sign = NumberUtil.md5(signParam + key);
        // Types with a non-empty prefix put it in front of the digest.
        if (this.type.hasPreFix()) {
            sign = this.type.getPrefix() + sign;
        }
        url = url + "?" + param + "&" + "sign=" + sign;

        String strdata = NumberUtil.executeHttpGet(url);
        try {
            Type entityType = new TypeToken<Result<GetUuidBean>>() {
            }.getType();
            Result<GetUuidBean> r = new Gson().fromJson(strdata, entityType);
            if (r != null) {
                if (r.status == 200) {
                    return r.data;
                } else {
                    Log.e(TAG, "errorcode:" + r.status + ";message:" + r.message);
                }
            } else {
                Log.e(TAG, "get uuid result is null");
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, e.getMessage());
        }
        // null here means a non-200 status, an empty reply or malformed JSON.
        return null;
    }
}
