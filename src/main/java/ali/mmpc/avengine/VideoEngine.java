/*
 * Wraps one native video engine instance, identified by the long handle in nativeVieAddress, and
 * forwards almost every public method to a private native method that takes that handle plus the
 * unchanged arguments and returns its result. The constructor calls create and then hands the
 * Android Context to the native instance, so later setup calls reach a live handle when create
 * succeeded. Camera enumeration and SurfaceView creation skip the handle and use
 * VideoCaptureDeviceInfoAndroid and ViERenderer with the stored Context. After destroy the handle
 * is 0, and any later forwarding call passes 0 to native code until create runs again.
 */
package ali.mmpc.avengine;

import ali.mmpc.avcapture.AvCaptureCallBack;
import ali.mmpc.avengine.video.VieObserver;
import ali.mmpc.util.LoggerUtil;

import android.content.Context;
import android.view.SurfaceView;

import org.apache.log4j.Logger;
import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengine.VideoCaptureDeviceInfoAndroid;

public final class VideoEngine {

	/**
	 * create must run first because setContext reads nativeVieAddress, which stays 0 until create
	 * stores a handle. The boolean from create is not checked here, so if creation fails the
	 * Context is passed with handle 0 and later calls also pass 0.
	 */
	public VideoEngine(Context context) {
		create();
		setContext(context);
		// Stored separately for the renderer factories and camera-enumeration helpers, which use
		// only this Context and not the native instance.
		this.context = context;
	}

	/**
	 * Returns true only when a new non-zero handle was stored. If a handle already exists, the old
	 * instance is destroyed first; when that native destroy reports false, no new instance is
	 * created, the handle stays 0 and the result is false.
	 */
	public boolean create() {
		boolean ret = false;
		// The 0 check short-circuits, so destroy runs only when a handle is already held.
		if (0 == nativeVieAddress || destroy()) {
			nativeVieAddress = createImpl();
			if (0 != nativeVieAddress) {
				ret = true;
			}
		}

		return ret;
	}

	public boolean destroy() {
		// The field is cleared before the native call, so this object drops the handle even when
		// native destroy returns false; calling destroy with no instance passes 0 to native code.
		long nativeVieAddressTemp = nativeVieAddress;
		nativeVieAddress = 0;
		return destroy(nativeVieAddressTemp);
	}

	/**
	 * Passes a long from the audio side along with this handle; initializeOnly is the variant that
	 * takes no audio value.
	 */
	public boolean initialize(long audioEngineParam) {
		return initialize(nativeVieAddress, audioEngineParam);
	}

	public boolean initializeOnly() {
		return initializeOnly(nativeVieAddress);
	}

	public boolean terminate() {
		return terminate(nativeVieAddress);
	}

	/**
	 * Private overload used only by the constructor, right after create.
	 */
	private void setContext(Context context) {
		setContext(nativeVieAddress, context);
	}

	/**
	 * Registers a VieObserver object and a raw long callback value with the native engine in one
	 * call.
	 */
	public boolean setObserver(VieObserver observer, long tsAVdataCallback) {
		return setObserver(nativeVieAddress, observer, tsAVdataCallback);
	}

	/**
	 * All nine encoder settings go to native code in one call, in the same order and with no
	 * checks on this side.
	 */
	public boolean setSendParam(int videoCodec, int width, int height,
			int frameRate, int minBitrate, int startBitrate, int maxBitrate,
			int qpMax, int keyFrameInterval) {
		return setSendParam(nativeVieAddress, videoCodec, width, height,
				frameRate, minBitrate, startBitrate, maxBitrate, qpMax,
				keyFrameInterval);
	}

	public boolean setDenoiseType(int denoiseType) {
		return setDenoiseType(nativeVieAddress, denoiseType);
	}

	public boolean EnableCrop(int bCrop) {
		return EnableCrop(nativeVieAddress, bCrop);
	}

	/**
	 * The public name differs from the native one: this calls setVideoExperienceAdjustFT, and
	 * setVideoForceKeyFrameProcessFT below calls setForceKeyFrameFT.
	 */
	public boolean setVideoExperienceAdjustProcessFT(boolean enabled) {
		return setVideoExperienceAdjustFT(nativeVieAddress, enabled);
	}

