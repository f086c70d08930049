/*
 * Holds package-wide static references to the current audio engine, video engine, video capture,
 * camera status, P2P engine implementation and audio layer, read and written through plain getters
 * and setters with no locking. reset clears only the video engine, capture and P2P implementation;
 * the audio engine, camera status and audio layer keep their values.
 */
package ali.mmpc.avengine;

import ali.mmpc.avengine.camera.CameraStatus;
import ali.mmpc.avengine.camera.VideoCapture;

public class GlobalAv {
	/**
	 * Package-private, so classes in this package can also assign these fields without going
	 * through the setters.
	 */
	static AudioEngine audioEngine = null;
	static VideoEngine videoEngine = null;
	static VideoCapture videoCapture = null;
	static CameraStatus cameraStatus = CameraStatus.UNKNOW;
	static P2pAvEngineImpl p2pAveImpl = null;
	static AudioEngine.AudioLayer audioLayer = AudioEngine.AudioLayer.AndroidTV;
	
	public static void reset()
	{
		videoEngine = null;
		videoCapture = null;
		p2pAveImpl = null;
	}
	
	public static AudioEngine getAudioEngine() {
		return audioEngine;
	}
	
	public static void setAudioEngine(AudioEngine audioEngine) {
		GlobalAv.audioEngine = audioEngine;
	}
	
	public static void setVideoEngine(VideoEngine video)
	{
		videoEngine = video;
	}
	
	public static VideoEngine getVideoEngine()
	{
		return videoEngine;
	}

	public static void setVideoCapture(VideoCapture cap)
	{
		videoCapture = cap;
	}
	
	public static VideoCapture getVideoCapture()
	{
		return videoCapture;
	}
	
	public static void setCameraStatus(CameraStatus st)
	{
		cameraStatus = st;
	}
	
	public static CameraStatus getCameraStatus()
	{
		return cameraStatus;
	}
	
	public static P2pAvEngineImpl getP2pAveImpl() {
		return p2pAveImpl;
	}
	
	public static void setP2pAveImpl(P2pAvEngineImpl p2pAveImpl) {
		GlobalAv.p2pAveImpl = p2pAveImpl;
	}

	public static void setAudioLayer(AudioEngine.AudioLayer audioLayer) {
		GlobalAv.audioLayer = audioLayer;
	}
	
	public static AudioEngine.AudioLayer getAudioLayer() {
		return audioLayer;
	}
}
