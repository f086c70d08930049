package com.yunos.videochat.phone.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.yunos.videochat.phone.app.AppProcess.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import ali.mmpc.P2PCallTest;
import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.common.command.AvEngineCommandReceiverRegister;
import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.ConferenceClientType;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.session.p2p.P2PSessionNativeSettings;

import android.app.Activity;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.videochat.base.app.VideoChatApplication;
import com.yunos.videochat.base.common.ChatErrorEnum;
import com.yunos.videochat.base.common.ChatMode;
import com.yunos.videochat.base.conference.ChatBaseClient;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.businessdata.ClientDevType;
import com.yunos.videochat.number.businessdata.GenerateNumDao;
import com.yunos.videochat.number.server.NumberServer;
import com.yunos.videochat.phone.app.AppProcess;
import com.yunos.videochat.phone.app.PhoneVideoChatApplication;
import com.yunos.videochat.phone.app.RR;
import com.yunos.videochat.phone.data.PhoneCallLog;
import com.yunos.videochat.phone.data.PhoneCallType;
import com.yunos.videochat.phone.data.PhoneContact;
import com.yunos.videochat.phone.data.PhoneDataManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Calls on the call screen, from the call-log list and from the engine's incoming call; the peer is played through the engine's callback. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatActivityTest {
    private PhoneVideoChatApplication app;
    private NumberServer server;
    private String self;
    private String peer;

    @Before
    public void setUp() throws Exception {
        // Camera 0 faces back (facing 0) and camera 1 faces front (facing 1). The call tests
        // expect camera 1 first and camera 0 after a switch.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Every source plays as 60 000 ms long, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0)); // the ring
        server = NumberServer.start();
        app = AppProcess.restart();
        // A connected Wi-Fi network, so the app does not take the no-network path.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The number arrives through a callback, so a queue hands it over. poll gives null if 20 s
        // pass without one.
        LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
        NumberManager.getInstance().generateClientID(num -> got.add(num));
        self = got.poll(20, TimeUnit.SECONDS);
        // The peer is registered on the server as a TV, so dialling it is a known number.
        peer = new GenerateNumDao("tv-cloud-uuid", ClientDevType.TV).generateNum().getNumber();
        ChatBaseClient client = ChatClientFactory.createClient(AppType.vc);
        // Calls need the client initialised first.
        idleUntil("the client", client::isInited);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ChatMode mode() {
        return VideoChatApplication.getInstance().getChatMode();
    }

    /** The call screen the app started last, or null. */
    private VideoChatActivity startedScreen() {
        return shadowOf(app).peekNextStartedActivity() == null ? null : AppProcess.follow(VideoChatActivity.class).get();
    }

    /** Types the number on the list's dial pad and presses call. */
    private VideoChatActivity dial(String number) {
        CallLogListActivity list = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        // The same button opens the pad and, once the digits are in, places the call.
        list.findViewById(RR.id("dialPadButton")).performClick();
        for (char digit : number.toCharArray()) {
            // One key per character, so the number may hold only the digits 0 to 9.
            list.findViewById(RR.id("dialpad_key_" + digit)).performClick();
        }
        list.findViewById(RR.id("dialPadButton")).performClick();
        return startedScreen();
    }

    /** Taps the number's row on the call-log list. */
    private VideoChatActivity callFromRow(String number) throws InterruptedException {
        // A call log gives the peer a row on the list.
        PhoneDataManager.getInstance().insertCallLog(new PhoneCallLog(PhoneCallType.CALLIN, System.currentTimeMillis(), number));
        CallLogListActivity list = Robolectric.buildActivity(CallLogListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(RR.id("callloglist_view"));
        // More than one row, since row 0 is the user's own number and the peer's row is row 1.
        idleUntil("the call logs", () -> rows.getChildCount() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the guard against fast clicks
        rows.getChildAt(1).findViewById(RR.id("swipelist_frontview")).performClick();
        return startedScreen();
    }

    /** The engine rings with a call from the peer. */
    private void ring() throws Exception {
        P2PSessionNativeSettings incoming = new P2PSessionNativeSettings();
        // A new id for each ring, so several rings in one test carry distinct ids.
        incoming.callId = "call-" + System.nanoTime();
        // Ids carry the client-type prefix: the peer as a TV, matching how it was registered, and
        // self as a phone.
        incoming.peerId = ConferenceClientType.TV.getPrefix() + peer;
        incoming.selfId = ConferenceClientType.PHONE.getPrefix() + self;
        P2PCallTest.incomingCall(incoming);
        // Runs what the incoming call posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, String id) {
        return ((TextView) screen.findViewById(RR.id(id))).getText().toString();
    }

    private static void click(Activity screen, String id) {
        screen.findViewById(RR.id(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen ends the call after showing its message for a while. */
    private static void assertEndsWith(VideoChatActivity screen, ChatErrorEnum error) throws InterruptedException {
        // First the message shows, then 3 s of main-looper time let the screen finish.
        idleUntil("the refusal", () -> error.getMessage().equals(text(screen, "CallStatus")));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(ChatMode.IDLE, mode());
    }

    private List<PhoneCallType> callLog() {
        List<PhoneCallType> types = new ArrayList<PhoneCallType>();
        // No contact yet gives an empty list.
        PhoneContact contact = PhoneDataManager.getInstance().findContactByNumber(peer);
        if (contact != null) {
            for (PhoneCallLog log : contact.getCallLogs()) {
                types.add(log.getCallType());
            }
        }
        return types;
    }

    @Test(timeout = 120000)
    public void dialledCallIsVerifiedInvitedAcceptedTimedAndHungUp() throws Exception {
        VideoChatActivity screen = dial(peer);
        assertEquals(app.getString(RR.string("callform_invite")), text(screen, "CallStatus"));
        // The invite is out once the settings hold the peer and an engine exists.
        idleUntil("the invite", () -> peer.equals(P2PSettings.getInstance().getPeerId()) && GlobalAv.getP2pAveImpl() != null);
        assertTrue(P2PSettings.getInstance().isCaller());
        assertEquals(List.of(PhoneCallType.CALLOUT), callLog());

        P2PCallTest.engineCallback().onPeerAcceptCall();
        idleUntil("the chat", () -> mode() == ChatMode.CHAT && screen.findViewById(RR.id("Hungup")) != null);
        Chronometer timer = (Chronometer) screen.findViewById(RR.id("ChatTime"));
        assertEquals(View.VISIBLE, timer.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The timer's base is elapsedRealtime at the chat's start, so 2 s of looper time gives
        // 2000 ms, within 100.
        assertEquals(2000, SystemClock.elapsedRealtime() - timer.getBase(), 100);

        click(screen, "Hungup");
        assertTrue(screen.isFinishing());
        assertEquals(ChatMode.IDLE, mode());
    }

    @Test(timeout = 120000)
    public void ownWrongLengthAndUnknownNumbersAreRefused() throws Exception {
        // The user's own number, a number of the wrong length (4, not 8), and an eight-digit
        // number the server is expected not to know.
        assertEndsWith(dial(self), ChatErrorEnum.CALL_SELF);
        assertEndsWith(dial("1234"), ChatErrorEnum.CALL_INVALID_NUM);
        assertEndsWith(dial("00000001"), ChatErrorEnum.CALL_WRONG_NUM);
    }

    @Test(timeout = 120000)
    public void callFromARowOrThePadEndsWhenThePeerIsBusyOrDoesNotAnswer() throws Exception {
        for (ChatErrorEnum end : new ChatErrorEnum[] {ChatErrorEnum.CALL_PEER_BUSY, ChatErrorEnum.CALL_TIME_OUT}) {
            // Busy goes through a row and timeout through the pad, so both ways of calling are
            // covered.
            VideoChatActivity screen = end == ChatErrorEnum.CALL_PEER_BUSY ? callFromRow(peer) : dial(peer);
            idleUntil("the invite", () -> peer.equals(P2PSettings.getInstance().getPeerId()) && GlobalAv.getP2pAveImpl() != null);
            if (end == ChatErrorEnum.CALL_PEER_BUSY) {
                P2PCallTest.engineCallback().onPeerBusy();
            } else {
                tickAfter(screen, 31);
            }
            assertEndsWith(screen, end);
            // The engine must be released before the next round, or the next invite check would
            // see the old one.
            idleUntil("the call end", () -> GlobalAv.getP2pAveImpl() == null);
        }
    }

    /** The call screen's timer ticks past the given time (Robolectric doesn't run a Chronometer's ticks). */
    private static void tickAfter(Activity screen, int seconds) {
        // CallTime is the ringing timer, not ChatTime. One forced tick after the clock moves lets
        // the screen see the elapsed time.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        Chronometer timer = (Chronometer) screen.findViewById(RR.id("CallTime"));
        timer.getOnChronometerTickListener().onChronometerTick(timer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test(timeout = 120000)
    public void incomingCallRingsAndARejectOrTimeoutLeavesAMissedCallButABlockedCallerGetsNoScreen() throws Exception {
        ring();
        VideoChatActivity screen = startedScreen();
        assertEquals(peer, text(screen, "CallNum"));
        assertEquals(app.getString(RR.string("callform_recv_invite")), text(screen, "CallStatus"));
        // Hanging up an unanswered incoming call logs it as missed.
        click(screen, "CallHungUp");
        assertTrue(screen.isFinishing());
        assertEquals(List.of(PhoneCallType.CALLIN_MISSED), callLog());

        ring();
        screen = startedScreen();
        // Letting the ring run out logs a second missed call.
        tickAfter(screen, 31);
        assertTrue(screen.isFinishing());
        assertEquals(List.of(PhoneCallType.CALLIN_MISSED, PhoneCallType.CALLIN_MISSED), callLog());

        // The contact exists here because the earlier rings logged it.
        PhoneDataManager.getInstance().updateContactForbiddenStatus(PhoneDataManager.getInstance().findContactByNumber(peer), true);
        ring();
        // A blocked caller starts no screen and leaves the mode idle.
        assertNull(startedScreen());
        assertEquals(ChatMode.IDLE, mode());
    }

    @Test(timeout = 120000)
    public void acceptedCallMutesSwitchesCameraShowsRemoteVideoAndEndsWhenThePeerHangsUp() throws Exception {
        ring();
        VideoChatActivity screen = startedScreen();
        ViewGroup local = (ViewGroup) screen.findViewById(RR.id("LocalSurfaceContainer"));
        idleUntil("the local video", () -> local.getChildCount() == 1);
        // An incoming call opens camera 1, the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(screen, "CallAccept");
        assertEquals(ChatMode.CHAT, mode());
        assertEquals(List.of(PhoneCallType.CALLIN), callLog());
        P2PCallTest.awaitEnginesRunning();

        P2PCallTest.CommandRecorder recorder = new P2PCallTest.CommandRecorder();
        // Registered only around the mute clicks and removed in finally, so it never outlives the
        // test.
        AvEngineCommandReceiverRegister.registerReceiver(recorder);
        try {
            click(screen, "Mute");
            click(screen, "Mute");
            assertEquals(List.of("mute true", "mute false"), recorder.calls);
        } finally {
            AvEngineCommandReceiverRegister.deRegisterReceiver(recorder);
        }
        click(screen, "RevertCamera");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(screen, "RevertCamera");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        ViewGroup remote = (ViewGroup) screen.findViewById(RR.id("RemoteContainer"));
        // Kept, to tell whether the screen puts in a new remote view.
        View before = remote.getChildCount() > 0 ? remote.getChildAt(0) : null;
        int channel = GlobalAv.getVideoEngine().getRecvChannel();
        // A codec change on the receive channel is what makes the screen show remote video.
        GlobalAv.getP2pAveImpl().onVideoIncomingCodecChanged(channel, "h264");
        idleUntil("the remote video", () -> remote.getChildCount() == 1 && remote.getChildAt(0) != before);

        P2PCallTest.engineCallback().onDropCallRequest();
        idleUntil("the hang-up", () -> ChatErrorEnum.CHAT_END_PEER_HUNG_UP.getMessage().equals(text(screen, "RemoteDefaultTip")));
        // After the peer's hang-up message, the screen needs 1 s more to finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(ChatMode.IDLE, mode());
    }
}
