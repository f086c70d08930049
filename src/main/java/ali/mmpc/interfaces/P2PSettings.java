/*
 * Holds one process-wide settings object that extends ConferenceSetting with addresses, tokens and
 * callbacks, and fills its inherited media and session options from a nested Builder.
 * getInstance() creates the object lazily, so it lives from the first access until destory() or
 * setInstance(null) clears it, and the next access then makes a new object with default fields.
 * Builder.build() copies the builder's fields into that shared object and returns it, so every
 * builder writes to one result and the last build wins. Values with setters only here, such as the
 * cs/rs addresses, the call token and the callbacks, are never touched by build() and keep
 * whatever was set on the instance.
 */
package ali.mmpc.interfaces;

import ali.mmpc.avcapture.AvCaptureCallBack;
import ali.mmpc.avengine.VideoCaptureType;
import ali.mmpc.avengine.video.VideoCodecImplType;
import ali.mmpc.avengine.video.VideoDenoiseType;
import ali.mmpc.avengine.video.VideoEncoderType;
import ali.mmpc.avengine.video.VideoExperienceType;
import ali.mmpc.avengine.video.VideoFrameRateType;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.rp.session.IRpClientCallback;
import ali.mmpc.rtpreceiver.RtpReceiverCallBack;
import ali.mmpc.session.SessionType;
import ali.mmpc.util.NetStateUtil;
import ali.mmpc.wp.IVideoConferenceControl;
import ali.mmpc.wp.WiseProjectionCallBack;

