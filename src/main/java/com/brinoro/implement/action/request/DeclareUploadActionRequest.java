/*
 * Builds and reads the reply to the call that declares a file before upload. The constructor
 * builds signed headers and a one-item JSON array describing the file straight away, so a failed
 * signature aborts construction with an exception. getTarget works out the endpoint from the
 * config's environment and host once, then caches it. divide passes each received header map and
 * body slice to decode, which checks the transport code and then flattens the JSON reply into a
 * string map of result code, message, upload host, port, path, token and encrypt values. A
 * successful reply can also push new API IPs into the shared config.
 */
package com.brinoro.implement.action.request;

import android.text.TextUtils;
import android.util.Pair;

import com.brinoro.implement.LogTool;
import com.brinoro.implement.UploaderConfig;
import com.brinoro.implement.action.IActionRequest;
import com.brinoro.implement.action.IActionResponse;
import com.brinoro.implement.action.RequestContent;
import com.brinoro.implement.action.response.DefaultActionResponse;
import com.brinoro.implement.action.util.ProtocolUtils;
import com.brinoro.implement.connection.ConnectionTarget;
import com.brinoro.implement.connection.recycler.UrlConnectionTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeclareUploadActionRequest implements IActionRequest {
    final int hashCode;
    final RequestContent content;
    final UploaderConfig config;
    final boolean domainPreferred;
    /**
     * Read again by decode after construction: its bizType selects the section of the reply to
     * parse.
     */
    FileDescription description;
    /**
     * Filled on the first getTarget call and reused after that, so later config changes do not
     * affect this request.
     */
    ConnectionTarget target;
    private static final String TAG = "DeclareUploadActionRequest";

    public DeclareUploadActionRequest(UploaderConfig config, FileDescription description, boolean domainPreferred) throws Exception {
        this.config = config;
        this.hashCode = hashCode();
        this.description = description;
        this.domainPreferred = domainPreferred;
        Map<String, String> headers;
        byte[] body;
        Pair<Map<String, String>, byte[]> requestInfo;

        // createFrame reads description and config, so both must be assigned before this call; an
        // empty signature throws here and no request object is produced.
        requestInfo = createFrame();
        headers = requestInfo.first;
        body = requestInfo.second;
        // Only headers and body are filled; the other arguments stay null or zero.
        content = new RequestContent(null, 0L, 0L, 0L, headers, body, null);
    }

    @Override
    public ConnectionTarget getTarget() {
        if (target != null) {
            return target;
        }
        // environment 0 is the online environment, reached over https
        boolean httpsPreferred = config.getEnvironment() == 0;
        String host;
        StringBuilder url = new StringBuilder(32);
        // The URL host follows domainPreferred, while the target's second argument and the Host
        // header always use getHost(true).
        host = config.getHost(domainPreferred);
        if (httpsPreferred) {
            url.append("https://").append(host).append(":").append(443);
        } else {
            url.append("http://").append(host);
        }

        url.append("/requestUpload.api");
        UrlConnectionTarget target = new UrlConnectionTarget(url.toString(), config.getHost(true));
        // Address and port are set explicitly for the connection layer and match the chosen
        // scheme.
        target.address = host;
        if (httpsPreferred) {
            target.port = 443;
        } else {
            target.port = 80;
        }
        this.target = target;
        return this.target;
    }


    @Override
    public RequestContent getRequestContent() {
        return content;
    }

    @Override
    public Pair<IActionResponse, Integer> divide(Map<String, String> headers, byte[] data, int offset, int length) {
        // With missing headers or data no response is made and zero bytes are reported consumed;
        // otherwise the whole slice counts as consumed.
        if (headers == null || data == null) {
            return new Pair<>(null, 0);
        }
        IActionResponse response = decode(headers, data, offset, length);
        return new Pair<>(response, length);
    }

    private IActionResponse decode(Map<String, String> definedHeader, byte[] data, int offset, int length) {
        String responseCode = definedHeader.get("response_code");
        String responseMsg = definedHeader.get("response_msg");
        IActionResponse response = null;
        // A transport code other than "200" yields a response with just code and message and no
        // parsed body; a missing code is replaced by a placeholder.
        if (!"200".equals(responseCode)) {
            if (TextUtils.isEmpty(responseCode)) {
                responseCode = "response_error_miss_code";
            }
            response = new DefaultActionResponse(IActionResponse.DECLARE, responseCode, responseMsg);
        } else {
            String jsonBody = null;
            if (data != null) {
                // Decoded with the platform default charset; null data leaves jsonBody null, which
                // makes the parse below record a parse-exception code.
                jsonBody = new String(data, offset, length);
            }
            // This call never throws; every failure shows up as a result_code value in the map.
            Map<String, String> respBody = parseUploadTokenInfo(jsonBody, description.bizType, description.fileId);
            String retCode = respBody.get("result_code");

            // Both branches attach the parsed map, so the outcome is carried by its result_code
            // entry.
            if (!"success".equalsIgnoreCase(retCode)) {
                response = new DefaultActionResponse(IActionResponse.DECLARE, responseCode, responseMsg, respBody);
            } else {
                response = new DefaultActionResponse(IActionResponse.DECLARE, responseCode, responseMsg, respBody);
            }
        }
        return response;
    }

    Pair<Map<String, String>, byte[]> createFrame() throws Exception {
        String appKey = config.getAppKey();
        String utdid = config.getUtdid();
        String userId = config.getUserId();
        // The same corrected timestamp string goes into the header and the signature input, so the
        // two match.
        String timestamp = String.valueOf(config.getCorrectTimeStamp());
        Map<String, String> map = new HashMap<>();
        map.put("content-type", "application/json;charset=utf-8");
        map.put("x-arup-version", "1.0");
        // Header values are URL-encoded, but the signature is computed over the raw values.
        map.put("host", ProtocolUtils.urlEncode(config.getHost(true)));
        map.put("x-arup-appkey", ProtocolUtils.urlEncode(appKey));
        map.put("x-arup-appversion", ProtocolUtils.urlEncode(config.getAppVersion()));
        map.put("x-arup-device-id", ProtocolUtils.urlEncode(utdid));
        // The user header is left out when the user id is null or empty.
        if (!TextUtils.isEmpty(userId)) {
            map.put("x-arup-userinfo", ProtocolUtils.urlEncode(userId));
        }
        map.put("x-arup-timestamp", ProtocolUtils.urlEncode(timestamp));

        JSONObject jsonItem = new JSONObject();
        jsonItem.put("filename", description.fileName);
        jsonItem.put("file_id", description.fileId);
        jsonItem.put("biztype", description.bizType);
        jsonItem.put("filesize", description.fileSize);
        jsonItem.put("md5", description.md5);

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonItem);
        // This exact string is both signed and sent as the body, so it must not be rebuilt between
        // signing and sending.
        String body = jsonArray.toString();

        StringBuilder signBuilder = new StringBuilder(128);
        // With appKey "k", utdid "d" and timestamp "123" the input is
        // "/requestUpload.api&k&d&[{...}]&123".
        signBuilder.append("/requestUpload.api").append("&");
        signBuilder.append(appKey).append("&");
        signBuilder.append(utdid).append("&");
        signBuilder.append(body).append("&");
        signBuilder.append(timestamp);
        String sign = config.signature(signBuilder.toString());
        if (LogTool.isEnabled(2)) {
            LogTool.print(2, TAG, "compute api sign:" + sign + ", input=" + signBuilder);
        }

        // An empty signature is treated as fatal because the request would be sent without
        // x-arup-sign.
        if (TextUtils.isEmpty(sign)) {
            if (LogTool.isEnabled(16)) {
                LogTool.print(16, TAG, "compute api sign failed.");
            }
            throw new Exception("compute api sign failed.");
        }
        map.put("x-arup-sign", ProtocolUtils.urlEncode(sign));
        // The body is sent as UTF-8 bytes to match the declared content-type.
        return new Pair<>(map, body.getBytes("utf-8"));
    }

    private Map<String, String> parseUploadTokenInfo(String jsonBody, String bizType, String fileId) {
        Map<String, String> result = new HashMap<>();
        try {
            String retCode = null, retMsg = null;
            // A null or malformed body throws here and is caught below.
            JSONObject json = new JSONObject(jsonBody);
            JSONObject retjson = json.optJSONObject("ret");
            // If "ret" is absent, retCode stays null, so the failure branch runs and result_code
            // becomes the missing-code placeholder.
            if (retjson != null) {
                retCode = retjson.optString("code");
                retMsg = retjson.optString("msg");
                result.put("result_code", retCode);
                result.put("result_msg", retMsg);
            }

            if (!"success".equalsIgnoreCase(retCode)) {
                /**
                 * time error response
                 */
                if ("10002".equals(retCode)) {
                    // For code 10002 the reply's serverTimestamp is exposed as server_timestamp,
                    // but only when it is positive.
                    long timestamp = json.optLong("serverTimestamp");
                    if (timestamp > 0) {
                        result.put("server_timestamp", String.valueOf(timestamp));
                    }
                }
                if (TextUtils.isEmpty(retCode)) {
                    result.put("result_code", "result_error_miss_code");
                }
            } else {
                /**
                 * node info if available.
                 */
                JSONObject configjson = json.optJSONObject("config");
                if (configjson != null) {
                    JSONArray apiIps = configjson.optJSONArray("api_ips");
                    if (apiIps != null) {
                        try {
                            // The config is updated only with a non-empty list; one unreadable
                            // element drops the whole list, but parsing of the data section still
                            // goes on.
                            if (apiIps.length() > 0) {
                                List<String> list = new ArrayList<String>(apiIps.length());
                                for (int index = 0; index < apiIps.length(); ++index) {
                                    list.add(apiIps.getString(index));
                                }
                                config.updateApiDomainIps(list);
                            }
                        } catch (JSONException e) {
                            if (LogTool.isEnabled(16)) {
                                LogTool.print(16, TAG, "parse node api-ips error," + e.toString());
                            }
                        }
                    }
                }

                /**
                 * upload info for the biz type.
                 */
                JSONObject datajson = json.optJSONObject("data");
                String host = null, path = null;
                if (datajson != null) {
                    // optString returns "" for absent port, token or encrypt, so those entries can
                    // be empty strings even when this section exists.
                    JSONObject biztypejson = datajson.optJSONObject(bizType);
                    if (biztypejson != null) {
                        host = biztypejson.optString("host");
                        path = biztypejson.optString("path");
                        result.put("response_host", host);
                        result.put("response_port", biztypejson.optString("port"));
                        result.put("response_path", path);
                        result.put("response_token", biztypejson.optString("token"));
                        result.put("response_encrypt", biztypejson.optString("encrypt"));
                    }
                }

                // Even with a success code, a missing host or path overrides result_code, so
                // success requires both.
                if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
                    result.put("result_code", "result_error_miss_token");
                }
            }
        } catch (Exception e) {
            result.put("result_code", "result_error_parse_json_exception");
            if (LogTool.isEnabled(16)) {
                LogTool.print(16, TAG, "parseUploadTokenInfo error.", e);
            }
        }
        return result;
    }
}
