/*
 * Holds the settings for one conference call: media enable flags, audio and video codec choices,
 * transport ports and addresses, identities of both sides, and camera options, almost all kept in
 * plain fields behind getters and setters. Three methods do more than store a value: init reads a
 * properties file into the static MmpcGlobal.debug flag and the jar version, setVideoSpec
 * overwrites the video frame type and frame rate from both sides' network state and client type,
 * and getOptimalVideoEncodingSize picks a frame size from the device platform, CPU core count and
 * network type. setEventProcessor and removeEventProcessor pass a processor to and from the
 * ConferenceEventPublisher singleton. Because MmpcGlobal.debug and the publisher are static, they
 * are shared by every instance of this class.
 */
package ali.mmpc.interfaces;

import ali.mmpc.avengine.AudioEngine;
import ali.mmpc.avengine.AvEngineLogLevel;
import ali.mmpc.avengine.VideoCaptureType;
import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;
import ali.mmpc.avengine.video.VideoCodecImplType;
import ali.mmpc.avengine.video.VideoDenoiseType;
import ali.mmpc.avengine.video.VideoEncoderType;
import ali.mmpc.avengine.video.VideoExperienceType;
import ali.mmpc.avengine.video.VideoFrameRateType;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.avengine.video.VideoSpec;
import ali.mmpc.avengine.video.VideoSpecTable;
import ali.mmpc.session.NetEngineMode;
import ali.mmpc.session.SessionType;
import ali.mmpc.session.p2p.PsCallback;
import ali.mmpc.util.LoggerUtil;
import ali.mmpc.util.MmpcGlobal;
import ali.mmpc.util.MmpcUtils;
import ali.mmpc.util.NetState;
import ali.mmpc.util.NetStateUtil;
import ali.mmpc.util.NetworkConnectionType;
import ali.mmpc.util.NetworkConnectivityDetector;
import ali.mmpc.util.PropertiesLoader;
import ali.mmpc.wp.IVideoConferenceControl;

