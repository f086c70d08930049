/*
 * Owns one native remote-projection server session, held as an address in a long. The constructor
 * builds the callback relay and the native session. init registers the service callback and sends
 * the server info. accept, reject and stop forward to native for the stored address and drop the
 * native return codes. terminate ends the session and frees it, resetting the address to 0.
 */
package ali.mmpc.rp.session;

import ali.mmpc.rp.RpServerInfo;
import ali.mmpc.util.LoggerUtil;

import org.apache.log4j.Logger;

public class RpServerSessionNative {
    
    //Logger
    private static final Logger logger = LoggerUtil.getLogger("mmpj_session");
    
    //SessionNative address for Native To JVM
    private long nativeSessionAddress = 0;
    
    //SessionNative Callback for Native To JVM
    private RpServerSessionCallbackNativeImpl rpSessionCallback = null;

    //Create Session
    public RpServerSessionNative()
    {
        //新建一个Native CallBack
        rpSessionCallback = new RpServerSessionCallbackNativeImpl();
        
        //新建一个Native层的Session
        create();
    }
    
    private boolean create()
    {
        // Releases an earlier session before creating a new one, so at most one native session
        // belongs to this object.
        if (0 != nativeSessionAddress) {
            destroy();
        }
        //创建Session的C层实例
        nativeSessionAddress = createNativeRpServerSession(rpSessionCallback);
        // True only when native returned a non-zero address; the constructor does not check it.
        return 0 != nativeSessionAddress;
    }
    
    /**
     * Init Session
     * @param rpInfo
     * @param sessionCallback
     */
    public void init(RpServerInfo rpInfo, IRpServerCallback sessionCallback)
    {
        //设置回调
        rpSessionCallback.setSessionCallback(sessionCallback);
        //初始化配置
        init(nativeSessionAddress, rpInfo);
    }
    
    /**
     * destory Session
     */
    public int terminate()
    {
        //调用C层接口，终止Session
        int ret = terminate(nativeSessionAddress);
        
        //销毁Session
        destroy();
        // This is the value from native terminate; destroy runs after it and reports nothing.
        return ret;
    }
    
    /**
     * Zeroing the field before the native free means later calls see 0 rather than a freed
     * address.
     */
    private void destroy()
    {
        //赋值临时变量
        long nativeVoeAddressTemp = nativeSessionAddress;
        //地址清空
        nativeSessionAddress = 0;
        //销毁Session
        destroyNativeRpServerSession(nativeVoeAddressTemp);
    }
    
    /**
     * 接听远程投屏
     */
    public void acceptRpRequest()
    {
        // The native int result is discarded, so the caller cannot tell whether accepting
        // succeeded.
        acceptRpRequest(nativeSessionAddress);
    }

    /**
     * 拒绝远程投屏
     */
    public void rejectRpRequest()
    {
        // As with accept, the native status code is not returned.
        rejectRpRequest(nativeSessionAddress);
    }
    
    /**
     * 停止远程投屏
     */
    public void stopRProjection()
    {
        // Stops projection for this session; the native result is dropped.
        stopRProjection(nativeSessionAddress);
    }

    //Native Function

    //CreateNativeRpServerSession
    private static native long createNativeRpServerSession(IRpServerSessionCallbackNative callback);

    //DestroyNativeRpServerSession
    private static native int destroyNativeRpServerSession(long sessionAddress);
    
    //init Session
    private static native int init(long sessionAddress,RpServerInfo rpInfo);
    
    //terminate Session
    private static native int terminate(long sessionAddress);
    
    /**
     * Accepts the pending projection request for the session at this address.
     */
    private static native int acceptRpRequest(long sessionAddress);
    
    /**
     * Rejects the pending projection request for the session at this address.
     */
    private static native int rejectRpRequest(long sessionAddress);
    
    /**
     * Stops the active projection for the session at this address.
     */
    private static native int stopRProjection(long sessionAddress);

}
