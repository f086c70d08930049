/*
 * Declares every command that an audio/video engine receiver must accept: audio processing
 * switches, send and receive toggles, dumps, recordings, camera control, rendering and projection.
 * AbstractAvEngineCommandReceiver gives no-op defaults for most of them.
 * AvEngineCommandReceiverRegister keeps the receivers that callers can reach.
 */
package ali.mmpc.common.command;

public interface AvEngineCommandReceiver {

	String getCommandReceiverName();

	void enableNr(boolean state);

	void enableAgc(boolean state);

	void enableEc(boolean state);

	void enablePhoneLoudSpeaker(boolean state);

	void enableVideoSend(boolean state);

	void enableVideoReceive(boolean state);

	void enableVideoPSNRCalc(boolean state);

	/**
	 * The dump and recording start/stop methods return a boolean success flag, unlike the void
	 * enable toggles.
	 */
	boolean startDumpYUV(String filename);

	boolean stopDumpYUV();

	boolean startDumpVideoBitstream(String filename);

	boolean stopDumpVideoBitstream();

	void enableAudioSend(boolean state);

	void enableAudioReceive(boolean state);

	void enableAudioRecording(boolean state);

	void enableAudioRtpDump(boolean state);

	void enableVideoRtpDump(boolean state);

	void enableRoutingMode(boolean state);

	void setCameraRotation(int para);

	/**
	 * Overloaded with switchCamera(boolean) further down; callers choose the variant by argument
	 * type.
	 */
	void switchCamera(int para);

	void updateMasterVolume();

	void enableAudioHighPriority();

	void disableAudioHighPriority();

	void enableAvEngineLog(boolean state, int logLevel);

	boolean startRecordingMicrophone(String filename);

	boolean stopRecordingMicrophone();

	boolean startRecordingPlayout(String filename);

	boolean stopRecordingPlayout();

	void setVideoRecvDropPackMode(boolean dropPack, int DropLevel);

	void switchCamera(boolean state);

	void enableCamera(boolean state);

	void printCameraInfo();

	void startPlayingFileAsMicrophone(String file);

	void stopPlayingFileAsMicrophone();

	void setMicMute(boolean state);

	void enableRecordingDevice(boolean state);

	void startRemoteRender();

	void stopRemoteRender();

	/**
	 * Takes the projection target address, a quality value, a name and a flag in a single call.
	 * stopProjection has no arguments.
	 */
	void startProjection(String ip, int port, int quality, String name, boolean state);

	void stopProjection();
}
