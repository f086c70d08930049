/*
 * Receiver-side projection client. init configures the shared P2PSettings for loopback wp mode
 * with no capture and this object as event processor. It then starts the video engine and the
 * native P2P DS server, stores the app callback and may start an ADB remote control; terminate
 * undoes these steps. handleEvent turns conference events into WiseProjectionCallBack calls. A
 * loop between the handler and handleEvent broadcasts a heartbeat about once a second for
 * WPService, and it ends once terminate clears context.
 */
package ali.mmpc.wp;

import ali.mmpc.avengine.AvEngine;
import ali.mmpc.avengine.AvEngineException;
import ali.mmpc.avengine.AvEngineType;
import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.component.VideoComponent;
import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.ConferenceEvent;
import ali.mmpc.interfaces.ConferenceEventProcessor;
import ali.mmpc.interfaces.ConferenceEventPublisher;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.interfaces.VideoRender;
import ali.mmpc.remotectrl.adb.StringAdbRemoteCtrlCmd;
import ali.mmpc.remotectrl.adb.VoidAdbRemoteCtrlCmd;
import ali.mmpc.session.p2p.P2PSession;
import ali.mmpc.session.p2p.P2PSessionNative;
import ali.mmpc.util.LoadLibraryUtil;
import ali.mmpc.util.LoggerUtil;
import ali.mmpc.util.MmpcGlobal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.yunos.tv.appdataclient.AppDataClientProxy;
import com.yunos.tv.remotectrl.RemoteCtrl;
import com.yunos.tv.remotectrl.RemoteCtrlFactory;

import org.apache.log4j.Logger;

public class WiseProjectionClient implements ConferenceEventProcessor{	
	public static final Logger logger = LoggerUtil.getLogger("mmpj_wp");
	private VideoComponent videoComponent = null;
	private P2PSession p2pSession = null;
	private Context context = null;
	private RemoteCtrl adbRemoteCtrl = null;

	public static final int CLOCK_MS = 1000;
	public static final int HM_CLOCK = 0;
	public static final int HM_SEND_HEARTBAET_BROADCAST = 1;

	/**
	 * Heartbeat loop: HM_CLOCK publishes a WP_CLOCK event. When that event reaches handleEvent, it
	 * posts HM_SEND_HEARTBAET_BROADCAST, which broadcasts and schedules the next HM_CLOCK CLOCK_MS
	 * later.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HM_CLOCK:
					ConferenceEventPublisher.getInstance().publishEvent(new ConferenceEvent(ConferenceEvent.ConferenceEventType.WP_CLOCK, "wireless clock"));
					break;
				case HM_SEND_HEARTBAET_BROADCAST:
					// A null context, before init or after terminate, ends the loop because
					// HM_CLOCK is not rescheduled.
					if(context != null) {
						Intent intent = new Intent();
						logger.debug("send heart wp beat broadcast");
						intent.setAction(WPGlobal.BROADCAST_HEARTBAET_TO_SERVICE);
						context.sendBroadcast(intent);
						handler.sendEmptyMessageDelayed(WiseProjectionClient.HM_CLOCK, CLOCK_MS);
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Instances come only from createWiseProjectionClient, which returns a new one on each call.
	 */
	private WiseProjectionClient() {
		
	}

	public static WiseProjectionClient createWiseProjectionClient() {
		logger.debug("create WiseProjectionClient instance");
		return new WiseProjectionClient();
	}
	
	/**
	 * Must run before the other methods. The callback is stored only after the engine and DS
	 * server start, so events arriving earlier find none.
	 */
	public void init(Context context,WiseProjectionCallBack wiseProjectionCallBack) throws ConferenceException {
		LoggerUtil.initLogger("ra", true, true);
		// A failure here is logged and init goes on with the remaining settings.
		try {
			P2PSettings.getInstance().init();
		} catch (ConferenceException e) {
			LoggerUtil.printException(logger,e);
		}
		logger.debug("init wp client");
		LoadLibraryUtil.LoadAvengineSo();
		AvEngine.enableMmpcNativeLog(MmpcGlobal.MMPC_NATIVE_LOG_PATH);

		P2PSettings.getInstance().setAppContext(context);
		P2PSettings.getInstance().setLoopbackMode(true);
		P2PSettings.getInstance().setEventProcessor(this);
		P2PSettings.getInstance().setAppType(AppType.wp);
		P2PSettings.getInstance().enableVideoCapture(false);
		// A ConferenceException from the engine aborts init here, before the session, callback and
		// context are set.
		this.startVideoEngine();
		p2pSession = new P2PSessionNative();
		logger.debug("sdk version is " + P2PSettings.getInstance().getJarVersion());
		p2pSession.initDsServer(P2PSettings.getInstance().getJarVersion());
	
		P2PSettings.getInstance().setWiseProjectionCallBack(wiseProjectionCallBack);
		this.context = context;
		// Starts the heartbeat loop at once.
		handler.sendEmptyMessage(HM_CLOCK);
		AppDataClientProxy.INSTANCE.start(P2PSettings.getInstance().getAppContext());
		// terminate checks the same flag, and a null adbRemoteCtrl, before stopping it.
		if (P2PSettings.getInstance().isEnabledRemoteCtrl() == true) {
			adbRemoteCtrl = RemoteCtrlFactory.createAdbRemoteCtrl(P2PSettings.getInstance().getAppContext());
			for(VoidAdbRemoteCtrlCmd cmd : VoidAdbRemoteCtrlCmd.values()) {
				adbRemoteCtrl.addRemoteCtrlCmd(cmd);
			}
			for(StringAdbRemoteCtrlCmd cmd : StringAdbRemoteCtrlCmd.values()) {
				adbRemoteCtrl.addRemoteCtrlCmd(cmd);
			}
			adbRemoteCtrl.start();
		}
	}
	