	public boolean setVideoForceKeyFrameProcessFT(boolean enabled) {
		return setForceKeyFrameFT(nativeVieAddress, enabled);
	}

	public boolean setAllowAdjustVideoExperience(
			boolean eanbledVideoFramerateAdj, boolean enabledVideoSizeAdj) {
		return setAllowAdjustVideoExperience(nativeVieAddress,
				eanbledVideoFramerateAdj, enabledVideoSizeAdj);
	}

	public boolean setAllowContentAnalysis(boolean eanbledTemporal,
			boolean enabledSpatial) {
		return setAllowContentAnalysis(nativeVieAddress, eanbledTemporal,
				enabledSpatial);
	}

	/**
	 * Takes a device index such as the one getPreferedCameraDevice returns.
	 */
	public boolean startCapture(int camera_device_index) {
		return startCapture(nativeVieAddress, camera_device_index);
	}

	public boolean stopCapture() {
		return stopCapture(nativeVieAddress);
	}

	public boolean setSend(boolean flag) {
		return setSend(nativeVieAddress, flag);
	}

	public boolean setPSNRCalcStatus(boolean enabled) {
		return setPSNRCalcStatus(nativeVieAddress, enabled);
	}

	public boolean startDumpYUV(String yuvDumpFileName) {
		return startDumpYUV(nativeVieAddress, yuvDumpFileName);
	}

	public boolean stopDumpYUV() {
		return stopDumpYUV(nativeVieAddress);
	}

	public boolean startDumpVideoBitstream(String yuvDumpFileName) {
		return startDumpVideoBitstream(nativeVieAddress, yuvDumpFileName);
	}

	public boolean stopDumpVideoBitstream() {
		return stopDumpVideoBitstream(nativeVieAddress);
	}

	public boolean isSupportHWCodec(boolean bEncode) {
		return isSupportHWCodec(nativeVieAddress, bEncode);
	}

	public boolean setReceive(boolean flag) {
		return setReceive(nativeVieAddress, flag);
	}

	public boolean setRender(int videoChannel, boolean flag) {
		return setRender(nativeVieAddress, videoChannel, flag);
	}

	/**
	 * The native signature puts the channel before the handle, so the arguments are reordered
	 * here; addRemoteRenderer below does the same.
	 */
	public boolean setRemoteSurface(Object surface, int videoChannel) {
		return setRemoteSurface(videoChannel, nativeVieAddress, surface);
	}

	public boolean addRemoteRenderer(final Object glSurface, final int channel) {
		return addRemoteRenderer(channel, nativeVieAddress, glSurface);
	}

	public boolean removeRemoteRenderer(int channel) {
		return removeRemoteRenderer(nativeVieAddress, channel);
	}

	public int getCameraOrientation(int index) {
		return getCameraOrientation(nativeVieAddress, index);
	}

	public int getRecvChannel() {
		return getRecvChannel(nativeVieAddress);
	}

	public boolean setRotation(int degrees) {
		return setRotation(nativeVieAddress, degrees);
	}

	public boolean setLoopbackMode() {
		return setLoopbackMode(nativeVieAddress);
	}

	public boolean setUdpTransportMode(String ip) {
		return setUdpTransportMode(nativeVieAddress, ip);
	}

	/**
	 * Forwards to a static native method that still receives this instance's handle explicitly.
	 */
	public boolean setUdpTransportModeWithPort(String ip, int remoteRecvRtpPort, int RtpSendPort) {
		return setUdpTransportModeWithPort(nativeVieAddress, ip, remoteRecvRtpPort, RtpSendPort);
	}
	
	public boolean setRoutingMode(boolean enableRoutingMode) {
		return setRoutingMode(nativeVieAddress, enableRoutingMode);
	}
	
	public boolean enableInternalTransport(boolean enable) {
		return enableInternalTransport(nativeVieAddress, enable);
	}
	
	public void updatePackageName(String  sPackageName){
		updatePackageName(nativeVieAddress,sPackageName);
	}
	
	/**
	 * Carries the stride and capture type, which onCapturedVideoFrame does not pass, alongside the
	 * target size and frame rate.
	 */
	public void onCaptureInit(int tarW, int tarH, int frameRate,
								int stride, int capType) {
		onCaptureInit(nativeVieAddress, tarW, tarH, frameRate, stride, capType);
	}

