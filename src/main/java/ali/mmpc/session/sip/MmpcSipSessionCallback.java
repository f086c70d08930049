/*
 * Adds SIP call events to the native session callbacks: an incoming call, the peer accepting, and
 * the proxy notice.
 */
package ali.mmpc.session.sip;

import ali.mmpc.session.SessionNativeCallback;

public interface MmpcSipSessionCallback extends SessionNativeCallback {

    void onIncomingCall(MmpcSipSessionNativeSettings settings);

    void onPeerAcceptCall(MmpcSipSessionNativeSettings settings);

    void onSipProxyNoOption();

}
