/*
 * Runs a send-only capture session: startAvCapture loads the native library, fixes the shared
 * P2PSettings for loopback with AAC audio and H.264 video, then starts the audio and then the
 * video component. stopAvCapture stops them under conferenceLock and interrupts a start still
 * running on another thread. Camera capture is separate and reads frame size and rate from
 * P2PSettings, so setAvCaptureSettings should come first.
 */
package ali.mmpc.avcapture;

import ali.mmpc.avengine.AudioEngine;
import ali.mmpc.avengine.AvEngine;
import ali.mmpc.avengine.AvEngineType;
import ali.mmpc.avengine.camera.VideoCapture;
import ali.mmpc.avengine.camera.VideoCaptureException;
import ali.mmpc.avengine.video.VideoEncoderType;
import ali.mmpc.component.AudioComponent;
import ali.mmpc.component.VideoComponent;
import ali.mmpc.interfaces.AvEngineCommand;
import ali.mmpc.interfaces.ConferenceErrorCode;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.util.LoadLibraryUtil;
import ali.mmpc.util.LoggerUtil;
import ali.mmpc.util.MmpcGlobal;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import org.apache.log4j.Logger;

public class AvCaputreClient {
	public static final Logger logger = LoggerUtil
			.getLogger("mmpj_session");
	private Object conferenceLock = new Object();
	private AudioComponent audioComponent = null;
	private VideoComponent videoComponent = null;
	private Thread audioStartThread = null;
	private Thread videoStartThread = null;
	/**
	 * Thread running startAvCapture, kept so a stop from another thread can interrupt it; null
	 * when no start is in progress.
	 */
	private Thread startCallThread = null;
	private VideoCapture videoCapture = new VideoCapture();

	private AvCaputreClient() {
	}

	public static AvCaputreClient createAvCaputreClient() {
		logger.debug("create AvCaputreClient instance");
		return new AvCaputreClient();
	}

	public Camera getCaptureCamera() {
		return videoCapture == null ? null : videoCapture.getCamera();
	}

	public void startAvCapture() throws ConferenceException {
		synchronized (conferenceLock) {
		}

		LoggerUtil.initLogger("ra", true, true);

		LoadLibraryUtil.LoadAvCaputureSo();

		AvEngine.enableMmpcNativeLog(MmpcGlobal.MMPC_NATIVE_LOG_PATH);
		this.audioComponent = new AudioComponent();
		this.videoComponent = new VideoComponent();

		LoggerUtil.markMilestoneLog(logger, "conference is begin");
		// Fixed session shape: loopback, AAC audio, H.264 video, audio and video sent but not
		// received; the video flags are applied by startAvEngine.
		P2PSettings.getInstance().setLoopbackMode(true);
		P2PSettings.getInstance().setAudioCodecType(
				AudioEngine.AudioCodec.Codec_AAC.codecType);
		P2PSettings.getInstance().setVideoEncoderType(VideoEncoderType.h264);
		P2PSettings.getInstance().enableAudioReceive(false);
		P2PSettings.getInstance().enableAudioSend(true);
		P2PSettings.getInstance().enableVideoSend(true);
		P2PSettings.getInstance().enableVideoReceive(false);
		logger.debug("p2p settings :" + P2PSettings.getInstance().toString());

		// Recorded before the engines start so stopAvCapture_in can interrupt this thread; init
		// below runs outside the try, so its exceptions propagate without stopAvCapture being
		// called.
		startCallThread = Thread.currentThread();
		this.audioComponent.init(AvEngineType.p2p);
		try {
			startAvEngine();
		} catch (ConferenceException e) {
			LoggerUtil.printException(logger, e);
			// An error code of OK is treated as a benign stop: the session is torn down and
			// nothing is thrown; any other code is rethrown to the caller.
			if (e.getErrorCode().equals(ConferenceErrorCode.OK)) {
				try {
					stopAvCapture();
				} catch (Exception e1) {
					LoggerUtil.printException(logger, e1);
				}
			} else {
				throw e;
			}
		} catch (InterruptedException e) {
			// Reached when stopAvCapture on another thread interrupts this start; that stop has
			// already stopped the engines, so only a log line is written.
			logger.debug("The startConference is Interrupted");
		} catch (Exception e) {
			// Any other engine-start failure tears the session down and is swallowed, so callers
			// see only ConferenceExceptions with a non-OK code.
			LoggerUtil.printException(logger, e);
			try {
				stopAvCapture();
			} catch (Exception e1) {
				LoggerUtil.printException(logger, e1);
			}
		} finally {
			synchronized (conferenceLock) {
				// Cleared under the lock so a later stop does not interrupt this thread after
				// start has returned.
				startCallThread = null;
			}
		}
	}

	public void stopAvCapture() {
		LoggerUtil.markMilestoneLog(logger, "enter stopConference");
		synchronized (conferenceLock) {
			stopAvCapture_in();
		}
		LoggerUtil.markMilestoneLog(logger, "leave stopConference");
		LoggerUtil.markMilestoneLog(logger, "conference is end");
		logger.debug("mmpc jar version="
				+ P2PSettings.getInstance().getJarVersion());
	}

