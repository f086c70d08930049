/*
 * Receives call, transport, projection and conference notifications and sends each one on to the
 * right place: the SessionCallback set through setSessionCallback, the P2PSettings singleton, the
 * GlobalAv P2P engine, or the ConferenceEventPublisher. Call data such as ids, peer net state,
 * audio decode capabilities and transport addresses goes into P2PSettings, where the rest of the
 * session code reads it. Both instance fields start out null, and handlers that need them quietly
 * skip that part until they are set, so setSessionCallback must run before calls arrive or their
 * session notifications are lost. Projection handlers act only when GlobalAv holds a P2P engine,
 * and they log and skip the work otherwise.
 */
package ali.mmpc.session.p2p;

import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;
import ali.mmpc.interfaces.ConferenceClientType;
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

public class P2PSessionNativeCallbackImpl implements P2PSessionNativeCallback {
	private static final Logger logger = LoggerUtil.getLogger("mmpj_session");
	/**
	 * Stays null until setSessionCallback is called, and every handler checks it before
	 * forwarding, so events that arrive earlier are dropped.
	 */
	private SessionCallback sessionCallback = null;
	/**
	 * Read only by onOtherSessionIsRunning.
	 */
	private ISession otherSession = null;

	@Override
	public void setSessionCallback(SessionCallback sessionCallback) {
		this.sessionCallback = sessionCallback;
	}

	@Override
	public void setOtherSession(ISession session) {
		this.otherSession = session;
	}

	@Override
	public void onIncomingCall(P2PSessionNativeSettings settings) {
		logger.debug("onIncomingCall, peer id:" + settings);
		try {

			// The settings are filled before the callback fires, so a listener can read the call
			// id, peer id and capabilities from P2PSettings inside onIncomingCall.
			P2PSettings.getInstance().setCallId(settings.callId);
			P2PSettings.getInstance().setPeerId(ConferenceClientType.removeAppTypeStrFromWholeID(settings.peerId));

			// The client type comes from the raw peerId, which still carries the app-type string
			// that the stored ids have removed.
			ConferenceClientType peerConferenceClientType = ConferenceClientType
			        .getTypeFromStr(settings.peerId);
			logger.debug("peer conference client type=" + peerConferenceClientType);
			P2PSettings.getInstance().setPeerConferenceClientType(
			        peerConferenceClientType);
			P2PSettings.getInstance().setPeerAudioDecodeCapacityList(
			        settings.audioDecodeCapacityList);
			P2PSettings.getInstance().setPeerNetState(NetStateUtil.from(settings.netState));
			P2PSettings.getInstance().setSelfId(
			        ConferenceClientType.removeAppTypeStrFromWholeID(settings.selfId));

			// The caller info repeats the same strip-and-parse on the raw peerId, separately from
			// the values put into P2PSettings.
			CallerInfo callerInfo = new CallerInfo();
			callerInfo.setId(ConferenceClientType.removeAppTypeStrFromWholeID(settings.peerId)); //remove conference client type idetifer
			callerInfo.setType(ConferenceClientType.getTypeFromStr(settings.peerId));

			if (sessionCallback != null) {
				sessionCallback.onIncomingCall(callerInfo);
			}
		} catch (Exception e) {
			// Any exception, including one thrown by the session callback, is logged and swallowed
			// here, and settings written before the failure stay in place.
			logger.debug("callerInfo parse failed");
			LoggerUtil.printException(logger, e);
		}
	}

	@Override
	public void onNativeVideoTransportCreate(long nativeVideoTrasportAddress) {
		logger.debug("video transport create");
		// The native address is stored as given, with no check on it.
		P2PSettings.getInstance().setVideoTransportAddress(nativeVideoTrasportAddress);
	}

	@Override
	public void onNativeAudioTransportCreate(long nativeAudioTrasportAddress) {
		logger.debug("audio transport create");
		P2PSettings.getInstance().setAudioTransportAddress(nativeAudioTrasportAddress);
	}

