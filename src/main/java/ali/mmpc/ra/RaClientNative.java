/*
 * Holds a native client handle and turns each Java call into a static native call that takes that
 * handle first. The constructor creates the handle from AppInfo and the callback, and terminate
 * clears it. startConference builds an RaClientNativeSettings snapshot from P2PSettings, the
 * camera status and the stored render surface, and passes it down.
 */
package ali.mmpc.ra;

import ali.mmpc.avengine.camera.CameraStatus;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.session.AppInfo;
import ali.mmpc.util.LoggerUtil;

import org.apache.log4j.Logger;

public class RaClientNative {
	private static final Logger logger = LoggerUtil.getLogger("mmpj_ra");
	/**
	 * Native handle, where 0 means no client. Every forwarding method passes it unchanged,
	 * including 0 after terminate or a failed create.
	 */
	private long nativeClientAddress = 0;
	private Object mRemoteSurface = null;
	
	public RaClientNative(AppInfo appInfo, IRaClientNativeCallback callBack) {
		create(appInfo, callBack);
	}

	/**
	 * Destroys any previous client before creating a new one and returns whether the new handle is
	 * nonzero, though the constructor ignores that result.
	 */
	private boolean create(AppInfo appInfo, IRaClientNativeCallback callBack) {
		if ((0 != nativeClientAddress)) {
			terminate();
		}
		nativeClientAddress = createNativeRaClient(appInfo, callBack);
		return (0 != nativeClientAddress);
	}

	/**
	 * The field is zeroed before the destroy call, so later forwarding calls pass 0 rather than
	 * the freed handle. Destroy is called even when the handle is already 0.
	 */
	public void terminate() {
		long nativeVoeAddressTemp = nativeClientAddress;
		nativeClientAddress = 0;
		destroyNativeRaClient(nativeVoeAddressTemp);
		mRemoteSurface = null;
	}
	
	/**
	 * Read only when startConference builds its settings, so it must be set before that call;
	 * terminate clears it.
	 */
	public void setRemoteRender(Object surface) {
		mRemoteSurface = surface;
	}

	public void startConference() {
		startConference(nativeClientAddress, getRaClientNativeSettings());
	}

	public void stopConference() {
		stopConference(nativeClientAddress);
	}
	
	public void startRemoteProjection(Object surface){
	    startRemoteProjection(nativeClientAddress, surface);
	}

	public void stopRemoteProjection(){
	    stopRemoteProjection(nativeClientAddress);
	}
	
	public int sendRaRawData(byte[] data, int len, int offset) {
		return sendRaRawData(nativeClientAddress, data, len, offset);
	}
	
	public int reconnectPs() {
		return reconnectPs(nativeClientAddress);
	}
	
	public int disconnectPs() {
		return disconnectPs(nativeClientAddress);
	}
	
	public int reconnectCs() {
		return reconnectCs(nativeClientAddress);
	}
	
	public int queryClientStatus(String peerId, String selfId) {
		return queryClientStatus(nativeClientAddress, peerId, selfId);
	}
	
	/**
	 * Each call reads the current P2PSettings values, so changes made after startConference do not
	 * reach the native client through this object.
	 */
	private RaClientNativeSettings getRaClientNativeSettings() {
		RaClientNativeSettings param = new RaClientNativeSettings();
		param.callId = P2PSettings.getInstance().getCallId();
		param.selfId = P2PSettings.getInstance().getSelfId();
		param.peerId = P2PSettings.getInstance().getPeerId();
		param.userData = P2PSettings.getInstance().getUserData();
		param.isCaller = P2PSettings.getInstance().isCaller();
		// Sent as the enum ordinal, so reordering that enum's constants changes the value the
		// native code receives.
		param.netEngineMode = P2PSettings.getInstance().getNetEngineMode().ordinal();
		// A fixed value, not read from P2PSettings.
		param.callLifeTime = 172800;
		param.cameraStatus = CameraStatus.getLocalStatus();
		param.isServerInTestEnv = P2PSettings.getInstance().isServerInTestEnv();
		param.netState = P2PSettings.getInstance().getSelfNetState().getId();
		param.renderView = mRemoteSurface;
		
		param.videoCodecType = P2PSettings.getInstance().getVideoEncoderType().getValue();
		param.videoEncImplType = P2PSettings.getInstance().getVideoEncodeImplType().getValue();
		param.videoDecImplType = P2PSettings.getInstance().getVideoDecoderImplType().getValue();
		param.encWidth = P2PSettings.getInstance().getVideoFrameType().getFrameSize().getWidth();
		param.encHeight = P2PSettings.getInstance().getVideoFrameType().getFrameSize().getHeight();
		param.encFrameRate = P2PSettings.getInstance().getVideoFrameRateType().getFrameRate();
		// The bitrate, QP and key frame limits are set to 0 here rather than taken from
		// P2PSettings.
		param.minBitrate = 0;
		param.initBitrate = 0;
		param.maxBitrate = 0;
		param.qpMax = 0;
		param.keyFrameInterval = 0;

        param.enableVideoEngine = P2PSettings.getInstance().isEnabledVideoEngine();
        param.enableAudioEngine = P2PSettings.getInstance().isEnabledAudioEngine();
        param.enableVideoSend = P2PSettings.getInstance().isEnabledVideoSend();
        param.enableVideoReceive = P2PSettings.getInstance().isEnabledVideoReceive();

		logger.debug("P2PSessionNativeSettings: " + param);

		return param;
	}

	//
	//native method
	//
	public native void startRecordAudioRtpStream();
	public native void startRecordVideoRtpStream();
	public native void stopRecordAudioRtpStream();
	public native void stopRecordVideoRtpStream();
	public native void setNetenginLogLevelAsInfo();
	public native void setNetenginLogLevelAsVerbose();

	/**
	 * The static natives receive the handle explicitly; createNativeRaClient returns it and
	 * destroyNativeRaClient releases it.
	 */
	private static native long createNativeRaClient(AppInfo appInfo, IRaClientNativeCallback callBack);
	private static native int destroyNativeRaClient(long nativeClientAddress);
	private static native int startConference(long nativeClientAddress, RaClientNativeSettings settings);
	private static native int stopConference(long nativeClientAddress);
	private static native int startRemoteProjection(long nativeClientAddress, Object surface);
	private static native int stopRemoteProjection(long nativeClientAddress);
	private static native int sendRaRawData(long nativeClientAddress, byte[] data, int len, int offset);
	private static native int reconnectPs(long nativeClientAddress);
	private static native int disconnectPs(long nativeClientAddress);
	private static native int reconnectCs(long nativeClientAddress);
	private static native int queryClientStatus(long nativeClientAddress, String peerId, String selfId);
}
