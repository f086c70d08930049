/*
 * Transport mode choice; its ordinal (auto 0, server 1, p2p 2) is sent natively.
 */
package ali.mmpc.session;

public enum NetEngineMode {
    auto, server, p2p;
}