	/**
	 * Passes one frame's byte array and a separate length value, plus the target width, height and
	 * frame rate, through the handle.
	 */
	public void onCapturedVideoFrame(byte[] frame, int length, int tarW,
			int tarH, int frameRate) {
		onCapturedVideoFrame(nativeVieAddress,frame,length,tarW,tarH,frameRate);
	}
	
	public void onStopVideoCapture() {
		onStopVideoCapture(nativeVieAddress);
	}

	public void setSendDestination(String packetDestIp, int port) {
		setSendDestination(nativeVieAddress, packetDestIp, port);
	}
	
	/**
	 * The same RTP routing entry point that AvEngineInterface declares; the packet bytes and len
	 * go to native code unchanged.
	 */
	public void onRoutingRtpPacket(byte[] rtppacket, int len) {
		onRoutingRtpPacket(nativeVieAddress, rtppacket,len);
	}

	public void setVideoRecvDropPackMode(boolean enable, int nDropRate) {
		setVideoRecvDropPackMode(nativeVieAddress,enable, nDropRate);
	}
	
	public void setVideoDecodeImplType(int videoDecodeImplType) {
		setVideoDecodeImplType(nativeVieAddress,videoDecodeImplType);
	}
	
	public void setVideoEncodeImplType(int videoEncodeImplType) {
		setVideoEncodeImplType(nativeVieAddress,videoEncodeImplType);
	}
	
	public boolean setVideoPacedSender(boolean binvisable){
		return setVideoPacedSender(nativeVieAddress,binvisable);
	}
	
	public boolean setEnableOsd(boolean enableOsd){
		return setEnableOsd(nativeVieAddress, enableOsd);
	}
	
	public boolean setOsdChlTxt(String osdChlTxt){
		return setOsdChlTxt(nativeVieAddress,osdChlTxt);
	}
	
	/**
	 * SnapCompParams is an int array, so native code can write values into it that the caller
	 * reads after the call.
	 */
	public int getRenderSnapshot(int remoteChannel, String encFilename, int[] SnapCompParams){
		return getRenderSnapshot(nativeVieAddress,remoteChannel,encFilename,SnapCompParams);
	}
	
	/**
	 * Ports are Java chars, an unsigned 16-bit type, so 0 to 65535 fit without sign issues; port
	 * 50000 stored as a short, for example, would read as -15536. videoChannel is an array, so
	 * native code can write into it for the caller.
	 */
	public int startReceiveLocalPcData(final String sLocalIp, final char decRtpPort,
			final char encRtpPort, long ssrc, boolean startSoftCodecEnc,
			int[] videoChannel){
		return startReceiveLocalPcData(nativeVieAddress, sLocalIp, decRtpPort,
				 encRtpPort, ssrc, startSoftCodecEnc 
				, videoChannel);
	}
	
	public int stopReceiveLocalPcData(){
		return stopReceiveLocalPcData(nativeVieAddress);
	}
	
	/**
	 * As in the local variant, ssrc is a long and videoChannel is an array the native side can
	 * write into.
	 */
	public int startReceiveRemotePcData(long ssrc, int[] videoChannel){
		return startReceiveRemotePcData(nativeVieAddress, ssrc, videoChannel);
	}
	
	public int stopReceiveRemotePcData(){
		return stopReceiveRemotePcData(nativeVieAddress);
	}

	public boolean setAvCaptureCallBack(AvCaptureCallBack avCaptureCallBack) {
		return setAvCaptureCallBack(nativeVieAddress, avCaptureCallBack);
	}

	public boolean setFrameForDecodingCallback(int videoChannel, 
							long frameForDecodingCallback){
		return setFrameForDecodingCallback(nativeVieAddress, videoChannel, 
							frameForDecodingCallback);
	}
	
	/**
	 * Passes only the stored Context, not the native handle.
	 */
	public SurfaceView createLocalRenderer(){
		return ViERenderer.createLocalRenderer(context);//special renderer for camera local preview
	}
	
	/**
	 * useOpenGLES2 goes straight to ViERenderer.createRenderer_i together with the stored Context.
	 */
	public SurfaceView createRenderer(boolean useOpenGLES2){
		return ViERenderer.createRenderer_i(context, useOpenGLES2);
	}
	
