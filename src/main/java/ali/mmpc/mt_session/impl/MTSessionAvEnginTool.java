/*
 * Bridges remote-control commands to the audio engine of a session. The constructor builds an
 * adb-based RemoteCtrl from the context, stores the engines and session, and registers itself with
 * AvEngineCommandReceiverRegister. start then adds every value of both adb command enums to the
 * control and starts it, and stop halts it. Of the receiver callbacks, only microphone file
 * playback, microphone and playout recording, and the echo, gain and noise switches reach the
 * audio engine; each of these first checks that the engine is not null.
 */
package ali.mmpc.mt_session.impl;

import ali.mmpc.avengine.AudioEngine;
import ali.mmpc.avengine.VideoEngine;
import ali.mmpc.common.command.AvEngineCommandReceiver;
import ali.mmpc.common.command.AvEngineCommandReceiverRegister;
import ali.mmpc.remotectrl.adb.StringAdbRemoteCtrlCmd;
import ali.mmpc.remotectrl.adb.VoidAdbRemoteCtrlCmd;
import ali.mmpc.util.LoggerUtil;

import android.content.Context;

import com.yunos.tv.remotectrl.RemoteCtrl;
import com.yunos.tv.remotectrl.RemoteCtrlFactory;

import org.apache.log4j.Logger;

/**
 * @brief 通话会话av引擎接口工具类
 */

public class MTSessionAvEnginTool implements AvEngineCommandReceiver {
	/**
	 * Static, so every instance logs through the same named logger.
	 */
	static public final Logger logger = LoggerUtil.getLogger("mmpj_ave");

	/**
	 * Stays null only if the factory returns null, in which case start and stop do nothing.
	 */
	private RemoteCtrl m_advRemoteCtrl = null;
	/**
	 * May be null; each method that uses it checks first and then only logs or returns false.
	 */
	private AudioEngine m_audioEngin = null;
	private VideoEngine m_videoEngin = null;
	private MTSession m_mtSession = null;

	/**
	 * @brief MTSessionAvEnginTool构造函数
	 * @param context 上下文
	 * @param mtSession 当前使用的MTSession
	 * @param audioEngin 当前使用的音频引擎指针
	 * @param videoEngin 当前使用的视频引擎指针
	 * @return void
	 */
	public MTSessionAvEnginTool(Context context, MTSession mtSession, AudioEngine audioEngin, VideoEngine videoEngin) {
		m_advRemoteCtrl = RemoteCtrlFactory.createAdbRemoteCtrl(context);

		// The engine and session references are stored as given, with no null check; a null audio
		// engine is handled per call.
		m_audioEngin = audioEngin;
		m_videoEngin = videoEngin;
		m_mtSession = mtSession;

		// Registration comes last, after the fields are set, so a command delivered through the
		// register finds the engines already stored; it happens at construction, before start.
		AvEngineCommandReceiverRegister.registerReceiver(this);
	}

	/**
	 * @brief 注册av控制命令并启动远程控制
	 * @return void
	 */
	public void start() {
		if(m_advRemoteCtrl != null) {
			logger.debug("MTSessionAvEnginTool::start()");

			// Void commands are added first, then string commands, and both before the control is
			// started below.
			for (VoidAdbRemoteCtrlCmd cmd : VoidAdbRemoteCtrlCmd.values()) {
				m_advRemoteCtrl.addRemoteCtrlCmd(cmd);
			}

			for (StringAdbRemoteCtrlCmd cmd : StringAdbRemoteCtrlCmd.values()) {
				m_advRemoteCtrl.addRemoteCtrlCmd(cmd);
			}

			m_advRemoteCtrl.start();
		}
	}

	/**
	 * @brief 停止远程控制
	 * @return void
	 */
	public void stop() {
		if(m_advRemoteCtrl != null) {
			logger.debug("MTSessionAvEnginTool::stop()");

			// Only the control is stopped; the receiver registered in the constructor stays
			// registered.
			m_advRemoteCtrl.stop();
		}
	}

	@Override
	public String getCommandReceiverName() {
		// Gives no name: callers receive null.
		return null;
	}

	/**
	 * This and the other void overrides up to enableAvEngineLog are empty: the command is accepted
	 * and nothing happens.
	 */
	@Override
	public void updateMasterVolume(){
	}
	@Override
	public void setMicMute(boolean mute){
	}

	@Override
	public void enablePhoneLoudSpeaker(boolean enable){
	}

	@Override
	public void enableAudioSend(boolean enable){
	}

	@Override
	public void enableAudioReceive(boolean enable){
	}

	@Override
	public void enableAudioRecording(boolean enable){
	}

	@Override
	public void enableRecordingDevice(boolean enable) {
	}

	@Override
	public void enableRoutingMode(boolean enable) {
	}

	@Override
	public void setCameraRotation(int cameraRotation) {

	}

	@Override
	public void switchCamera(boolean front) {

	}

	@Override
	public void switchCamera(int cameraId) {

	}

	@Override
	public void printCameraInfo(){

	}

	@Override
	public void enableCamera(boolean enable){

	}

	@Override
	public void enableVideoSend(boolean enable){
	}

	@Override
	public void enableVideoReceive(boolean enable){
	}

	@Override
	public void enableVideoRtpDump(boolean enable){
	}

	/**
	 * The dump methods here start or stop nothing and always return false.
	 */
	@Override
	public boolean startDumpYUV(String fileName) {
		return false;
	}

