/*
 * Callbacks handed to the native client when RaClientNative is created; RaClient also calls
 * onPeerBusy itself on a self call. They report incoming calls, peer replies, projection requests
 * and status.
 */
package ali.mmpc.ra;

import ali.mmpc.session.p2p.P2PSessionNativeSettings;

public interface IRaClientNativeCallback {
	
	/**
	 * 防吊屏模式下收到对端画面
	 */
	void onRemoteAssistRawData(byte[] data, int len);
	
	void onDropCallRequest();
	
	void onStopProjectionRequest();
	
	void onIncomingCall(final P2PSessionNativeSettings settings);
	
	/**
	 * 被叫回应SDK呼叫的请求
	 */
	void onUserOnline();
	
	void onPeerAcceptCall();
	
	void onCallerCancelTheCall();
	
	void onPeerBusy();
	
	void onConferenceStatus(RaConferenceStatus status);
	
	void onQueryClientStatus(String callId, int status);
	
}
