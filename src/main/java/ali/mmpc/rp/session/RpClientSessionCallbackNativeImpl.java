/*
 * Forwards each client-session event raised by native code to the IRpClientCallback stored by
 * setSessionCallback, one call per event, with no logging or translation. The callback must be set
 * before native code raises any event, because every method dereferences it without a null check.
 */
package ali.mmpc.rp.session;

import ali.mmpc.util.LoggerUtil;

import org.apache.log4j.Logger;

/**
 * RpClientSessionCallbackNativeImpl implements IRpClientSessionCallbackNative
 * notify events from native_code to service_code
 */
public class RpClientSessionCallbackNativeImpl implements IRpClientSessionCallbackNative{
    
    //Logger
    private static final Logger logger = LoggerUtil.getLogger("mmpj_session");
    /**
     * Null until setSessionCallback runs; RpClientSessionNative.init sets it just before native
     * init.
     */
    private IRpClientCallback rpSessionCallback = null;
     
    public void setSessionCallback(IRpClientCallback rpSessionCallback){
        this.rpSessionCallback = rpSessionCallback;
    }
    
    @Override
    public void onAcceptRProjection() {
        rpSessionCallback.onAcceptRProjection();
    }

    @Override
    public void onPeerBusy() {
        rpSessionCallback.onPeerBusy();
    }    
    
    @Override
    public void onRejectRProjection() {
        rpSessionCallback.onRejectRProjection();
    }

    @Override
    public void onStopRProjection() {
        rpSessionCallback.onStopRProjection();
    }

    @Override
    public void onRpServerLost() {
        rpSessionCallback.onRpServerLost();
    }
}
