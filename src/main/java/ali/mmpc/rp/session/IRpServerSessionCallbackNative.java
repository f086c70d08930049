package ali.mmpc.rp.session;

import ali.mmpc.rp.RpTouchCommand;

/**
 * RP server的Native层回调给基础层的event
 */
public interface IRpServerSessionCallbackNative {

    /**
     * RP服务端收到开始远程投屏请求
     */
    public void onStartRProjecionRequst(String peerId);
    
    /**
     * RP服务端收到停止远程投屏请求
     */
    public void onStopRProjecionRequst();
    
    /**
     * RP服务端收到远程投屏操作
     * 
     *  @param cmd 示例见{RProjectionCommand}
     */
    public void onRProjecionCmdRequst(int cmd);
    
    /**
     * RP服务端收到远程投屏Touch指令操作
     * 
     *  @param cmd 示例见{RpTouchCommand}
     */
    public void onRProjecionTouchCmdRequst(RpTouchCommand cmd);
    
    /**
     * Screen Capture Service断开连接
     */
    public void onScreenCaptureServerDied();
    
    /**
     * RP Client断开连接
     */
    public void onRpClientLost();
}
