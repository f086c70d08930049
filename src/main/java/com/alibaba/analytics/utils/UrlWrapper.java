/*
 * Builds signed request URLs for upload, A/B test and configuration calls. Each public builder
 * turns its inputs into an optional extra query string and two strings to sign, then hands them to
 * _wrapUrl. _wrapUrl gathers appkey, channel, app version, platform, SDK version, utdid and a
 * millisecond timestamp. It MD5s their concatenation, has the configured request authentication
 * sign that hash, and formats everything into a fixed query string. The secure flag is 1 only for
 * the two security-SDK authentication types, and it is both signed and sent.
 */
package com.alibaba.analytics.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.model.LogField;
import com.alibaba.analytics.version.UTBuildInfo;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.core.sign.UTSecurityThridRequestAuthentication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class UrlWrapper {
    private static final String TAG = UrlWrapper.class.getSimpleName();

    public static final String FIELD_APPKEY = "appkey";
    public static final String FIELD_CHANNEL = "channel";
    public static final String FIELD_APPVERSION = "app_version";
    public static final String FIELD_PLATFORM = "platform";
    public static final String FIELD_SDK_VERSION = "sdk_version";
    public static final String FIELD_UTDID = "utdid";
    public static final String FIELD_V = "v";
    public static final String FIELD_T = "t";

    /**
     * Builds the signed upload URL; the signature covers every data key
     * (sorted) followed by the MD5 of its value.
     *
     * @param pUrl
     * @param pQueryMap
     * @param pDataMap
     * @return
     * @throws Exception
     */
    public static String getSignedTransferUrl(String pUrl,
                                              Map<String, Object> pQueryMap, Map<String, Object> pDataMap)
    throws Exception {

        // Stays empty when the data map is null or empty, so the signature then covers only the
        // common fields.
        String lSignDataStr = "";

        if (pDataMap != null && pDataMap.size() > 0) {

            Set<String> keys = pDataMap.keySet();
            String[] lKeysArr = new String[keys.size()];

            keys.toArray(lKeysArr);
            // Sorting gives the signed string a fixed key order whatever the map's iteration
            // order.
            lKeysArr = KeyArraySorter.getInstance().sortResourcesList(lKeysArr, true);

            for (String key : lKeysArr) {
                // Every value must be a byte array, or this cast throws ClassCastException. For
                // example, keys x and y each appear followed by the hex MD5 of their own bytes, in
                // sorted order.
                byte[] lValue = (byte[]) pDataMap.get(key);
                lSignDataStr += key + MD5Utils.getMd5Hex(lValue);
            }
        }

        String lUrl = "";

        // If wrapping with the caller's URL throws anything, the URL is rebuilt against the
        // transfer URL from Variables; a failure there propagates to the caller.
        try {
            lUrl = _wrapUrl(pUrl, null, null, lSignDataStr);
        } catch (Throwable e) {
            lUrl = _wrapUrl(Variables.getInstance().getTransferUrl(), null, null, lSignDataStr); // 默认
        }

        // A non-empty debug key is appended after signing, so it is not part of the signature.
        String debugkey = Variables.getInstance().getDebugKey();
        if (!TextUtils.isEmpty(debugkey)) {
            lUrl = lUrl + "&dk=" + URLEncoder.encode(debugkey, "UTF-8");
        }

        return lUrl;
    }

    /**
     * @param pUrl
     * @param pQueryMap
     * @param pDataMap
     * @return
     * @throws Exception 
     */
    public static String getSignedABTestUrl(String pUrl, Map<String, Object> pQueryMap,
            Map<String, Object> pDataMap) throws Exception {

        String lUrlQueryStr = "";
        String lSignQueryStr = "";
        String lSignDataStr = "";

        // With no query map the URL carries no logid; with a map that lacks a non-empty logid, the
        // method returns null instead of a URL.
        if (pQueryMap != null && pQueryMap.size() > 0) {
            String lLogId = (String) pQueryMap.get("logid");
            if(TextUtils.isEmpty(lLogId)){
                Logger.d(TAG, "getSignedABTestUrl logid is null,return abtest!");
                return null;
            }

            // The logid goes into the query as logid=value and into the signature as the bare
            // value.
            lUrlQueryStr = "logid=" + lLogId; // 拼接到URL
            lSignQueryStr = lLogId; // 待签名串
        }

        return _wrapUrl(pUrl, lUrlQueryStr, lSignQueryStr, lSignDataStr);
    }

    public static String getSignedConfigurationUrl(String pUrl,
            Map<String, Object> pQueryMap, Map<String, Object> pDataMap) throws Exception {

        String lUrlQueryStr = String.format("dd=%s&nsgs=1", URLEncoder.encode(_getDebugIDValue(), "UTF-8"));

        // dd: Base64 of the MD5 of the login nick
        lUrlQueryStr = "dd=" + URLEncoder.encode(_getDebugIDValue(), "UTF-8") + "&nsgs=1";
        // The signature takes the raw dd value, while the URL carries its URL-encoded form.
        String lSignQueryStr = _getDebugIDValue();
        String lSignDataStr = "";
        if (pDataMap != null && pDataMap.size() > 0) {
            String pCfStr = (String) pDataMap.get("cf");
            // Only the cf entry is signed, as the hex MD5 of its bytes in the platform default
            // charset; other data entries are ignored.
            if (pCfStr != null) {
                lSignDataStr = MD5Utils.getMd5Hex(pCfStr.getBytes());
            }
        }

        return _wrapUrl(pUrl, lUrlQueryStr, lSignQueryStr, lSignDataStr);
    }

    /**
     * Returns Base64 of the MD5 of the long login nick. It returns an empty string when the nick
     * is null, the digest is empty, or UTF-8 encoding fails.
     */
    private static String _getDebugIDValue() {
        String lDebugId = AppInfoUtil.getLongLoginUsernick();
        if (lDebugId != null) {
            try {
                byte[] lBMd5 = MD5Utils.getMd5(lDebugId.getBytes("UTF-8"));
                if (lBMd5 != null && lBMd5.length > 0) {
                    return Base64.encodeToString(lBMd5, 2);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static String _wrapUrl(String url, String pUrlQueryStr, String pSignQueryStr,
            String pSignDataStr) throws Exception {

        Context lContext = Variables.getInstance().getContext();
        String lAppkey = AppInfoUtil.getAppkey();

        String lChannel = AppInfoUtil.getChannel();

        if (lChannel == null) {
            lChannel = "";
        }
        // Device info supplies app version, platform and utdid; a non-null app version set in
        // Variables overrides the device value.
        String lAppVersion = (String) DeviceUtil.getDeviceInfo(lContext).get(LogField.APPVERSION.toString());
        if (Variables.getInstance().getAppVersion() != null) {
            lAppVersion = Variables.getInstance().getAppVersion();
        }
        String lPlatform = (String) DeviceUtil.getDeviceInfo(lContext).get(LogField.OS.toString());
        String lSdkVersion = UTBuildInfo.getInstance().getFullSDKVersion();
        String lUtdid = (String) DeviceUtil.getDeviceInfo(lContext).get(LogField.UTDID.toString());
        String v = "3.0";
        String t = String.valueOf(System.currentTimeMillis());
        IUTRequestAuthentication lRequestAuthentication = Variables.getInstance()
                .getRequestAuthenticationInstance();

        String lisSecureflag = "0";
        if ((lRequestAuthentication instanceof UTSecuritySDKRequestAuthentication)
                || (lRequestAuthentication instanceof UTSecurityThridRequestAuthentication)) {
            lisSecureflag = "1";
        }

        // The field order here fixes the signed string. A null appkey, version, platform or utdid
        // is concatenated as the text null, while a null channel was already turned into an empty
        // string above.
        String ltoBeSignedStr = lAppkey + lChannel + lAppVersion + lPlatform + lSdkVersion
                + lUtdid + t + v + lisSecureflag
                + (pSignQueryStr == null ? "" : pSignQueryStr)
                + (pSignDataStr == null ? "" : pSignDataStr);
        // The authenticator signs the hex MD5 of the concatenation, not the concatenation itself.
        ltoBeSignedStr = MD5Utils.getMd5Hex(ltoBeSignedStr.getBytes());

        String lSignValue = lRequestAuthentication.getSign(ltoBeSignedStr);
        String lUrlQueryStr = "";

        // A non-empty extra query gets a trailing & so it sits before ak=; for example, logid=7
        // gives url?logid=7&ak=....
        if (!TextUtils.isEmpty(pUrlQueryStr)) {
            lUrlQueryStr = pUrlQueryStr + "&";
        }
        // Only ak, av, c, v, s and d are URL-encoded; SDK version, platform and timestamp go in
        // raw, and u is always empty.
        return String.format("%s?%sak=%s&av=%s&c=%s&v=%s&s=%s&d=%s&sv=%s&p=%s&t=%s&u=%s&is=%s",
                url,
                lUrlQueryStr,
                _getEncoded(lAppkey),
                _getEncoded(lAppVersion),
                _getEncoded(lChannel),
                _getEncoded(v),
                _getEncoded(lSignValue),
                _getEncoded(lUtdid),
                lSdkVersion,
                lPlatform,
                t,
                "",
                lisSecureflag);

    }

    /**
     * Maps null to an empty string; if UTF-8 encoding fails, the raw value is returned.
     */
    private static String _getEncoded(String aValue) {
        if (aValue == null) {
            aValue = "";
        } else {
            try {
                aValue = URLEncoder.encode(aValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return aValue;
    }

}
