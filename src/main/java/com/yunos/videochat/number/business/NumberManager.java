/*
 * Obtains, verifies and stores this device's call number (client ID) and exchanges app version
 * info with the number service. Requests go through DAO classes on one shared background
 * HandlerThread, and the public async methods post a Runnable and report back through listener
 * interfaces. init must run first to set the context, device type, postfix and signing key, and
 * for TV device types to resolve the service host. The client ID and UUID are cached in fields and
 * backed by NumberUtil storage, and getSign hashes the number and uuid with the key.
 */
package com.yunos.videochat.number.business;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yunos.alitvcompliance.TVCompliance;
import com.yunos.alitvcompliance.types.RetData;
import com.yunos.alitvcompliance.utils.UTHelper;
import com.yunos.videochat.number.businessdata.ClientDevType;
import com.yunos.videochat.number.businessdata.GenerateNumBean;
import com.yunos.videochat.number.businessdata.GenerateNumDao;
import com.yunos.videochat.number.businessdata.GetVersionBean;
import com.yunos.videochat.number.businessdata.GetVersionDao;
import com.yunos.videochat.number.businessdata.UpdateVersionDao;
import com.yunos.videochat.number.businessdata.ValidateNumBean;
import com.yunos.videochat.number.businessdata.ValidateNumDao;
import com.yunos.videochat.number.common.NumberUtil;

public class NumberManager {

    private static final String TAG = "NumberManager";
    private static final String threadTAG = "NumberManager";
    /**
     * Started in the static block below. Each network request (verify, version, number generation)
     * is posted to its Looper, so requests run one at a time off the caller's thread, and listener
     * callbacks run on this thread.
     */
    private static HandlerThread sHandlerThread = new HandlerThread(threadTAG);
    private static Handler sHandlerLooper;
    private static String mNumberUrl = "videocall.service.example";

    static {
        sHandlerThread.start();
        sHandlerLooper = new Handler(sHandlerThread.getLooper());
    }

    /**
     * Created at class load, after the static block has started the handler thread.
     */
    private static NumberManager sInstance = new NumberManager();

    public static NumberManager getInstance() {
        return sInstance;
    }

    NumberManager() {
    }

    public interface INumGetListener {
        /**
         * request done
         */
        boolean onRequestDone(String num);
    }

    /**
     * getByCode maps the type reported by validation, so 0 gives TV and 1 gives PHONE; any code
     * without a match, for example 5, gives ERROR. NOT_EXIST is set locally when the number
     * doesn't exist.
     */
    public enum VerifyResult {
        TV(0),
        PHONE(1),
        NOT_EXIST(-1),
        ERROR(-2),
        ;
        private int code;

        VerifyResult(int c) {
            code = c;
        }

        public int getCode() {
            return code;
        }

        public static VerifyResult getByCode(int c) {
            VerifyResult[] results = values();
            for (VerifyResult result : results) {
                if (result.getCode() == c) {
                    return result;
                }
            }
            return ERROR;
        }
    }

    public interface INumVerifyListener {
        /**
         * request done
         */
        boolean onRequestDone(String num, VerifyResult result);
    }

    public interface INumVerifyWithVerInfoGetListener {
        /**
         * request done
         */
        boolean onRequestDone(String num, VerifyResult result, VerInfo info);
    }

    /**
     * Gson serializes this into the version string sent by updateAppVersionCode and parses it back
     * in getVerison.
     */
    public class VerInfo {
        public String ver;
        public String clientType;
        public String sessionType;

        public VerInfo(String ver, String type, String session) {
            this.ver = ver;
            this.clientType = type;
            this.sessionType = session;
        }
    }

    private Context mCtx;
    private String mClientID = null;
    private String mPostFix = "";
    private String mUuid = null;
    private String mNumKey = null;
    private ClientDevType mDevType = ClientDevType.TV;
    private UTHelper.IUTCustomEventSender mCustomEventSender = null;

    /**
     * Must run before the other members, because it sets the context that getClientID, getUUID and
     * the DAO inputs rely on. A null postFix keeps the previous suffix, which starts empty.
     */
    public void init(final Context ctx, final ClientDevType type, final String postFix, final String numKey) {
        mCtx = ctx;
        mDevType = type;
        if (postFix != null) {
            mPostFix = postFix;
        }
        mClientID = NumberUtil.getClientID(mCtx);
        mNumKey = numKey;
        if (mDevType == ClientDevType.TV || mDevType == ClientDevType.TV_SARFT) { // 初始化自适应获取域名的方法
            initTVCompliance(ctx);
        }
        // The prefix is added after the compliance lookup, so the lookup gets the bare host and
        // the prefix wraps whatever domain it returned.
        mNumberUrl = "http://" + mNumberUrl + "/";
        Log.v(TAG, "init done:" + mNumberUrl);
    }

