/*
 * Reports a new version for a number and uuid to the number service. updateVersion signs number,
 * uuid and version with the NumberManager key and calls updateVersionByUuid.do over HTTP GET. It
 * returns the Boolean data of the Result envelope when status is 200, and false on any other
 * outcome.
 */
package com.yunos.videochat.number.businessdata;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.common.NumberUtil;

import java.lang.reflect.Type;

public class UpdateVersionDao {

    private final static String TAG = "UpdateVersionDao";

    private String number;
    private String uuid;
    private String version;
    private String sign;
    private ClientDevType type;

    public UpdateVersionDao() {
    }

    public UpdateVersionDao(String number, String uuid, String version, ClientDevType type) {
        this.number = number;
        this.type = type;
        this.uuid = uuid;
        this.version = version;
    }

    public boolean updateVersion() {
        String key = NumberManager.getInstance().getNumKey();
        String url = NumberManager.getInstance().getNumberUrl() + "updateVersionByUuid.do";

        String param = "number=" + number + "&uuid=" + uuid + "&version=" + version;
        // The digest covers the raw version while the URL carries Uri.encode(version); for version
        // 1.0 beta the query holds version=1.0%20beta, but the signed text holds version=1.0 beta.
        sign = NumberUtil.md5(param + key);
        // Only ANDROID_PHONE is prefixed; other types, including ones with a non-empty prefix,
        // send the bare digest.
        if (this.type == ClientDevType.ANDROID_PHONE) {
            sign = ClientDevType.ANDROID_PHONE.getPrefix() + sign;
        }
        url = url + "?" + "number=" + number + "&uuid=" + uuid + "&version=" + Uri.encode(version) + "&" + "sign=" + sign;

        String strdata = NumberUtil.executeHttpGet(url);
        Log.v("aa", "updateVersion jsonData:" + strdata);

        try {
            Type entityType = new TypeToken<Result<Boolean>>() {
            }.getType();
            Result<Boolean> r = new Gson().fromJson(strdata, entityType);
            if (r != null) {
                if (r.status == 200) {
                    return r.data;
                } else {
                    Log.e(TAG, "errorcode:" + r.status + ";message:" + r.message);
                    return false;
                }
            } else {
                Log.e(TAG, "validate num result is null");
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }
}
