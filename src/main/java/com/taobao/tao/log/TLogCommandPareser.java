/*
 * Decodes JSON commands from the TLog server and runs each one on a single low-priority background
 * thread. parseCommond wraps the raw text and the sender's user and service IDs into a Message.
 * The handler parses it, sends an ACK, records a monitor event and picks a parse method by the
 * command field. That method applies the change and sends a typed reply through TLogResponseUtils.
 * Every message passes through one looper, so commands run one at a time in arrival order, and a
 * complex command feeds its sub-commands back into the same queue.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.collect.LogFileUploadManager;
import com.taobao.tao.log.collect.RealTimeUploadController;
import com.taobao.tao.log.profession.ProfessionLogCache;
import com.taobao.tao.log.trace.TraceIDCreater;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TLogCommandPareser {

    private static final String TAG = "TLog.TLogCommandPareser";
    /**
     * Command type IDs read from the JSON command field. Most *_RES values are the request ID plus
     * one and tag the reply sent back for that request.
     */
    public static final int UPLOAD_FILE = 1;
    public static final int UPLOAD_LOG_RES = 2;
    public static final int START_RECORDING = 3;
    public static final int START_RECORDING_RES = 4;
    public static final int START_TRACE_ID = 9;
    public static final int START_TRACE_ID_RES = 10;
    public static final int OPEN_REALTIME_CHANNEL = 11;
    public static final int OPEN_REALTIME_CHANNEL_RES = 12;
    public static final int AOP_ONLINE = 13;
    public static final int AOP_ONLINE_RES = 14;
    public static final int CANCEL_TRACE_STATUS = 65530;
    public static final int USER_DEFINE_CMD = 65526;
    public static final int USER_DEFINE_CMD_RES = 65527;
    /**
     * Reply type for progress messages, such as the file count before an upload or the outcome of
     * a complex command.
     */
    public static final int PROCESS_STATE_RES_ID = 65534;
    public static final int COMPLEX_CMD = 65533;
    /**
     * Reply type of the acknowledgement sent for every parsed command before it is dispatched.
     */
    public static final int ACK_RESPONSE_ID = 65525;
    /**
     * Lazily created singleton, set only by getInstance.
     */
    private static TLogCommandPareser INSTANCE = null;
    private HandlerThread mThread;
    /**
     * Bound to mThread's looper; all command handling runs inside its handleMessage.
     */
    private Handler mHandler;

    /**
     * singleton instance
     */
    protected static TLogCommandPareser getInstance() {
        // Creation takes no lock here; parseCommond reaches this while holding the class lock
        // because it is a synchronized static method.
        if (INSTANCE == null) {
            INSTANCE = new TLogCommandPareser();
            // init starts the worker thread and creates the handler before the instance is
            // returned, so callers can post to mHandler at once.
            INSTANCE.init();
        }
        return INSTANCE;
    }

    private TLogCommandPareser() {
    }

    private void init() {
        mThread = new HandlerThread("tlog-command-pareser", Process.THREAD_PRIORITY_LOWEST);
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    Bundle bundle = msg.getData();
                    String result = bundle.getString("result", null);
                    String userId = bundle.getString("userId", null);
                    // Bundle.getString returns the default when the key is missing or maps to
                    // null, so a message queued with a null service ID is handled as mtop.
                    String serviceId = bundle.getString("serviceId", "mtop");
                    if (result != null) {
                        JSONObject cmd = JSON.parseObject(result);
                        if (cmd != null) {
                            // getIntValue gives 0 for a missing key. getInteger for command
                            // returns null, and unboxing that throws into the catch below, so such
                            // a command gets no ACK.
                            int serialNumber = cmd.getIntValue("serialNumber");
                            int taskId = cmd.getIntValue("taskId");
                            int command = cmd.getInteger("command");
                            String session = cmd.getString("session");
                            // These args travel into every reply for this command, so each
                            // response carries the request's user, service, serial number, task ID
                            // and session.
                            Map<String, String> args = new HashMap<>();
                            args.put("userId", userId);
                            args.put("serviceId", serviceId);
                            args.put("serialNumber", serialNumber + "");
                            args.put("taskId", taskId + "");
                            args.put("session", session);
                            // The ACK goes out before dispatch, for every parsed command,
                            // including IDs that no case handles.
                            TLogResponseUtils.sendResponse(ACK_RESPONSE_ID, "", "0", args, true, null);
                            TLogMonitor.commandReceiver("tlog_monitor_module", "tlog_command_receiver", "commandID : " + command);
                            // IDs not listed here fall to default: they are acknowledged and
                            // logged to the monitor but otherwise ignored.
                            switch (command) {
                                case UPLOAD_FILE:
                                    parseUploadFile(cmd, args);
                                    break;
                                case START_RECORDING:
                                    parseStartRecording(cmd, args);
                                    break;
                                case START_TRACE_ID:
                                    parseTraceIDCmd(cmd, args);
                                    break;
                                case OPEN_REALTIME_CHANNEL:
                                    parseChannelChangeCmd(cmd, args);
                                    break;
                                case AOP_ONLINE:
                                    parseAOPOnlineCmd(cmd, args);
                                    break;
                                case USER_DEFINE_CMD:
                                    parseOtherCommands(cmd, args);
                                    break;
                                case CANCEL_TRACE_STATUS:
                                    parseCancelTraceCmd(cmd, args);
                                    break;
                                case COMPLEX_CMD:
                                    parseComplexCmd(cmd, args);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception from parsing or from any parse method ends only this message;
                    // the looper goes on to the next queued command.
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    @Deprecated
    public synchronized static void parseCommond(Context context, String data, String userId, String serviceId) {
        // The Context argument is not used; the call forwards to the three-argument form.
        parseCommond(data, userId, serviceId);
    }

    /**
     * 收到消息后的异步统一分发处理
     */
    public synchronized static void parseCommond(String data, String userId, String serviceId) {
        // Null or empty text is dropped without an ACK or reply.
        if (!TextUtils.isEmpty(data)) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("result", data);
            bundle.putString("userId", userId);
            bundle.putString("serviceId", serviceId);
            message.setData(bundle);
            // Queuing returns at once; parsing, the ACK and the reply all happen later on the
            // worker thread.
            TLogCommandPareser.getInstance().mHandler.sendMessage(message);
        }
    }

    /**
     * 文件上传处理过程
     */
    private static void parseUploadFile(JSONObject cmd, Map<String, String> args) {
        if (cmd != null) {
            JSONArray dataArray = cmd.getJSONArray("data");
            if (dataArray == null) {
                return;
            }
            LogFileUploadManager fileUploaderManager = LogFileUploadManager.getInstances(TLogInitializer.getContext());
            // Only one upload batch runs at a time. While one is running, the whole command is
            // refused with status 1 and no files are queued.
            if (fileUploaderManager.isUploading()) {
                //判断上传是否正在进行
                TLog.logi(TAG, "There is uploadTasks is running now!");
                TLogResponseUtils.sendResponse(UPLOAD_LOG_RES, "命令重复，当前有文件正在上传！", "1", args, false, null);
            } else {
                fileUploaderManager.setReportParams(args);
                // Each entry chooses files by name and by either a day count or a comma list of
                // days. The list is split on commas without trimming.
                for (int idx = 0; idx < dataArray.size(); idx++) {
                    JSONObject upload = dataArray.getJSONObject(idx);
                    String fileName = upload.getString("fileName");
                    // A missing numberOfDay reads as 0, which passes the check below only when day
                    // is non-empty.
                    int numberOfDay = upload.getIntValue("numberOfDay");
                    boolean network = false;
                    if (upload.containsKey("network")) {
                        network = upload.getBoolean("network");
                    }
                    String fp = null;
                    if (upload.containsKey("filePath")) {
                        fp = upload.getString("filePath");
                    }
                    String matchDays[] = null;
                    String day = upload.getString("day");
                    if (!TextUtils.isEmpty(day)) {
                        matchDays = day.split(",");
                    }
                    // A status reply (0 or 2) is sent for each entry, and the file lookups below
                    // still run for an entry that fails this check.
                    if (!TextUtils.isEmpty(fileName) && (numberOfDay >= 1 || !TextUtils.isEmpty(day))) {
                        TLogResponseUtils.sendResponse(UPLOAD_LOG_RES, "", "0", args, true, null);
                    } else {
                        TLogResponseUtils.sendResponse(UPLOAD_LOG_RES, "the params are wrong!", "2", args, false, null);
                    }
                    List<String> fileList = TLogUtils.getFilePath(fileName, numberOfDay, matchDays);
                    if (fileList != null && fileList.size() > 0) {
                        fileUploaderManager.addFiles(fileList);
                    }
                    List<String> logList = TLogUtils.getTnetFilePath(fileName, numberOfDay, matchDays);
                    if (logList != null && logList.size() > 0) {
                        fileUploaderManager.addFiles(logList);
                    }
                    // The extended and assist directories are filtered only by matchDays; the
                    // profession log buffer is flushed before files from either one are queued.
                    List<String> extendFile = TLogUtils.getFilePath(TLogInitializer.getExtDataPath(), matchDays, false);
                    if (extendFile != null && extendFile.size() > 0) {
                        ProfessionLogCache.getInstance().flushBuffer();
                        fileUploaderManager.addFiles(extendFile);
                    }
                    List<String> assistFile = TLogUtils.getFilePath(TLogInitializer.getAssistPath(), matchDays, false);
                    if (assistFile != null && assistFile.size() > 0) {
                        ProfessionLogCache.getInstance().flushBuffer();
                        fileUploaderManager.addFiles(assistFile);
                    }
                    // An explicit filePath is queued as given, in addition to any matched files.
                    if (!TextUtils.isEmpty(fp)) {
                        fileUploaderManager.addFile(fp);
                    }
                    // Called once per entry, so with several entries the last entry's network flag
                    // is the final value passed.
                    fileUploaderManager.isForceUpload(network);
                }//for
                TLog.logi(TAG, "There is ", Integer.toString(fileUploaderManager.getUploadTaskCount()), " files match condition to upload!");
                // No matching files ends the command with status 3 and no upload. Otherwise a
                // progress reply giving the count comes before startUpload.
                if (fileUploaderManager.getUploadTaskCount() == 0) {
                    TLogResponseUtils.sendResponse(UPLOAD_LOG_RES, "there are not files matching the condition", "3", args, false, null);
                    TLog.logi(TAG, "There is not log files to upload");
                } else {
                    //开始上传任务
                    JSONObject userObj = new JSONObject();
                    userObj.put("content", "There are " + fileUploaderManager.getUploadTaskCount() + " files to upload!");
                    TLogResponseUtils.sendResponse(PROCESS_STATE_RES_ID, "", "0", args, true, userObj);
                    fileUploaderManager.startUpload();
                    TLogMonitor.commandReceiver("tlog_monitor_module", "tlog_command_execute", "commandID : " + UPLOAD_FILE);
                }
            }
        }
    }

    /**
     * 远程静态配置
     */
    private void parseStartRecording(JSONObject cmd, Map<String, String> args) {
        TLog.logi("TestCostTime", "StartRecording Command is : " + cmd.toString());
        // Without a data object, the command is answered with status 2.
        JSONObject data = cmd.getJSONObject("data");
        if (data != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TLogInitializer.getContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // getBoolean returns a Boolean, so a missing tlog_destroy or tlog_switch unboxes null
            // and throws. The handler's catch then ends the command with no status reply.
            boolean destroy = data.getBoolean("tlog_destroy");
            boolean open_or_close = data.getBoolean("tlog_switch");
            String tlog_level = data.getString("tlog_level");
            String tlog_module = data.getString("tlog_module");
            Integer tlog_endtime = data.getInteger("tlog_endtime");
            ITLogController tLogController = TLogInitializer.getTLogControler();
            // With no controller registered, nothing is applied, stored or answered.
            if (tLogController != null) {
                // Destroy deletes the log files, destroys and closes logging, stores the switch as
                // off and replies with a null payload.
                if (destroy) {
                    //删除日志文件和库
                    TLogInitializer.delete();
                    tLogController.destroyLog(true);
                    tLogController.openLog(false);
                    editor.putBoolean("tlog_switch", false);
                    editor.apply();
                    data = null;
                    TLogResponseUtils.sendResponse(START_RECORDING_RES, "", "0", args, true, data);
                } else {
                    // Otherwise logging is kept and switched on or off by tlog_switch. Each
                    // setting is applied to the controller and written under the same key in the
                    // default SharedPreferences.
                    tLogController.destroyLog(false);
                    tLogController.openLog(open_or_close);
                    editor.putBoolean("tlog_switch", open_or_close);
                    if (!TextUtils.isEmpty(tlog_level)) {
                        tLogController.setLogLevel(tlog_level);
                        editor.putString("tlog_level", tlog_level);
                    } else {
                        editor.putString("tlog_level", "ERROR");
                    }
                    if (!TextUtils.isEmpty(tlog_module)) {
                        Map<String, LogLevel> module = TLogUtils.makeModule(tlog_module);
                        tLogController.setModuleFilter(module);
                        editor.putString("tlog_module", tlog_module);
                    } else {
                        // An empty module string stores "" and leaves the controller's module
                        // filter as it was.
                        editor.putString("tlog_module", "");
                    }

                    // tlog_endtime is seconds from now, capped at 24 hours (86400000 ms). For
                    // example, 3600 gives now+3,600,000 and is used as is; 100000 gives
                    // now+100,000,000, which reaches the cap, so now+86,400,000 is used; 0 or a
                    // negative value gives now.
                    if (tlog_endtime != null) {
                        long endtime = System.currentTimeMillis() + tlog_endtime * 1000;
                        long limitTime = System.currentTimeMillis() + 86400000L;
                        if (endtime > System.currentTimeMillis() && endtime < limitTime) {
                            tLogController.setEndTime(endtime);
                            editor.putLong("tlog_endtime", endtime);
                        } else if (endtime >= limitTime) {
                            tLogController.setEndTime(limitTime);
                            editor.putLong("tlog_endtime", limitTime);
                        } else {
                            tLogController.setEndTime(System.currentTimeMillis());
                            editor.putLong("tlog_endtime", System.currentTimeMillis());
                        }
                    } else {
                        // With no end time given, logging runs for the full 24-hour cap.
                        long limitTime = System.currentTimeMillis() + 86400000L;
                        tLogController.setEndTime(limitTime);
                        editor.putLong("tlog_endtime", limitTime);
                    }
                    // The app build version is stored with the settings.
                    editor.putString("tlog_version", TLogUtils.getAppBuildVersion(TLogInitializer.getContext()));
                    editor.apply();
                    JSONObject userObj = new JSONObject();
                    userObj.put("tlog_module", tLogController.getLogLevel(null));
                    // The reply echoes back the received data object.
                    TLogResponseUtils.sendResponse(START_RECORDING_RES, "", "0", args, true, data);
                    TLogMonitor.commandReceiver("tlog_monitor_module", "tlog_command_execute", "commandID : " + START_RECORDING);
                }
            }
        } else {
            TLogResponseUtils.sendResponse(START_RECORDING_RES, "the param is null!", "2", args, false, null);
        }
    }

    /**
     * 复合指令（命令优先级设置）
     */
    private void parseComplexCmd(JSONObject data, Map<String, String> args) {
        if (data != null) {
            try {
                // data now points at the inner object. If it is missing, the getString call throws
                // and the command ends with status 2.
                data = data.getJSONObject("data");
                String orderBy = data.getString("orderBy");
                JSONArray commands = data.getJSONArray("commands");
                String execOrder[] = null;
                // orderBy is a comma list of sub-command serial numbers, split without trimming.
                if (!TextUtils.isEmpty(orderBy)) {
                    execOrder = orderBy.split(",");
                }
                // Ordered mode needs exactly one orderBy entry per command. Sub-commands are
                // queued again through parseCommond, so they run after this method returns, each
                // with its own ACK and reply.
                if (commands != null && commands.size() > 0 && execOrder != null && execOrder.length > 0 && commands.size() == execOrder.length) {
                    for (int i = 0; i < execOrder.length; i++) {
                        String targetNum = execOrder[i];
                        for (int j = 0; j < commands.size(); j++) {
                            JSONObject command = commands.getJSONObject(j);
                            String serialNum = command.getString("serialNumber");
                            // Serial numbers are compared as strings, and the first match wins.
                            // For example, orderBy "2,1" with commands of serial 1 and 2 queues 2,
                            // then 1. An entry with no match queues nothing.
                            if (targetNum.equals(serialNum)) {
                                parseCommond(command.toString(), null, args.get("serviceId"));
                                break;
                            }
                        }
                    }
                } else if (execOrder == null || execOrder.length == 0) {
                    for (int i = 0; commands != null && i < commands.size(); i++) {
                        parseCommond(commands.get(i).toString(), null, "mtop");
                    }
                }
                // Status 0 here means the sub-commands were queued, not that they have run.
                JSONObject userObj = new JSONObject();
                userObj.put("content", "命令解释执行成功");
                TLogResponseUtils.sendResponse(PROCESS_STATE_RES_ID, "", "0", args, true, userObj);
                TLogMonitor.commandReceiver("tlog_monitor_module", "tlog_command_execute", "commandID : " + COMPLEX_CMD);
                return;
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on null input or on any exception above.
        TLogResponseUtils.sendResponse(PROCESS_STATE_RES_ID, "", "2", args, false, null);
    }

    /**
     * 远程链路追踪
     */
    private void parseTraceIDCmd(JSONObject data, Map<String, String> args) {
        if (data != null) {
            try {
                data = data.getJSONObject("data");
                String prefix = data.getString("prefix");
                // getLong returns a Long, so a missing timestamp throws on unboxing and ends in a
                // status 2 reply.
                long timeStamp = data.getLong("timestamp");
                data.getString("traceModules");
                TraceIDCreater creater = TraceIDCreater.getInstance();
                // The prefix and timestamp are set on the shared TraceIDCreater instance.
                creater.setBaseData(prefix, timeStamp);
                TLogResponseUtils.sendResponse(START_TRACE_ID_RES, "", "0", args, true, null);
                TLogMonitor.commandReceiver("tlog_monitor_module", "tlog_command_execute", "commandID : " + START_TRACE_ID);
                return;
            } catch (Exception e) {
            }
        }
        TLogResponseUtils.sendResponse(START_TRACE_ID_RES, "", "2", args, false, null);
    }

    private void parseChannelChangeCmd(JSONObject data, Map<String, String> params) {
        if (data != null) {
            try {
                data = data.getJSONObject("data");
                RealTimeUploadController controller = RealTimeUploadController.getInstance();
                // The request params are set on the controller before the model check, so this
                // happens for both start and stop.
                controller.setParams(params);
                String model = data.getString("model");
                // Any model other than realtime, including a missing one, stops real-time upload
                // and returns without a status reply.
                if (model != null && model.equals("realtime")) {
                    JSONObject strategy = data.getJSONObject("strategy");
                    // With an empty or missing strategy, nothing is started, but status 0 is still
                    // sent.
                    if (strategy != null && strategy.size() > 0) {
                        Map<String, Integer> sty = new HashMap<>(strategy.size());
                        // interval, logNum and logSize each default to -1 when absent, so all
                        // three keys are always present in sty.
                        int interval = -1, logNum = -1, logSize = -1;
                        if (strategy.getInteger("interval") != null) {
                            interval = strategy.getInteger("interval");
                        }
                        sty.put("interval", interval);
                        if (strategy.getInteger("logNum") != null) {
                            logNum = strategy.getInteger("logNum");
                        }
                        sty.put("logNum", logNum);
                        if (strategy.getInteger("logSize") != null) {
                            logSize = strategy.getInteger("logSize");
                        }
                        sty.put("logSize", logSize);
                        JSONArray networks = strategy.getJSONArray("network");
                        String[] condition = null;
                        // Without a network array, the condition stays null.
                        if (networks != null) {
                            condition = new String[networks.size()];
                            for (int idx = 0; idx < networks.size(); idx++) {
                                condition[idx] = networks.getString(idx);
                            }
                        }
                        // retryTimes and duration are unboxed. If either is missing, this throws
                        // before any setter runs, so the controller is neither configured nor
                        // started and status 2 is sent.
                        int retry = strategy.getInteger("retryTimes");
                        long duration = strategy.getLong("duration");
                        controller.setDuration(duration);
                        controller.setNetworkCondition(condition);
                        controller.setStrategy(sty);
                        controller.setRetryTimes(retry);
                        //开始实时上传
                        controller.start();
                    }
                    TLogResponseUtils.sendResponse(OPEN_REALTIME_CHANNEL_RES, "", "0", params, true, null);
                    TLogMonitor.commandReceiver("tlog_monitor_module", "tlog_command_execute", "commandID : " + OPEN_REALTIME_CHANNEL);
                } else {
                    //关闭实时上传
                    controller.stop();
                }
                return;
            } catch (Exception e) {
            }
        }
        TLogResponseUtils.sendResponse(OPEN_REALTIME_CHANNEL_RES, "", "2", params, false, null);
    }

    private void parseAOPOnlineCmd(JSONObject data, Map<String, String> params) {
    }

    private void parseCancelTraceCmd(JSONObject data, Map<String, String> params) {
        try {
            // Exceptions are swallowed, and no status reply follows; the sender only gets the ACK.
            TaskManager.getInstance().removeTraceStatus();
        } catch (Exception e) {
        }
    }

    private void parseOtherCommands(JSONObject data, Map<String, String> params) {
        boolean result = false;
        if (data != null) {
            try {
                data = data.getJSONObject("data");
                String serviceName = data.getString("serviceName");
                // A missing commandID unboxes null and throws, which is handled as failure.
                int commandID = data.getInteger("commandID");
                // The handler is looked up by serviceName; with none registered, the command
                // counts as failed.
                CommandListener listener = TLogInitializer.getCommandParser(serviceName);
                if (listener != null) {
                    // The listener gets the inner data object and the request params. Its boolean
                    // result becomes status 0 or 2, and the stored params let it send a later
                    // reply through responseCommand.
                    result = listener.parserCommand(serviceName, commandID, data, params);
                }
            } catch (Exception e) {
            }
        }
        if (result) {
            TLogResponseUtils.sendResponse(USER_DEFINE_CMD_RES, "", "0", params, true, null);
        } else {
            TLogResponseUtils.sendResponse(USER_DEFINE_CMD_RES, "", "2", params, false, null);
        }
        // The monitor event is recorded whether or not the command was handled.
        TLogMonitor.commandReceiver("tlog_monitor_module", "tlog_command_execute", "commandID : " + USER_DEFINE_CMD);
    }
}
