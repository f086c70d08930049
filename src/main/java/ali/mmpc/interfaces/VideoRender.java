/*
 * Creates Android SurfaceView renderers through ViERenderer and binds remote ones to a channel of
 * the global video engine. The remote creators choose channel 0, the engine's receive channel when
 * the app type is vc, or the P2P engine's projection channel, and then go through
 * updateRemoteVideoRender. How binding is done depends on ViERenderer.canSupportHwRender(): with
 * hardware rendering a SurfaceHolder callback hands the surface over when it changes, otherwise
 * the view is added as a software renderer and rendering starts at once. Binding failures are
 * logged and raised as AvEngineException.
 */
package ali.mmpc.interfaces;

import ali.mmpc.avengine.AvEngineError;
import ali.mmpc.avengine.AvEngineException;
import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.avengine.VideoEngine;
import ali.mmpc.avengine.video.VideoEncoderType;
import ali.mmpc.util.LoggerUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.apache.log4j.Logger;
import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengine.ViESurfaceRenderer;

public class VideoRender {
	public static final Logger logger = LoggerUtil
			.getLogger("mmpj_ave");

	/**
	 * Static bitmap kept for the whole process; this class only stores and returns it.
	 */
	private static Bitmap coverBmp = null;

	private static boolean useImage = false;

	public static Bitmap getCoverBmp() {
		return coverBmp;
	}

	public static void setCoverBmp(Bitmap bmp) {
		coverBmp = bmp;
	}

	/**
	 * Only creates the local view; nothing here checks the engine or binds a channel.
	 */
	public static SurfaceView createLocalRender(Context context) {
		SurfaceView localRender = ViERenderer.createLocalRenderer(context);
		return localRender;
	}

	/**
	 * The view is created before the engine check, so when no video engine exists it is discarded
	 * and VieErr_Not_Init is thrown; vcodecType and forceSwCodecImplType go to ViERenderer
	 * unchanged.
	 */
	public static SurfaceView createRemoteRender(Context context,
			VideoEncoderType vcodecType, boolean forceSwCodecImplType)
			throws AvEngineException {
		SurfaceView remoteRender = ViERenderer.createRenderer(context,
				vcodecType, forceSwCodecImplType);
		if (GlobalAv.getVideoEngine() == null)
			throw new AvEngineException(AvEngineError.VieErr_Not_Init);
		// Channel 0 serves every app type except vc, which uses the engine's current receive
		// channel.
		int channel = 0;
		if (P2PSettings.getInstance().getAppType() == AppType.vc) {
			channel = GlobalAv.getVideoEngine().getRecvChannel();
		}
		updateRemoteVideoRender(channel, remoteRender);
		return remoteRender;
	}

	/**
	 * Same flow as createRemoteRender with h264 and forceSw set to false.
	 */
	public static SurfaceView createRemoteRenderHW(Context context)
			throws AvEngineException {
		SurfaceView remoteRender = ViERenderer.createRenderer(context,
				VideoEncoderType.h264, false);
		if (GlobalAv.getVideoEngine() == null)
			throw new AvEngineException(AvEngineError.VieErr_Not_Init);
		int channel = 0;
		if (P2PSettings.getInstance().getAppType() == AppType.vc) {
			channel = GlobalAv.getVideoEngine().getRecvChannel();
		}
		updateRemoteVideoRender(channel, remoteRender);
		return remoteRender;
	}

	/**
	 * Same flow as createRemoteRender with h264 and forceSw set to true.
	 */
	public static SurfaceView createRemoteRenderSW(Context context)
			throws AvEngineException {
		SurfaceView remoteRender = ViERenderer.createRenderer(context,
				VideoEncoderType.h264, true);
		if (GlobalAv.getVideoEngine() == null)
			throw new AvEngineException(AvEngineError.VieErr_Not_Init);
		int channel = 0;
		if (P2PSettings.getInstance().getAppType() == AppType.vc) {
			channel = GlobalAv.getVideoEngine().getRecvChannel();
		}
		updateRemoteVideoRender(channel, remoteRender);
		return remoteRender;
	}

	/**
	 * Returns the view without any engine check or channel binding, so nothing here attaches it to
	 * a channel.
	 */
	public static SurfaceView createRemoteRenderSW_RA(Context context) {
		SurfaceView remoteRender = ViERenderer.createRenderer(context,
				VideoEncoderType.h264, true);
		return remoteRender;
	}

