/*
 * JNI entry points creating a native P2P session by address and destroying it.
 */
package ali.mmpc.session;

import ali.mmpc.session.p2p.P2PSessionNativeCallback;

public class SessionFactoryNative {

    public static native long createP2PSession(
            P2PSessionNativeCallback cb);

    public static native void destroyP2PSession(long objPtr);
}
