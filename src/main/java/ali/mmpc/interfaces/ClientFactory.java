/*
 * Creates a conference client for an app type: vc, ra and sf each get a new P2PClient on every
 * call, and any other type yields null.
 */
package ali.mmpc.interfaces;

public class ClientFactory {

    public static ConferenceClient createClient(AppType appType) {
        ConferenceClient client = null;

        switch (appType) {
            case vc:
                client = new P2PClient();
                break;
            case ra:
                client = new P2PClient();
                break;
            case sf:
                client = new P2PClient();
                break;
            default:
                break;
        }
        return client;
    }
}
