package ali.mmpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ali.mmpc.avengine.AvEngineCallback;
import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.common.command.AbstractAvEngineCommandReceiver;
import ali.mmpc.common.command.AvEngineCommandReceiverRegister;
import ali.mmpc.interfaces.AvEngineCommand;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.VideoRender;
import ali.mmpc.avengine.video.VideoEncoderType;
import ali.mmpc.interfaces.AppType;
import ali.mmpc.interfaces.ClientFactory;
import ali.mmpc.interfaces.ConferenceClient;
import ali.mmpc.interfaces.ConferenceClientType;
import ali.mmpc.interfaces.ConferenceErrorCode;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.session.AppInfo;
import ali.mmpc.session.CallerInfo;
import ali.mmpc.session.SessionCallback;
import ali.mmpc.session.p2p.P2PSessionNative;
import ali.mmpc.session.p2p.P2PSessionNativeCallback;
import ali.mmpc.session.p2p.P2PSessionNativeSettings;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;

import com.yunos.tv.remotectrl.RemoteCtrlFactory;


import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The phone app's P2P call through the SDK on the stand-in engine, the peer played through the engine's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2PCallTest {
    /**
     * Unbounded blocking queue: take() waits for the next session event, so an event that never
     * arrives fails the test through its 30 s timeout rather than through an assertion.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private ConferenceClient client;

    @Before
    public void initClient() {
        client = phoneClient(events);
    }

    /** The phone app's client, as it inits it, reporting its session events to events. */
    static ConferenceClient phoneClient(BlockingQueue<Object> events) {
        ConferenceClient client = ClientFactory.createClient(AppType.vc);
        AppInfo.AppInfoBulider builder = new AppInfo.AppInfoBulider();
        builder.setConferenceClientType(ConferenceClientType.PHONE);
        builder.setSelfId("10000001");
        builder.setToken1("consumer");
        builder.setToken2("signature");
        builder.setRtmpAppType("vc");
        builder.setAuthAppType(2);
        // NoAvEvents ignores every engine event, so the queue holds only what RecordingSession
        // adds.
        client.init(builder.build(), new NoAvEvents(), new RecordingSession(events));
        client.initAvEngine();
        return client;
    }

    /** Each test ends the call itself, inside its timeout, so that a hanging stop or terminate fails it. */
    private void endCall() {
        client.stopConference();
        client.termiate();
        // Clearing the field makes the @After hook skip a second stop and terminate on a call this
        // test already ended.
        client = null;
        // Thread.interrupted() both reads and clears the flag on the thread that ran the test.
        assertFalse("stopConference interrupted the thread that started the call", Thread.interrupted());
    }

    @After
    public void endClientOfFailedTest() {
        // A test that failed before calling endCall still stops and terminates its client here,
        // outside the test's timeout.
        if (client != null) {
            endCall();
        }
    }

    @Test(timeout = 30000)
    public void callerIsAcceptedThenPeerHangsUp() throws Exception {
        client.startConference(settings(true));
        // A non-zero transport address shows the caller's start built its transports; a call to
        // oneself leaves it at 0.
        assertNotEquals(0, P2PSettings.getInstance().getAudioTransportAddress());
        assertNotEquals(0, P2PSettings.getInstance().getVideoTransportAddress());
        // As caller no call id is set yet; the callee test sees the incoming call's id become the
        // current one.
        assertEquals("", P2PSessionNative.getP2PSessionNativeInstance().getCurCallId());

        // The peer is played by calling the engine's callback directly; the SDK turns it into the
        // session's accept.
        engineCallback().onPeerAcceptCall();
        assertEquals("accept", events.take());
        // The engine's drop request reaches the session as onPeerHungUp, queued as "hungup".
        engineCallback().onDropCallRequest();
        assertEquals("hungup", events.take());
        endCall();
    }

    @Test(timeout = 30000)
    public void calleeAcceptsAnIncomingCall() throws Exception {
        P2PSessionNativeSettings incoming = new P2PSessionNativeSettings();
        incoming.callId = "call-7";
        // Engine ids carry the client type's prefix; the session gets a CallerInfo with the bare
        // id "10000002" and the type the prefix names, TV.
        incoming.peerId = ConferenceClientType.TV.getPrefix() + "10000002";
        incoming.selfId = ConferenceClientType.PHONE.getPrefix() + "10000001";
        engineCallback().onIncomingCall(incoming);
        CallerInfo caller = (CallerInfo) events.take();
        assertEquals("10000002", caller.getId());
        assertEquals(ConferenceClientType.TV, caller.getType());

        // The callee starts only after the incoming call, with caller false, and takes over that
        // call's id "call-7".
        client.startConference(settings(false));
        assertNotEquals(0, P2PSettings.getInstance().getVideoTransportAddress());
        assertEquals("call-7", P2PSessionNative.getP2PSessionNativeInstance().getCurCallId());
        endCall();
    }

    @Test(timeout = 30000)
    public void runtimeControlsReachTheEngineAlsoFromAdb() throws Exception {
        client.startConference(settings(true));
        // The engines may not exist yet when startConference returns, so the commands below wait
        // for them.
        awaitEnginesRunning();
        CommandRecorder recorder = new CommandRecorder();
        // The register is reached statically, so the recorder is removed in finally even when an
        // assertion inside fails.
        AvEngineCommandReceiverRegister.registerReceiver(recorder);
        try {
            // Commands take a string or a boolean; "true,100" for the drop mode splits into drop
            // true and level 100, recorded as "drop true 100".
            AvEngineCommand.enablePhoneLoudSpeaker.execute("true");
            // The loudspeaker command also reaches the audio engine, not only registered
            // receivers.
            assertTrue(GlobalAv.getAudioEngine().getLoudspeaker());
            AvEngineCommand.setMicMute.execute(true);
            AvEngineCommand.enableAudioSend.execute("false");
            AvEngineCommand.enableVideoReceive.execute(false);
            AvEngineCommand.switchCamera.execute(true);
            AvEngineCommand.setVideoRecvDropPackMode.execute("true,100");

            // The same controls arrive as broadcasts; the recorder is expected to see them as
            // "highPriority on" and "highPriority off".
            for (String cmd : new String[] {"m.audiohp.enable", "m.audiohp.disable"}) {
                Intent intent = new Intent(RemoteCtrlFactory.ACTION_CMD).putExtra(RemoteCtrlFactory.EXTRA_CMD, cmd);
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
            }
            // Broadcasts are delivered on the main looper, so it is run until idle before the
            // recorder is read.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AvEngineCommandReceiverRegister.deRegisterReceiver(recorder);
        }
        // containsAll leaves the order and any further calls unchecked; the message lists what was
        // recorded.
        assertTrue(recorder.calls.toString(), recorder.calls.containsAll(Arrays.asList("speaker true", "mute true",
                "audioSend false", "videoReceive false", "switchCamera true", "drop true 100", "highPriority on",
                "highPriority off")));
        endCall();
    }

    @Test(timeout = 30000)
    public void remoteVideoIsRenderedBySoftwareOrHandedToHardware() throws Exception {
        client.startConference(settings(true));
        awaitEnginesRunning();
        Context context = RuntimeEnvironment.getApplication();
        SurfaceView sw = VideoRender.createRemoteRenderSW(context);
        // The software render registers one surface holder callback and the hardware one two,
        // which tells the two apart.
        assertTrue(shadowOf(sw).getFakeSurfaceHolder().getCallbacks().size() == 1);
        SurfaceView hw = VideoRender.createRemoteRender(context, VideoEncoderType.h264, false);
        assertEquals(2, shadowOf(hw).getFakeSurfaceHolder().getCallbacks().size());
        endCall();
    }

    @Test(timeout = 30000)
    public void callToOneselfIsBusyAndCallWithoutPeerFails() throws Exception {
        P2PSettings.Builder builder = builder(true);
        // A peer equal to the self id is reported busy and builds no transport, so the audio
        // address stays 0.
        builder.setPeerId("10000001");
        client.startConference(builder.build());
        assertEquals("busy", events.take());
        assertEquals(0, P2PSettings.getInstance().getAudioTransportAddress());

        // The builder is reused so only the peer differs; a null peer throws Peerid_Is_Null
        // instead of reporting to the session.
        builder.setPeerId(null);
        try {
            client.startConference(builder.build());
            fail("a call without a peer started");
        } catch (ConferenceException e) {
            assertEquals(ConferenceErrorCode.Peerid_Is_Null, e.getErrorCode());
        }
        endCall();
    }

    /**
     * No upper bound of its own; polls every 20 ms and relies on the calling test's timeout.
     */
    public static void awaitEnginesRunning() throws InterruptedException {
        while (GlobalAv.getAudioEngine() == null || GlobalAv.getP2pAveImpl() == null
                || !GlobalAv.getP2pAveImpl().isVideoEngineRunning()) {
            Thread.sleep(20);
        }
    }

    private P2PSettings settings(boolean caller) throws Exception {
        return builder(caller).build();
    }

    private P2PSettings.Builder builder(boolean caller) {
        P2PSettings.Builder builder = new P2PSettings.Builder();
        builder.setAppType(AppType.vc);
        builder.setAppContext(RuntimeEnvironment.getApplication());
        builder.setSelfId("10000001");
        builder.setPeerId("10000002");
        builder.setCaller(caller);
        return builder;
    }

    /** The callback the engine was handed when the session was created. */
    public static P2PSessionNativeCallback engineCallback() throws Exception {
        return Engine.handed(P2PSessionNative.getP2PSessionNativeInstance(), "callback");
    }

    /** The engine's incoming call, called back on a thread of the engine's own. */
    public static void incomingCall(P2PSessionNativeSettings incoming) throws Exception {
        // The engine calls back on a thread of its own; join returns only after the callback has
        // run.
        Thread engine = new Thread(() -> {
            try {
                engineCallback().onIncomingCall(incoming);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        engine.start();
        engine.join();
    }

    /**
     * Only incoming call, accept, hang-up, failure and busy are queued; a test waiting on any
     * other callback would time out.
     */
    static class RecordingSession implements SessionCallback {
        private final BlockingQueue<Object> events;

        RecordingSession(BlockingQueue<Object> events) {
            this.events = events;
        }

        public void onIncomingCall(CallerInfo info) { events.add(info); }
        public void onPeerAcceptCall() { events.add("accept"); }
        public void onPeerHungUp() { events.add("hungup"); }
        public void onConferenceFailed(ConferenceErrorCode errorCode) { events.add(errorCode); }
        public void onCalleeRecvDialing() {}
        public void onCallerCancelTheCall() {}
        public void onPeerRejectCall() {}
        public void onPeerBusy() { events.add("busy"); }
        public void onConnectServerTimeout() {}
        public void onSipProxyNoOption() {}
        public void onMmpServerUnAvailable() {}
        public void onQueryClientStatus(String peerid, int status) {}
        public void onAppInfoUpdateNotify(int uiStatus) {}
        public void onNetEngineConnectType(int connectType) {}
        public void onPsConnectStatus(boolean status) {}
        public void onRemoteNoCamera() {}
        public void onRemoteCameraOpenFailed() {}
        public void onStopProjection() {}
    }

    public static class CommandRecorder extends AbstractAvEngineCommandReceiver {
        /**
         * Commands can be recorded from the main looper while the test thread reads the list.
         */
        public final List<String> calls = new CopyOnWriteArrayList<String>();

        public void enablePhoneLoudSpeaker(boolean state) { calls.add("speaker " + state); }
        public void setMicMute(boolean state) { calls.add("mute " + state); }
        public void enableAudioSend(boolean state) { calls.add("audioSend " + state); }
        public void enableVideoReceive(boolean state) { calls.add("videoReceive " + state); }
        public void switchCamera(boolean state) { calls.add("switchCamera " + state); }
        public void setVideoRecvDropPackMode(boolean drop, int level) { calls.add("drop " + drop + " " + level); }
        public void enableAudioHighPriority() { calls.add("highPriority on"); }
        public void disableAudioHighPriority() { calls.add("highPriority off"); }
        public void updateMasterVolume() {}
        public void startPlayingFileAsMicrophone(String file) {}
        public void stopPlayingFileAsMicrophone() {}
        public void enableRecordingDevice(boolean state) {}
        public void startProjection(String ip, int recvPort, int sendPort, String version, boolean softCodec) {}
        public void stopProjection() {}
    }

    static class NoAvEvents implements AvEngineCallback {
        public void onVideoEngineStarted() {}
        public void onRemoteNetworkGood() {}
        public void onRemoteNetworkBad() {}
        public void onRemoteNetworkUnAvalilable() {}
        public void onRemoteNetworkLinkDecline() {}
        public void onRemoteNetworkLinkRecover() {}
        public void onUpdateRemoteVideoRender(int surfaceViewIndex, VideoEncoderType encoderType) {}
        public void onUpdateLocalPcRender(int surfaceViewIndex, VideoEncoderType encoderType) {}
        public void onUpdateRemotePcRender(int surfaceViewIndex, VideoEncoderType encoderType) {}
        public void onVideoFirstDecodedFrameComing() {}
    }
}
