/*
 * Owns one native remote-projection client session, identified by the address that
 * createNativeRpClientSession returns. The constructor builds the callback relay and the native
 * session together. init then registers the service callback and sends the client info. The start,
 * stop and send methods pass the stored address to their native counterparts and return native
 * status codes. terminate ends the session and frees it, leaving the address at 0.
 */
package ali.mmpc.rp.session;

import ali.mmpc.rp.RProjectionCommand;
import ali.mmpc.rp.RpClientInfo;
import ali.mmpc.rp.RpTouchCommand;
import ali.mmpc.util.LoggerUtil;

import org.apache.log4j.Logger;

public class RpClientSessionNative {
    
    //Logger
    private static final Logger logger = LoggerUtil.getLogger("mmpj_session");
	/**
	 * Zero means no native session exists; create and destroy keep it that way.
	 */
	private long nativeSessionAddress = 0;
	private RpClientSessionCallbackNativeImpl rpSessionCallback = null;
	
	public RpClientSessionNative()
	{
	    rpSessionCallback = new RpClientSessionCallbackNativeImpl();
	    create();
	}
	
	/**
	 * Frees any existing session first, so this object never holds two native sessions at once.
	 * Returns whether native returned a non-zero address; the constructor ignores the result.
	 */
	private boolean create()
    {
        if (0 != nativeSessionAddress) {
            destroy();
        }
        nativeSessionAddress = createNativeRpClientSession(rpSessionCallback);
        return 0 != nativeSessionAddress;
    }
	
	/**
	 * The callback is registered before native init, so events native code raises during or after
	 * init reach the service layer.
	 */
	public void init(RpClientInfo rpInfo, IRpClientCallback sessionCallback)
    {
	    rpSessionCallback.setSessionCallback(sessionCallback);
        init(nativeSessionAddress, rpInfo);
    }
	
	/**
	 * 发起远程投屏请求
	 * @param rpSettings
	 */
	public int startRProjection(RpClientSessionNativeSettings rpSettings)
    {
        return startRProjection(nativeSessionAddress, rpSettings);
    }
	
	/**
     * 停止远程投屏
     */
    public int stopRProjection()
    {
        return stopRProjection(nativeSessionAddress);
    }
    
    /**
     * 发送远程投屏指令操作
     * @param cmd
     */
    public int sendRProjectionCmd(RProjectionCommand cmd)
    {
        // The native side takes the command's integer value, not the enum.
        return sendRProjectionCmd(nativeSessionAddress, cmd.getValue());
    }
    
    /** 
     * On Touch Event
     */
    public int sendRProjectionTouchCmd(RpTouchCommand cmd)
    {
        return sendRProjectionTouchCmd(nativeSessionAddress, cmd);
    }
    
    /**
     * Captures the native terminate result before destroy frees the session, then returns it.
     */
    public int terminate()
    {
        int ret = terminate(nativeSessionAddress);
        destroy();
        return ret;
    }
    
    /**
     * The field is cleared before the native free, so it never names a session that is already
     * being destroyed.
     */
    private void destroy()
    {
        long nativeVoeAddressTemp = nativeSessionAddress;
        nativeSessionAddress = 0;
        destroyNativeRpClientSession(nativeVoeAddressTemp);
    }
    
    private static native long createNativeRpClientSession(IRpClientSessionCallbackNative callback);

    private static native int init(long sessionAddress, RpClientInfo rpInfo);

    private static native int destroyNativeRpClientSession(long sessionAddress);
    
    private static native int startRProjection(long sessionAddress, RpClientSessionNativeSettings rpSettings);
    
    private static native int stopRProjection(long sessionAddress);
    
    private static native int sendRProjectionCmd(long sessionAddress, int cmd);
    
    private static native int sendRProjectionTouchCmd(long sessionAddress, RpTouchCommand cmd);
    
    private static native int terminate(long sessionAddress);
}
