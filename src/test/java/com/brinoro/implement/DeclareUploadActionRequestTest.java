package com.brinoro.implement;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.brinoro.export.IUploaderDependency;
import com.brinoro.export.IUploaderEnvironment;
import com.brinoro.export.IUploaderLog;
import com.brinoro.export.IUploaderStatistics;
import com.brinoro.implement.action.IActionResponse;
import com.brinoro.implement.action.request.DeclareUploadActionRequest;
import com.brinoro.implement.action.request.FileDescription;
import com.brinoro.implement.connection.recycler.UrlConnectionTarget;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Builds the upload declaration request and parses replies fed straight to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeclareUploadActionRequestTest {

    private final UploaderConfig config = new UploaderConfig();
    private String signed;
    private final FileDescription description = new FileDescription();

    @Before
    public void setUp() {
        final IUploaderEnvironment environment = new IUploaderEnvironment() {
            public int getEnvironment() { return 2; }
            public String getUtdid() { return "device-1"; }
            public String getAppKey() { return "videochat"; }
            public String getAppVersion() { return "1.0"; }
            // The space shows that the user info header is form-encoded: "user 1" becomes
            // "user+1".
            public String getUserId() { return "user 1"; }
            public String getDomain() { return null; }
            // Records what was signed and returns a value derived from its length, so both the
            // signed text and the header carrying the result can be checked.
            public String signature(String params) {
                signed = params;
                return params.isEmpty() ? null : "sig/" + params.length();
            }
            public int putSslTicket(Context context, String key, byte[] value) { return -1; }
            public byte[] getSslTicket(Context context, String key) { return null; }
            public byte[] decrypt(Context context, String version, byte[] input) { return null; }
            public boolean enableFlowControl() { return false; }
        };
        // config keeps state across requests: the api IPs from one reply change where later
        // requests go.
        config.set(RuntimeEnvironment.getApplication(), new IUploaderDependency() {
            public IUploaderEnvironment getEnvironment() { return environment; }
            public IUploaderStatistics getStatistics() { return null; }
            public IUploaderLog getLog() { return null; }
        });
        description.fileName = "call.log";
        description.fileId = "f-1";
        description.bizType = "tlog";
        description.fileSize = 2048;
        description.md5 = "0123456789abcdef0123456789abcdef";
    }

    /**
     * Hands a reply to divide without any network. A null code leaves out both the code and
     * message headers.
     */
    private IActionResponse answer(DeclareUploadActionRequest request, String code, String body) {
        Map<String, String> headers = new HashMap<String, String>();
        if (code != null) {
            headers.put("response_code", code);
            headers.put("response_msg", "msg-" + code);
        }
        byte[] data = body.getBytes(UTF_8);
        return request.divide(headers, data, 0, data.length).first;
    }

    @Test
    public void requestIsBuiltFromTheFileDescriptionAndSigned() throws Exception {
        DeclareUploadActionRequest request = new DeclareUploadActionRequest(config, description, true);

        UrlConnectionTarget target = (UrlConnectionTarget) request.getTarget();
        assertEquals("http://daily.uploader.example/requestUpload.api", target.url);
        // The default HTTP port.
        assertEquals(80, target.port);
        Map<String, String> headers = request.getRequestContent().header;
        assertEquals("videochat", headers.get("x-arup-appkey"));
        assertEquals("device-1", headers.get("x-arup-device-id"));
        assertEquals("user+1", headers.get("x-arup-userinfo"));
        String body = new String(request.getRequestContent().bytes, UTF_8);
        JSONObject item = new JSONArray(body).getJSONObject(0);
        assertEquals("call.log", item.getString("filename"));
        assertEquals("f-1", item.getString("file_id"));
        assertEquals("tlog", item.getString("biztype"));
        assertEquals(2048, item.getLong("filesize"));
        assertEquals(description.md5, item.getString("md5"));
        // The signed text is path, app key, device id, body and timestamp joined with '&'.
        assertEquals("/requestUpload.api&videochat&device-1&" + body + "&" + headers.get("x-arup-timestamp"), signed);
        // The sign header is URL-encoded, so the "/" in "sig/..." is encoded, hence the decode.
        assertEquals("sig/" + signed.length(), URLDecoder.decode(headers.get("x-arup-sign"), "UTF-8"));
    }

    @Test
    public void replyGivesTheUploadTokenAndItsApiIpsServeTheNextRequest() throws Exception {
        DeclareUploadActionRequest request = new DeclareUploadActionRequest(config, description, false);
        // The JSON uses single quotes, which the org.json parser accepts.
        IActionResponse response = answer(request, "200", "{'ret':{'code':'success','msg':'ok'},"
                + "'config':{'api_ips':['127.0.0.1','127.0.0.2']},'data':{'tlog':{'host':'127.0.0.1',"
                + "'port':'8081','path':'/upload','token':'t-9','encrypt':'false'}}}");

        assertEquals(IActionResponse.DECLARE, response.getType());
        assertEquals("success", response.get("result_code"));
        assertEquals("127.0.0.1", response.get("response_host"));
        assertEquals("8081", response.get("response_port"));
        assertEquals("/upload", response.get("response_path"));
        assertEquals("t-9", response.get("response_token"));
        // Built after the reply from the same config: the first api IP replaces the host in the
        // URL, while the host field keeps the domain name.
        UrlConnectionTarget next = (UrlConnectionTarget)
                new DeclareUploadActionRequest(config, description, false).getTarget();
        assertEquals("http://127.0.0.1/requestUpload.api", next.url);
        assertEquals("daily.uploader.example", next.host);
    }

    @Test
    public void errorRepliesCarryTheirCodes() throws Exception {
        DeclareUploadActionRequest request = new DeclareUploadActionRequest(config, description, true);

        // One request object parses several replies in turn.
        IActionResponse denied = answer(request, "403", "");
        assertEquals("403", denied.getCode());
        assertEquals("msg-403", denied.getMsg());
        // With no code header, the response code is a fixed marker.
        assertEquals("response_error_miss_code", answer(request, null, "").getCode());

        // The server timestamp is kept as a string.
        IActionResponse late = answer(request, "200", "{'ret':{'code':'10002','msg':'time'},'serverTimestamp':1700000000}");
        assertEquals("10002", late.get("result_code"));
        assertEquals("1700000000", late.get("server_timestamp"));
        // A success without a token, or a body that is not JSON, is reported through result_code
        // rather than the response code.
        assertEquals("result_error_miss_token",
                answer(request, "200", "{'ret':{'code':'success'},'data':{}}").get("result_code"));
        assertEquals("result_error_parse_json_exception", answer(request, "200", "not json").get("result_code"));
    }
}
