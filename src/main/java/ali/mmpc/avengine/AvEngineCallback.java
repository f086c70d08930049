/*
 * Defines the notifications the engine sends to its user: camera start, changes in peer link
 * quality, the first decoded frame, and which SurfaceView index now shows a remote, local-PC or
 * remote-PC picture, with its VideoEncoderType.
 */
package ali.mmpc.avengine;

import ali.mmpc.avengine.video.VideoEncoderType;

/**
 * Registered through AvEngineInterface.setAvEngineCallback.
 */
public interface AvEngineCallback {

	/*
	 * 本地摄像头打开
	 */
	public void onVideoEngineStarted();

	/*
	 * P2P网络良好状态回调.
	 */
	public void onRemoteNetworkGood();

	/*
	 * P2P网络质量差的状态回调.
	 */
	public void onRemoteNetworkBad();

	/*
	 * p2p链路不通状态回调.
	 */
	public void onRemoteNetworkUnAvalilable();

	/*
	 * p2p链路出现丢包严重时的回调.
	 */
	public void onRemoteNetworkLinkDecline();

	/*
	 * p2p链路恢复时的回调.
	 */
	public void onRemoteNetworkLinkRecover();

	/*
	 * 新的远方画面绑定到本地PPC的 SurfaceView 上.
	 */
	public void onUpdateRemoteVideoRender(int surfaceViewIndex,
			VideoEncoderType encoderType);

	/*
	 * 新的本地PPC画面绑定到本地PPC的 SurfaceView 上.
	 */
	public void onUpdateLocalPcRender(int surfaceViewIndex,
			VideoEncoderType encoderType);

	/*
	 * 新的远方PPC画面绑定到本地PPC的 SurfaceView 上.
	 */
	public void onUpdateRemotePcRender(int surfaceViewIndex,
			VideoEncoderType encoderType);

	/*
	 * 通知第一帧画面到来.
	 */
	public void onVideoFirstDecodedFrameComing();
}
