package com.yunos.videochat.base.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ali.mmpc.P2PCallTest;
import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.ConferenceClientType;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.session.p2p.P2PSessionNative;
import ali.mmpc.session.p2p.P2PSessionNativeSettings;

import android.os.Looper;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.yunos.videochat.base.common.ChatMode;
import com.yunos.videochat.base.conference.event.AvEngineEvent;
import com.yunos.videochat.base.conference.event.SessionEvent;
import com.yunos.videochat.base.conference.event.UiEvent;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.server.NumberServer;
import com.yunos.videochat.phone.app.AppProcess;
import com.yunos.videochat.phone.app.PhoneVideoChatApplication;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's conference client on the stand-in engine, the peer played through the engine's callback. */
@RunWith(RobolectricTestRunner.class)
public class ChatBaseClientTest {
    private final AppProcess.Events events = new AppProcess.Events();
    private PhoneVideoChatApplication app;
    private NumberServer server;
    private ChatBaseClient client;
    private String number;

    @Before
    public void setUp() throws Exception {
        server = NumberServer.start();
        app = AppProcess.restart();
        LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
        NumberManager.getInstance().generateClientID(num -> got.add(num));
        number = got.poll(20, TimeUnit.SECONDS);
        EventBus.getDefault().register(events);

        client = ChatClientFactory.createClient(AppType.vc);
        for (int i = 0; i < 500 && !client.isInited(); i++) {
            Thread.sleep(20);
        }
        assertTrue(client.isInited());
        assertEquals(number, client.getSelfInfo().getId());
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    private <T> T next(Class<T> type) throws InterruptedException {
        Object event;
        do {
            event = events.queue.poll(20, TimeUnit.SECONDS);
        } while (event != null && !type.isInstance(event));
        return type.cast(event);
    }

    /** stopConference, as the UI ends a call: the call is dropped and the client idle again */
    private void stop() throws InterruptedException {
        client.stopConference();
        while (client.getChatMode() != ChatMode.IDLE) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(GlobalAv.getP2pAveImpl());
    }

    @Test(timeout = 60000)
    public void invitedPeerAcceptsRendersAndHangsUp() throws Exception {
        client.setChatMode(ChatMode.CALLOUT);
        client.inviteCallCm(app, new SenderInfo("10000002", "10000002", "", "10000002", 0));
        assertEquals(AvEngineEvent.NotifyAppVideoEngineStarted, next(AvEngineEvent.class).msg);
        assertTrue(P2PSettings.getInstance().isCaller());
        assertEquals("10000002", P2PSettings.getInstance().getPeerId());

        P2PCallTest.engineCallback().onPeerAcceptCall();
        assertEquals(SessionEvent.NotifyAppToPeerAcceptCall, next(SessionEvent.class).msg);
        P2PCallTest.awaitEnginesRunning();
        int channel = GlobalAv.getVideoEngine().getRecvChannel();
        GlobalAv.getP2pAveImpl().onVideoIncomingCodecChanged(channel, "h264");
        AvEngineEvent render = next(AvEngineEvent.class);
        assertEquals(AvEngineEvent.NotifyAppToUpdateRemoteVideoRender, render.msg);
        assertEquals(channel, render.channel);

        P2PCallTest.engineCallback().onTransportConnectTypeP2P();
        shadowOf(Looper.getMainLooper()).idle();
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getSentHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("Event_Call_P2P", hit.get(UTTracker.FIELD_EVENT));
        assertEquals(number, hit.get("id"));

        P2PCallTest.engineCallback().onStopProjectionRequest();
        assertNotEquals(SessionEvent.NotifyAppPeerPsStatusGet, next(SessionEvent.class).msg);

        P2PCallTest.engineCallback().onDropCallRequest();
        SessionEvent hungUp = next(SessionEvent.class);
        assertEquals(SessionEvent.NotifyAppToPeerHungUp, hungUp.msg);
        assertEquals(AppType.vc, hungUp.appType);
        stop();
    }

    @Test(timeout = 60000)
    public void incomingCallReachesTheUiWithTheCallersNumberAndIsAccepted() throws Exception {
        P2PSessionNativeSettings incoming = new P2PSessionNativeSettings();
        incoming.callId = "call-7";
        incoming.peerId = ConferenceClientType.TV.getPrefix() + "10000002";
        incoming.selfId = ConferenceClientType.PHONE.getPrefix() + number;
        P2PCallTest.incomingCall(incoming);
        UiEvent ui = next(UiEvent.class);
        assertEquals(UiEvent.NotifyUiInComingCall, ui.msg);
        assertEquals("10000002", ui.id);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10000002", client.getPeerInfo().getId());

        client.setChatMode(ChatMode.CALLIN);
        client.acceptCallCm(app);
        assertEquals(AvEngineEvent.NotifyAppVideoEngineStarted, next(AvEngineEvent.class).msg);
        assertEquals("call-7", P2PSessionNative.getP2PSessionNativeInstance().getCurCallId());
        stop();
    }
}
