/*
 * Immutable record of a network change: whether the network is connected, the previous and current
 * NetState, and whether the IP changed, all fixed at construction.
 */
package com.yunos.videochat.base.conference.event;

import ali.mmpc.util.NetState;

public class NetEvent {

    public final boolean isConnected;
    public final NetState lastType;
    public final NetState currentType;
    public final boolean isIpChange;

    public NetEvent(boolean isConnected, NetState lastType, NetState currentType, boolean isIpChange) {
        this.isConnected = isConnected;
        this.lastType = lastType;
        this.currentType = currentType;
        this.isIpChange = isIpChange;
    }
}