	@Override
	public boolean stopDumpYUV() {
		return false;
	}

	@Override
	public boolean startDumpVideoBitstream(String fileName) {
		return false;
	}

	@Override
	public boolean stopDumpVideoBitstream() {
		return false;
	}

	@Override
	public void enableVideoPSNRCalc(boolean enable) {

	}

	@Override
	public void setVideoRecvDropPackMode(boolean isEn, int idrMaxNumBeforeRecovery) {

	}

	@Override
	public void enableAudioRtpDump(boolean enable){

	}

	@Override
	public void enableAvEngineLog(boolean enable, int logLevel){
	}

	@Override
	public void startPlayingFileAsMicrophone(String file) {
		logger.debug("startPlayingFileAsMicrophone: " + file);

		if(m_audioEngin == null) {
			logger.debug("startPlayingFileAsMicrophone, but audioEngine is null");
		} else {
			// The two flags are passed as fixed values; a false result is only logged, never
			// reported to the caller.
			boolean status = m_audioEngin.startPlayingFileAsMicrophone(file, true, false);
			if(!status) {
				logger.debug("startPlayingFileAsMicrophone failed");
			}
		}
	}

	@Override
	public void stopPlayingFileAsMicrophone() {
		logger.debug("stopPlayingFileAsMicrophone: ");

		if(m_audioEngin == null) {
			logger.debug("stopPlayingFileAsMicrophone, but audioEngine is null");
		} else {
			boolean status = m_audioEngin.stopPlayingFileAsMicrophone();
			if(!status) {
				logger.debug("stopPlayingFileAsMicrophone failed");
			}
		}
	}

	/**
	 * Returns false only when there is no audio engine; if the engine call fails it is logged and
	 * true is still returned.
	 */
	@Override
	public boolean startRecordingMicrophone(String file) {
		logger.debug("startRecordingMicrophone: " + file);

		if(m_audioEngin == null) {
			logger.debug("startRecordingMicrophone, but audioEngine is null");

			return false;
		} else {
			boolean status = m_audioEngin.startRecordingMicrophone(file);
			if(!status) {
				logger.debug("startRecordingMicrophone failed");
			}

			return true;
		}
	}

	@Override
	public boolean stopRecordingMicrophone() {
		logger.debug("stopRecordingMicrophone: ");

		if(m_audioEngin == null) {
			logger.debug("stopRecordingMicrophone, but audioEngine is null");

			return false;
		} else {
			boolean status = m_audioEngin.stopRecordingMicrophone();
			if(!status) {
				logger.debug("stopRecordingMicrophone failed");
			}

			return true;
		}
	}

	/**
	 * Same pattern for playout: false only for a missing engine, otherwise true whatever the
	 * engine reports.
	 */
	@Override
	public boolean startRecordingPlayout(String file) {
		logger.debug("startRecordingPlayout: " + file);

		if(m_audioEngin == null) {
			logger.debug("startRecordingPlayout, but audioEngine is null");

			return false;
		} else {
			boolean status = m_audioEngin.startRecordingPlayout(file);
			if(!status) {
				logger.debug("startRecordingPlayout failed");
			}

			return true;
		}
	}

	@Override
	public boolean stopRecordingPlayout() {
		logger.debug("stopRecordingPlayout: ");

		if(m_audioEngin == null) {
			logger.debug("stopRecordingPlayout, but audioEngine is null");

			return false;
		} else {
			boolean status = m_audioEngin.stopRecordingPlayout();
			if(!status) {
				logger.debug("stopRecordingPlayout failed");
			}

			return true;
		}
	}

	/**
	 * Projection and remote render requests are ignored.
	 */
	@Override
	public void startProjection(String clientIP, int receivePort, int sendCmdPort, String peerAppVersion, boolean forceSoftCodec) {

	}

	@Override
	public void stopProjection() {

	}

	@Override
	public void startRemoteRender() {

	}

	@Override
	public void stopRemoteRender() {

	}

	/**
	 * With no audio engine the call returns silently, without logging; otherwise the flag goes to
	 * setEc.
	 */
	@Override
	public void enableEc(boolean enable) {
		if(m_audioEngin == null) {
			return;
		}

		logger.debug("enableAgc: " + enable);

		boolean ret = m_audioEngin.setEc(enable);
		if(!ret) {
			logger.debug("enableAgc failed");
		}
	}

	@Override
	public void enableAgc(boolean enable) {
		if(m_audioEngin == null) {
			return;
		}

		logger.debug("enableAgc: " + enable);

		boolean ret = m_audioEngin.setAgc(enable);
		if(!ret) {
			logger.debug("enableAgc failed");
		}
	}

	/**
	 * Noise reduction is forwarded to the engine's setNs.
	 */
	@Override
	public void enableNr(boolean enable) {
		if(m_audioEngin == null) {
			return;
		}

		logger.debug("enableAgc: " + enable);

		boolean ret = m_audioEngin.setNs(enable);
		if(!ret) {
			logger.debug("enableAgc failed");
		}
	}

	@Override
	public void enableAudioHighPriority() {
	}

	/**
	 * Enabling high priority is empty, while disabling it only writes a debug line.
	 */
	@Override
	public void disableAudioHighPriority() {
		logger.debug("disableAudioHighPriority not implement!");
	}

}
