/*
 * Plain data holder for the values passed when a P2P session starts, with a constructor that sets
 * only the call and peer fields. The server addresses, token and mode flags keep their Java
 * defaults unless they are assigned directly. onIncomingCall reads callId, selfId, peerId,
 * netState and the capability list from it.
 */
package ali.mmpc.session.p2p;

import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class P2PSessionNativeSettings {
    public String callToken;
    public String csIp;
    public int csIpType;
    public int csPort;
    public String rsIp;
    public int rsIpType;
    public int rsPort;
    public boolean isServerInTestEnv = false;
    public boolean isCmnsMode = false;
    public String callId;
    public String selfId;
    public String peerId;
    public String userData;
    public boolean isCaller;
    public int netEngineMode;
    public int callLifeTime;
    public int cameraStatus;
    public int netState;
    public ArrayList<AudioDecodeCapabilityNative> audioDecodeCapacityList;

    public P2PSessionNativeSettings() {

    }

    public P2PSessionNativeSettings(String callId, String selfId, String peerId, String userData, boolean isCaller,
                              int netEngineMode, int callLifeTime, int cameraStatus, int netState,
                              ArrayList<AudioDecodeCapabilityNative> audioDecodeCapacityList) {
        this.callId = callId;
        this.selfId = selfId;
        this.peerId = peerId;
        this.userData = userData;
        this.isCaller = isCaller;
        this.netEngineMode = netEngineMode;
        this.callLifeTime = callLifeTime;
        this.cameraStatus = cameraStatus;
        this.netState = netState;
        this.audioDecodeCapacityList = audioDecodeCapacityList;
    }

    @Override
    public String toString() {
        // Reflection lists every field on its own line, and the incoming-call debug log uses this
        // output.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
