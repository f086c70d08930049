/*
 * Holds a peer id as one public field.
 */
package ali.mmpc.rp.session;

public class RpServerSessionNativeSettings {
    public String peerId;
}
