/*
 * Wraps RaClientNative with setup and call control. init checks the self id, fills a P2PSettings
 * builder, loads the native library and creates the native client that later methods use.
 * startConference adds peer details, builds the settings, checks them and then starts the native
 * conference. conferenceLock orders a start against stopConference, and the remaining methods
 * forward straight to the native client.
 */
package ali.mmpc.ra;

import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.ConferenceErrorCode;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.session.AppInfo;
import ali.mmpc.util.DomainUtil;
import ali.mmpc.util.LoadLibraryUtil;
import ali.mmpc.util.LoggerUtil;

import android.content.Context;
import android.view.SurfaceView;

import org.apache.log4j.Logger;

public class RaClient {

    public static final Logger logger = LoggerUtil.getLogger("mmpj_ra");

    private RaClientNative mRaClientNative = null;
    private Object conferenceLock = new Object();
    private P2PSettings.Builder mP2PSettingsBuilder = new P2PSettings.Builder();

    private IRaClientNativeCallback mClientCallback;

    /**
     * Must run before any other method except terminate, since they dereference mRaClientNative
     * without a null check. A null selfId throws before anything else is done, while a failure in
     * P2PSettings init is only logged.
     */
    public void init(Context context, AppInfo appInfo, IRaClientNativeCallback callBack) throws ConferenceException {
        LoggerUtil.initLogger("ra", true, true);

        if (appInfo.selfId == null) {
            throw new ConferenceException(ConferenceErrorCode.Selfid_Is_Null);
        }
        try {
            P2PSettings.getInstance().init();
        } catch (ConferenceException e) {
            LoggerUtil.printException(logger, e);
        }
        mP2PSettingsBuilder.setSelfId(appInfo.selfId);
        mP2PSettingsBuilder.setAppType(AppType.ra);
        mP2PSettingsBuilder.setAppContext(context);
        logger.debug("init ra client");

        // The library is loaded before the RaClientNative constructor makes its first native call.
        LoadLibraryUtil.LoadRaSo();

        // Rewrites the caller's AppInfo in place, so the native client receives addresses already
        // passed through DomainUtil.getDomain.
        appInfo.rtmpAddress = DomainUtil.getDomain(appInfo.rtmpAddress);
        appInfo.gkAddress = DomainUtil.getDomain(appInfo.gkAddress);
        mClientCallback = callBack;
        mRaClientNative = new RaClientNative(appInfo, callBack);
    }

    public void terminate() {
        if (mRaClientNative != null) {
            mRaClientNative.terminate();
        }
    }

    public void startConference(String peerId, boolean isCaller, String userData) throws ConferenceException {
        mP2PSettingsBuilder.setPeerId(peerId);
        mP2PSettingsBuilder.setCaller(isCaller);
        mP2PSettingsBuilder.setUserData(userData);

        // The built object is not kept; the checks and the native settings read
        // P2PSettings.getInstance() instead.
        mP2PSettingsBuilder.build();

        checkBeforStartConference();

        logger.debug("start conference, try to get conferenceLock: " + conferenceLock);
        // The block is empty, so it only takes and releases the lock: a start waits for a
        // stopConference that holds it, but the native start itself runs outside the lock.
        synchronized (conferenceLock) {
        }

        mRaClientNative.startConference();
        logger.debug("start conference, end");
    }

    /**
     * Throws for a missing self or peer id; outside loopback mode, a self id equal to the peer id
     * is reported to the callback as busy rather than thrown.
     */
    private void checkBeforStartConference() throws ConferenceException {
        P2PSettings p2pSettings = P2PSettings.getInstance();
        logger.debug("P2PSettings :" + p2pSettings);

        // check selfid
        if (p2pSettings.getSelfId() == null) {
            throw new ConferenceException(ConferenceErrorCode.Selfid_Is_Null);
        }
        // check peerId
        if (p2pSettings.getPeerId() == null) {
            throw new ConferenceException(ConferenceErrorCode.Peerid_Is_Null);
        }

        // check self call
        if (!p2pSettings.isLoopbackMode()
                && P2PSettings.getInstance().getSelfId().equals(P2PSettings.getInstance().getPeerId())) {

            if (mClientCallback != null) {
                mClientCallback.onPeerBusy();
            }
        }
    }

    public void stopConference() {
        logger.debug(
                "stopConference, isCaller: " + P2PSettings.getInstance().isCaller() +
                        ", callid: " + P2PSettings.getInstance().getCallId());

        LoggerUtil.markMilestoneLog(logger, "enter stopConference, try to get lock:" + conferenceLock);
        // The native stop runs under conferenceLock, which startConference also acquires before it
        // starts.
        synchronized (conferenceLock) {
            mRaClientNative.stopConference();
        }
        LoggerUtil.markMilestoneLog(logger, "leave stopConference");

        logger.debug("mmpc jar version=" + P2PSettings.getInstance().getJarVersion());

        LoggerUtil.markMilestoneLog(logger, "conference is end");
    }

    public void startRemoteProjection(SurfaceView surface) {
        mRaClientNative.startRemoteProjection(surface);
    }

    public void stopRemoteProjection() {
        mRaClientNative.stopRemoteProjection();
    }

    public int sendRaRawData(byte[] data, int len, int offset) {
        return mRaClientNative.sendRaRawData(data, len, offset);
    }

    public int reconnectPs() {
        return mRaClientNative.reconnectPs();
    }

    public int disconnectPs() {
        return mRaClientNative.disconnectPs();
    }

    public int reconnectCs() {
        return mRaClientNative.reconnectCs();
    }

    public int queryClientStatus(String peerId, String selfId) {
        return mRaClientNative.queryClientStatus(peerId, selfId);
    }
}
