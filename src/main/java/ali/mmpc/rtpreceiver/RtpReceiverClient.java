/*
 * Sets up a video pipeline that only receives. init checks the settings and copies them into the
 * process-wide P2PSettings singleton, which it also sets to app type rr, capture off and loopback
 * on. It then loads the native libraries, keeps the peer IP and ports, and starts the video
 * engine. startReceiver and stopReceiver issue the projection commands, and terminate stops the
 * engine. The expected order is createRtpReceiverClient, init, startReceiver, stopReceiver,
 * terminate. Because the settings live in a singleton, a second client's init overwrites the
 * first's.
 */
package ali.mmpc.rtpreceiver;

import ali.mmpc.avengine.AvEngine;
import ali.mmpc.avengine.AvEngineException;
import ali.mmpc.avengine.AvEngineType;
import ali.mmpc.component.VideoComponent;
import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.AvEngineCommand;
import ali.mmpc.interfaces.ConferenceErrorCode;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.interfaces.VideoRender;
import ali.mmpc.util.LoadLibraryUtil;
import ali.mmpc.util.LoggerUtil;
import ali.mmpc.util.MmpcGlobal;

import android.content.Context;
import android.view.SurfaceView;

import org.apache.log4j.Logger;

public class RtpReceiverClient {
    public static final Logger logger = LoggerUtil.getLogger("mmpj_rtp_receiver");
    /**
     * Static and never assigned in this class, so it stays null; main passes it to init.
     */
    static Context context=null;
	private VideoComponent videoComponent ;

	private String peerIp;
	private int receiverPort;
	private int sendPort;

	/**
	 * Private; instances come only from createRtpReceiverClient.
	 */
	private RtpReceiverClient() {
	    
		this.videoComponent = null;
		this.peerIp = "";
		this.receiverPort = 0;
		this.sendPort = 0;
	}

	public static RtpReceiverClient createRtpReceiverClient() {
		logger.debug("create RtpReceiverClient instance");
		return new RtpReceiverClient();
	}

	public void init(Context context, RtpReceiverSettings rtpReceiverSettings)
			throws ConferenceException {
		LoggerUtil.initLogger("ra", true, true);
		
		logger.debug("init rtp receiver client");
		logger.debug("rtc receiver settings :" + rtpReceiverSettings);
		
		// Throws Param_Not_Set when the context is null, the receiver port is still its default of
		// 0, or no callback is set. The peer IP and send port are not checked.
		if (context == null || rtpReceiverSettings.getRecevierPort() == 0 ||
				rtpReceiverSettings.getRtpReceiverCallBack() == null) {
			throw new ConferenceException(ConferenceErrorCode.Param_Not_Set);
		}

		P2PSettings.getInstance().setVideoFrameType(
				rtpReceiverSettings.getVideoFrameType());
		P2PSettings.getInstance().setVideoFrameRateType(
				rtpReceiverSettings.getVideoFrameRateType());
		P2PSettings.getInstance().setRtpReceiverCallBack(
				rtpReceiverSettings.getRtpReceiverCallBack());
		P2PSettings.getInstance().setFrameForDecodingCallback(rtpReceiverSettings.getFrameForDecodingCallback());
		P2PSettings.getInstance().setAppType(AppType.rr);
	
		// Capture is switched off in the shared settings before the engine reads them.
		P2PSettings.getInstance().enableVideoCapture(false);

		// Libraries are loaded here, before startVideoEngine initializes the engine.
		LoadLibraryUtil.LoadAvengineSo();
		AvEngine.enableMmpcNativeLog(MmpcGlobal.MMPC_NATIVE_LOG_PATH);

		P2PSettings.getInstance().setAppContext(context);
		P2PSettings.getInstance().setLoopbackMode(true);
		this.peerIp = rtpReceiverSettings.getPeerIp();
		this.receiverPort = rtpReceiverSettings.getRecevierPort();
		this.sendPort = rtpReceiverSettings.getSendPort();
		
		// Runs last so the engine starts with every setting above already in place.
		this.startVideoEngine();
	}

	public SurfaceView createReceiverSurfaceView(Context context)
			throws AvEngineException {

		SurfaceView rtpReceiverSurfaceView = VideoRender.createRemoteRenderInRtpReceiver(context);
		return rtpReceiverSurfaceView;
	}

	public void startReceiver() {
		// Sends peer IP, receive port and send port in that order, plus false. For example, port
		// 5000 and send port 5002 go through exactly as set.
		AvEngineCommand.startProjection.execute(this.peerIp,this.receiverPort,this.sendPort,false);
	}

	public void stopReceiver() {
		AvEngineCommand.stopProjection.execute();
	}

	public void terminate() {
		stopVideoEngine();
	}

	/**
	 * A new VideoComponent is always created, but initEngine runs only when the shared settings
	 * enable the video engine. An init failure is logged and rethrown, so init fails too.
	 */
	private void startVideoEngine() throws ConferenceException {
		LoggerUtil.markMilestoneLog(logger, "start video engine");
		P2PSettings p2pSettings = P2PSettings.getInstance();

		this.videoComponent = new VideoComponent();

		if (p2pSettings.isEnabledVideoEngine()) {

			try {
				logger.debug("videoEngine start thread id:"
						+ android.os.Process.myTid());
				videoComponent.initEngine(P2PSettings.getInstance(),
						AvEngineType.p2p);
			} catch (ConferenceException e) {
				LoggerUtil.printException(logger, e);
				throw e;
			}
		}
	}

	/**
	 * Stops only a component that exists while the engine is enabled, then clears it, so calling
	 * terminate twice does nothing the second time. Any exception is logged and swallowed.
	 */
	private void stopVideoEngine() {
		LoggerUtil.markMilestoneLog(logger, "enter stop video Engine");
		try {
			if (videoComponent != null
					&& P2PSettings.getInstance().isEnabledVideoEngine()) {
				videoComponent.stopEngine();
				videoComponent = null;
			}
		} catch (Exception e) {
			LoggerUtil.printException(logger, e);
		}
		LoggerUtil.markMilestoneLog(logger, "leave stopAvEngine");
	}

	/**
	 * Traces the lifecycle with the static context, which is null, and default settings. init
	 * therefore throws Param_Not_Set, the stack trace is printed, and the start, stop and
	 * terminate calls still run.
	 */
	public static void main(String[] args) {
		RtpReceiverClient rtpReceiverClient = RtpReceiverClient
				.createRtpReceiverClient();
		RtpReceiverSettings rtpReceiverSettings = new RtpReceiverSettings();
		try {
			rtpReceiverClient.init(context, rtpReceiverSettings);
		} catch (ConferenceException e) {
			e.printStackTrace();
		}
		rtpReceiverClient.startReceiver();
		rtpReceiverClient.stopReceiver();
		rtpReceiverClient.terminate();
	}
}
