/*
 * Pulls batches of stored logs, packs them, sends them, and deletes each batch from the store only
 * when the send succeeds. run chooses a path by the deny-service flag: an HTTP path through upload
 * and _reqServer, or a TNet path through uploadEventLog. Each path takes the batch size from
 * mWinSize, builds a request map, and retunes mWinSize from the send time and the batch size that
 * the builder left in mUploadByteSize. Static flags and failure counters are shared by all
 * instances, and a cross-process lock is held around each batch. Subclasses get the deleted-log
 * count through onUploadExcuted.
 */
package com.alibaba.analytics.core.sync;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.config.SystemConfigMgr;
import com.alibaba.analytics.core.config.UTBaseConfMgr;
import com.alibaba.analytics.core.config.UTStreamConfBiz;
import com.alibaba.analytics.core.logbuilder.LogAssemble;
import com.alibaba.analytics.core.model.Log;
import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.analytics.core.selfmonitor.SelfMonitorEvent;
import com.alibaba.analytics.core.selfmonitor.SelfMonitorEventDispather;
import com.alibaba.analytics.core.store.LogStoreMgr;
import com.alibaba.analytics.utils.ApiResponseParse;
import com.alibaba.analytics.utils.GzipUtils;
import com.alibaba.analytics.utils.HttpUtils;
import com.alibaba.analytics.utils.Logger;
import com.alibaba.analytics.utils.MutiProcessLock;
import com.alibaba.analytics.utils.ReflectUtils;
import com.alibaba.analytics.utils.TnetUtils;
import com.alibaba.analytics.utils.UrlWrapper;
import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Constructed with the number of batches one run may send and the network type it is allowed to
 * run on.
 */
public abstract class UploadTask implements Runnable {

    /**
     * ALL means no network restriction; getNetworkStatus maps the current network type string onto
     * the other values and maps any unrecognised type to NONE.
     */
    public enum NetworkStatus {
        ALL, WIFI, TWO_GENERATION, THRID_GENERATION, FOUR_GENERATION, NONE
    };

    private static final String TAG = "Upload";
    private static final int SING_EVENTID_POST_SIZE = 1024 * 1024;// 允许单次上传的EventId包最大的大小
    /**
     * Upper bound on loop iterations, and so on batches, per run; the constructor overwrites the
     * default of 3.
     */
    private int MAX_TIMES = 3;

    /**
     * Static, so it is shared by every instance; both upload paths return early while it is set
     * and clear it in their outer finally.
     */
    private static volatile boolean bRunning = false;
    /**
     * Set only when an HTTP response reports a missing secret; both paths then return at their
     * first check, and nothing shown clears it.
     */
    private static boolean hasError = false;
    /**
     * Penalty subtracted from the window size computed after a successful send; each failed send
     * raises it by one, and it returns to 0 whenever the window is clamped up to 1.
     */
    private static int mFactor = 0;
    public static final SelfMonitorEventDispather mMonitor = new SelfMonitorEventDispather();
    /**
     * Becomes true after the first successful send by any instance; failure monitor events are
     * raised only once it is set.
     */
    private static boolean hasSuccess = false;
    /**
     * Consecutive HTTP failures, reset to 0 by any HTTP success.
     */
    private static int mFailTimes = 0;
    /**
     * Consecutive TNet failures; once it passes 10, deny service is switched on, which moves later
     * runs to the HTTP path.
     */
    private static int mTNetFailTimes = 0;

    private static boolean bTestFlowGenterClsExist = false;
    private static Class flowClz = null;
    /**
     * Error code of the most recent _reqServer call, written on every return from it.
     */
    public static String mErrorCode = "";

    private static final int Default_WIN_SIZE = 4;
    /**
     * Upper clamp for mWinSize in both window-adjusting methods.
     */
    private static final int MAX_LOG_COUNT = 350;