import android.content.Context;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class P2PSettings extends ConferenceSetting {
	private static P2PSettings instance = null;

	/**
	 * Read and written only through its own accessors; neither build() nor the Builder changes it.
	 */
	private boolean isCmnsMode = false;

	public boolean isCmnsMode() {
		return isCmnsMode;
	}

	public void setCmnsMode(boolean isCmnsMode) {
		this.isCmnsMode = isCmnsMode;
	}

	/**
	 * The cs and rs address values (ip, port, ip type) are stored without checks, so any string or
	 * int is accepted, and build() does not reset them; only replacing the instance does.
	 */
	private String csIp;

	private int csPort;

	private int csIpType;

	public String getCsIp() {
		return csIp;
	}

	public void setCsIp(String csIp) {
		this.csIp = csIp;
	}

	public int getCsPort() {
		return csPort;
	}

	public void setCsPort(int csPort) {
		this.csPort = csPort;
	}

	public int getCsIpType() {
		return csIpType;
	}

	public void setCsIpType(int csIpType) {
		this.csIpType = csIpType;
	}

	public String getRsIp() {
		return rsIp;
	}

	public void setRsIp(String rsIp) {
		this.rsIp = rsIp;
	}

	public int getRsPort() {
		return rsPort;
	}

	public void setRsPort(int rsPort) {
		this.rsPort = rsPort;
	}

	public int getRsIpType() {
		return rsIpType;
	}

	public void setRsIpType(int rsIpType) {
		this.rsIpType = rsIpType;
	}

	public String getCallToken() {
		return callToken;
	}

	public void setCallToken(String callToken) {
		this.callToken = callToken;
	}

	public String getUserData() {
		return userData;
	}

	/**
	 * Builder.build() always overwrites this with the builder's userData, which defaults to an
	 * empty string, so a value set here before build() is lost unless the builder carries the same
	 * value.
	 */
	public void setUserData(String userData) {
		this.userData = userData;
	}

	private String rsIp;

	private int rsPort;

	private int rsIpType;

	private String callToken;

	private String userData;

	/**
	 * The callback references stay as set until they are replaced or the instance is dropped;
	 * build() leaves them unchanged.
	 */
	private IRpClientCallback prProjectionCallback;

	public IRpClientCallback getPrProjectionCallback() {
		return prProjectionCallback;
	}

	public void setPrProjectionCallback(IRpClientCallback prProjectionCallback) {
		this.prProjectionCallback = prProjectionCallback;
	}

	private RtpReceiverCallBack rtpReceiverCallBack = null;

	public RtpReceiverCallBack getRtpReceiverCallBack() {
		return rtpReceiverCallBack;
	}

	public void setRtpReceiverCallBack(RtpReceiverCallBack rtpReceiverCallBack) {
		this.rtpReceiverCallBack = rtpReceiverCallBack;
	}

	private WiseProjectionCallBack wiseProjectionCallBack;

	public WiseProjectionCallBack getWiseProjectionCallBack() {
		return wiseProjectionCallBack;
	}

	public void setWiseProjectionCallBack(
			WiseProjectionCallBack wiseProjectionCallBack) {
		this.wiseProjectionCallBack = wiseProjectionCallBack;
	}

	private AvCaptureCallBack avCaptureCallBack = null;

	public AvCaptureCallBack getAvCaptureCallBack() {
		return avCaptureCallBack;
	}

	public void setAvCaptureCallBack(AvCaptureCallBack avCaptureCallBack) {
		this.avCaptureCallBack = avCaptureCallBack;
	}

	/**
	 * Private, so outside code reaches instances only through getInstance(), while setInstance()
	 * can install one created elsewhere in this class.
	 */
	private P2PSettings() {

	}

	/**
	 * Replaces the shared instance; passing null works like destory(), so the next getInstance()
	 * returns a fresh object with default fields.
	 */
	public static void setInstance(P2PSettings pd) {
		instance = pd;
	}

	/**
	 * The first call, and the first call after the instance is cleared, constructs a new object,
	 * so values from before the clear are not carried over.
	 */
	public static P2PSettings getInstance() {
		if (instance == null) {
			instance = new P2PSettings();
		}
		return instance;
	}

	/**
	 * Drops only the static reference: objects already handed out keep their values, but later
	 * getInstance() calls see a new one.
	 */
	public static void destory() {
		instance = null;

	}

	/**
	 * Builds the text by reflection with one field per line, so newly added fields appear without
	 * editing this method.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,
				ToStringStyle.MULTI_LINE_STYLE);
	}

	/**
	 * Gathers options with defaults and hands them over in build(); build() reads but never resets
	 * these fields, so a builder can be built again with the same values.
	 */
	public static class Builder {
		private boolean enableVideoSend = true;

		private boolean enableVideoReceive = true;

		private boolean enableVideoEngine = true;

		private VideoCodecImplType videoDecodeImplType = VideoCodecImplType.auto;

		private VideoCodecImplType videoEncodeImplType = VideoCodecImplType.auto;

		private VideoExperienceType videoExperienceType = VideoExperienceType.preferAdaptivity;

		private VideoCaptureType videoCaptureType = VideoCaptureType.externalCamera;

		private boolean enableVideoCapture = true;
		
		private boolean enableAudioSend = false;

		private boolean enableAudioReceive = false;

		private boolean enableAudioEngine = true;
		
		private boolean enableRoutingMode = false;
		
		private boolean enableLoudspeaker = false;
		
		private boolean enableHaierAudioSpec = false;

		private long tsAVdataCallback = 0;

		private long frameForDecodingCallback = 0;

		private VideoFrameType videoFrameType = VideoFrameType.qvga;

		private VideoEncoderType videoEncoderType = VideoEncoderType.vpx;

		private VideoFrameRateType videoFrameRateType = VideoFrameRateType.defaultFps;

		private VideoDenoiseType videoDenoiseType = VideoDenoiseType.disable;

		/**
		 * Defaults to 2; setVideoKeyFrameInterval accepts any int without a range check.
		 */
		private int videoKeyFrameInterval = 2;

		private SessionType sessionType = SessionType.Mmpc;

		/**
		 * Left empty, it tells build() to keep the selfId already on the instance.
		 */
		private String selfId = "";

		/**
		 * Has no default, so if setPeerId is never called build() stores null as the peer id.
		 */
		private String peerId;

		private String userData = "";

		private ConferenceClientType peerConferenceClientType = ConferenceClientType.TV;

		private boolean isCaller = false;
		
		private boolean isVideoSpecEnable = false;
				
		private boolean isPeerAccept = false;
		
		private IVideoConferenceControl videoConferenceControl = null;

		private Context appContext = null;

		private boolean loopbackMode = false;
		
		/**
		 * Must be changed from none before build(), which otherwise throws.
		 */
		private AppType appType = AppType.none;

		public void enableVideoCapture(boolean enable) {
			enableVideoCapture = enable;
		}

		/**
		 * Rejects AppType.none with IllegalArgumentException before any field is written, so a
		 * failed call leaves the shared instance as it was; otherwise each option is copied in
		 * turn onto the same singleton.
		 */
		public P2PSettings build() throws ConferenceException {
			if(appType ==AppType.none){
				throw new IllegalArgumentException("AppType not set");
			}
						
			P2PSettings.getInstance().enableVideoEngine(enableVideoEngine);
			P2PSettings.getInstance().enableVideoReceive(enableVideoReceive);
			P2PSettings.getInstance().enableVideoSend(enableVideoSend);
			P2PSettings.getInstance().setVideoDecodeImplType(videoDecodeImplType);
			P2PSettings.getInstance().setVideoEncodeImplType(videoEncodeImplType);
			P2PSettings.getInstance().setVideoCaptureType(videoCaptureType);
			P2PSettings.getInstance().enableVideoCapture(enableVideoCapture);
			P2PSettings.getInstance().enableAudioEngine(enableAudioEngine);
			P2PSettings.getInstance().enableAudioReceive(enableAudioReceive);
			P2PSettings.getInstance().enableAudioSend(enableAudioSend);
			P2PSettings.getInstance().enableAudioRoutingMode(enableRoutingMode);
			P2PSettings.getInstance().enabledPhoneLoudSpeaker(enableLoudspeaker);
			P2PSettings.getInstance().enableHaierAudioSpec(enableHaierAudioSpec);
			P2PSettings.getInstance().setVideoEncoderType(videoEncoderType);
			P2PSettings.getInstance().setVideoFrameRateType(videoFrameRateType);
			P2PSettings.getInstance().setVideoFrameType(videoFrameType);
			P2PSettings.getInstance().setVideoDenoiseType(videoDenoiseType);
			P2PSettings.getInstance().setVideoKeyFrameInterval(
					videoKeyFrameInterval);
			P2PSettings.getInstance().setVideoExperienceType(videoExperienceType);
			P2PSettings.getInstance()
					.setTsAVdataCallback(tsAVdataCallback);
			P2PSettings.getInstance().setFrameForDecodingCallback(
					frameForDecodingCallback);
			P2PSettings.getInstance().setSessionType(sessionType);
			P2PSettings.getInstance().setCaller(isCaller);

			// An empty selfId is skipped rather than written, so with the default "" an id already
			// on the instance survives; a selfId set to null makes equals() throw
			// NullPointerException here.
			if (!selfId.equals("")) {
				P2PSettings.getInstance().setSelfId(selfId);
			}

			P2PSettings.getInstance().setPeerId(peerId);
			// Net state comes from the builder's appContext, which defaults to null, and is
			// computed here before setAppContext copies that context to the instance.
			P2PSettings.getInstance().setSelfNetState(NetStateUtil.getNetState(appContext));
			P2PSettings.getInstance().setPeerConferenceClientType(
					peerConferenceClientType);
			P2PSettings.getInstance().setVideoSpecEnable(isVideoSpecEnable);
			
			P2PSettings.getInstance()
					.setVideoConferenceControl(videoConferenceControl);
			
			P2PSettings.getInstance().setIsPeerAccept(isPeerAccept);

			// Always written, so the builder's default "" replaces any userData set on the
			// instance earlier.
			P2PSettings.getInstance().setUserData(userData);


			P2PSettings.getInstance().setAppContext(appContext);
			P2PSettings.getInstance().setLoopbackMode(loopbackMode);
			P2PSettings.getInstance().setAppType(appType);
			// Returns the shared instance itself, so changes made through any reference are seen
			// by every holder.
			return P2PSettings.getInstance();
		}

		/**
		 * build() rejects the default AppType.none, so this must be called with another value
		 * first.
		 */
		public void setAppType(AppType appType){
			this.appType = appType;
		}
		
		public void setSessionType(SessionType type) {
			this.sessionType = type;
		}

		public IVideoConferenceControl getVideoConferenceControl() {
			return videoConferenceControl;
		}

		public void setVideoConferenceControl(
				IVideoConferenceControl videoConferenceControl) {
			this.videoConferenceControl = videoConferenceControl;
		}

		public void setLoopbackMode(boolean loopbackMode) {
			this.loopbackMode = loopbackMode;
		}

		public void enableVideoSend(boolean enableVideoSend) {
			this.enableVideoSend = enableVideoSend;
		}

		public void enableVideoReceive(boolean enableVideoReceive) {
			this.enableVideoReceive = enableVideoReceive;
		}

		public void enableVideoEngine(boolean enableVideoEngine) {
			this.enableVideoEngine = enableVideoEngine;
		}
		
		public void enableAudioSend(boolean enableAudioSend) {
			this.enableAudioSend = enableAudioSend;
		}

		public void enableAudioReceive(boolean enableAudioReceive) {
			this.enableAudioReceive = enableAudioReceive;
		}

		public void enableAudioEngine(boolean enableAudioEngine) {
			this.enableAudioEngine = enableAudioEngine;
		}
		
		public void enableRoutingMode(boolean enableRoutingMode) {
			this.enableRoutingMode = enableRoutingMode;
		}

		public void enableLoudspeaker(boolean enable) {
			this.enableLoudspeaker = enable;
		}

		public void setFrameForDecodingCallback(
				long frameForDecodingCallback) {
			this.frameForDecodingCallback = frameForDecodingCallback;
		}

		public void setTsAvdataCallback(long tsAVdataCallback) {
			this.tsAVdataCallback = tsAVdataCallback;
		}

		public void setVideoFrameType(VideoFrameType videoFrameType) {
			this.videoFrameType = videoFrameType;
		}

		public void setVideoEncoderType(VideoEncoderType videoEncoderType) {
			this.videoEncoderType = videoEncoderType;
		}

		public void setVideoDenoiseType(VideoDenoiseType videoDenoiseType) {
			this.videoDenoiseType = videoDenoiseType;
		}

		public void setVideoFrameRateType(VideoFrameRateType videoFrameRateType) {
			this.videoFrameRateType = videoFrameRateType;
		}

		public void setVideoKeyFrameInterval(int keyFrameInterval) {
			videoKeyFrameInterval = keyFrameInterval;
		}

		public int getVideoKeyFrameInterval() {
			return videoKeyFrameInterval;
		}

		public void setVideoCaptureType(VideoCaptureType type) {
			videoCaptureType = type;
		}

		public VideoCaptureType getVideoCaptureType() {
			return videoCaptureType;
		}

		public void setSelfId(String selfId) {
			this.selfId = selfId;
		}

		public void setPeerId(String peerId) {
			this.peerId = peerId;
		}

		public void setUserData(String userData) {
			this.userData = userData;
		}

		public void setPeerConferenceClientType(
				ConferenceClientType conferenceClientType) {
			this.peerConferenceClientType = conferenceClientType;
		}

		public void setCaller(boolean isCaller) {
			this.isCaller = isCaller;
		}

		public void setAppContext(Context appContext) {
			this.appContext = appContext;
		}

		/**
		 * Dumps the pending builder options by reflection, one field per line.
		 */
		@Override
		public String toString() {
			return ToStringBuilder.reflectionToString(this,
					ToStringStyle.MULTI_LINE_STYLE);
		}

		public void setVideoDecodeImplType(
				VideoCodecImplType videoDecodeImplType) {
			this.videoDecodeImplType = videoDecodeImplType;
		}

		public VideoCodecImplType getVideoDecodeImplType() {
			return videoDecodeImplType;
		}

		public void setVideoEncodeImplType(
				VideoCodecImplType videoEncodeImplType) {
			this.videoEncodeImplType = videoEncodeImplType;
		}

		public VideoCodecImplType getVideoEncodeImplType() {
			return videoEncodeImplType;
		}

		public VideoExperienceType getVideoExperienceType() {
			return videoExperienceType;
		}

		public void setVideoExperienceType(
				VideoExperienceType videoExperienceType) {
			this.videoExperienceType = videoExperienceType;
		}

		public void setEnableHaierAudioSpec(boolean enable) {
			enableHaierAudioSpec = enable;
		}
		
		public void setVideoSpecEnable(boolean enable) {
			isVideoSpecEnable = enable;
		}

	}
}