import android.content.Context;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ConferenceSetting {

	/**
	 * One static logger shared by all instances; setSelfConferenceClientType and setVideoSpec
	 * write their debug lines to it.
	 */
	public static final Logger logger = LoggerUtil.getLogger("mmpj_settings");
	
	/**
	 * By default video send, video receive and both engines are on, while audio send and audio
	 * receive are off until enableAudioSend and enableAudioReceive turn them on.
	 */
	private boolean enableVideoSend = true;
	private boolean enableVideoReceive = true;
	private boolean enableVideoEngine = true;
	private boolean enableAudioSend = false;
	private boolean enableAudioReceive = false;
	private boolean enableAudioEngine = true;
	
	/**
	 * Nr and Ec start on and Agc starts off; each flag is read and written only through its own
	 * enable and isEnabled pair.
	 */
	private boolean enableNr = true;
	private boolean enableAgc = false;
	private boolean enableEc = true;
	
    private boolean enableFEC = true;
	                                                                                
	private boolean enableAudioRoutingMode = false;
	private boolean enabledPhoneLoudSpeaker = false;
	private boolean enableHaierAudioSpec = false;	
	
	//int value of AudioEngine.Quality
	private int audioQuality = AudioEngine.Quality.LOW_QUALITY.quality;
	
	//int value of AudioEngine.AudioCodec
	private int audioCodecType = AudioEngine.AudioCodec.Codec_OPus.codecType;
	
	private boolean enableAvEngineLog = true;
	/**
	 * The level is a bit mask built by OR-ing two AvEngineLogLevel flags, so more levels are added
	 * with | rather than by picking one value; enableAvEngineLog replaces the switch and the mask
	 * together.
	 */
	private int avEngineLogLevel = (AvEngineLogLevel.kTraceError | AvEngineLogLevel.kTraceCritical);
	
	/**
	 * qvga and defaultFps hold only until setVideoSpec runs, which overwrites both this and
	 * videoFrameRateType with the spec it derives.
	 */
	private VideoFrameType videoFrameType = VideoFrameType.qvga;
	private VideoEncoderType videoEncoderType = VideoEncoderType.vpx;
	private VideoFrameRateType videoFrameRateType = VideoFrameRateType.defaultFps;

	private boolean enableVideoCapabilityNegotiation = false;
	private boolean enableEasyRecvFirstFrame = false;
	
	private boolean enableVideoCodingSizeAdjust = true;
	private boolean enableVideoFrameRateAdjust = true;
	private boolean enableVideoAdjustFT = false;
	private boolean enableVideoForceKeyFrameFT = false;
         
	/**
	 * Stays 0 unless setVideoCodecInitBitRate is called; the setter accepts any int without
	 * checking it.
	 */
	private int videoCodecInitBitRate = 0;
	
	private boolean enableVideoMotionAnalyze=false;
	private boolean enableVideoTextureAnalyze=false;
	private boolean enableVideoPacing=true;

	private VideoCodecImplType videoDecodeImplType = VideoCodecImplType.auto;
	private VideoCodecImplType videoEncodeImplType = VideoCodecImplType.auto;
	private VideoExperienceType videoExperienceType = VideoExperienceType.preferAdaptivity;
	private VideoDenoiseType videoDenoiseType = VideoDenoiseType.disable;
	
	/**
	 * Starts at 6 and is stored as given by setVideoKeyFrameInterval, with no range check.
	 */
	private int videoKeyFrameInterval = 6;
	
	private boolean enableInternalTransport = false;
	
	/**
	 * volatile makes a value written by one thread visible to reads on any other thread; both
	 * addresses stay 0 until their setters run.
	 */
	private volatile long videoTransportAddress = 0;
	private volatile long audioTransportAddress = 0;
	
	private boolean isCaller = false;
	private NetEngineMode netEngineMode = NetEngineMode.auto;
	
	private boolean loopbackMode = false;
	
	private boolean isPeerAccept = false;
	//自己的信息
	private ConferenceClientType selfConferenceClientType = ConferenceClientType.TV;
	private ConferenceClientType peerConferenceClientType = ConferenceClientType.TV;
	private SessionType sessionType=SessionType.Mmpc;
	private boolean isServerInTestEnv = false;
	private String callId;
	private String selfId;
	private String peerId;
	/**
	 * Empty until setUdpTranportRemoteIp is called; the four UDP RTP port fields below likewise
	 * start at -1 until set.
	 */
	private String udpTranportRemoteIp="";
	//视频规格---------------s
	
	private NetState selfNetState = NetState.NET_WIFI; 
	private NetState peerNetState= NetState.NET_WIFI;	
	private int udpTranportAudioSendRtpPort=-1;	
	private int udpTranportAudioRecvRtpPort=-1;
	
	private int udpTranportVideoSendRtpPort=-1;
	private int udpTranportVideoRecvRtpPort=-1;
	private IVideoConferenceControl videoConferenceControl = null;
	/**
	 * Null until setPeerAudioDecodeCapacityList is called; the setter stores the caller's list
	 * itself, so later changes made through that reference show up here.
	 */
	private ArrayList<AudioDecodeCapabilityNative> peerAudioDecodeCapacityList;
	
	/** 微密摄像头相关配置 **/
	private boolean enableVideoCapture = true;
	/**
	 * Starts at MmpcGlobal.FRONT_CAMERA_ID, so isFrontCamera returns true until switchCamera or
	 * setCameraId writes a different id.
	 */
	private int cameraId = MmpcGlobal.FRONT_CAMERA_ID; //0 rear camera 1 front camera
	private boolean usingExternalVideoCap = true;
	private VideoCaptureType videoCaptureType = VideoCaptureType.externalCamera;
	private Context appContext=null;
	private boolean enableRemoteCtrl = true;  
	/**
	 * The server IP stays empty and the port stays -1 until their setters run.
	 */
	private String micphoneServerIp="";
	private int micphoneServerPort=-1;
	private long tsAVdataCallback=0;
	
	//微密摄像头置顶OSD字符串
	private boolean enableVideoOsd = false;
	private String osdChlTxt ="";
    private long frameForDecodingCallback=0;
	private AppType appType=AppType.vc ;

	//是否允许TV使用高清编码分辨率
	private static final boolean HD_VIDEO_CAPABILITY_CHECKING = false;
	
    public boolean isEnabledVideoCapture() {
		return enableVideoCapture;
	}
	public void enableVideoCapture(boolean enableVideoCapture) {
		this.enableVideoCapture = enableVideoCapture;
	}
	public AppType getAppType() {
		return appType;
	}

	public void setAppType(AppType appType) {
		this.appType = appType;
	}
 

 	public SessionType getSessionType() {
		return sessionType;
	}
	
	public void setSessionType(SessionType sessionType) {
		this.sessionType = sessionType;
	}


    

    public IVideoConferenceControl getVideoConferenceControl() {
        return videoConferenceControl;
    }

    public void setVideoConferenceControl(IVideoConferenceControl videoConferenceControl) {
        this.videoConferenceControl = videoConferenceControl;
    }

    public boolean isEnableFEC() {
        return enableFEC;
    }
    public void setEnableFEC(boolean enableFEC) {
        this.enableFEC = enableFEC;
    }

	public int getUdpTranportVideoSendRtpPort() {
		return udpTranportVideoSendRtpPort;
	}
	public void setUdpTranportVideoSendRtpPort(int udpTranportVideoSendRtpPort) {
		this.udpTranportVideoSendRtpPort = udpTranportVideoSendRtpPort;
	}
	public int getUdpTranportVideoRecvRtpPort() {
		return udpTranportVideoRecvRtpPort;
	}
	public void setUdpTranportVideoRecvRtpPort(int udpTranportVideoRecvRtpPort) {
		this.udpTranportVideoRecvRtpPort = udpTranportVideoRecvRtpPort;
	}
	public int getUdpTranportAudioSendRtpPort() {
		return udpTranportAudioSendRtpPort;
	}
	public void setUdpTranportAudioSendRtpPort(int udpTranportAudioSendRtpPort) {
		this.udpTranportAudioSendRtpPort = udpTranportAudioSendRtpPort;
	}
	public int getUdpTranportAudioRecvRtpPort() {
		return udpTranportAudioRecvRtpPort;
	}
	public void setUdpTranportAudioRecvRtpPort(int udpTranportAudioRecvRtpPort) {
		this.udpTranportAudioRecvRtpPort = udpTranportAudioRecvRtpPort;
	}
	public String getUdpTranportRemoteIp() {
		return udpTranportRemoteIp;
	}
	public void setUdpTranportRemoteIp(String udpTranportRemoteIp) {
		this.udpTranportRemoteIp = udpTranportRemoteIp;
	}
	/**
	 * Returns null until setPsCallback has stored a callback in the field declared below.
	 */
	public PsCallback getPsCallback() {
		return psCallback;
	}
	public void setPsCallback(PsCallback psCallback) {
		this.psCallback = psCallback;
	}
	
	private PsCallback psCallback;
	

	public boolean isServerInTestEnv() {
		return isServerInTestEnv;
	}
	public void setServerInTestEnv(boolean isServerInTestEnv) {
		this.isServerInTestEnv = isServerInTestEnv;
	}
	public String getCallId() {
		return callId;
	}
	public void setCallId(String callId) {
		this.callId = callId;
	}
	public String getSelfId() {
		return selfId;
	}
	public void setSelfId(String selfId) {
		this.selfId = selfId;
	}


	public String getPeerId() {
		return peerId;
	}
	public void setPeerId(String peerId) {
		this.peerId = peerId;
	}
	
	public ConferenceClientType getSelfConferenceClientType() {
		return selfConferenceClientType;
	}
	public void setSelfConferenceClientType(ConferenceClientType selfType) {
		// Logs each change of the local client type, which setVideoSpec later uses to look up this
		// side's spec.
		logger.debug("setSelfConferenceClientType() "+selfType);
		this.selfConferenceClientType = selfType;
	}
	public ConferenceClientType getPeerConferenceClientType() {
		return peerConferenceClientType;
	}
	public void setPeerConferenceClientType(ConferenceClientType peerType) {
		this.peerConferenceClientType = peerType;
	}
	
	/**
	 * Returns the stored list object itself, not a copy, or null if none was set.
	 */
	public ArrayList<AudioDecodeCapabilityNative> getPeerAudioDecodeCapacityList() {
		return peerAudioDecodeCapacityList;
	}
	public void setPeerAudioDecodeCapacityList(
			ArrayList<AudioDecodeCapabilityNative> peerAudioDecodeCapacityList) {
		this.peerAudioDecodeCapacityList = peerAudioDecodeCapacityList;
	}
	
	public boolean isEnableVideoOsd() {
		return enableVideoOsd;
	}

	public void enableVideoOsd(boolean enable) {
		enableVideoOsd = enable;
	}
	/**
	 * These two OSD text accessors start with a capital letter, unlike the other accessors here;
	 * the text defaults to an empty string.
	 */
	public void  SetOsdChlTxt(String osdChlTxt) {
	      this.osdChlTxt=osdChlTxt;
    }
    public String GetOsdChlTxt() {
	      return osdChlTxt;
    }
       
	/**
	 * Both callback values are stored as plain longs, default to 0, and are only passed through by
	 * this class.
	 */
	public long getTsAVdataCallback() {
		return tsAVdataCallback;
	}
	public void setTsAVdataCallback(long tsAVdataCallback) {
		this.tsAVdataCallback = tsAVdataCallback;
	}
	
	
	public long getFrameForDecodingCallback() {
		return frameForDecodingCallback;
	}
	public void setFrameForDecodingCallback(long frameForDecodingCallback) {
		this.frameForDecodingCallback = frameForDecodingCallback;
	}

 
 

	public long getVideoTransportAddress() {
		return videoTransportAddress;
	}

	public void setVideoTransportAddress(long videoTransportAddress) {
		this.videoTransportAddress = videoTransportAddress;
	}

	public long getAudioTransportAddress() {
		return audioTransportAddress;
	}

	public void setAudioTransportAddress(long audioTransportAddress) {
		this.audioTransportAddress = audioTransportAddress;
	}
	

	public boolean isCaller() {
		return isCaller;
	}

	public void setCaller(boolean isCaller) {
		this.isCaller = isCaller;
	}
	
 
 
    /**
     * Only stores the type; it does not change usingExternalVideoCap, which is returned by
     * isUsingExternalVideoCap.
     */
    public void setVideoCaptureType(VideoCaptureType type) {
    	videoCaptureType = type;
    }
	 
	public VideoCaptureType getVideoCaptureType() {
		return videoCaptureType;
	}
 
	public boolean isUsingExternalVideoCap() {
		return usingExternalVideoCap;
	}
 
 
	public int getAudioQuality() {
		return audioQuality;
	}
	
	/**
	 * Takes the int quality field of an AudioEngine.Quality constant, not the enum itself; the
	 * value is not validated.
	 */
	public void setAudioQuality(int qualityType) {
		audioQuality = qualityType;
	}

	public int getAudioCodecType() {
		return audioCodecType;
	}

	/**
	 * Takes the int codecType field of an AudioEngine.AudioCodec constant, stored unchecked.
	 */
	public void setAudioCodecType(int codecType) {
		audioCodecType = codecType;
	}
	
	public Context getAppContext() {
		return appContext;
	}
	public void setAppContext(Context context) {
		appContext = context;
	}

 
	public boolean isEnableEasyRecvFirstFrame() {
		return enableEasyRecvFirstFrame;
	}
	
	public void enableEasyRecvFirstFrame(boolean enable) {
		enableEasyRecvFirstFrame = enable;
	}

	public boolean isEnabledRemoteCtrl() {
		return enableRemoteCtrl;
	}
	public void enableRemoteCtrl(boolean enableRemoteCtrl) {
		this.enableRemoteCtrl = enableRemoteCtrl;
	}
 
	public NetEngineMode getNetEngineMode() {
		return netEngineMode;
	}

	public void setNetEngineMode(NetEngineMode mode) {
		netEngineMode = mode;
	}
 
 
	public VideoCodecImplType getVideoDecoderImplType() {
		return videoDecodeImplType;
	}

	public void setVideoDecodeImplType(VideoCodecImplType implType) {
		videoDecodeImplType = implType;
	}
 
	public int getVideoKeyFrameInterval() {
		return videoKeyFrameInterval;
	}
	
	public void setVideoKeyFrameInterval(int intervalSecond) {
		videoKeyFrameInterval = intervalSecond;
	}
	
	public VideoCodecImplType getVideoEncodeImplType() {
		return videoEncodeImplType;
	}
	
	
	public void setVideoEncodeImplType(VideoCodecImplType implType) {
		videoEncodeImplType = implType;
	}
	
	public VideoExperienceType getVideoExperienceType() {
		return videoExperienceType;
	}
	public void setVideoExperienceType(VideoExperienceType type) {
		videoExperienceType = type;
	}
	
	public boolean isEnableVideoPacing() {
		return enableVideoPacing;
	}
	
	public void enableVideoPacing(boolean enable) {
		enableVideoPacing = enable;
	}
	
	
	public boolean isEnableVideoMotionAnalyze() {
		return enableVideoMotionAnalyze;
	}
	
	public void enableVideoMotionAnalyze(boolean enable) {
		enableVideoMotionAnalyze = enable;
	}
	
	public boolean isEnableVideoTextureAnalyze() {
		return enableVideoTextureAnalyze;
	}
	
	public void enableVideoTextureAnalyze(boolean enable) {
		enableVideoTextureAnalyze = enable;
	}
	
	public boolean isEnableVideoCodingSizeAdjust() {
		return enableVideoCodingSizeAdjust;
	}
	
	public void enableVideoCodingSizeAdjust(boolean enable) {
		enableVideoCodingSizeAdjust = enable;
	}
	public boolean isEnableVideoFrameRateAdjust() {
		return enableVideoFrameRateAdjust;
	}
	public void enableVideoFrameRateAdjust(boolean enable) {
		enableVideoFrameRateAdjust = enable;
	}
	
	public boolean isEnabledVideoExperienceAdjustFT() {
		return enableVideoAdjustFT;
	}

	public void enableVideoExperienceAdjustFT(boolean enable) {
		enableVideoAdjustFT = enable;
	}
	
	public boolean isEnabledVideoForceKeyFrameFT() {
		return enableVideoForceKeyFrameFT;
	}
	
	public void enableVideoForceKeyFrameFT(boolean enable) {
		enableVideoForceKeyFrameFT = enable;
	}
	
	
 
	public int getVideoCodecInitBitRate() {
		return videoCodecInitBitRate;
	}
	public void setVideoCodecInitBitRate(int bit) {
		videoCodecInitBitRate = bit;
	}
	
	public boolean isEnableVideoCapabilityNegotiation() {
		return enableVideoCapabilityNegotiation;
	}

	public void enableVideoCapabilityNegotiation(boolean enable) {
		enableVideoCapabilityNegotiation = enable;
	}
	
	public boolean isEnableAudioRoutingMode() {
		return enableAudioRoutingMode;
	}

	public void enableAudioRoutingMode(boolean enable) {
		enableAudioRoutingMode = enable;
	}
	
	public boolean isEnableInternalTransport() {
		return enableInternalTransport;
	}

	public void enableInternalTransport(boolean enable) {
		enableInternalTransport = enable;
	}
 
	public String getMicphoneServerIp() {
		return micphoneServerIp;
	}
	public void setMicphoneServerIp(String ip) {
		micphoneServerIp = ip;
	}
	public int getMicphoneServerPort() {
		return micphoneServerPort;
	}
	public void setMicphoneServerPort(int port) {
		micphoneServerPort = port;
	}
	
	public VideoEncoderType getVideoEncoderType() {
		return videoEncoderType;
	}
	
	public void setVideoEncoderType(VideoEncoderType videoCodecType) {
		this.videoEncoderType = videoCodecType;
	}
	
	public VideoDenoiseType getVideoDenoiseType() {
		return videoDenoiseType;
	}
	
	public void setVideoDenoiseType(VideoDenoiseType type) {
		this.videoDenoiseType = type;
	}
	
 

	/**
	 * Null until init succeeds, so getJarVersion returns null if called before init.
	 */
	private String jarVersion;

	/**
	 * Set and cleared together with the publisher registration in setEventProcessor and
	 * removeEventProcessor.
	 */
	private ConferenceEventProcessor eventProcessor;
	
 

 
	public boolean isEnabledAudioSend() {
		return this.enableAudioSend;
	}

	public boolean isEnabledVideoSend() {
		return this.enableVideoSend;
	}

	public boolean isEnabledVideoReceive() {
		return this.enableVideoReceive;
	}

	public boolean isEnabledAudioReceive() {
		return this.enableAudioReceive;
	}

	/**
	 * Reads the static MmpcGlobal.debug, so it reflects the last init call made by any instance,
	 * or that flag's initial value if init has not run.
	 */
	public boolean isDebug() {
		return MmpcGlobal.debug;
	}

	public String getJarVersion() {
		return jarVersion;
	}

	/**
	 * Must run before isDebug and getJarVersion can show the file's values; any failure while
	 * loading or reading the file is logged and rethrown as a ConferenceException with
	 * ReadPropertyFileFaild, and the original exception is kept as its cause.
	 */
	public void init() throws ConferenceException {
		try {
			PropertiesLoader config = new PropertiesLoader("settings.properties");
			// false and "1.0" are passed as the defaults for DEBUG and JAR_VERSION, so a file that
			// lacks a key leaves debug off or the version at "1.0".
			MmpcGlobal.debug = config.getBoolean("DEBUG", false);
			this.jarVersion = config.getString("JAR_VERSION", "1.0");
		} catch (Exception e) {
			// Logged to the session logger rather than this class's settings logger before the
			// exception is wrapped.
			LoggerUtil.printException(LoggerUtil.getLogger("mmpj_session"), e);	
			throw new ConferenceException(ConferenceErrorCode.ReadPropertyFileFaild, e);
		}
	}


	public boolean isLoopbackMode() {
		return loopbackMode;
	}
	
	/**
	 * Does the same as setCameraId; the id is stored as given with no check against known camera
	 * ids.
	 */
	public void switchCamera(int camera){
		cameraId = camera;
	}
	
	/**
	 * True only when cameraId equals MmpcGlobal.FRONT_CAMERA_ID; any other id, including an
	 * unknown one, counts as not front.
	 */
	public boolean isFrontCamera(){
		if(cameraId == MmpcGlobal.FRONT_CAMERA_ID){
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean isEnabledPhoneLoudSpeaker() {
		return enabledPhoneLoudSpeaker;
	}

	public void setLoopbackMode(boolean loopbackMode) {
		this.loopbackMode = loopbackMode;
	}
 
	public void setVideoFrameType(VideoFrameType size) {
		videoFrameType= size;
	}
	
	public VideoFrameType getVideoFrameType() {
		return videoFrameType;
	}
	 
 
	public void enableNr(boolean value) {
		enableNr = value;
	}

	public void enableAgc(boolean value) {
		enableAgc = value;
	}

	public void enableEc(boolean value) {
		enableEc = value;
	}

	public void enabledPhoneLoudSpeaker(boolean value) {
		enabledPhoneLoudSpeaker = value;
	}

	public void enableVideoSend(boolean enableVideoSend) {
		this.enableVideoSend = enableVideoSend;
	}

	public void enableAudioSend(boolean enableAudioSend) {
		this.enableAudioSend = enableAudioSend;
	}

	public void enableVideoReceive(boolean enableVideoReceive) {
		this.enableVideoReceive = enableVideoReceive;
	}

	public void enableAudioReceive(boolean enableAudioReceive) {
		this.enableAudioReceive = enableAudioReceive;
	}

	public boolean isEnabledNr() {
		return enableNr;
	}

	public boolean isEnabledAgc() {
		return enableAgc;
	}

	public boolean isEnabledEc() {
		return enableEc;
	}
 
	 
	/**
	 * Stores the processor and also registers it with the ConferenceEventPublisher singleton, so
	 * events reach it through the publisher.
	 */
	public void setEventProcessor(ConferenceEventProcessor eventProcessor) {		
		this.eventProcessor = eventProcessor;
		ConferenceEventPublisher.getInstance().addEventProcessor(eventProcessor);
	}
 
	
	/**
	 * Removes the processor from the publisher before stopping the publisher, and only then clears
	 * the local field; removeEventProcessor takes no argument and so removes whatever the
	 * publisher holds.
	 */
	public void removeEventProcessor() {		
		ConferenceEventPublisher.getInstance().removeEventProcessor();
		ConferenceEventPublisher.getInstance().stop();
		this.eventProcessor = null;
	}

	public boolean isEnabledAudioEngine() {
		return enableAudioEngine;
	}

	public void enableAudioEngine(boolean enableAudioEngine) {
		this.enableAudioEngine = enableAudioEngine;
	}

	public boolean isEnabledVideoEngine() {
		return enableVideoEngine;
	}

	public void enableVideoEngine(boolean enableVideoEngine) {
		this.enableVideoEngine = enableVideoEngine;
	}

	 
	public int getCameraId() {
		return cameraId;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}
	
	/**
	 * Sets the log switch and the level mask together, so turning logging on or off also replaces
	 * the level.
	 */
	public void enableAvEngineLog(boolean enable, int level) {
	     enableAvEngineLog = enable;
	     avEngineLogLevel = level;
	}

	public boolean isEnableAvEngineLog() {
		return enableAvEngineLog;
	}

	public int getAvEngineLogLevel() {
		return avEngineLogLevel;
	}
	public VideoFrameRateType getVideoFrameRateType() {
		return videoFrameRateType;
	}
	public void setVideoFrameRateType(VideoFrameRateType videoFrameRateType) {
		this.videoFrameRateType = videoFrameRateType;
	}
 
	public NetState getSelfNetState() {
		return selfNetState;
	}
	public void setSelfNetState(NetState selfNetState) {
		this.selfNetState = selfNetState;
	}
	public NetState getPeerNetState() {
		return peerNetState;
	}
	public void setPeerNetState(NetState peerNetState) {
		this.peerNetState = peerNetState;
	}
 
	/**
	 * Starts false and is only stored and returned here; setVideoSpec does not read it.
	 */
	private boolean isVideoSpecEnable = false;

	public boolean isVideoSpecEnable() {
		return isVideoSpecEnable;
	}
 
	public void setVideoSpecEnable(boolean enable) {
		 isVideoSpecEnable = enable;
	}
 
	public boolean isEnableHaierAudioSpec() {
		return enableHaierAudioSpec;
	}
	public void enableHaierAudioSpec(boolean enableHaierAudioSpec) {
		this.enableHaierAudioSpec = enableHaierAudioSpec;
	}
	
	public boolean getIsPeerAccept() {
		return isPeerAccept;
	}
	
	public void setIsPeerAccept(boolean isPeerAccept) {
		this.isPeerAccept = isPeerAccept;
	}
 
 
 
	// 根据双方网络和设备类型设置分辨率和帧率
	public void setVideoSpec() {
		// With an app context, the local network state is re-read from the device; without one,
		// selfNetState keeps its last set value, NET_WIFI by default. peerNetState and both client
		// types must already be set, because this method only reads them.
		if ( appContext != null) {
			this.selfNetState=NetStateUtil.getNetState(this.appContext);  //选择网络类型
		}
		logger.debug("selfnet:"+this.selfNetState);
		logger.debug("peerNet:"+this.peerNetState);
		logger.debug("peerType:"+this.peerConferenceClientType);
		logger.debug("selfType:"+this.selfConferenceClientType);
		// Each side's spec is looked up in VideoSpecTable from that side's network state and
		// client type, and compareForSmaller picks the one used for encoding, so the more limited
		// side bounds the result.
		VideoSpec selfVideoSpec = VideoSpecTable.getVideoSpec(this.selfNetState,this.selfConferenceClientType);//选择自己设备类型
        VideoSpec peerVideoSpec = VideoSpecTable.getVideoSpec(this.peerNetState,this.peerConferenceClientType);//选择对方设备类型
		VideoSpec encVideoSpec =selfVideoSpec.compareForSmaller(peerVideoSpec);
		 
		  // Overwrites any frame type or frame rate set earlier through setVideoFrameType or
		  // setVideoFrameRateType.
		  setVideoFrameType(encVideoSpec.frameType);
		  setVideoFrameRateType(encVideoSpec.frameRate); 
	  }
	  
	  /**
	   * Uses only the context passed in, not the stored appContext, and returns the size without
	   * storing it; call setVideoFrameType with the result to apply it.
	   */
	  public VideoFrameType getOptimalVideoEncodingSize(Context context) {
			logger.debug("getOptimalVideoEncodingSize() context " + context);	
			VideoFrameType wholeScreenType = VideoFrameType.w360p;
			
			// With no context the result is w360p, since no device or network check is possible.
			if (null == context) {
				return wholeScreenType;
			}
			
			// TV devices get 360p, or hd when HD capability checking is on
			boolean isYunosTVPlatformDevices = false;
			// A device counts as a TV platform only when the local client type is TV and this
			// build property is non-empty; for example a TV client type with an empty property
			// takes the core-and-network branch below.
			String strProductChip = MmpcUtils.parseSystemBuildProperty("ro.yunos.product.chip");
			if (ConferenceClientType.TV == this.getSelfConferenceClientType() && !strProductChip.isEmpty()) {
				isYunosTVPlatformDevices = true;
			}
			
			// TV platform devices get hd only when the compile-time HD_VIDEO_CAPABILITY_CHECKING
			// is true; as set to false they get w360p, and the network is not checked.
			if (isYunosTVPlatformDevices) {
				if (HD_VIDEO_CAPABILITY_CHECKING) {
					wholeScreenType = VideoFrameType.hd;
				}
				else {
					wholeScreenType = VideoFrameType.w360p;
				}
			}
			else {

				// Other devices start from the CPU core count: 4 or more cores give w270p, fewer
				// give w180p.
				wholeScreenType = VideoFrameType.w270p;
				int cpuCores = MmpcUtils.getNumberCpuCores();
				if( cpuCores >= 4) {
					wholeScreenType = VideoFrameType.w270p;
				}
				else {
					wholeScreenType = VideoFrameType.w180p;
				}
				
				// wifi and 4G keep the size chosen by cpu cores
				if (NetworkConnectivityDetector.isNetworkActive(context)) {
					// Only an active network can lower the size: 3G forces w180p even on a 4-core
					// device, while 2G or Bluetooth forces w90p. Any other type, or an inactive
					// network, keeps the size chosen from the core count, so a 4-core device on
					// WiFi stays at w270p and a 2-core device on 2G ends at w90p.
					NetworkConnectionType cntType = NetworkConnectivityDetector.getNetworkConnectionType(context);
					if (NetworkConnectionType.kMobile3G == cntType) {
						wholeScreenType = VideoFrameType.w180p;
					}
					else if (NetworkConnectionType.kMobile2G == cntType || NetworkConnectionType.kBluetooth == cntType) {
						wholeScreenType = VideoFrameType.w90p;
					}
				}
			}
			
			// Always non-null: every path assigns one of w360p, hd, w270p, w180p or w90p.
			return wholeScreenType;
	  }
}
