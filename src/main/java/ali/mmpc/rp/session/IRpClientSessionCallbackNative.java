package ali.mmpc.rp.session;

/**
 * 会话Native层回调给服务层的事件接口
 */
public interface IRpClientSessionCallbackNative {

	/**
     * 接听远程投屏
     */
    public void onAcceptRProjection();
    
    /**
     * 拒绝远程投屏
     */
    public void onRejectRProjection();
    
    /**
     * 停止远程投屏
     */
    public void onStopRProjection();
    
    /**
     * RP Server断开连接
     */
    public void onRpServerLost();
    
    /**
     * 对端繁忙
     */
    void onPeerBusy();
}