	@Override
	public void onPeerAcceptCall() {
		logger.debug("onPeerAcceptCall");
		if (sessionCallback != null) {
			sessionCallback.onPeerAcceptCall();
		}
	}

	@Override
	public void onPeerRejectCall() {
		logger.debug("onPeerRejectCall");
		if (sessionCallback != null) {
			sessionCallback.onPeerRejectCall();
		}
	}

	@Override
	public void onPeerBusy() {
		logger.debug("onPeerBusy");
		if (sessionCallback != null) {
			sessionCallback.onPeerBusy();
		}
	}

	@Override
	public void onUserOnline() {
		logger.debug("onUserOnline");
		if (sessionCallback != null) {
			// The online notification reaches the session as the callee having received the dial.
			sessionCallback.onCalleeRecvDialing();
		}
	}

	@Override
	public void onCallerCancelTheCall() {
		logger.debug("onCallerCancelTheCall");
		if (sessionCallback != null) {
			sessionCallback.onCallerCancelTheCall();
		}
	}

	@Override
	public void onDropCallRequest() {
		logger.debug("onDropCallRequest");
		if (sessionCallback != null) {
			// A drop-call request reaches the session as the peer hanging up.
			sessionCallback.onPeerHungUp();
		}
	}

	@Override
	public void onPsConnectStatus(boolean isConnect) {
		logger.debug("onPsConnectStatus isConnect: " + isConnect);
		if (sessionCallback != null) {
			sessionCallback.onPsConnectStatus(isConnect);
		}
	}

	@Override
	public void onConnectServerTimeout() {
		logger.debug("onConnectServerTimeout");
		if (sessionCallback != null) {
			sessionCallback.onConnectServerTimeout();
		}
	}

	@Override
	public void onMmpServerUnAvailable() {
		logger.debug("onMmpServerUnAvailable,:");
		if (sessionCallback != null) {
			sessionCallback.onMmpServerUnAvailable();
		}
	}

	@Override
	public void onVideoTransportConnectStatus(boolean isConnect) {
		logger.debug("onVideoTransportConnectStatus isConnect " + isConnect);
		// A video failure counts as a conference failure only when the audio engine is disabled,
		// because with it enabled onAudioTransportConnectFailed raises that error instead.
		if ((!isConnect) && !P2PSettings.getInstance().isEnabledAudioEngine()) {
			if (sessionCallback != null) {
				sessionCallback.onConferenceFailed(
						ConferenceErrorCode.NetEngineOnconnectFailure);
			}
		}
		// The engine gets the status whether it is connected or not, together with its own video
		// native address.
		if (GlobalAv.getP2pAveImpl() != null) {
			GlobalAv.getP2pAveImpl().onVideoTransportConnectStatus(
					GlobalAv.getP2pAveImpl().getVideoNativeAddr(), isConnect);
		} else {
			logger.debug("onVideoTransportConnectStatus: P2pAveImpl is not created!");
		}
	}

	@Override
	public void onAudioTransportConnectFailed() {
		logger.debug("onAudioTransportConnectFailed");
		if (P2PSettings.getInstance().isEnabledAudioEngine()) {
			if (sessionCallback != null) {
				sessionCallback.onConferenceFailed(
						ConferenceErrorCode.NetEngineOnconnectFailure);
			}
		}
	}

	@Override
	public void onTransportConnectTypeP2P() {
		logger.debug("p2p,connect, by server p2pType=1");
		if (sessionCallback != null) {
			// The connect type is 1 for direct P2P and 0 for server relay, and the AppData report
			// goes out only when a session callback is set, since it sits inside the null check.
			sessionCallback.onNetEngineConnectType(1);
			AppDataClientProxy.INSTANCE.sendData(new AppData.Builder()
					.setLocation(4, 2)
					.setData(" CT:P2P")
					.build());
		}
	}

