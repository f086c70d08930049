/*
 * Implements P2PSession over a native session object reached through JNI, keeping that object's
 * address in nativeSessionAddress and passing it to the native methods that take a session. init
 * and initDsServer create the native object and replace any earlier one; termiate and
 * terminateDsServer call the native side and then destroy it, resetting the address to 0.
 * setupCall and acceptCall send a settings snapshot read from the P2PSettings singleton, then
 * block the calling thread and poll P2PSettings until each enabled audio or video transport
 * reports a nonzero address. interruptCall and hungUpCall can end that wait from another thread.
 */
package ali.mmpc.session.p2p;

import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;
import ali.mmpc.avengine.camera.CameraStatus;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.session.AppInfo;
import ali.mmpc.session.ISession;
import ali.mmpc.session.SessionCallback;
import ali.mmpc.session.SessionFactoryNative;
import ali.mmpc.util.LoggerUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class P2PSessionNative implements P2PSession {

    private static final Logger logger = LoggerUtil.getLogger("mmpj_session");
    /**
     * 0 means no native session; create sets it, and destroy clears it before freeing the native
     * object.
     */
    private long nativeSessionAddress = 0;
    /**
     * Created once per Java object and passed to every createP2PSession call, so the listener and
     * other session set in init survive recreation.
     */
    private P2PSessionNativeCallback callback = new P2PSessionNativeCallbackImpl();
    private ArrayList<AudioDecodeCapabilityNative> localAudioDecodeCapabilityNativeList;
    /**
     * Set by setupCall and acceptCall; only hungUpCall clears it, so termiate leaves it unchanged.
     */
    boolean isRunning = false;
    /**
     * Thread blocked in setupCall or acceptCall, or null; interruptCall interrupts it.
     */
    private Thread currentThread;
    private static P2PSessionNative m_instance = null;

    public P2PSessionNative() {
        // Each construction overwrites the static instance, so the getter returns the most
        // recently constructed object, or null before any.
        m_instance = this;
    }

    /**
    * 获取P2PSessionNative实例
    * @return P2PSessionNative实例
    */
    public static P2PSessionNative getP2PSessionNativeInstance() {
        return m_instance;
    }

    @Override
    public void init(AppInfo appInfo, SessionCallback callback, ISession otherSession) {
        // The callback is configured before create so the new native session starts with a
        // callback that already holds the listener and the other session. The results of create
        // and native init are discarded.
        this.callback.setSessionCallback(callback);
        this.callback.setOtherSession(otherSession);
        create(this.callback);
        init(nativeSessionAddress, appInfo);
    }

    @Override
    public boolean sendDataByPs(String id, byte[] msg, int size) {

        return sendDataByPs(nativeSessionAddress, id, msg, size);
    }

    @Override
    public void setLocalAudioDecodeCapabilityNative(
            ArrayList<AudioDecodeCapabilityNative> localAudioDecodeCapabilityNativeList) {
        this.localAudioDecodeCapabilityNativeList = localAudioDecodeCapabilityNativeList;
    }

    /**
     * Polls every 100 ms with no timeout. It returns true once each enabled engine has a nonzero
     * transport address, and false if the thread is interrupted.
     */
    private boolean waitTransportCreate() {
        logger.debug("start wait transport create");
        boolean isAuidoTransportWaitting = true;
        boolean isVidoeTransportWaitting = true;
        boolean ret = true;
        while (isAuidoTransportWaitting || isVidoeTransportWaitting) {
            // A disabled engine never blocks. For example, with audio enabled and video disabled,
            // the loop ends as soon as the audio address becomes nonzero.
            if (P2PSettings.getInstance().isEnabledAudioEngine()
                    && P2PSettings.getInstance().getAudioTransportAddress() == 0) {
                isAuidoTransportWaitting = true;
            } else {
                isAuidoTransportWaitting = false;
            }

            if (P2PSettings.getInstance().isEnabledVideoEngine()
                    && P2PSettings.getInstance().getVideoTransportAddress() == 0) {
                isVidoeTransportWaitting = true;
            } else {
                isVidoeTransportWaitting = false;
            }

            // The sleep follows the checks, so the loop ends only when the next test of the loop
            // condition fails; even when both addresses are ready at once, the method sleeps 100
            // ms before returning.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                logger.debug("wait transport create is interrupted");
                ret = false;
                return ret;
            }
        }
        logger.debug("finish wait transport create");
        return ret;
    }

    @Override
    public void setStateToStartingCall() {
        setStateToStartingCall(nativeSessionAddress);
    }

    @Override
    public boolean acceptCall() {
        isRunning = true;
        // Recorded before the native call, so an interrupt sent while the native setup runs stays
        // pending and makes the first sleep throw at once.
        currentThread = Thread.currentThread();
        logger.debug("start accept call");
        acceptCall(nativeSessionAddress, getP2PSessionNativeSettings());
        boolean ret = waitTransportCreate();
        // Cleared after the wait so later interruptCall calls do not reach this thread once it has
        // moved on.
        currentThread = null;
        logger.debug("finish accept call");

        return ret;
    }

    @Override
    public boolean setupCall() {
        isRunning = true;
        logger.debug("start setup call");
        currentThread = Thread.currentThread();
        setupCall(nativeSessionAddress, getP2PSessionNativeSettings());
        boolean ret = waitTransportCreate();
        currentThread = null;
        logger.debug("finish setup call");

        return ret;
    }

    /**
     * Built fresh on each call from the P2PSettings singleton, so it reflects the settings at that
     * moment.
     */
    private P2PSessionNativeSettings getP2PSessionNativeSettings() {
        P2PSessionNativeSettings param = new P2PSessionNativeSettings();
        param.callId = P2PSettings.getInstance().getCallId();
        // The client type's prefix is prepended to the id; for example, prefix P and id 42 give
        // "P42".
        param.selfId = P2PSettings.getInstance().getSelfConferenceClientType()
                .getPrefix() + P2PSettings.getInstance().getSelfId();
        param.peerId = P2PSettings.getInstance().getPeerConferenceClientType()
                .getPrefix() + P2PSettings.getInstance().getPeerId();
        param.isCaller = P2PSettings.getInstance().isCaller();
        // Sent as the enum ordinal, so the order of NetEngineMode constants matters to the native
        // side.
        param.netEngineMode = P2PSettings.getInstance().getNetEngineMode()
                .ordinal();
        // Fixed value sent with every call.
        param.callLifeTime = 172800;
        param.cameraStatus = CameraStatus.getLocalStatus();
        // Shares the stored list reference; null if setLocalAudioDecodeCapabilityNative was never
        // called.
        param.audioDecodeCapacityList = this.localAudioDecodeCapabilityNativeList;
        param.isServerInTestEnv = P2PSettings.getInstance()
                .isServerInTestEnv();
        param.isCmnsMode = P2PSettings.getInstance().isCmnsMode();
        param.rsIp = P2PSettings.getInstance().getRsIp();
        param.rsPort = P2PSettings.getInstance().getRsPort();
        param.rsIpType = P2PSettings.getInstance().getRsIpType();
        param.csIp = P2PSettings.getInstance().getCsIp();
        param.csPort = P2PSettings.getInstance().getCsPort();
        param.csIpType = P2PSettings.getInstance().getCsIpType();
        param.callToken = P2PSettings.getInstance().getCallToken();
        param.netState = P2PSettings.getInstance().getSelfNetState().getId();
        logger.debug("P2PSessionNativeSettings: " + param);
        return param;
    }

    @Override
    public void interruptCall() {
        logger.debug("call is interrupted");
        // Does nothing unless a setupCall or acceptCall wait is in progress.
        if (this.currentThread != null) {
            this.currentThread.interrupt();
        }
    }

    @Override
    public void hungUpCall() {
        logger.debug("hungUpCall");
        // Native hang-up first, then the interrupt, so a blocked setupCall or acceptCall returns
        // false.
        hungUpCall(nativeSessionAddress);
        interruptCall();
        // Zeroing both addresses makes the next call's wait block until fresh transports are
        // reported.
        P2PSettings.getInstance().setVideoTransportAddress(0);
        P2PSettings.getInstance().setAudioTransportAddress(0);
        P2PSettings.getInstance().setUdpTranportRemoteIp("");
        isRunning = false;
    }

    private boolean create(P2PSessionNativeCallback cb) {
        // Any existing native session is destroyed before a new one is made. Returns true only
        // when the factory gives a nonzero address.
        if (0 != this.nativeSessionAddress) {
            destroy();
        }

        this.nativeSessionAddress = SessionFactoryNative.createP2PSession(cb);
        return 0 != this.nativeSessionAddress;
    }

    private void destroy() {
        logger.debug("destroy");
        long nativeObjTemp = this.nativeSessionAddress;
        // Zeroed before the native destroy, so the field never holds the address of an object
        // being freed.
        this.nativeSessionAddress = 0;

        SessionFactoryNative.destroyP2PSession(nativeObjTemp);
    }

    @Override
    public int termiate() {
        // Native termiate runs before destroy, while the address is still valid;
        // nativeSessionAddress is 0 afterwards.
        int ret = termiate(nativeSessionAddress);
        destroy();
        return ret;
    }

    @Override
    public void reconnectPs() {
        reconnectPs(nativeSessionAddress);
    }

    @Override
    public void disconnectPs() {
        disconnectPs(nativeSessionAddress);

    }

    @Override
    public void registerNewPsSelfId(String userId) {
        registerNewPsSelfId(nativeSessionAddress, userId);
    }

    @Override
    public int queryClientStatus(String toUser, String version) {

        return queryClientStatus(nativeSessionAddress, toUser, version);
    }

    @Override
    public void disableNetenginTransport() {
        disableNetenginTransport(nativeSessionAddress);

    }

    @Override
    public void disableAudioNetenginTransport() {
        disableAudioNetenginTransport(nativeSessionAddress);

    }

    @Override
    public void disableVideoNetenginTransport() {
        disableVideoNetenginTransport(nativeSessionAddress);
    }

    @Override
    public String getCurCallId() {
        return getCurCallId(nativeSessionAddress);
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public int initDsServer(String appVersion) {
        // Creates a new native session, replacing any made by init, before starting the long
        // connection on it.
        create(callback);
        return initDsServer(nativeSessionAddress, appVersion);
    }

    @Override
    public int terminateDsServer() {
        // Like termiate: the native call first, then the native object is destroyed.
        int ret = terminateDsServer(nativeSessionAddress);
        destroy();
        return ret;
    }

    @Override
    public int resetDsServer() {

        return resetDsServer(nativeSessionAddress);
    }

    @Override
    public int sendAppInfoUpdateNotify(int uiStatus) {
        return sendAppInfoUpdateNotify(nativeSessionAddress, uiStatus);
    }

    /** jni methods */
    private static native int init(long sessionAddress, AppInfo appInfo);

    private static native int queryClientStatus(long sessionAddress, String toUser,
            String info);

    private static native int acceptCall(long sessionAddress, P2PSessionNativeSettings param);

    private static native int setupCall(long sessionAddress, P2PSessionNativeSettings param);

    private static native int sendAppInfoUpdateNotify(long sessionAddress, int uiStatus);

    private static native int termiate(long sessionAddress);

    private static native int initDsServer(long sessionAddress, String appVersion);

    private static native int resetDsServer(long sessionAddress);

    private static native int terminateDsServer(long sessionAddress);

    private static native void reconnectPs(long sessionAddress);

    private static native void disconnectPs(long sessionAddress);

    private static native void registerNewPsSelfId(long sessionAddress, String psPermanentId);

    private static native boolean isRunning(long sessionAddress);

    private static native int hungUpCall(long sessionAddress);

    /**
     * Instance natives; the public wrappers above pass nativeSessionAddress, which is 0 when no
     * session exists.
     */
    public native void disableNetenginTransport(long sessionAddress);

    public native void disableAudioNetenginTransport(long sessionAddress);

    public native void disableVideoNetenginTransport(long sessionAddress);

    private static native boolean sendDataByPs(long sessionAddress, String id,
            byte[] msg, int size);

    @Override
    public native void setNetenginLogLevelAsVerbose();

    @Override
    public native void setNetenginLogLevelAsInfo();

    private static native String getCurCallId(long sessionAddress);

    @Override
    public native void startRecordAudioRtpStream();

    @Override
    public native void stopRecordAudioRtpStream();

    @Override
    public native void startRecordVideoRtpStream();

    @Override
    public native void stopRecordVideoRtpStream();

    private static native void setStateToStartingCall(long sessionAddress);

}
