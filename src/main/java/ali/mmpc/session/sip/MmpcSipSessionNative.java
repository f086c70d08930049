/*
 * Wraps a native SIP session handle behind the MmpcSipSession interface. init creates the native
 * session, replacing any earlier one, with a callback object. That object is then given the
 * SessionCallback and the other session, and the SIP info goes to native code. setupCall and
 * acceptCall start the native call with settings read from the P2PSettings singleton. They then
 * block the calling thread, polling every 100 ms, until transports or peer RTP ports appear in
 * P2PSettings; interruptCall and hungUpCall wake that thread. Many interface methods are empty or
 * return fixed values.
 */
package ali.mmpc.session.sip;

import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;
import ali.mmpc.avengine.camera.CameraStatus;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.session.ISession;
import ali.mmpc.session.SessionCallback;
import ali.mmpc.session.SessionType;
import ali.mmpc.util.LoggerUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class MmpcSipSessionNative implements MmpcSipSession {

	private static final Logger logger = LoggerUtil.getLogger("mmpj_session");
	/**
	 * Handle returned by the native library; 0 means no native session is held. Every native call
	 * below receives it unchanged.
	 */
	private long nativeSessionAddress = 0;
	private MmpcSipSessionCallback mmpcSipSessionCallback;
	/**
	 * Thread blocked in the wait of setupCall or acceptCall; null outside those waits, in which
	 * case interruptCall does nothing.
	 */
	private Thread currentThread;
	private ArrayList<AudioDecodeCapabilityNative> localAudioDecodeCapabilityNativeList;
	/**
	 * Set true when a call is set up or accepted and false only by hungUpCall.
	 */
	boolean isRunning;

	public MmpcSipSessionNative() {
		mmpcSipSessionCallback = new MmpcSipSessionCallbackImpl();
		isRunning = false;
	}


	/**
	 * Destroys any session still held before creating a new one, so repeated init calls do not
	 * keep an earlier handle attached to this object. Returns whether the native side produced a
	 * nonzero handle; init ignores the result.
	 */
	private boolean create() {
		if (0 != nativeSessionAddress) {
			destroy();
		}

		nativeSessionAddress = createNativeSipSession(mmpcSipSessionCallback);
		return 0 != nativeSessionAddress;
	}

	@Override
	public void init(MmpcSipInfo sipInfo, SessionCallback sessionCallback, ISession otherSession) {
		create();
		// The callback object passed to native code in create gets its SessionCallback and other
		// session before the native init receives the SIP info.
		mmpcSipSessionCallback.setSessionCallback(sessionCallback);
		mmpcSipSessionCallback.setOtherSession(otherSession);
		init(nativeSessionAddress, sipInfo);
	}

	/**
	 * Polls until each enabled engine has a nonzero transport address and, for the caller, until
	 * the peer has accepted; a disabled engine never blocks. The body always runs once, so the
	 * wait lasts at least 100 ms. An interrupt from interruptCall or hungUpCall ends the wait with
	 * false.
	 */
	private boolean waitTransportCreate(boolean isCaller) {
		boolean result = true;
		logger.debug("start wait transport create");
		boolean isAuidoTransportWaitting = true;
		boolean isVidoeTransportWaitting = true;
		boolean isWaitPeerAccept = false;

		while (isAuidoTransportWaitting || isVidoeTransportWaitting || isWaitPeerAccept) {
			if (P2PSettings.getInstance().isEnabledAudioEngine() && P2PSettings.getInstance().getAudioTransportAddress() == 0l) {
				isAuidoTransportWaitting = true;
			} else {
				isAuidoTransportWaitting = false;
			}

			if (P2PSettings.getInstance().isEnabledVideoEngine() && P2PSettings.getInstance().getVideoTransportAddress() == 0l) {
				isVidoeTransportWaitting = true;
			} else {
				isVidoeTransportWaitting = false;
			}

			if (isCaller && !P2PSettings.getInstance().getIsPeerAccept()) {
				isWaitPeerAccept = true;
			} else {
				isWaitPeerAccept = false;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				logger.debug("wait transport create is interrupted");
				result = false;
				return result;
			}
		}
		logger.debug("finish wait transport create");
		return result;
	}
	
	/**
	 * Same polling for third-party SIP: waits until each enabled engine's send RTP port is no
	 * longer -1, the value hungUpCall resets it to. With audio enabled and video disabled, the
	 * loop ends on the first check after the audio port is set. Returns false only when
	 * interrupted.
	 */
	private boolean waitPeerUdpSendRtpPort() {
		boolean result = true;
		logger.debug("start wait UdpPort Recieve");
		boolean isWaitAuidoSendUdpPort = true;
		boolean isWaitVidoeSendUdpPort = true;

		while (isWaitAuidoSendUdpPort || isWaitVidoeSendUdpPort) {
			if (P2PSettings.getInstance().isEnabledAudioEngine() && P2PSettings.getInstance().getUdpTranportAudioSendRtpPort() == -1) {
				isWaitAuidoSendUdpPort = true;
			} else {
				isWaitAuidoSendUdpPort = false;
			}

			if (P2PSettings.getInstance().isEnabledVideoEngine() && P2PSettings.getInstance().getUdpTranportVideoSendRtpPort() == -1) {
				isWaitVidoeSendUdpPort = true;
			} else {
				isWaitVidoeSendUdpPort = false;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				logger.debug("wait UdpPort create is interrupted");
				result = false;
				return result;
			}
		}
		logger.debug("finish wait UdpPort create");
		return result;
	}
	
	@Override
	public void reconnectPs() {
		
	}

	@Override
	public void disconnectPs() {
		
	}

	@Override
	public void registerNewPsSelfId(String selfId) {
		
	}

	@Override
	public int queryClientStatus(String peerId, String selfId) {
		
		return 3;
	}

	@Override
	public void disableNetenginTransport() {
		disableNetenginTransport(nativeSessionAddress);
	}

	@Override
	public void disableVideoNetenginTransport() {
		disableVideoNetenginTransport(nativeSessionAddress);
		
	}

	@Override
	public void disableAudioNetenginTransport() {
		disableAudioNetenginTransport(nativeSessionAddress);
		
	}

	@Override
	public boolean sendDataByPs(String peerId, byte[] data, int len) {
		return false;
	}
	
	@Override
	public void setStateToStartingCall() {
		
	}
	
	/**
	 * Records the current thread before the native accept so interruptCall can wake the following
	 * wait. The callee passes false and so does not wait for peer acceptance. If the session type
	 * is neither MmpcSip nor ThirdPartySip, nothing is awaited and false is returned.
	 */
	@Override
	public boolean acceptCall() throws ConferenceException, InterruptedException {
		isRunning = true;
		logger.debug("start accept call");
		currentThread = Thread.currentThread();
		acceptCall(nativeSessionAddress, getP2PSessionNativeSettings());
		boolean waitResult = false;
		if(P2PSettings.getInstance().getSessionType() == SessionType.MmpcSip){
			waitResult = waitTransportCreate(false);
		}else if(P2PSettings.getInstance().getSessionType() == SessionType.ThirdPartySip){
			waitResult = waitPeerUdpSendRtpPort();
		}
		// Cleared after the wait so a later interruptCall does not interrupt this thread during
		// unrelated work.
		currentThread = null;
		
		logger.debug("start finish call");
		return waitResult;
	}

	/**
	 * Caller-side counterpart of acceptCall; here the wait also covers the peer's acceptance.
	 */
	@Override
	public boolean setupCall() throws ConferenceException, InterruptedException {
		isRunning = true;
		logger.debug("start setup call");
		currentThread = Thread.currentThread();
		setupCall(nativeSessionAddress, getP2PSessionNativeSettings());
		boolean waitResult = false;
		
		if(P2PSettings.getInstance().getSessionType() == SessionType.MmpcSip){
			waitResult = waitTransportCreate(true);
		}else if(P2PSettings.getInstance().getSessionType() == SessionType.ThirdPartySip){
			waitResult = waitPeerUdpSendRtpPort();
		}
		currentThread = null;
		
		logger.debug("finish setup call");
		return waitResult;
	}

	@Override
	public void interruptCall() {
		logger.debug("call is interrupted");
		if (currentThread != null) {
			currentThread.interrupt();
		}
	}

	@Override
	public void hungUpCall() {
		logger.debug("hungUpCall");
		hungUpCall(nativeSessionAddress);
		// Wakes any setup or accept wait so it returns false. Then resets the shared transport
		// addresses, RTP ports and remote IP to the not-ready values the next call's wait loops
		// poll for.
		interruptCall();
		P2PSettings.getInstance().setUdpTranportAudioSendRtpPort(-1);
		P2PSettings.getInstance().setUdpTranportVideoSendRtpPort(-1);
		P2PSettings.getInstance().setVideoTransportAddress(0l);
		P2PSettings.getInstance().setAudioTransportAddress(0l);
		P2PSettings.getInstance().setUdpTranportRemoteIp("");
		isRunning = false;
	}

	@Override
	public void setLocalAudioDecodeCapabilityNative(ArrayList<AudioDecodeCapabilityNative> localAudioDecodeCapabilityNativeList) {
		this.localAudioDecodeCapabilityNativeList = localAudioDecodeCapabilityNativeList;
	}

	@Override
	public String getCurCallId() {
		return "";
	}

	@Override
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Ends the native session but keeps the handle; terminate() below also destroys it.
	 */
	@Override
	public int termiate() {
		return terminate(nativeSessionAddress);
	}

	@Override
	public int initDsServer(String appVersion) {		
		return 0;
	}

	@Override
	public int terminateDsServer() {
		return 0;
	}

	@Override
	public int resetDsServer() {
		return 0;
	}

	@Override
	public void setNetenginLogLevelAsInfo() {
	}

	@Override
	public void setNetenginLogLevelAsVerbose() {
	}

	@Override
	public void startRecordAudioRtpStream() {
	}

	@Override
	public void stopRecordAudioRtpStream() {
	}

	@Override
	public void startRecordVideoRtpStream() {
	}

	@Override
	public void stopRecordVideoRtpStream() {
	}

	@Override
	public int sendAppInfoUpdateNotify(int uiStatus) {
		return 0;
	}

	/**
	 * The field is zeroed before the native destroy, so the object never holds a released handle.
	 */
	private void destroy() {
		long nativeVoeAddressTemp = nativeSessionAddress;

		nativeSessionAddress = 0;
		destroyNativeSipSession(nativeVoeAddressTemp);
	}

	public int terminate() {
		int ret = terminate(nativeSessionAddress);
		this.destroy();
		return ret;
	}

	@Override
	public void reInit() {
		reInit(nativeSessionAddress);		
	}
	
	/**
	 * Snapshots current P2PSettings values and the local audio decode list for the native call;
	 * peerIp and the send RTP ports stay at their defaults.
	 */
	private MmpcSipSessionNativeSettings getP2PSessionNativeSettings() {
		MmpcSipSessionNativeSettings param = new MmpcSipSessionNativeSettings();
		param.peerId = P2PSettings.getInstance().getPeerId();
		param.isCaller = P2PSettings.getInstance().isCaller();
		param.netEngineMode = P2PSettings.getInstance().getNetEngineMode().ordinal();
		param.cameraStatus = CameraStatus.getLocalStatus();
		param.netState = P2PSettings.getInstance().getSelfNetState().getId();
		param.audioDecodeCapacityList = this.localAudioDecodeCapabilityNativeList;

		logger.debug("MmpcSipSessionNativeSettings: " + param);
		return param;
	}

	private static native long createNativeSipSession(MmpcSipSessionCallback callback);

	private static native int destroyNativeSipSession(long sessionAddress);

	private static native int init(long sessionAddress, MmpcSipInfo sipInfo);

	private static native int setupCall(long sessionAddress, MmpcSipSessionNativeSettings settings);

	private static native int hungUpCall(long sessionAddress);

	private static native int terminate(long sessionAddress);
	
	private static native int reInit(long sessionAddress);

	private static native int acceptCall(long sessionAddress, MmpcSipSessionNativeSettings setting);
	
	private static native boolean isRunning(long sessionAddress);

	public native void disableNetenginTransport(long sessionAddress);

	public native void disableVideoNetenginTransport(long sessionAddress);

	public native void disableAudioNetenginTransport(long sessionAddress);


}