	@Override
	public void onTransportConnectTypeServer() {
		logger.debug("p2p,connect, by server p2pType=0");
		if (sessionCallback != null) {
			sessionCallback.onNetEngineConnectType(0);
			AppDataClientProxy.INSTANCE.sendData(new AppData.Builder()
					.setLocation(4, 2)
					.setData(" CT:SERVER")
					.build());
		}
	}

	@Override
	public void onRemoteNoCamera() {
		logger.debug("onRemoteNoCamera");
		if (sessionCallback != null) {
			sessionCallback.onRemoteNoCamera();
		}
	}

	@Override
	public void onRemoteCameraOpenFailed() {
		logger.debug("onRemoteCameraOpenFailed");
		if (sessionCallback != null) {
			sessionCallback.onRemoteCameraOpenFailed();
		}
	}

	@Override
	public void onRemoteAudioDecodeCapacility(ArrayList<AudioDecodeCapabilityNative> peerAudioDecodeCapabilityList) {
		logger.debug("onRemoteAudioDecodeCapacility,:" + peerAudioDecodeCapabilityList);
		// Replaces the list recorded at incoming-call time with the peer's latest capabilities.
		P2PSettings.getInstance().setPeerAudioDecodeCapacityList(peerAudioDecodeCapabilityList);
	}

	@Override
	public void onReceivePsMsg(byte[] data, int len) {
		logger.debug("onReceivePsMsg len=" + len);
		// PS messages go to whatever PsCallback P2PSettings holds, and are dropped when there is
		// none.
		if (P2PSettings.getInstance().getPsCallback() != null) {
			P2PSettings.getInstance().getPsCallback().onReceivePsMsg(data,
															len);
		}
	}

	@Override
	public void onStartProjectionRequest(String ip, int receivePort, String peerAppVersion) {

		logger.debug("onStartProjectionRequest: IP:" + ip + ", receivePort:" + receivePort);
		if (GlobalAv.getP2pAveImpl() == null) {
			logger.debug("P2pAveImpl is null when on start projection request");
			return;
		}
		// The third port is derived from the receive port: receivePort 5000 gives 5008.
		// START_PROJECTION is published only after the engine was asked to start, and the early
		// return above skips the event as well.
		GlobalAv.getP2pAveImpl().startProjection(ip, receivePort, receivePort + 8, peerAppVersion, false);

		ConferenceEventPublisher
				.getInstance()
				.publishEvent(
						new ConferenceEvent(
								ConferenceEvent.ConferenceEventType.START_PROJECTION,
								"start projection"));
	}

	@Override
	public void onStartProjectionRequestInNoStreamMode(String peerIp,
			String fileUrl, String fileSuffix) {
		logger.debug("onStartProjectionRequestInNoStreamMode, peerIp:"
				+ peerIp + ", fileUlr:" + fileUrl + "fileSuffix:" + fileSuffix);

		// No engine is involved in this mode, and subscribers get the file URL and suffix through
		// the event's ProjectionFileInfo data.
		ConferenceEvent event = new ConferenceEvent(
				ConferenceEvent.ConferenceEventType.START_PROJECTION_IN_NO_STREAM_MODE,
				"start projection in no stream mode");
		ProjectionFileInfo fileInfo = new ProjectionFileInfo();
		fileInfo.fileUrl = fileUrl;
		fileInfo.fileSuffix = fileSuffix;
		event.setData(fileInfo);
		ConferenceEventPublisher.getInstance().publishEvent(event);

	}

	@Override
	public void onNoStreamProjectionCommandRequest(int command) {
		logger.debug("onNoStreamProjectionCommandRequest command=" + command);
		ConferenceEvent event = new ConferenceEvent(
				ConferenceEvent.ConferenceEventType.NO_STREAM_PROJECION_COMMAND,
				"start projection in no stream mode");
		// The raw command number is the event data, and subscribers interpret it.
		event.setData(command);
		ConferenceEventPublisher.getInstance().publishEvent(event);
	}

