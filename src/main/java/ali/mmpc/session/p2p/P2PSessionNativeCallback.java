/*
 * Native callback contract adding incoming-call settings and peer-accept events to
 * SessionNativeCallback.
 */
package ali.mmpc.session.p2p;

import ali.mmpc.session.SessionNativeCallback;

public interface P2PSessionNativeCallback extends SessionNativeCallback {

    public void onIncomingCall(P2PSessionNativeSettings param);

    public void onPeerAcceptCall();

}
