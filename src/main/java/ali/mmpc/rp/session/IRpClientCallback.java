package ali.mmpc.rp.session;

/**
 * 会话Native层回调给服务层的事件接口
 */
public interface IRpClientCallback {

	/**
	 * 接听远程投屏
	 */
	void onAcceptRProjection();

	/**
	 * 拒绝远程投屏
	 */
	void onRejectRProjection();

	/**
	 * 停止远程投屏
	 */
	void onStopRProjection();

	/**
	 * RP Server断开连接
	 */
	void onRpServerLost();

	/**
	 * 对端繁忙
	 */
	void onPeerBusy();
	
	/**
	 * 创建远程投屏显示VIEW
	 */
	void onCreateProjectionView();
}
