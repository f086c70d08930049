package ali.mmpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ali.mmpc.interfaces.ConferenceErrorCode;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.ra.IRaClientNativeCallback;
import ali.mmpc.ra.RaClient;
import ali.mmpc.ra.RaConferenceStatus;
import ali.mmpc.session.AppInfo;
import ali.mmpc.session.p2p.P2PSessionNativeSettings;

import android.app.Application;
import android.content.Context;
import android.view.SurfaceView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Remote assistance: the RA client calls or answers a peer through the engine, which reports back to its callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteAssistanceTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    /**
     * One callback serves the engine and the test, which calls it directly to play the engine's
     * reports.
     */
    private final IRaClientNativeCallback callback = new Events();

    @After
    public void resetSettings() {
        // P2PSettings is a single shared instance; it is destroyed after each test so the next one
        // starts without the previous caller, peer or callbacks.
        P2PSettings.destory();
    }

    @Test(timeout = 30000)
    public void callerAndCalleeConferencesWithProjection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RaClient client = new RaClient();
        client.init(context, appInfo("20000001"), callback);

        // The caller flag and user data land in the shared P2PSettings, which the assertions read
        // back.
        client.startConference("20000002", true, "help me");
        assertTrue(P2PSettings.getInstance().isCaller());
        assertEquals("help me", P2PSettings.getInstance().getUserData());
        callback.onPeerAcceptCall(); // the engine reports to the callback it was handed
        // Code 1 maps to PS_CONNECTED, and events are queued in call order, so accept is taken
        // first.
        callback.onConferenceStatus(RaConferenceStatus.getByCode(1));
        assertEquals("accept", events.take());
        assertSame(RaConferenceStatus.PS_CONNECTED, events.take());
        client.startRemoteProjection(new SurfaceView(context));
        // Code 11 maps to VIDEO_FIRST_FRAME.
        callback.onConferenceStatus(RaConferenceStatus.getByCode(11));
        assertSame(RaConferenceStatus.VIDEO_FIRST_FRAME, events.take());
        client.stopRemoteProjection();
        client.stopConference();

        // The same client answers an incoming call after stopping the first conference, without a
        // new init.
        P2PSessionNativeSettings incoming = new P2PSessionNativeSettings();
        incoming.peerId = "20000003";
        callback.onIncomingCall(incoming);
        // The callback passes the engine's settings object through unchanged.
        assertSame(incoming, events.take());
        client.startConference(incoming.peerId, false, "");
        assertFalse(P2PSettings.getInstance().isCaller());
        assertEquals("20000003", P2PSettings.getInstance().getPeerId());
        callback.onDropCallRequest();
        assertEquals("drop", events.take());
        client.stopConference();
        client.terminate();
    }

    @Test(timeout = 30000)
    public void idsAreCheckedAndACallToOneselfIsBusy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RaClient client = new RaClient();
        try {
            // A bare AppInfo without a self id makes init throw Selfid_Is_Null.
            client.init(context, appInfo(null), callback);
            fail("init without self id");
        } catch (ConferenceException e) {
            assertEquals(ConferenceErrorCode.Selfid_Is_Null, e.getErrorCode());
        }
        client.init(context, appInfo("20000001"), callback);
        try {
            client.startConference(null, true, "");
            fail("conference without peer");
        } catch (ConferenceException e) {
            assertEquals(ConferenceErrorCode.Peerid_Is_Null, e.getErrorCode());
        }
        // A call to one's own id is reported as busy, as in the phone client.
        client.startConference("20000001", true, "");
        assertEquals("busy", events.take());
        client.stopConference();
        client.terminate();
    }

    @Test
    public void statusCodesMapToStatusesElseUnknown() {
        assertSame(RaConferenceStatus.OK, RaConferenceStatus.getByCode(0));
        assertSame(RaConferenceStatus.NETWORK_BAD, RaConferenceStatus.getByCode(10));
        // Codes outside the known set, above it or negative, yield UNKNOWN rather than throwing.
        assertSame(RaConferenceStatus.UNKNOWN, RaConferenceStatus.getByCode(12));
        assertSame(RaConferenceStatus.UNKNOWN, RaConferenceStatus.getByCode(-1));
    }

    /** The app info as the builder makes it; without self id (which the builder refuses) as it is before. */
    private static AppInfo appInfo(String selfId) {
        // The builder refuses a null self id, so a bare AppInfo stands for one that was never set.
        if (selfId == null) {
            return new AppInfo();
        }
        AppInfo.AppInfoBulider builder = new AppInfo.AppInfoBulider();
        builder.setSelfId(selfId);
        builder.setToken1("consumer");
        builder.setToken2("signature");
        builder.setRtmpAppType("ra");
        builder.setAuthAppType(2);
        return builder.build();
    }

    private class Events implements IRaClientNativeCallback {
        public void onRemoteAssistRawData(byte[] data, int len) { events.add(len); }
        public void onDropCallRequest() { events.add("drop"); }
        public void onStopProjectionRequest() { events.add("stop projection"); }
        public void onIncomingCall(P2PSessionNativeSettings settings) { events.add(settings); }
        public void onUserOnline() { events.add("online"); }
        public void onPeerAcceptCall() { events.add("accept"); }
        public void onCallerCancelTheCall() { events.add("cancel"); }
        public void onPeerBusy() { events.add("busy"); }
        public void onConferenceStatus(RaConferenceStatus status) { events.add(status); }
        public void onQueryClientStatus(String callId, int status) { events.add(status); }
    }
}
