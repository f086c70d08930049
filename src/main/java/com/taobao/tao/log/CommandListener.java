/*
 * Base class for handlers of user-defined remote commands. The four-argument parserCommand stores
 * the request's params, service name and command ID, then calls the abstract overload.
 * responseCommand reads those stored values, so it only works after that call, and each later call
 * replaces them.
 */
package com.taobao.tao.log;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public abstract class CommandListener {

    public abstract boolean parserCommand(String serviceName, int commandID, JSONObject data);
    private Map<String, String> mParams;
    private String mServiceName;
    private int mCommandID;

    public boolean parserCommand(String serviceName, int commandID, JSONObject data, Map<String, String> params) {
        mParams = params;
        mServiceName = serviceName;
        mCommandID = commandID;
        return parserCommand(serviceName, commandID, data);
    }

    /**
     * 处理完成后可以调用此方法，或者在子线程中返回消息至Tlog服务端
     */
    protected void responseCommand(Map<String, Object> content) {
        // The reply wraps content with this listener's service name and command ID and is sent as
        // USER_DEFINE_CMD_RES using the stored request params.
        JSONObject json = new JSONObject();
        json.put("serviceName", mServiceName);
        json.put("commandID", mCommandID);
        json.put("content", content);
        TLogResponseUtils.sendResponse(TLogCommandPareser.USER_DEFINE_CMD_RES, "", "", mParams, true, json);
    }

}
