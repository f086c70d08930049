/*
 * Drives the receiving side of a remote projection. init sets up logging and loads the native
 * library, then configures the shared P2PSettings singleton for loopback rp mode and creates a
 * native session bound to the caller's callback. After that, startRProjection starts the session,
 * then the video engine, then the projection toward the server IP, and stopRProjection undoes
 * those steps. The session is set only in init, so start, stop and send calls made before init
 * find it null.
 */
package ali.mmpc.rp;

import ali.mmpc.avengine.AvEngine;
import ali.mmpc.avengine.AvEngineException;
import ali.mmpc.avengine.AvEngineType;
import ali.mmpc.component.VideoComponent;
import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.AvEngineCommand;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.interfaces.VideoRender;
import ali.mmpc.rp.session.IRpClientCallback;
import ali.mmpc.rp.session.RpClientSessionNative;
import ali.mmpc.rp.session.RpClientSessionNativeSettings;
import ali.mmpc.util.LoadLibraryUtil;
import ali.mmpc.util.LoggerUtil;
import ali.mmpc.util.MmpcGlobal;

import android.content.Context;
import android.view.SurfaceView;

import org.apache.log4j.Logger;

public class RpClient {

	public static final Logger logger = LoggerUtil.getLogger("mmpj_wp");

	private RpClientSessionNative session;
	private VideoComponent videoComponent = null;

	public static RpClient createPRPClient()
	{
		logger.debug("create RpClient instance");
		return new RpClient();
	}

	private RpClient()
	{
	}

	public void init(Context context, RpClientInfo rpClientInfo, IRpClientCallback prProjectionCallback)
	{
		LoggerUtil.initLogger("ra", true, true);

		// A failing P2PSettings init is only logged, and setup carries on.
		try {
			P2PSettings.getInstance().init();
		} catch (ConferenceException e) {
			LoggerUtil.printException(logger, e);
		}
		logger.debug("init rp client");
		LoadLibraryUtil.LoadPrpSo();

		// Native logging is turned on only when the Java logger flag is set.
		if (LoggerUtil.getLoggerFlag())
		{
			AvEngine.enableMmpcNativeLog(MmpcGlobal.MMPC_NATIVE_LOG_PATH);
		}

		P2PSettings.getInstance().setAppContext(context);
		P2PSettings.getInstance().setLoopbackMode(true); // 强制使用回环
		P2PSettings.getInstance().setAppType(AppType.rp);

		this.session = new RpClientSessionNative();
		// The callback is kept both in the shared settings and in the session; terminate clears
		// the settings copy.
		P2PSettings.getInstance().setPrProjectionCallback(prProjectionCallback);
		this.session.init(rpClientInfo, prProjectionCallback);
	}

	public SurfaceView createReceiverSurfaceView(Context context) throws AvEngineException
	{
		// 取出远程表面
		SurfaceView remoteSurfaceViewSW = VideoRender.createRemoteRenderSW(context);
		// Registers the new view as the remote renderer at index 0 before handing it back.
		VideoRender.updateRemoteVideoRender(0, remoteSurfaceViewSW);

		return remoteSurfaceViewSW;
	}

	public void startRProjection(RpClientSessionNativeSettings aSettings) throws ConferenceException
	{
		session.startRProjection(aSettings);
		startVideoEngine();
		// Projection starts only after the session and the video engine are up; a
		// ConferenceException from either one ends the method before this call.
		AvEngineCommand.startProjection.execute(aSettings.serverIp, 11111, 11119, true);
	}

	public void stopRProjection()
	{
		session.stopRProjection();
		// Teardown runs opposite to start: session, then projection, then video engine.
		AvEngineCommand.stopProjection.execute();
		stopVideoEngine();
	}

	public void sendRProjectionCmd(RProjectionCommand cmd)
	{
		session.sendRProjectionCmd(cmd);
	}

	public void sendRProjectionTouchCmd(RpTouchCommand cmd)
	{
		session.sendRProjectionTouchCmd(cmd);
	}

	public void terminate() {
		// The null check lets terminate run even if init was never called.
		if (session != null)
		{
			session.terminate();
		}

		P2PSettings.getInstance().setPrProjectionCallback(null);
	}

	private void startVideoEngine() throws ConferenceException
	{
		LoggerUtil.markMilestoneLog(logger, "start video engine");
		P2PSettings settings = P2PSettings.getInstance();

		// 给视频组建在初始化一下
		videoComponent = new VideoComponent();
		if (settings.isEnabledVideoEngine())
		{
			try {
				logger.debug("videoEngine start thread id:" + android.os.Process.myTid());
				videoComponent.initEngine(P2PSettings.getInstance(), AvEngineType.p2p);
			} catch (ConferenceException e) {
				LoggerUtil.printException(logger, e);
				throw e;
			}
		}
	}

	private void stopVideoEngine()
	{
		LoggerUtil.markMilestoneLog(logger, "enter stop video Engine");
		try {
			// videoComponent is cleared after stopping, so a second stop does not touch the engine
			// again; any exception is swallowed so stopRProjection always finishes.
			if (videoComponent != null)
			{
				if (P2PSettings.getInstance().isEnabledVideoEngine())
				{
					videoComponent.stopEngine();
					videoComponent = null;
				}
			}
		} catch (Exception e) {
			LoggerUtil.printException(logger, e);
		}
		LoggerUtil.markMilestoneLog(logger, "leave stopAvEngine");
	}
}