    /**
     * Re-reads the stored ID while the cached one is null or empty. An empty stored value is
     * normalized to null, so callers see either a non-empty ID or null.
     */
    public String getClientID() {
        if (mClientID == null || mClientID.length() == 0) {
            String num = NumberUtil.getClientID(mCtx);
            if (num != null && num.length() != 0) {
                mClientID = num;
            } else {
                mClientID = null;
            }
        }
        return mClientID;
    }

    /**
     * TV types cache the UUID and fetch it again when it is null, empty or the string "false";
     * other types read it from storage on every call.
     */
    public String getUUID() {
        if (mDevType == ClientDevType.TV || mDevType == ClientDevType.TV_SARFT) {
            if (mUuid == null || mUuid.length() == 0 || mUuid.equalsIgnoreCase("false")) {
                mUuid = NumberUtil.getTvUUID();
            }
            return mUuid;
        } else {
            return NumberUtil.getUUID(mCtx);
        }
    }

    public String getClientIdOnBoot(Context context) {
        mClientID = NumberUtil.getClientID(context);
        return mClientID;

    }

    /**
     * Runs only when curVer differs, ignoring case, from the stored version. The stored version is
     * updated only after the server accepts the new one, so a failed update is retried on the next
     * call.
     */
    public void updateAppVersionCode(final Context ctx, final String sessionType, final String curVer) {

        final String saveVer = NumberUtil.getVersionCode(ctx);
        if (!curVer.equalsIgnoreCase(saveVer)) {
            sHandlerLooper.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "update version");
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    Gson gson = new Gson();
                    VerInfo verInfo = new VerInfo(curVer, mDevType.toString(), sessionType);
                    String ver = gson.toJson(verInfo, VerInfo.class);
                    UpdateVersionDao uDao = new UpdateVersionDao(mClientID, getUUID(), ver, mDevType);
                    boolean ret = uDao.updateVersion();
                    if (ret == true) {
                        Log.v(TAG, "update version succ");
                        NumberUtil.setVersionCode(ctx, curVer);
                    } else {
                        Log.v(TAG, "update version fail");
                    }
                }
            });
        }
    }

    /**
     * Returns ERROR for a null or empty number or when validation gives no response. If the number
     * exists, the reported type picks the result; otherwise the result is NOT_EXIST.
     */
    private VerifyResult verifyNum(String num) {
        VerifyResult result = VerifyResult.ERROR;
        if (num != null && num.length() != 0) {
            ValidateNumDao vnDao = new ValidateNumDao(num, mDevType);
            ValidateNumBean bean = vnDao.validateNum();
            if (bean != null) {
                if (bean.getExist() == 1) {
                    result = VerifyResult.getByCode(bean.getType());
                } else {
                    result = VerifyResult.NOT_EXIST;
                }
            }
        }
        return result;
    }

    /**
     * The listener is called on the handler thread, not on the caller's thread.
     */
    public void verifyNum(final String num, final INumVerifyListener listener) {

        sHandlerLooper.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestDone(num, verifyNum(num));
            }
        });
    }

    public void verifyNum(final String num, final INumVerifyWithVerInfoGetListener listener) {

        sHandlerLooper.post(new Runnable() {
            @Override
            public void run() {
                // Validation and version lookup run one after the other on the same thread before
                // the single callback.
                listener.onRequestDone(num, verifyNum(num), getVerison(num, getUUID(), mDevType));
            }
        });
    }

    public void getVersion(final INumVerifyWithVerInfoGetListener listener) {

        sHandlerLooper.post(new Runnable() {
            @Override
            public void run() {
                // Reports TV for the device's own client ID without validating it.
                listener.onRequestDone(mClientID, VerifyResult.TV, getVerison(mClientID, getUUID(), mDevType));
            }
        });
    }

    /**
     * Returns null when there is no response or no version string. If the string can't be parsed
     * or parses to null, it falls back to version "1", type TV and session "Mmpc".
     */
    private VerInfo getVerison(String num, String uuid, ClientDevType type) {
        GetVersionDao gvDao = new GetVersionDao(num, uuid, type);
        GetVersionBean gvBean = gvDao.getVersion();
        if (gvBean != null) {
            Log.v(TAG, "gvBean version:" + gvBean.getVersion());
        }
        String verinfo = null;
        Gson gson = null;
        VerInfo info = null;
        if (gvBean != null) {
            verinfo = gvBean.getVersion();
            if (verinfo != null) {
                gson = new Gson();
                try {
                    info = gson.fromJson(verinfo, VerInfo.class);
                } catch(JsonSyntaxException je) {
                    Log.e(TAG, je.getMessage());
                }
                if (info == null) {
                    info = new VerInfo("1", ClientDevType.TV.toString(), "Mmpc");
                }
            }
        }
        return info;
    }

    /**
     * Yields "" unless the uuid is non-empty and the server's reply echoes the same uuid, ignoring
     * case.
     */
    private String generateClientID(String uuid) {
        String num = "";
        if (uuid != null && uuid.length() != 0) {
            Log.v(TAG, "uuid:" + uuid);
            GenerateNumDao gnDao = new GenerateNumDao(uuid, mDevType);
            GenerateNumBean bean = gnDao.generateNum();
            if (bean != null) {
                if (uuid.equalsIgnoreCase(bean.getUuid())) {
                    num = bean.getNumber();
                }
            }
        }
        return num;
    }

    /**
     * For TV types the fetched UUID also refreshes the mUuid cache, while phone UUIDs are saved
     * through NumberUtil. Any other device type gets "".
     */
    private String getUuid() {
        String uuid = "";
        if (mDevType == ClientDevType.TV || mDevType == ClientDevType.TV_SARFT) {
            uuid = NumberUtil.getTvUUID();
            mUuid = uuid;
        } else if (mDevType == ClientDevType.ANDROID_PHONE) {
            uuid = NumberUtil.getPhoneUUID(mCtx, mPostFix, mDevType);
            NumberUtil.setUUID(mCtx, uuid);
        }
        return uuid;
    }

    /**
     * Updates the cached ID and the persisted ID together.
     */
    private void setClientID(String clientID) {
        mClientID = clientID;
        NumberUtil.setClientID(mCtx, clientID);
    }

    /**
     * Even an empty generated number is stored; getClientID treats it as missing and re-reads
     * storage later. The listener receives mClientID, which may be empty.
     */
    public void generateClientID(final INumGetListener listener) {

        sHandlerLooper.post(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "getNumber run: " + Process.myTid());
                setClientID(generateClientID(getUuid()));
                if (listener != null) {
                    listener.onRequestDone(mClientID);
                }
            }
        });
    }

    public String getPostFix() {
        return mPostFix;
    }

    public ClientDevType getDevType() {
        return mDevType;
    }

    /**
     * For example, number 123 and uuid ab give the md5 of "number=123&uuid=ab" followed by the
     * key. When the device type has a prefix, that prefix goes in front of the hash.
     */
    public String getSign(String num, String uuid) {
        String str = "number=" + num + "&uuid=" + uuid;
        str = NumberUtil.md5(str + mNumKey);
        if (mDevType.hasPreFix()) {
            str = mDevType.getPrefix() + str;
        }
        return str;
    }

    public String getNumKey() {
        return mNumKey;
    }

    private void initTVCompliance(Context ctx) {

        // TVCompliance is only called when NumberUtil reports the class as present. A non-null
        // reply replaces the host with its result, whatever its code.
        if (NumberUtil.haveCls("com.yunos.alitvcompliance.TVCompliance")) {
            RetData ret = TVCompliance.getComplianceDomain(mNumberUrl);
            if (ret != null) {
                Log.v(TAG, "get domain code:" + ret.getCode());
                Log.v(TAG, "get domain result:" + ret.getResult());
                mNumberUrl = ret.getResult();
            }
        } else {
            Log.v(TAG, "no class TVCompliance found");
        }
    }

    public String getNumberUrl() {
        return mNumberUrl;
    }

    public void setCustomEventSender(UTHelper.IUTCustomEventSender sender) {
        mCustomEventSender = sender;
    }

    /**
     * Queues testNum on the handler thread at background priority.
     */
    private void test() {
        sHandlerLooper.post(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                testNum();
            }
        });
    }

    /**
     * Reads the version for the current number and then for a fixed number, pushes a fixed version
     * string for the current number, and reads its own version again, logging each result.
     */
    private void testNum() {

        String num = mClientID;
        String uuid = mUuid;
        ClientDevType devType = mDevType;
        GetVersionDao gDao = new GetVersionDao(num, uuid, devType);
        GetVersionBean gBean = gDao.getVersion();
        if (gBean != null) {
            Log.v("aa", "gversion:" + gBean.getVersion());
        }
        gDao.setNumber("10000001");
        gBean = gDao.getVersion();
        if (gBean != null) {
            Log.v("aa", "10000001 gversion:" + gBean.getVersion());
        }
        UpdateVersionDao uDao = new UpdateVersionDao(num, uuid, "2100100000", devType);
        boolean ret = uDao.updateVersion();
        Log.v("aa", "UpdateVersionDao:" + ret);
        gDao.setNumber(num);
        gBean = gDao.getVersion();
        if (gBean != null) {
            Log.v("aa", "self gversion:" + gBean.getVersion());
        }
    }
}