	/**
	 * Needs the P2P engine for its projection channel, but binding still goes through
	 * GlobalAv.getVideoEngine(); if that returns null, onUpdateVideoRender throws
	 * VieErr_Init_Failed.
	 */
	public static SurfaceView createRemoteRenderInRtpReceiver(Context context)
			throws AvEngineException {
		SurfaceView sf = ViERenderer.createRenderer(context,
				VideoEncoderType.h264, false);
		if (GlobalAv.getP2pAveImpl() == null)
			throw new AvEngineException(AvEngineError.VieErr_Not_Init);
		updateRemoteVideoRender(
				GlobalAv.getP2pAveImpl().getProjectionChannel(), sf);
		return sf;
	}

	public static SurfaceView createRemoteRenderWithTextString(Context context,
			String text) throws AvEngineException {
		// The text is handed to ViESurfaceRenderer before the view is created.
		ViESurfaceRenderer.SetTextString(text);
		return createRemoteRenderInRtpReceiver(context);
	}

	/**
	 * Logs the engine error and rethrows the same exception, so callers still receive the original
	 * error code.
	 */
	public static void updateRemoteVideoRender(int channel,
			SurfaceView remoteRender) throws AvEngineException {
		try {
			onUpdateVideoRender(GlobalAv.getVideoEngine(), channel, remoteRender);
		} catch (AvEngineException ce) {
			LoggerUtil.printException(logger, ce);
			throw ce;
		}
	}

	/**
	 * A null view or null engine produces VieErr_Init_Failed; the hardware path returns early, and
	 * the software path ends in setRender.
	 */
	private static void onUpdateVideoRender(VideoEngine videoEngine,
			int channel, SurfaceView surfaceView) throws AvEngineException {
		AvEngineError aveError = AvEngineError.VeErr_NoErr;
		if (surfaceView != null && videoEngine != null) {
			// The hardware path returns right after registering the callback and skips setRender;
			// the surface reaches the engine later, in surfaceChanged.
			if (ViERenderer.canSupportHwRender()) {
				// Keeps the engine and channel from registration time, so a later surface change
				// targets them even if the global engine has since been replaced.
				class HwSurfaceCallback implements SurfaceHolder.Callback {
					private VideoEngine videoEngine = null;
					private int channel = 0;

					public HwSurfaceCallback(VideoEngine videoEngine,
							int channel) {
						this.videoEngine = videoEngine;
						this.channel = channel;
					}

					/**
					 * On every surface change the surface goes to the engine only while the P2P
					 * engine reports the video engine running, and the wp view-ready flag is set
					 * whenever the P2P engine exists.
					 */
					@Override
					public void surfaceChanged(SurfaceHolder holder, int format,
							int width, int height) {
						if (this.videoEngine != null
								&& GlobalAv.getP2pAveImpl() != null) {
							if (GlobalAv.getP2pAveImpl().isVideoEngineRunning()) {
								logger.debug("to setRemoteSurface - vie");
								this.videoEngine.setRemoteSurface(
										holder.getSurface(), this.channel);
							}
							if (P2PSettings.getInstance().getAppType() == AppType.wp) {
								GlobalAv.getP2pAveImpl()
										.setProjectViewReady(true);
							}
						}
					}

					@Override
					public void surfaceCreated(SurfaceHolder holder) {
					}

					@Override
					public void surfaceDestroyed(SurfaceHolder holder) {
					}
				}
				surfaceView.getHolder().addCallback(
						new HwSurfaceCallback(videoEngine, channel));
				return;
			} else {// sw
				logger.debug("to add remote render - vie");
				// Clears the channel's current renderer before adding this view, so binding the
				// same channel again starts from an empty slot.
				videoEngine.removeRemoteRenderer(channel);
				videoEngine.addRemoteRenderer(surfaceView, channel);
				if (GlobalAv.getP2pAveImpl() != null) {
					if (P2PSettings.getInstance().getAppType() == AppType.wp) {
						GlobalAv.getP2pAveImpl().setProjectViewReady(true);
					}
				}
			}

			logger.debug("to set render - vie");
			// A true result ends the method; false falls through to VieErr_StartRender_Failed.
			boolean ok = videoEngine.setRender(channel, true);
			if (ok)
				return;

			aveError = AvEngineError.VieErr_StartRender_Failed;
		} else {
			aveError = AvEngineError.VieErr_Init_Failed;
			logger.error("failed to init vie for null remote view, please check it");
		}

		// Only reached with one of the two errors set, so this always throws.
		if (aveError != AvEngineError.VeErr_NoErr) {
			logger.error("updateRemoteVideoRender failed");
			throw new AvEngineException(aveError);
		}
	}

}
