package ali.mmpc.rp.session;

import ali.mmpc.rp.RProjectionCommand;
import ali.mmpc.rp.RpTouchCommand;

/**
 * RP Server回调给服务层的event
 */
public interface IRpServerCallback {
	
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
    public void onRProjecionCmdRequst(RProjectionCommand cmd);
    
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