	/**
	 * Returns the device count from a freshly created VideoCaptureDeviceInfoAndroid, or -1 when
	 * creating that object returns null; a count of 0 means no devices, which is distinct from -1.
	 */
	public int getNumberOfCaptureDevice() throws AvEngineException {
		VideoCaptureDeviceInfoAndroid videoCaptureDeviceInfoAndroid;
		int numberOfDevices = -1;
		videoCaptureDeviceInfoAndroid =
				VideoCaptureDeviceInfoAndroid.CreateVideoCaptureDeviceInfoAndroid(
				0, context);
		if (videoCaptureDeviceInfoAndroid != null) {
			numberOfDevices = videoCaptureDeviceInfoAndroid.NumberOfDevices();
		}
		return numberOfDevices;
	}
	
	
	/**
	 * Scans devices in index order and returns the first whose unique name contains the
	 * case-sensitive text "Facing front"; for example, with a back camera at 0 and a front one at
	 * 1 it returns 1. With no match it returns 0 if any device exists, and -1 when there are none
	 * or the info object is null.
	 */
	public int getPreferedCameraDevice() throws AvEngineException {
		VideoCaptureDeviceInfoAndroid videoCaptureDeviceInfoAndroid;
		videoCaptureDeviceInfoAndroid =
				VideoCaptureDeviceInfoAndroid.CreateVideoCaptureDeviceInfoAndroid(
				0, context);
		if (videoCaptureDeviceInfoAndroid != null) {
			int numberOfDevices = videoCaptureDeviceInfoAndroid.NumberOfDevices();
			for (int i = 0; i < numberOfDevices; i++) {
				if (videoCaptureDeviceInfoAndroid.GetDeviceUniqueName(i).contains("Facing front")){
					return i;
				}
			}
			if(numberOfDevices > 0){
				return 0;
			}
		}
		return -1;
	}
	
	/**
	 * Computes exactly what getNumberOfCaptureDevice does: the device count, or -1 when the info
	 * object is null.
	 */
	public int getScreenCameraDevice() throws AvEngineException {
		VideoCaptureDeviceInfoAndroid videoCaptureDeviceInfoAndroid;
		int numberOfDevices = -1;
		videoCaptureDeviceInfoAndroid =
				VideoCaptureDeviceInfoAndroid.CreateVideoCaptureDeviceInfoAndroid(
				0, context);
		if (videoCaptureDeviceInfoAndroid != null) {
			numberOfDevices = videoCaptureDeviceInfoAndroid.NumberOfDevices();
		}
		return numberOfDevices;
	}

	/**
	 * 0 means no native instance; only create sets a non-zero value and only destroy clears it.
	 */
	private long nativeVieAddress = 0;
	public static final Logger logger = LoggerUtil.getLogger("mmpj_ave");
	private static final String TAG = "video";
	private Context context = null;
	
	private native boolean EnableCrop(long nativeAddress, int bCrop);

	private native boolean addRemoteRenderer(int channel, long nativeAddress,
			Object glSurface);

	/**
	 * Returns the new native instance handle; create treats 0 as failure.
	 */
	private native long createImpl();

	/**
	 * Static, like setAvCaptureCallBack and setUdpTransportModeWithPort; each still takes the
	 * handle as an argument rather than reading the field.
	 */
	private static native boolean destroy(long nativeAddress);

	private native boolean enableInternalTransport(long nativeAddress, boolean enable);

	private native int getCameraOrientation(long nativeAddress, int index);

	private native int getRecvChannel(long nativeAddress);

	private native int getRenderSnapshot(long nativeAddress, int remoteChannel, String encFilename,int[] SnapCompParams);

	private native boolean initialize(long nativeAddress, long audioEngineParam);

	private native boolean initializeOnly(long nativeAddress);

	private native boolean isSupportHWCodec(long nativeAddress, boolean bEncode);

	private native void onCaptureInit(long nativeAddress, int tarW, int tarH, int frameRate,
			int stride, int capType);

	private native void onCapturedVideoFrame(long nativeAddress, byte[] frame, int length,
			int tarW, int tarH, int frameRate);