    /**
     * -1 means not yet initialised; getLogCount then seeds it from the network type, and after
     * that the window methods alone change it.
     */
    private int mWinSize = -1;
    /**
     * Initial estimate of bytes per log, 4 * 50 = 200; each request builder replaces it with the
     * real average of the batch it built.
     */
    private float mAveragePackageSize = Default_WIN_SIZE * 50.0f;

    /**
     * Size of the batch just built, set by the request builders: compressed bytes on the HTTP path
     * and uncompressed characters on the TNet path. The window calculation and traffic reporting
     * read it, and recordTraffic resets it.
     */
    private int mUploadByteSize = 0;
    private long mUploadCount = 0;
    /**
     * Soft cap of 5 MiB on one request; the builders test it before adding a log, so one log can
     * push a batch past it before the remaining logs are deferred.
     */
    private int TOTAL_MAX_POST_SIZE = 5 * 1024 * 1024;

    /**
     * Length of the last HTTP response; recordTraffic reports it and resets it to 0.
     */
    private int mReceivedDataLen = 0;
    private NetworkStatus mAllowedNetworkStatus = NetworkStatus.ALL;

    public static boolean hasSuccess() {
        return hasSuccess;
    }

    public UploadTask(int uploadTimes, NetworkStatus allowedNetworkStatus) {
        MAX_TIMES = uploadTimes;
        mAllowedNetworkStatus = allowedNetworkStatus;
    }

    public void setAllowedNetworkStatus(NetworkStatus allowedNetworkStatus) {
        mAllowedNetworkStatus = allowedNetworkStatus;
    }