	@Override
	public void onStopProjectionRequest() {
		logger.debug("onStopProjectionRequest");
		// Without an engine, neither the session callback nor the STOP_PROJECTION event fires.
		if (GlobalAv.getP2pAveImpl() == null) {
			logger.debug("P2pAveImpl is null when on peer lost");
		} else {
			GlobalAv.getP2pAveImpl().stopProjection();
			if (sessionCallback != null) {
				sessionCallback.onStopProjection();
			}

			ConferenceEventPublisher.getInstance().publishEvent(
					new ConferenceEvent(
							ConferenceEvent.ConferenceEventType.STOP_PROJECTION,
							"stop projection"));
		}

	}

	@Override
	public void onPeerLost() {
		logger.debug("onPeerLost");
		if (GlobalAv.getP2pAveImpl() == null) {
			logger.debug("P2pAveImpl is null when on peer lost");
		} else {
			// A lost peer stops projection and publishes PEER_LOST but does not notify the session
			// callback.
			GlobalAv.getP2pAveImpl().stopProjection();
			ConferenceEventPublisher.getInstance().publishEvent(
					new ConferenceEvent(
							ConferenceEvent.ConferenceEventType.PEER_LOST,
							"peer lost"));

		}
	}

	@Override
	public void onStartProjectionRequestFromBox(int ssrc) {
		logger.debug("onStartProjectionRequestFromBox , ssrc=" + ssrc);
        if (GlobalAv.getP2pAveImpl() == null) {
            logger.debug("P2pAveImpl is null when on start projection request from box");
            return;
        }
		// Unlike the stop-from-box path, starting from the box publishes no event.
		GlobalAv.getP2pAveImpl().startProjectionFromBox(ssrc);
	}

	@Override
	public void onStopProjectionRequestFromBox() {
		logger.debug("onStopProjectionRequestFromBox");
		if (GlobalAv.getP2pAveImpl() == null) {
			logger.debug("P2pAveImpl is null when on stop projection request from box");
			return;
		}
		GlobalAv.getP2pAveImpl().stopProjectionFromBox();
		ConferenceEventPublisher.getInstance().publishEvent(
				new ConferenceEvent(
						ConferenceEvent.ConferenceEventType.STOP_PROJECTION,
						"stop projection from box"));
	}

	@Override
	public void onStartConference(String peerId, String phoneNumber1, String phoneNumber2) {
		logger.debug("onStartConference peerId=" + peerId + " phoneNumber1=" + phoneNumber1 + " phoneNumber2=" + phoneNumber2);
		// These handlers do nothing when no video conference control is registered in P2PSettings.
		if (P2PSettings.getInstance().getVideoConferenceControl() != null) {
			P2PSettings.getInstance().getVideoConferenceControl().onStartConference(peerId, phoneNumber1, phoneNumber2);
		}
	}

	@Override
	public void onStopConference() {
		logger.debug("onStopConference");
		if (P2PSettings.getInstance().getVideoConferenceControl() != null) {
			P2PSettings.getInstance().getVideoConferenceControl().onStopConference();
		}
	}

	@Override
	public void onRemoteNetStateGet(int state) {
		logger.debug("onRemoteNetStateGet:" + state);
		// Updates the peer net state during the call, using the same conversion as onIncomingCall.
		P2PSettings.getInstance().setPeerNetState(NetStateUtil.from(state));
	}

	@Override
	public void onAppInfoUpdateNotify(int uiStatus) {
		logger.debug("onAppInfoUpdateNotify");
		if (sessionCallback != null) {
			sessionCallback.onAppInfoUpdateNotify(uiStatus);
		}
	}

	@Override
	public boolean onOtherSessionIsRunning() {
		// Reports false when no other session is set.
		return otherSession != null ? otherSession.isRunning() : false;
	}

	@Override
	public void onQueryClientStatus(String peerId, int clientStatus) {
		logger.debug("onQueryClientStatus");
		if (sessionCallback != null) {
			sessionCallback.onQueryClientStatus(peerId, clientStatus);
		}
	}

}