	private void stopAvCapture_in() {
		stopAvEngine();

		// Skips the interrupt when stop runs on the start thread itself, as when startAvCapture's
		// catch calls stopAvCapture, so that thread is not left with its interrupt flag set.
		if (null != startCallThread && startCallThread != Thread.currentThread()) {
			try {
				startCallThread.interrupt();
			} catch (Exception e) {
			}
		}
	}

	public void setAvCaptureSettings(AvCaptureSettings avCaptureSettings) {
		logger.debug("av capture settings :" + avCaptureSettings);
		// Copies into the process-wide P2PSettings instance; a null avCaptureSettings throws
		// NullPointerException here, after the debug log.
		P2PSettings.getInstance().setAppContext(avCaptureSettings.getAppContext());
		P2PSettings.getInstance().setAvCaptureCallBack(avCaptureSettings.getAvCaptureCallBack());
		P2PSettings.getInstance().setVideoFrameType(
				avCaptureSettings.getVideoFrameType());
		P2PSettings.getInstance().setVideoFrameRateType(
				avCaptureSettings.getVideoFrameRateType());
	}
	
	public void startCameraCapture() throws VideoCaptureException{
		if (null == videoCapture) {
			logger.debug("video capture is not init");
			return;
		} else {
			// Frame rate and size are read from P2PSettings at call time, so they reflect the last
			// setAvCaptureSettings call.
			videoCapture.startCapture(
					true,
					P2PSettings.getInstance().getVideoFrameRateType(),
					P2PSettings.getInstance().getVideoFrameType()
							.getFrameSize().getWidth(),
					P2PSettings.getInstance().getVideoFrameType()
							.getFrameSize().getHeight(), 0);
		}
	}

	/**
	 * Same as the no-argument form but passes a Context and returns the SurfaceView from
	 * VideoCapture, or null when there is none.
	 */
	public SurfaceView startCameraCapture(Context context) throws VideoCaptureException {
		SurfaceView view = null;
		if (null == videoCapture) {
			logger.debug("video capture is not init");
			return view;
		} else {
			view = videoCapture.startCapture(context,
					true,
					P2PSettings.getInstance().getVideoFrameRateType(),
					P2PSettings.getInstance().getVideoFrameType()
							.getFrameSize().getWidth(),
					P2PSettings.getInstance().getVideoFrameType()
							.getFrameSize().getHeight(), 0);
		}
		return view;
	}

	public void stopCameraCapture(){
		if (null == videoCapture) {
			logger.debug("video capture is not init");
			return;
		}
		videoCapture.stopCapture();
	}
	
	private void startAvEngine() throws ConferenceException, InterruptedException {
		LoggerUtil.markMilestoneLog(logger, "start av engine");
		P2PSettings p2pSettings = P2PSettings.getInstance();
		// Audio starts before video; a failure in either is logged and rethrown, so video is not
		// attempted when audio fails.
		if (p2pSettings.isEnabledAudioEngine()) {
			try {
				logger.debug("audioEngine start thread id:" + android.os.Process.myTid());
				audioComponent.startEngine(P2PSettings.getInstance(), null);
			} catch (ConferenceException e) {
				LoggerUtil.printException(logger, e);
				throw e;
			}

		}

		if (p2pSettings.isEnabledVideoEngine()) {
			try {

				logger.debug("videoEngine start thread id:" + android.os.Process.myTid());
				videoComponent.startEngine(P2PSettings.getInstance(),
						AvEngineType.p2p, null);
				// Applied only after the video engine has started, taking the receive and send
				// flags from P2PSettings; with startAvCapture's settings, receive is off and send
				// is on.
				AvEngineCommand.enableVideoReceive.execute(P2PSettings
						.getInstance().isEnabledVideoReceive());
				AvEngineCommand.enableVideoSend.execute(P2PSettings
						.getInstance().isEnabledVideoSend());
			} catch (ConferenceException e) {
				LoggerUtil.printException(logger, e);
				throw e;
			}
		}
	}

	private void stopAvEngine() {
		LoggerUtil.markMilestoneLog(logger, "enter stopAvEngine");
		try {
			// Each component is stopped only if it exists and its engine is enabled, then set to
			// null so a repeated stop skips it; if the audio stop throws, the video stop in the
			// same try is skipped.
			if (audioComponent != null
					&& P2PSettings.getInstance().isEnabledAudioEngine()) {
				audioComponent.stopEngine();
				audioComponent = null;
			}
			if (videoComponent != null
					&& P2PSettings.getInstance().isEnabledVideoEngine()) {
				videoComponent.stopEngine();
				videoComponent = null;
			}

		} catch (Exception e) {
			LoggerUtil.printException(logger, e);
		} finally {
			try {
				if (null != audioStartThread) {
					audioStartThread.interrupt();
					audioStartThread = null;
				}

				if (null != videoStartThread) {
					videoStartThread.interrupt();
					videoStartThread = null;
				}
			} catch (Exception e) {
				LoggerUtil.printException(logger, e);
			}
		}
		LoggerUtil.markMilestoneLog(logger, "leave stopAvEngine");
	}

}