    /**
     * Each path's exceptions are caught separately so that onUploadExcuted always runs. If the
     * path returns before resetting mUploadCount, the count left from the previous run is passed
     * on.
     */
    @Override
    public void run() {
        try {
            // uploadEventLog sets deny service after the server refuses TNet or after more than 10
            // consecutive TNet failures, so later runs fall back to HTTP.
            if (Variables.getInstance().isDenyService()) {
                upload();
            } else {
                uploadEventLog();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            onUploadExcuted(mUploadCount);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static boolean isRunning() {
        return bRunning;
    }

    /**
     * 平台上传日志接口
     */
    private void upload() {
        Logger.d();
        // Does nothing when offline, or once a missing secret has blocked the process.
        if (!NetworkUtil.isConnectInternet(Variables.getInstance()
                .getContext()) || hasError) {
            return;
        }

        // Unless the task allows ALL, the current network must match exactly; for example, a WIFI
        // task on 4G returns without sending.
        if (NetworkStatus.ALL != mAllowedNetworkStatus
                && mAllowedNetworkStatus != getNetworkStatus()) {
            Logger.w("network not match,return", "current networkstatus",
                    getNetworkStatus(), "mAllowedNetworkStatus",
                    mAllowedNetworkStatus);
            return;
        }

        // Another run is already active in this process, so this one exits at once.
        if (bRunning) {
            return;
        }

        bRunning = true;
        try {
            mUploadCount = 0;

            // Each iteration sends one batch, so a run stops after MAX_TIMES batches, an empty
            // store, or a fatal response.
            for (int i = 0; i < MAX_TIMES; i++) {
                // 1. check lock
                if (!MutiProcessLock.lock(Variables.getInstance().getContext())) {
                    Logger.d(TAG, "Other Process is Uploading, break");
                    break;
                }

                // 2. common check
                List<Log> logs = LogStoreMgr.getInstance().get(getLogCount());
                // This break comes after the lock is taken but before the inner try, so only the
                // outer finally releases the lock in this case.
                if (null == logs || logs.size() == 0) {
                    bRunning = false;
                    break;
                }

                get6005LogCount(logs);

                // 3. construct parameter Map
                Map<String, Object> aPostDataMap = buildPostRequestMap(logs);
                if (null == aPostDataMap || aPostDataMap.size() == 0) {
                    bRunning = false;
                    break;
                }

                long startTime = 0;
                long endTime = 0;
                // 4. request
                try {
                    startTime = SystemClock.elapsedRealtime();
                    // The URL is signed over the post data, so the same map must be the one sent.
                    String lTransferUrl = UrlWrapper.getSignedTransferUrl(
                            Variables.getInstance().getTransferUrl(), null,
                            aPostDataMap);
                    Logger.d(TAG, "lTransferUrl", lTransferUrl);

                    ApiResponseParse.BizResponse lBResult = _reqServer(
                            lTransferUrl, aPostDataMap);
                    boolean isSendSuccess = lBResult.isSuccess;
                    mReceivedDataLen = lBResult.receiveLen;
                    endTime = SystemClock.elapsedRealtime();
                    long interval = endTime - startTime;
                    // Tunes the next batch size from this send's time and the mUploadByteSize set
                    // while building the map.
                    _calPackPackageWindowSize(isSendSuccess, interval);
                    if (isSendSuccess) {
                        hasSuccess = true;
                        mFailTimes = 0;
                        // Logs leave the store only after a successful send; after a failure they
                        // stay and are fetched again by a later iteration or run.
                        int deleteCount = LogStoreMgr.getInstance().delete(logs);
                        mUploadCount += deleteCount;

                        mMonitor.onEvent(SelfMonitorEvent.buildCountEvent(
                                SelfMonitorEvent.UPLOAD_TRAFFIC, null,
                                mUploadByteSize));
                    } else {
                        mFailTimes++;
                        if (lBResult.isSignError()) {
                            // 签名失败
                            break;
                        } else if (lBResult.isNotFoundSecret()) {
                            // 本地没有对应的secret密钥，无法发送，标识为阻塞该请求
                            hasError = true;
                            // From now on both upload paths return at their first check for the
                            // life of the process.
                            break;
                        } else {
                            // Reports at most the first 10 consecutive failures, and only in a
                            // process that has succeeded at least once.
                            if (hasSuccess && mFailTimes <= 10) {
                                Map<String, Object> statsMap = new HashMap<String, Object>();
                                statsMap.put("rt", lBResult.rt);
                                statsMap.put("pSize", mUploadByteSize);
                                statsMap.put("errCode", lBResult.errCode);
                                mMonitor.onEvent(SelfMonitorEvent
                                        .buildCountEvent(
                                                SelfMonitorEvent.UPLOAD_FAILED,
                                                JSON.toJSONString(statsMap),
                                                1));
                            }
                        }
                    }
                    long endDelteTime = SystemClock.elapsedRealtime();
                    Logger.i(
                            "UploadTask",
                            "isSendSuccess",
                            isSendSuccess,
                            "upload log count",
                            logs.size(),
                            "upload consume",
                            (endTime - startTime),
                            "delete consume",
                            (endDelteTime - endTime));
                    try {
                        // Random pause of 0 to 4999 ms between batches.
                        Thread.sleep(new Random().nextInt(5000));
                    } catch (Throwable e) {
                        Logger.w(null, "thread sleep interrupted", e);
                    }
                    // Reports this batch's sent and received sizes and resets both counters for
                    // the next batch.
                    recordTraffic();
                } catch (Throwable e) {
                    Logger.e(null, e.toString());
                } finally {
                    MutiProcessLock.release();
                }
            }
        } catch (Throwable e) {
        } finally {
            bRunning = false;// unlock
            // Frees the lock in the cases where the loop broke after locking but before its inner
            // try.
            MutiProcessLock.release();
        }
    }

    /**
     * Looks up the flow class by reflection. If the lookup throws, the catch keeps flowClz null
     * and the flag false, so the next call looks it up again.
     */
    private void recordTraffic(){
        try {
            Context context = Variables.getInstance().getContext();
            if (context != null) {
                if (
                        !bTestFlowGenterClsExist
                        && flowClz == null
                        ){
                    flowClz = Class.forName("com.taobao.analysis.FlowCenter");
                    bTestFlowGenterClsExist = true;
                }

                if (flowClz != null) {
                    Object obj = ReflectUtils.invokeStaticMethod(flowClz, "getInstance");
                    if (obj != null) {
                        // Argument types must match the target method exactly: the sizes are
                        // widened to long and boolean is passed as a primitive.
                        ReflectUtils.invokeMethod(obj, "commitFlow",
                                new Object[]{
                                        context, "ut", true, "ut",
                                        (long)mUploadByteSize, (long)mReceivedDataLen
                                },
                                Context.class, String.class, boolean.class, String.class, long.class, long.class
                        );
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            // The counters are reset even when reporting fails or the class is absent, so they
            // never carry over into the next batch.
            mReceivedDataLen = 0;
            mUploadByteSize = 0;
        }
    }

    /**
     * 通过Tnet通道上传事件日志
     */
    private void uploadEventLog() {
        Logger.d();
        // Same gates as the HTTP path: connectivity, hasError, the allowed network type, and
        // re-entry.
        if (!NetworkUtil.isConnectInternet(Variables.getInstance()
                .getContext()) || hasError) {
            return;
        }

        if (NetworkStatus.ALL != mAllowedNetworkStatus
                && mAllowedNetworkStatus != getNetworkStatus()) {
            Logger.w("network not match,return", "current networkstatus",
                    getNetworkStatus(), "mAllowedNetworkStatus",
                    mAllowedNetworkStatus);
            return;
        }

        if (bRunning) {
            return;
        }

        bRunning = true;
        try {
            mUploadCount = 0;
            for (int i = 0; i < MAX_TIMES; i++) {
                // 1. check lock
                if (!MutiProcessLock.lock(Variables.getInstance().getContext())) {
                    Logger.d(TAG, "Other Process is Uploading, break");
                    break;
                }
                // 2. common check
                List<Log> logs = LogStoreMgr.getInstance().get(getLogCount());
                if (null == logs || logs.size() == 0) {
                    bRunning = false;
                    break;
                }
                // 3. construct parameter Map
                Map<String, String> aPostDataMap = buildEventRequestMap(logs);
                if (null == aPostDataMap || aPostDataMap.size() == 0) {
                    bRunning = false;
                    break;
                }

                long startTime = 0;
                long endTime = 0;
                // 4. request
                byte[] packRequest = null;
                try {
                    // A packing failure is logged and leaves packRequest null.
                    packRequest = TnetUtils.getTnetPackRequest(aPostDataMap);
                } catch (Exception e) {
                    Logger.e(null, e.toString());
                }
                // A batch that cannot be packed halves the window and moves on to a smaller batch
                // in the next iteration, using up one of the MAX_TIMES tries.
                if (packRequest == null) {
                    _reduceWindowSize();
                    continue;
                }
                try {
                    startTime = SystemClock.elapsedRealtime();
                    TnetUtils.TnetBizResponse bResult = TnetUtils
                            .sendRequest(packRequest);
                    boolean isSendSuccess = bResult.isSuccess();
                    endTime = SystemClock.elapsedRealtime();
                    long interval = endTime - startTime;
                    _calPackPackageWindowSize(isSendSuccess, interval);
                    if (isSendSuccess) {
                        // A successful TNet send re-enables self-monitoring.
                        Variables.getInstance().turnOnSelfMonitor();
                        hasSuccess = true;
                        mTNetFailTimes = 0;
                        int deleteCount = LogStoreMgr.getInstance().delete(logs);
                        mUploadCount += deleteCount;
                        mMonitor.onEvent(SelfMonitorEvent.buildCountEvent(
                                SelfMonitorEvent.UPLOAD_TRAFFIC, null,
                                mUploadByteSize));
                        // The response body may carry configuration updates, which are applied
                        // after the logs are deleted.
                        parserConfig(bResult.data);

                    } else {
                        mTNetFailTimes++;
                        // Server refusal, or an 11th consecutive failure, switches the process to
                        // the HTTP path and ends this run.
                        if (bResult.isDenyService() || mTNetFailTimes > 10) {
                            Variables.getInstance().setDenyService(true);
                            // 服务端拒绝服务或失败次数过多，降级
                            break;
                        }

                        if (Variables.getInstance().isSelfMonitorTurnOn()) {
                            // 上传失败监控
                            if (hasSuccess && mTNetFailTimes <= 10) {
                                Map<String, String> statsMap = new HashMap<String, String>();
                                statsMap.put("rt", String.valueOf(bResult.rt));
                                statsMap.put("pSize",
                                        String.valueOf(mUploadByteSize));
                                statsMap.put("errCode",
                                        String.valueOf(bResult.errCode));
                                mMonitor.onEvent(SelfMonitorEvent
                                        .buildCountEvent(
                                                SelfMonitorEvent.UPLOAD_FAILED,
                                                JSON.toJSONString(statsMap), 1));
                            } else {
                                Variables.getInstance().turnOffSelfMonitor();
                            }
                        }
                    }
                    long endDelteTime = SystemClock.elapsedRealtime();
                    Logger.i("UploadTask", "isSendSuccess", isSendSuccess,
                            "upload log count", logs.size(), "upload consume",
                            (endTime - startTime), "delete consume",
                            (endDelteTime - endTime));
                    try {
                        // Random pause of 0 to 4999 ms between batches; this path does not call
                        // recordTraffic.
                        Thread.sleep(new Random().nextInt(5000));
                    } catch (Throwable e) {
                        Logger.w(null, "thread sleep interrupted", e);
                    }
                } catch (Throwable e) {
                        Logger.e(null, e.toString());
                } finally {
                    MutiProcessLock.release();
                }
            }
        } catch (Throwable e) {
        } finally {
            bRunning = false;
            // Releases the lock again for breaks taken after locking, such as an empty batch.
            MutiProcessLock.release();
        }
    }

    /**
     * 更新配置信息
     *
     * @param aResult
     */
    public void parserConfig(String aResult) {
        // Expects {"config":{namespace:{key:value}}}; for example {"config":{"a":{"x":1}}} leads
        // to updateAndDispatch("a", {x="1"}).
        if (TextUtils.isEmpty(aResult)) {
            Logger.w(null, "Config Is Empty");
            return;
        }

        try {
            UTBaseConfMgr confMgr = Variables.getInstance().getConfMgr();
            if (null == confMgr) {
                return;
            }

            JSONObject aJsonResult = new JSONObject(aResult);
            if (aJsonResult == null) {
                return;
            }
            // org.json throws when "config" is absent or is not an object, and the catch below
            // logs that.
            JSONObject mainEleObj = aJsonResult.getJSONObject("config");
            if (null == mainEleObj) {
                return;
            }

            Iterator<String> iterator = mainEleObj.keys();
            if (null == iterator || !iterator.hasNext()) {
                Logger.i(null, "No Config Update");
                return;
            }
            while (iterator.hasNext()) {
                String namespace = iterator.next();
                // Namespaces with an empty name are skipped; a namespace with an empty object is
                // still dispatched with an empty map.
                if (TextUtils.isEmpty(namespace)) {
                    continue;
                }

                HashMap<String, String> configs = new HashMap<String, String>();

                // A namespace whose value is not an object throws, and the catch ends processing
                // of all remaining namespaces.
                JSONObject highObj = mainEleObj.getJSONObject(namespace);
                if (null != highObj) {
                    Iterator<String> keys = highObj.keys();
                    if (null != keys) {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Each value is turned into a string by concatenation; a JSON null
                            // arrives as the org.json NULL sentinel and is stored as "null".
                            configs.put(
                                    key,
                                    highObj.get(key) == null ? null
                                            : (highObj.get(key) + ""));

                        }
                    }
                }
                Logger.d("Config Update", "namespace", namespace, "configs",
                        configs);
                confMgr.updateAndDispatch(namespace, configs);
            }

        } catch (Throwable e) {
            Logger.e(TAG, e);
            return;
        }
    }

    /**
     * Counts logs whose event id is "6005", ignoring case; a null list gives 0.
     */
    private int get6005LogCount(List<Log> logs) {
        if (null == logs) {
            return 0;
        }

        int result = 0;
        for (int i = 0; i < logs.size(); i++) {
            String eventId = logs.get(i).eventId;
            if (null != eventId && "6005".equalsIgnoreCase(eventId))
                result++;
        }
        return result;
    }

    /**
     * Receives the total delete count from the successful sends of the run that just finished.
     */
    public abstract void onUploadExcuted(long pSuccessUploadLogCount);

    /**
     * A null or unrecognised network type falls through to NONE, because equalsIgnoreCase(null) is
     * false.
     */
    private NetworkStatus getNetworkStatus() {
        String networkType = NetworkUtil.getNetworkType();
        if ("2G".equalsIgnoreCase(networkType)) {
            return NetworkStatus.TWO_GENERATION;
        } else if ("3G".equalsIgnoreCase(networkType)) {
            return NetworkStatus.THRID_GENERATION;
        } else if ("4G".equalsIgnoreCase(networkType)) {
            return NetworkStatus.FOUR_GENERATION;
        } else if ("Wi-Fi".equalsIgnoreCase(networkType)) {
            return NetworkStatus.WIFI;
        } else {
            return NetworkStatus.NONE;
        }
    }

    /**
     * 上传策略: 每次取多少条日志，取决于当前的网络
     * @return
     */
    private int getLogCount() {
        // Seeding happens once per instance: Wi-Fi 20, 4G 16, 3G 12, and any other type 8 logs per
        // batch.
        if (mWinSize == -1) {
            String networkType = NetworkUtil.getNetworkType();
            if ("Wi-Fi".equalsIgnoreCase(networkType)) {
                mWinSize = 20;
            } else if ("4G".equalsIgnoreCase(networkType)) {
                mWinSize = 16;
            } else if ("3G".equalsIgnoreCase(networkType)) {
                mWinSize = 12;
            } else {
                mWinSize = 8;
            }
        }
        return mWinSize;
    }

    /**
     * 请求服务端数据
     *
     * @param pTransferUrl
     * @param pPostData
     * @return
     */
    private ApiResponseParse.BizResponse _reqServer(String pTransferUrl,
            Map<String, Object> pPostData) {
        // With no URL, the default response is returned and its error code is recorded.
        ApiResponseParse.BizResponse bizResponse = ApiResponseParse.BizResponse.defaultResponse;
        if (pTransferUrl == null) {
            mErrorCode = bizResponse.errCode;
            return bizResponse;
        }

        HttpUtils.HttpResponse httpRsp = HttpUtils.sendRequest(
                HttpUtils.METHOD_POST, pTransferUrl, pPostData, false);
        byte[] lBResult = httpRsp.data;
        Logger.d(TAG, "url", pTransferUrl);

        String lResult = null;

        if (lBResult != null) {
            try {
                // The body is decoded as UTF-8, so receiveLen below counts characters, not bytes.
                lResult = new String(lBResult, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (lResult != null) {
                Logger.d(TAG, "result", lResult);
                bizResponse = ApiResponseParse.parseResult(lResult);
                bizResponse.rt = httpRsp.rt;

                // A non-empty business code overrides the parsed error code.
                if (!TextUtils.isEmpty(bizResponse.bizCode)) {
                    bizResponse.errCode = bizResponse.bizCode;
                }
                bizResponse.receiveLen = lResult.length();
            }
        } else {
            // A null body is treated as a timeout, and the request time is kept.
            bizResponse.rt = httpRsp.rt;
            bizResponse.errCode = "timeout";
        }
        mErrorCode = bizResponse.errCode;
        return bizResponse;
    }

    private void _reduceWindowSize() {
        // Halves the window and clamps it to 1..350; for example 5 becomes 2, and 1 becomes 0, is
        // clamped to 1, and resets mFactor.
        mWinSize /= 2;
        if (mWinSize < 1) {
            mWinSize = 1;
            mFactor = 0;
        } else if (mWinSize > MAX_LOG_COUNT) {
            mWinSize = MAX_LOG_COUNT;
        }
        Logger.d(TAG, null, "winsize", mWinSize);
    }

    /**
     * 调整winsize大小
     * @param isSuccess
     * @param interval
     * @return
     */
    private int _calPackPackageWindowSize(Boolean isSuccess, long interval) {
        // A negative interval leaves the window unchanged.
        if (interval < 0) {
            // do nothing
            return mWinSize;
        }
        // Speed is in bytes per millisecond, from the batch size the builder recorded.
        float speed = (float) (mUploadByteSize) / (float) (interval);
        if (isSuccess) {
            // 如果时长满足要求，就不断的增加,AdjustLogCount
            if (interval > 45000) {
                return mWinSize;
            }
            // Sizes the window to fill 45 seconds. For example, 9000 bytes in 1500 ms gives 6
            // bytes/ms and 270000 expected bytes; with a 300-byte average that is 900 logs, minus
            // mFactor 2 gives 898, clamped to 350. An interval of 0 makes the speed infinite,
            // which also ends at 350.
            double vExpectByte = speed * 45000.0f;
            double nextWindowSize = (vExpectByte / mAveragePackageSize - mFactor);
            mWinSize = (int) (nextWindowSize);
        } else {
            // A failure halves the window and raises the penalty used by later successes.
            mWinSize /= 2;
            mFactor++;
        }
        if (mWinSize < 1) {
            mWinSize = 1;
            mFactor = 0;
        } else if (mWinSize > MAX_LOG_COUNT) {
            mWinSize = MAX_LOG_COUNT;
        }
        Logger.d(TAG, "winsize", mWinSize);

        return mWinSize;
    }

    /**
     * Joins log contents with '\n' per stream name, then compresses and encrypts each stream into
     * bytes.
     */
    private Map<String, Object> buildPostRequestMap(List<Log> logs) {
        if (null == logs || logs.size() == 0) {
            return null;
        }

        // 按照streamid作为键，把数据组装在一起

        HashMap<String, StringBuilder> temp = new HashMap<String, StringBuilder>();
        List<Log> delayLogs = null;
        int uploadSize = 0;
        for (int i = 0; i < logs.size(); i++) {
            // Once the running size passes the cap, every remaining log is deferred.
            if (uploadSize > TOTAL_MAX_POST_SIZE) {
                if (null == delayLogs) {
                    delayLogs = new ArrayList<Log>();
                }
                delayLogs.add(logs.get(i));
                continue;
            }

            List<String> streamIds = getStreamId(logs.get(i));
            // Logs whose stream is "delay" are deferred and stay in the store.
            if (null != streamIds && streamIds.contains("delay")) {
                if (null == delayLogs) {
                    delayLogs = new ArrayList<Log>();
                }
                delayLogs.add(logs.get(i));
                continue;
            }

            if (null != streamIds) {
                for (int j = 0; j < streamIds.size(); j++) {
                    StringBuilder vBuilder = temp.get(streamIds.get(j));
                    if (vBuilder == null) {
                        vBuilder = new StringBuilder();
                        temp.put(streamIds.get(j), vBuilder);
                    } else {
                        vBuilder.append('\n');
                    }
                    String uploadContent = logs.get(i).getContent();
                    vBuilder.append(uploadContent);
                    uploadSize += uploadContent.length();
                }
            }

        }
        if (null != delayLogs) {
            // Deferred logs are removed from the caller's list, so they survive the delete that
            // follows a successful send.
            logs.removeAll(delayLogs);
        }

        HashMap<String, Object> aResult = new HashMap<String, Object>();
        mUploadByteSize = 0;
        for (String eventId : temp.keySet()) {
            // mUploadByteSize sums the compressed lengths, so the window math uses wire size on
            // this path.
            byte[] b = GzipUtils.gzipAndRc4Bytes(temp.get(eventId).toString());

            aResult.put(eventId, b);
            mUploadByteSize += b.length;
        }
        // The average is taken over the logs left after deferral; if every log was deferred, the
        // map is empty and the caller ends the run.
        mAveragePackageSize = mUploadByteSize / ((float) logs.size());
        Logger.d(TAG, "averagePackageSize", mAveragePackageSize);

        return aResult;
    }

    /**
     * 按EventId分组组装上传数据, 同一EventId的日志内容以\001分隔
     *
     * @param logs
     * @return
     */
    private Map<String, String> buildEventRequestMap(List<Log> logs) {
        if (null == logs || logs.size() == 0) {
            return null;
        }

        int totalUploadSize = 0;
        HashMap<String, StringBuilder> temp = new HashMap<String, StringBuilder>();

        List<Log> delayLogs = null;
        // 优先级降低的日志
        ArrayList<Log> priorityLogs = null;

        for (int i = 0; i < logs.size(); i++) {
            Log ulog = logs.get(i);
            if (totalUploadSize > TOTAL_MAX_POST_SIZE) {
                delayLogs = addToDelayList(delayLogs, ulog);
                Logger.d("log delay to upload because totalUploadSize Exceed","log",ulog,"totalUploadSize",totalUploadSize);
                continue;
            }

            // The delay decision comes from system config, applied to the log's content after it
            // is split into fields.
            boolean isDelay = SystemConfigMgr.getInstance().checkDelayLog(
                    LogAssemble.disassemble(ulog.getContent()));
            if (isDelay) {
                delayLogs = addToDelayList(delayLogs, ulog);
                // The priority is compared as text, so "3" through "9" are demoted, and so is
                // "30", while "10" is not.
                if (logs.get(i).priority.compareToIgnoreCase("3") >= 0) {
                    if (null == priorityLogs) {
                        priorityLogs = new ArrayList<Log>();
                    }
                    priorityLogs.add(logs.get(i));
                }
                Logger.d("log delay to upload because delay config","log",ulog);
            } else {
                StringBuilder vBuilder = temp.get(ulog.eventId);
                if (vBuilder == null) {
                    vBuilder = new StringBuilder();
                    temp.put(ulog.eventId, vBuilder);
                } else {
                    vBuilder.append((char) 1);
                    // The separator counts toward the size cap and toward mUploadByteSize.
                    totalUploadSize++;
                }
                String uploadContent = logs.get(i).getContent();
                vBuilder.append(uploadContent);
                totalUploadSize += uploadContent.length();
            }
        }

        if (null != delayLogs) {
            logs.removeAll(delayLogs);
        }

        // The demoted priority "2" is written back to the store for the deferred logs only.
        if (null != priorityLogs) {
            // 更新数据库中日志的优先级
            for (int i = 0; i < priorityLogs.size(); i++) {
                priorityLogs.get(i).priority = "2";
            }
            LogStoreMgr.getInstance().updateLogPriority(priorityLogs);
        }

        HashMap<String, String> aResult = new HashMap<String, String>();

        // On this path the recorded size is the uncompressed character count.
        mUploadByteSize = totalUploadSize;

        for (String eventId : temp.keySet()) {
            String str = temp.get(eventId).toString();
            aResult.put(eventId, str);
        }

        mAveragePackageSize = mUploadByteSize / ((float) logs.size());
        Logger.d(TAG, "averagePackageSize", mAveragePackageSize,"mUploadByteSize",mUploadByteSize,"count",logs.size());

        return aResult;
    }

    /**
     * Creates the list lazily, so callers must keep the returned reference.
     */
    private List<Log> addToDelayList(List<Log> delayLogs,Log ulog){
        if (null == delayLogs) {
            delayLogs = new ArrayList<Log>();
        }
        delayLogs.add(ulog);
        return delayLogs;
    }

    /**
     * 获取日志对应的streamId
     * @param utLog
     * @return
     */
    private List<String> getStreamId(Log utLog) {
        // Returns a list that is never null and holds at most one stream name; it is empty when no
        // stream is configured for the log.
        Map<String, String> map = LogAssemble.disassemble(utLog.getContent());
        String streamId = UTStreamConfBiz.getInstance().getStreamName(map);

        List<String> streamIds = new ArrayList<String>(1);
        if (!TextUtils.isEmpty(streamId)) {
            streamIds.add(streamId);
        }

        return streamIds;
    }
}
