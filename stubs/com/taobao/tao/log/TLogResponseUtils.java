// Stand-in for TLog's TLogResponseUtils: answers a remote command over ACCS, on the service it came from.
package com.taobao.tao.log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.accs.ACCSManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TLogResponseUtils {

    public static void sendResponse(int responseId, String errMsg, String errCode, Map<String, String> params,
            boolean success, JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("responseId", responseId);
        reply.put("success", success);
        reply.put("errCode", errCode);
        reply.put("errMsg", errMsg);
        String userId = null;
        String serviceId = null;
        if (params != null) {
            userId = params.get("userId");
            serviceId = params.get("serviceId");
            reply.put("serialNumber", params.get("serialNumber"));
            reply.put("taskId", params.get("taskId"));
            reply.put("session", params.get("session"));
        }
        if (data != null) {
            reply.put("data", data);
        }
        ACCSManager.sendData(TLogInitializer.getContext(), userId, serviceId,
                reply.toString().getBytes(StandardCharsets.UTF_8), null);
    }
}
