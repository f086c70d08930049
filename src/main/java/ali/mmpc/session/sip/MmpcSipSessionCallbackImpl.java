/*
 * Receives events from the native SIP layer and routes them to four places. Call-setup settings go
 * into the shared P2PSettings singleton and are re-published as remote camera, net-state and
 * decode events. Call and connection notices go to the SessionCallback, but only when one is set.
 * Projection requests drive the P2P engine from GlobalAv and publish ConferenceEvents. Conference
 * start and stop go to the video conference control held in P2PSettings. The other session is kept
 * only to answer whether it is running.
 */
package ali.mmpc.session.sip;

import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;
import ali.mmpc.avengine.camera.CameraStatus;
import ali.mmpc.interfaces.ConferenceErrorCode;
import ali.mmpc.interfaces.ConferenceEvent;
import ali.mmpc.interfaces.ConferenceEventPublisher;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.session.CallerInfo;
import ali.mmpc.session.ISession;
import ali.mmpc.session.SessionCallback;
import ali.mmpc.util.LoggerUtil;
import ali.mmpc.util.NetStateUtil;
import ali.mmpc.wp.ProjectionFileInfo;

import com.yunos.tv.appdataclient.AppData;
import com.yunos.tv.appdataclient.AppDataClientProxy;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class MmpcSipSessionCallbackImpl implements MmpcSipSessionCallback{
    private static final Logger logger = LoggerUtil.getLogger("mmpj_session");
    /**
     * Set after construction through setSessionCallback. While it is null, forwarded notices are
     * logged and dropped, but writes to P2PSettings still happen.
     */
    private SessionCallback sessionCallback = null;
    private ISession otherSession = null;

    public void setSessionCallback(SessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;
    }

    @Override
    public void setOtherSession(ISession session) {
        this.otherSession = session;
    }


    /**
     * Status queries are ignored and nothing is forwarded.
     */
    @Override
    public void onQueryClientStatus(String id, int status) {

    }

    /**
     * Overwrites the peer id, IP, audio decode list, net state and both send RTP ports in the
     * singleton, replacing any values left from an earlier call. settings must not be null,
     * because the toString call in the log line would throw on null.
     */
    void updateP2PSettingsFromMmpcSipSessionNativeSettings(MmpcSipSessionNativeSettings settings) {
        logger.debug(" update P2PSettings From MmpcSipSessionNativeSettings: " + settings.toString());
        P2PSettings.getInstance().setPeerId(settings.peerId);

        P2PSettings.getInstance().setUdpTranportRemoteIp(settings.peerIp);
        P2PSettings.getInstance().setPeerAudioDecodeCapacityList(settings.audioDecodeCapacityList);
        P2PSettings.getInstance().setPeerNetState(NetStateUtil.from(settings.netState));

        P2PSettings.getInstance().setUdpTranportAudioSendRtpPort(settings.audioSendRtpPort);
        P2PSettings.getInstance().setUdpTranportVideoSendRtpPort(settings.videoSendRtpPort);
    }

    /**
     * cameraStatus is compared with the ordinals of the CameraStatus constants, so native values
     * must follow the enum's declaration order. Any other value raises no camera event. Net state
     * and the decode list then pass through the same handlers used when they arrive on their own.
     */
    void  publisEventFromSipSessionNativeSettings(MmpcSipSessionNativeSettings settings){
        logger.debug("publisEvent From SipSessionNativeSettings");
        if (settings.cameraStatus == CameraStatus.NO_CAMERA.ordinal()) {
            onRemoteNoCamera();
        } else if (settings.cameraStatus == CameraStatus.OPEN_FAILED.ordinal()) {
            onRemoteCameraOpenFailed();
        }
        onRemoteNetStateGet(settings.netState);
        onRemoteAudioDecodeCapacility(settings.audioDecodeCapacityList);
    }

    /**
     * P2PSettings is filled before the callback fires, so a listener that reads it sees this
     * peer's values. Camera events are raised only after the incoming-call notice.
     */
    @Override
    public void onIncomingCall(MmpcSipSessionNativeSettings settings) {
        logger.debug("onIncomingCall settings=" + settings);
        CallerInfo callerInfo = new CallerInfo();
        callerInfo.setId(settings.peerId);
        updateP2PSettingsFromMmpcSipSessionNativeSettings(settings);
        if (this.sessionCallback != null) {
            this.sessionCallback.onIncomingCall(callerInfo);
        }
        publisEventFromSipSessionNativeSettings(settings);
    }

    /**
     * The order here differs from an incoming call: the accept flag and settings are stored and
     * camera events are raised before the listener hears of the acceptance.
     */
    @Override
    public void onPeerAcceptCall(MmpcSipSessionNativeSettings settings) {
        logger.debug("onPeerAcceptCall settings="+settings);
        P2PSettings.getInstance().setIsPeerAccept(true);//set peer accept flag
        updateP2PSettingsFromMmpcSipSessionNativeSettings(settings);
        publisEventFromSipSessionNativeSettings(settings);
        if (this.sessionCallback != null) {
            this.sessionCallback.onPeerAcceptCall();
        }
    }

    /**
     * Stores the native transport address in P2PSettings. The audio handler below does the same
     * for audio.
     */
    @Override
    public void onNativeVideoTransportCreate(long nativeVideoTrasportAddress) {
        logger.debug("video transport create");
        P2PSettings.getInstance().setVideoTransportAddress(nativeVideoTrasportAddress);
    }

    @Override
    public void onNativeAudioTransportCreate(long nativeAudioTrasportAddress) {
        logger.debug("audio transport create");
        P2PSettings.getInstance().setAudioTransportAddress(nativeAudioTrasportAddress);
    }

    @Override
    public void onPeerRejectCall() {
        logger.debug("onPeerRejectCall");
        if (this.sessionCallback != null) {
            this.sessionCallback.onPeerRejectCall();
        }
    }

    @Override
    public void onPeerBusy() {
        logger.debug("onPeerBusy");
        if (this.sessionCallback != null) {
            this.sessionCallback.onPeerBusy();
        }

    }

    /**
     * The peer coming online is reported to the listener as the callee receiving the dial.
     */
    @Override
    public void onUserOnline() {
        logger.debug("onUserOnline");
        if (this.sessionCallback != null) {
            this.sessionCallback.onCalleeRecvDialing();
        }

    }

    @Override
    public void onCallerCancelTheCall() {
        logger.debug("onCallerCancelTheCall");
        if (this.sessionCallback != null) {
            this.sessionCallback.onCallerCancelTheCall();
        }
    }

    /**
     * A drop-call request from the peer is reported as the peer hanging up.
     */
    @Override
    public void onDropCallRequest() {
        logger.debug("onDropCallRequest");
        if (this.sessionCallback != null) {
            this.sessionCallback.onPeerHungUp();
        }
    }

    @Override
    public void onPsConnectStatus(boolean isConnect) {

        logger.debug("onPsConnectStatus isConnect: " + isConnect);
        if (this.sessionCallback != null) {
            this.sessionCallback.onPsConnectStatus(isConnect);
        }
    }

    @Override
    public void onConnectServerTimeout() {
        logger.debug("onConnectServerTimeout");
        if (this.sessionCallback != null) {
            this.sessionCallback.onConnectServerTimeout();
        }
    }

    @Override
    public void onMmpServerUnAvailable() {
        logger.debug("onMmpServerUnAvailable,:");
        if (this.sessionCallback != null) {
            this.sessionCallback.onMmpServerUnAvailable();
        }
    }

    /**
     * A video failure ends the conference only when the audio engine is disabled. With audio
     * enabled, the failure is passed to the engine and the conference goes on. The engine, if
     * created, is told of both success and failure, using its own video address.
     */
    @Override
    public void onVideoTransportConnectStatus(boolean isConnect) {
        logger.debug("onVideoTransportConnectStatus isConnect " + isConnect);

        if (!isConnect) {
            //if not enable audio engine,video engine connect failed,conference is failed.
            if (!P2PSettings.getInstance().isEnabledAudioEngine() && sessionCallback != null) {
                sessionCallback.onConferenceFailed(ConferenceErrorCode.NetEngineOnconnectFailure);
            }

        }
        if (null != GlobalAv.getP2pAveImpl()) {
            GlobalAv.getP2pAveImpl().onVideoTransportConnectStatus(GlobalAv.getP2pAveImpl().getVideoNativeAddr(), isConnect);
        } else {
            logger.debug("onVideoTransportConnectStatus: P2pAveImpl is not created!");
        }
    }

    /**
     * This mirrors the video case: an audio failure fails the conference only when the audio
     * engine is enabled. When it is disabled, the failure is only logged.
     */
    @Override
    public void onAudioTransportConnectFailed() {
        logger.debug("onAudioTransportConnectFailed");
        if (P2PSettings.getInstance().isEnabledAudioEngine() && sessionCallback != null) {
            sessionCallback.onConferenceFailed(ConferenceErrorCode.NetEngineOnconnectFailure);
        }

    }

    /**
     * The listener receives type 1 for a P2P connection and 0 for a server connection. The AppData
     * tag is sent inside the null check, so with no callback set nothing is sent.
     */
    @Override
    public void onTransportConnectTypeP2P() {
        logger.debug("p2p,connect, by server p2pType=1");
        if (this.sessionCallback != null) {
            this.sessionCallback.onNetEngineConnectType(1);
            AppDataClientProxy.INSTANCE.sendData(
                    new AppData.Builder().setLocation(4,2).setData(" CT:P2P").build());
        }
    }

    @Override
    public void onTransportConnectTypeServer() {
        logger.debug("p2p,connect, by server p2pType=0");
        if (this.sessionCallback != null) {
            this.sessionCallback.onNetEngineConnectType(0);
            AppDataClientProxy.INSTANCE.sendData(
                    new AppData.Builder().setLocation(4,2).setData(" CT:SERVER").build());
        }
    }

    @Override
    public void onRemoteNoCamera() {
        logger.debug("onRemoteNoCamera");
        if (this.sessionCallback != null) {
            this.sessionCallback.onRemoteNoCamera();
        }
    }

    @Override
    public void onRemoteCameraOpenFailed() {
        logger.debug("onRemoteCameraOpenFailed");
        if (this.sessionCallback != null) {
            this.sessionCallback.onRemoteCameraOpenFailed();
        }
    }

    /**
     * Replaces the peer decode list in P2PSettings. publisEventFromSipSessionNativeSettings also
     * calls this.
     */
    @Override
    public void onRemoteAudioDecodeCapacility(ArrayList<AudioDecodeCapabilityNative> peerAudioDecodeCapabilityList) {
        logger.debug("onRemoteAudioDecodeCapacility,:" + peerAudioDecodeCapabilityList);
        P2PSettings.getInstance().setPeerAudioDecodeCapacityList(peerAudioDecodeCapabilityList);
    }

    /**
     * The raw bytes and length are passed on unchanged to the PS callback held in P2PSettings. If
     * no callback is registered, they are dropped.
     */
    @Override
    public void onReceivePsMsg(byte[] data, int len) {
        logger.debug("onReceivePsMsg len=" + len);
        if (P2PSettings.getInstance().getPsCallback() != null) {
            P2PSettings.getInstance().getPsCallback().onReceivePsMsg(data, len);
        }
    }

    /**
     * The second port is receivePort + 8; for example, 5000 gives 5008. START_PROJECTION is
     * published only after the engine call returns. If no engine exists, nothing is published.
     */
    @Override
    public void onStartProjectionRequest(String ip, int receivePort, String peerAppVersion) {
        logger.debug("onStartProjectionRequest: IP:" + ip + ", receivePort:" + receivePort);
        if (null == GlobalAv.getP2pAveImpl()) {
            logger.debug("P2pAveImpl is null when on start projection request");
            return;
        }
        GlobalAv.getP2pAveImpl().startProjection(ip, receivePort, receivePort + 8, peerAppVersion, false);
        ConferenceEventPublisher.getInstance().publishEvent(new ConferenceEvent(ConferenceEvent.ConferenceEventType.START_PROJECTION, "start projection"));
    }

    /**
     * Does not touch the AV engine. The URL and suffix are wrapped in a ProjectionFileInfo and
     * carried as the event data, and peerIp is only logged.
     */
    @Override
    public void onStartProjectionRequestInNoStreamMode(String peerIp, String fileUlr, String fileSuffix) {
        logger.debug("onStartProjectionRequestInNoStreamMode, peerIp:" + peerIp + ", fileUlr:" + fileUlr + "fileSuffix:" + fileSuffix);
        ConferenceEvent conferenceEvent = new ConferenceEvent(ConferenceEvent.ConferenceEventType.START_PROJECTION_IN_NO_STREAM_MODE
                , "start projection in no stream mode");
        ProjectionFileInfo projectionFileInfo = new ProjectionFileInfo();
        projectionFileInfo.fileUrl = fileUlr;
        projectionFileInfo.fileSuffix = fileSuffix;
        conferenceEvent.setData(projectionFileInfo);
        ConferenceEventPublisher.getInstance().publishEvent(conferenceEvent);
    }

    /**
     * The command int is boxed into the event data for subscribers to read.
     */
    @Override
    public void onNoStreamProjectionCommandRequest(int command) {
        logger.debug("onNoStreamProjectionCommandRequest command=" + command);
        ConferenceEvent conferenceEvent = new ConferenceEvent(ConferenceEvent.ConferenceEventType.NO_STREAM_PROJECION_COMMAND
                , "start projection in no stream mode");
        conferenceEvent.setData(command);
        ConferenceEventPublisher.getInstance().publishEvent(conferenceEvent);
    }

    /**
     * STOP_PROJECTION is published only when the engine exists and its projection has been
     * stopped.
     */
    @Override
    public void onStopProjectionRequest() {
        logger.debug("onStopProjectionRequest");
        if (null == GlobalAv.getP2pAveImpl()) {
            logger.debug("P2pAveImpl is null when on peer lost");
        } else {
            GlobalAv.getP2pAveImpl().stopProjection();
            ConferenceEventPublisher.getInstance().publishEvent(new ConferenceEvent(ConferenceEvent.ConferenceEventType.STOP_PROJECTION, "stop projection"));

        }
    }

    /**
     * Stops any projection and then publishes PEER_LOST. Without an engine, no event is published.
     */
    @Override
    public void onPeerLost() {
        logger.debug("onPeerLost");
        if (null == GlobalAv.getP2pAveImpl()) {
            logger.debug("P2pAveImpl is null when on peer lost");
        } else {
            GlobalAv.getP2pAveImpl().stopProjection();
            ConferenceEventPublisher.getInstance().publishEvent(new ConferenceEvent(ConferenceEvent.ConferenceEventType.PEER_LOST, "peer lost"));

        }
    }

    /**
     * The ssrc goes to the engine. Unlike the other start handler, this one publishes no
     * ConferenceEvent.
     */
    @Override
    public void onStartProjectionRequestFromBox(int ssrc) {
        logger.debug("onStartProjectionRequestFromBox , ssrc="+ssrc);
        if (null == GlobalAv.getP2pAveImpl()) {
            logger.debug("P2pAveImpl is null when on start projection request from box");
            return;
        }
        GlobalAv.getP2pAveImpl().startProjectionFromBox(ssrc);
    }

    /**
     * Publishes the same STOP_PROJECTION type as onStopProjectionRequest, told apart only by its
     * message text.
     */
    @Override
    public void onStopProjectionRequestFromBox() {
        logger.debug("onStopProjectionRequestFromBox");
        if (null == GlobalAv.getP2pAveImpl()) {
            logger.debug("P2pAveImpl is null when on stop projection request from box");
            return;
        }
        GlobalAv.getP2pAveImpl().stopProjectionFromBox();
        ConferenceEventPublisher.getInstance().publishEvent(new ConferenceEvent(ConferenceEvent.ConferenceEventType.STOP_PROJECTION, "stop projection from box"));
    }

    /**
     * Passed to the video conference control in P2PSettings. If none is set, it is ignored.
     */
    @Override
    public void onStartConference(String peerId, String phoneNumber1, String phoneNumber2) {
        logger.debug("onStartConference peerId=" + peerId + " phoneNumber1=" + phoneNumber1 + " phoneNumber2=" + phoneNumber2);
        if (null != P2PSettings.getInstance().getVideoConferenceControl()) {
            P2PSettings.getInstance().getVideoConferenceControl().onStartConference(peerId, phoneNumber1, phoneNumber2);
        }
    }

    @Override
    public void onStopConference() {
        logger.debug("onStopConference");
        if (null != P2PSettings.getInstance().getVideoConferenceControl()) {
            P2PSettings.getInstance().getVideoConferenceControl().onStopConference();
        }
    }

    /**
     * Replaces the peer net state after converting the raw int with NetStateUtil.
     */
    @Override
    public void onRemoteNetStateGet(int state) {
        logger.debug("onRemoteNetStateGet:" + state);
        P2PSettings.getInstance().setPeerNetState(NetStateUtil.from(state));
    }

    @Override
    public void onAppInfoUpdateNotify(int uiStatus) {
        logger.debug("onAppInfoUpdateNotify");
        if (this.sessionCallback != null) {
            this.sessionCallback.onAppInfoUpdateNotify(uiStatus);
        }
    }

    /**
     * Returns false when no other session has been set; otherwise it returns that session's
     * isRunning().
     */
    public boolean onOtherSessionIsRunning() {
        return (this.otherSession != null) ? this.otherSession.isRunning() : false;
    }

    /**
     * Forwarded only when a callback is set.
     */
    @Override
    public void onSipProxyNoOption() {
        logger.debug("onSipProxyNoOption");
        if (this.sessionCallback != null) {
            this.sessionCallback.onSipProxyNoOption();
        }
    }

}
