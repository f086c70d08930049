/*
 * Declares the operations a conference client offers. These cover setup with app info and
 * callbacks, SIP setup and release, and engine start and video stop. They also cover Ps disconnect
 * and reconnect, starting and stopping a conference, and status queries, data sending and render
 * snapshots. ClientFactory returns P2PClient instances under this type.
 */
package ali.mmpc.interfaces;

import ali.mmpc.avengine.AvEngineCallback;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.session.AppInfo;
import ali.mmpc.session.SessionCallback;
import ali.mmpc.session.SessionType;
import ali.mmpc.session.sip.MmpcSipInfo;

import android.content.Context;

public interface ConferenceClient {

    /**
     * Callers must handle ConferenceException, which this declaration lets a start attempt throw.
     */
    void startConference(ConferenceSetting setting) throws ConferenceException;

    void stopConference(SessionType sessionType);

    void stopConference();

    void init(AppInfo appInfo, AvEngineCallback avEngineCallback, SessionCallback callback);

    void initSip(MmpcSipInfo mmpcSipInfo);

    void releaseSip();

    void initAvEngine();

    void stopVideoEngine();

    void reInitSip();

    void disconnectPs();

    void reconnectPs();

    String getCurCallId();

    void termiate();

    void registerNewPsSelfId(String newSelfId);

    int queryClientStatus(String peerId, String selfId);

    VideoFrameType getProperVideoFrameType(Context context);

    boolean sendDataByPs(String peerId, byte[] bytes, int size);

    int getRenderSnapshot(int index, String key, int[] outData);

    int sendAppInfoUpdateNotify(int flag);
}
