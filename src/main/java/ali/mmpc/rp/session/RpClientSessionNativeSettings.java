/*
 * Token and server IP handed to native startRProjection.
 */
package ali.mmpc.rp.session;

public class RpClientSessionNativeSettings {
    public String token;
    public String serverIp;
}