	private native void onRoutingRtpPacket(long nativeAddress, byte[] rtppacket, int len);

	private native void onStopVideoCapture(long nativeAddress);

	private native boolean removeRemoteRenderer(long nativeAddress, int channel);

	private native boolean setAllowAdjustVideoExperience(long nativeAddress,
			boolean eanbledVideoFramerateAdj, boolean enabledVideoSizeAdj);

	private native boolean setAllowContentAnalysis(long nativeAddress,
			boolean eanbledTemporal, boolean enabledSpatial);

	private static native boolean setAvCaptureCallBack(long nativeAddress, AvCaptureCallBack avCaptureCallBack);

	private native void setContext(long nativeAddress, Context context);

	private native boolean setDenoiseType(long nativeAddress, int denoiseType);

	private native boolean setEnableOsd(long nativeAddress, boolean enableOsd);

	private native boolean setForceKeyFrameFT(long nativeAddress, boolean enabled);

	private native boolean setFrameForDecodingCallback(long nativeAddress, int channelID, long frameForDecodingCallback);

	private native boolean setLoopbackMode(long nativeAddress);

	private native boolean setObserver(long nativeAddress, VieObserver observer,
			long tsAVdataCallback);
	
	private native boolean setOsdChlTxt(long nativeAddress, String osdChlTxt);

	private native boolean setPSNRCalcStatus(long nativeAddress, boolean enabled);

	private native boolean setReceive(long nativeAddress, boolean flag);

	private native boolean setRemoteSurface(int videoChannel,
			long nativeAddress, Object surface);

	private native boolean setRender(long nativeAddress, int videoChannel,
			boolean flag);

	private native boolean setRotation(long nativeAddress, int degrees);

	private native boolean setRoutingMode(long nativeAddress, boolean enableRoutingMode);
	
	private native boolean setSend(long nativeAddress, boolean flag);

	private native void setSendDestination(long nativeAddress, String packetDestIp, int port);

	private native boolean setSendParam(long nativeAddress, int videoCodec, int width,
			int height, int frameRate, int minBitrate, int startBitrate,
			int maxBitrate, int qpMax, int keyFrameInterval);

	private native boolean setUdpTransportMode(long nativeAddress, String ip);
	
	private static native boolean setUdpTransportModeWithPort(long nativeAddress, String ip, int remoteRecvRtpPort, int RtpSendPort);
	
	private native void setVideoDecodeImplType(long nativeAddress, int videoDecodeImplType);

	private native void setVideoEncodeImplType(long nativeAddress, int videoEncodeImplType);
	
	private native boolean setVideoExperienceAdjustFT(long nativeAddress, boolean enabled);
	
	private native boolean setVideoPacedSender(long nativeAddress, boolean binvisable);
	
	private native void setVideoRecvDropPackMode(long nativeAddress, boolean enable, int nDropRate);
	private native boolean startCapture(long nativeAddress, int camera_device_index);

	private native boolean startDumpVideoBitstream(long nativeAddress, String yuvDumpFileName);

	private native boolean startDumpYUV(long nativeAddress, String yuvDumpFileName);
	
	private native int startReceiveLocalPcData(long nativeAddress, final String sLocalIp, final char decRtpPort,
			final char encRtpPort, long ssrc, boolean startSoftCodecEnc,
			int[] videoChannel);

	private native int startReceiveRemotePcData(long nativeAddress, long ssrc, int[] videoChannel);
	
	private native boolean stopCapture(long nativeAddress);

	private native boolean stopDumpVideoBitstream(long nativeAddress);

	private native boolean stopDumpYUV(long nativeAddress);

	private native int stopReceiveLocalPcData(long nativeAddress);

	private native int stopReceiveRemotePcData(long nativeAddress);

	private native boolean terminate(long nativeAddress);

	private native void updatePackageName(long nativeAddress, String  sPackageName);

	/**
	 * The one public native method; it takes the handle directly, which callers can obtain from
	 * getNativeAddr.
	 */
	public native int onVideoTransportConnectStatus(long nativeAddress, boolean isConnected);

	/**
	 * Returns 0 when no native instance exists, for example after destroy.
	 */
	public long getNativeAddr() {
		return nativeVieAddress;
	}
	
}
