/*
 * Interface for receiving raw PS message bytes and their length.
 */
package ali.mmpc.session.p2p;

public interface PsCallback {

    public void onReceivePsMsg(byte[] data, int len);
}
