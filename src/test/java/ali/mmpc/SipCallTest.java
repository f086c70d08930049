package ali.mmpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.ConferenceClient;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.session.CallerInfo;
import ali.mmpc.session.SessionType;
import ali.mmpc.session.sip.MmpcSipInfo;
import ali.mmpc.session.sip.MmpcSipSessionCallback;
import ali.mmpc.session.sip.MmpcSipSessionNativeSettings;

import android.app.Application;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A SIP call through the P2P client's SIP session on the stand-in engine, the SIP peer played through its callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SipCallTest {
    /**
     * Every callback marker and any exception from the caller thread lands here. take() blocks, so
     * each assert waits for its event, and the test timeout bounds a missing one.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private ConferenceClient client;
    private MmpcSipSessionCallback engine;

    @Before
    public void initSip() throws Exception {
        client = P2PCallTest.phoneClient(events);
        MmpcSipInfo.MmpcSipInfoBulider sip = new MmpcSipInfo.MmpcSipInfoBulider();
        sip.setUserName("10000001");
        sip.setPassword("secret");
        sip.setServerIp("127.0.0.1");
        sip.setServerPort(5060);
        // The video port is the audio port plus 2, the same spacing peer() gives the remote side.
        sip.setAudioRecvRtpPort(40000);
        sip.setVideoRecvRtpPort(40002);
        client.initSip(sip.build());
        // Calls on this callback play the SIP peer.
        engine = Engine.handed(Engine.handed(client, "mmpcSipSessionNative"), "mmpcSipSessionCallback");
    }

    @After
    public void endClient() {
        client.stopConference(SessionType.MmpcSip);
        client.reInitSip();
        client.releaseSip();
        client.termiate();
        // Thread.interrupted() also clears the flag, so a stray interrupt fails this test once and
        // does not carry into the next one.
        assertFalse("stopConference interrupted the thread that started the call", Thread.interrupted());
    }

    @Test(timeout = 30000)
    public void callerWaitsForTheSipPeerToAcceptThenItHangsUp() throws Exception {
        final P2PSettings settings = settings(true);
        // As caller, startConference blocks until the peer accepts, so it runs off the test
        // thread. A thrown exception is queued, so take() below returns it and the assert fails
        // instead of hanging.
        Thread caller = new Thread() {
            @Override
            public void run() {
                try {
                    client.startConference(settings);
                } catch (ConferenceException e) {
                    events.add(e);
                }
            }
        };
        caller.start();
        // The accept is sent only after startConference has set a video transport address, which
        // reads 0 until then.
        while (P2PSettings.getInstance().getVideoTransportAddress() == 0) {
            Thread.sleep(20);
        }
        engine.onPeerAcceptCall(peer("10000002", 50000));
        assertEquals("accept", events.take());
        // Returns once startConference has come back after the accept.
        caller.join();
        P2PCallTest.awaitEnginesRunning();
        // The remote address and audio port come from the peer's settings, not from the SIP server
        // at 127.0.0.1.
        assertEquals("127.0.0.2", P2PSettings.getInstance().getUdpTranportRemoteIp());
        assertEquals(50000, P2PSettings.getInstance().getUdpTranportAudioSendRtpPort());
        engine.onDropCallRequest();
        assertEquals("hungup", events.take());
    }

    @Test(timeout = 30000)
    public void calleeAnswersAnIncomingSipCall() throws Exception {
        // No conference is started yet, so the incoming call alone must post the caller's info.
        engine.onIncomingCall(peer("10000003", 50010));
        assertEquals("10000003", ((CallerInfo) events.take()).getId());
        // As callee, startConference runs on the test thread and returns without waiting for the
        // peer.
        client.startConference(settings(false));
        P2PCallTest.awaitEnginesRunning();
        assertNotEquals(0, P2PSettings.getInstance().getAudioTransportAddress());
        // This is 50010 + 2, as peer() sets it.
        assertEquals(50012, P2PSettings.getInstance().getUdpTranportVideoSendRtpPort());
    }

    /**
     * The peer's IP differs from the server's so the asserts can tell them apart. Its video port
     * is the audio port plus 2, e.g. 50000 gives 50002.
     */
    private static MmpcSipSessionNativeSettings peer(String id, int port) {
        MmpcSipSessionNativeSettings peer = new MmpcSipSessionNativeSettings();
        peer.peerId = id;
        peer.peerIp = "127.0.0.2";
        peer.audioSendRtpPort = port;
        peer.videoSendRtpPort = port + 2;
        return peer;
    }

    private static P2PSettings settings(boolean caller) throws Exception {
        P2PSettings.Builder builder = new P2PSettings.Builder();
        builder.setAppType(AppType.sip);
        builder.setSessionType(SessionType.MmpcSip);
        builder.setAppContext(RuntimeEnvironment.getApplication());
        // Matches the SIP user name set in initSip.
        builder.setSelfId("10000001");
        builder.setPeerId("10000002");
        builder.setCaller(caller);
        return builder.build();
    }
}
