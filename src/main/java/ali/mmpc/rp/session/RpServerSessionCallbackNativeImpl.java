/*
 * Forwards each server-session event from native code to the registered IRpServerCallback, logging
 * it at debug level first. The only conversion happens for projection commands, which arrive from
 * native as an int and are mapped to RProjectionCommand with getCmdByValue. setSessionCallback
 * must run before native code raises events, since no method checks the callback for null.
 */
package ali.mmpc.rp.session;

import ali.mmpc.rp.RProjectionCommand;
import ali.mmpc.rp.RpTouchCommand;
import ali.mmpc.util.LoggerUtil;

import org.apache.log4j.Logger;

public class RpServerSessionCallbackNativeImpl implements IRpServerSessionCallbackNative {

    //Logger
    private static final Logger logger = LoggerUtil.getLogger("mmpj_session");
    
    private IRpServerCallback rpSessionCallback = null;
    
    public void setSessionCallback(IRpServerCallback rpSessionCallback){
        this.rpSessionCallback = rpSessionCallback;
    }
    
    @Override
    public void onStartRProjecionRequst(String token) {
        logger.debug("onStartRProjecionRequst="+token);
        rpSessionCallback.onStartRProjecionRequst(token);
    }
    @Override
    public void onStopRProjecionRequst() {
        logger.debug("onStopRProjecionRequst");
        rpSessionCallback.onStopRProjecionRequst();
    }
    @Override
    public void onRProjecionCmdRequst(int cmd) {
        // No separator is added, so a value of 3 logs as "onRProjecionCmdRequst3".
        logger.debug("onRProjecionCmdRequst"+cmd);
        // The int from native becomes an enum here, so listeners never see raw command values.
        rpSessionCallback.onRProjecionCmdRequst(RProjectionCommand.getCmdByValue(cmd));
    }
    @Override
    public void onRProjecionTouchCmdRequst(RpTouchCommand cmd) {
        logger.debug("onRProjecionTouchCmdRequst");
        rpSessionCallback.onRProjecionTouchCmdRequst(cmd);
    }
    @Override
    public void onScreenCaptureServerDied() {
        logger.debug("onScreenCaptureServerDied");
        rpSessionCallback.onScreenCaptureServerDied();
    }
    @Override
    public void onRpClientLost() {
        logger.debug("onRpClientLost");
        rpSessionCallback.onRpClientLost();
    }
}