	/**
	 * Uses the given context, not the one stored by init.
	 */
	public SurfaceView createReceiverSurfaceView(Context context) throws AvEngineException {
		SurfaceView sfView = VideoRender.createRemoteRenderSW(context);
		return sfView;
	}

	public void setCursorSurfaceView(SurfaceView sfViewCursor) {
		// Only logs while no P2P AV engine implementation exists, e.g. before the engine starts.
		if(GlobalAv.getP2pAveImpl() == null) {
			logger.debug("GlobalAv.getP2pAveImpl() is null");
			return;
		}
		GlobalAv.getP2pAveImpl().setCursorSurfaceView(sfViewCursor);
	}

	@Override
	public void handleEvent(ConferenceEvent event) {
		logger.debug("recv event from WiseProjectionClient:"+event.getMsgType());
		switch (event.getMsgType()) {
			case START_PROJECTION:
				if(P2PSettings.getInstance().getWiseProjectionCallBack() != null)
					P2PSettings.getInstance().getWiseProjectionCallBack().onStartProjection();
				break;
			case START_PROJECTION_IN_NO_STREAM_MODE:
				if(P2PSettings.getInstance().getWiseProjectionCallBack() != null) {
					// Event data must be a ProjectionFileInfo, or the cast throws.
					ProjectionFileInfo fileInfo = (ProjectionFileInfo)event.getData();
					P2PSettings.getInstance().getWiseProjectionCallBack().onStartProjectionInNoStreamMode(fileInfo.fileUrl,fileInfo.fileSuffix);
				}
				break;
			case NO_STREAM_PROJECION_COMMAND:
				if(P2PSettings.getInstance().getWiseProjectionCallBack() != null) {
					// Event data is an Integer ordinal; e.g. 1 becomes ProjectionCommand_Next and
					// 7 becomes Unkown.
					int projectionCommand = (int)event.getData();
					P2PSettings.getInstance().getWiseProjectionCallBack().onNoStreamProjectionCommand(ProjectionCommand.fromValue(projectionCommand));
				}
				break;
			case STOP_PROJECTION:
				if(P2PSettings.getInstance().getWiseProjectionCallBack() != null)
					P2PSettings.getInstance().getWiseProjectionCallBack().onStopProjection();
				break;
			case PEER_LOST:
				if(P2PSettings.getInstance().getWiseProjectionCallBack() != null)
					P2PSettings.getInstance().getWiseProjectionCallBack().onPeerLost();
				break;
			case WP_CLOCK:
				handler.sendEmptyMessage(HM_SEND_HEARTBAET_BROADCAST);
				break;
			default:
				break;
		}
	}

	public void terminate() {
		if(p2pSession != null) {
			p2pSession.terminateDsServer();
		}
		this.stopVideoEngine();
		// Clearing context makes the next heartbeat message end the loop.
		this.context = null;
		AppDataClientProxy.INSTANCE.stop(P2PSettings.getInstance().getAppContext());
		if(P2PSettings.getInstance().isEnabledRemoteCtrl() == true && adbRemoteCtrl != null) {
			adbRemoteCtrl.stop();
		}
	}

	/**
	 * Resets the native DS server without touching the engine; before init creates the session it
	 * does nothing.
	 */
	public void resetSession() {
		if(p2pSession != null) {
			p2pSession.resetDsServer();
		}
	}
	
	/**
	 * The component is always created, but its engine is initialised only when the video engine is
	 * enabled; a failure is logged and rethrown to init.
	 */
	private void startVideoEngine() throws ConferenceException {
		LoggerUtil.markMilestoneLog(logger,"start video engine");
		P2PSettings p2pSettings = P2PSettings.getInstance();		
		videoComponent = new VideoComponent();
		if(p2pSettings.isEnabledVideoEngine()) {
			try {
				logger.debug("videoEngine start thread id:"+android.os.Process.myTid());			
				videoComponent.initEngine(P2PSettings.getInstance(), AvEngineType.p2p);
			} catch (ConferenceException e) {
				LoggerUtil.printException(logger, e);
				throw e;
			}
		}		
	}
	
	/**
	 * Stops and drops the component only when the video engine is enabled; any exception is logged
	 * so terminate carries on.
	 */
	private void stopVideoEngine() {
		LoggerUtil.markMilestoneLog(logger,"enter stop video Engine");

		try {
			if(videoComponent != null && P2PSettings.getInstance().isEnabledVideoEngine()) {
				videoComponent.stopEngine();
				videoComponent = null;
			}
		} catch (Exception e) {
			LoggerUtil.printException(logger,e);
		}
		LoggerUtil.markMilestoneLog(logger,"leave stopAvEngine");		
	}

}
