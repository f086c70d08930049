package ali.mmpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.interfaces.ConferenceErrorCode;
import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.rtpreceiver.RtpReceiverCallBack;
import ali.mmpc.rtpreceiver.RtpReceiverClient;
import ali.mmpc.rtpreceiver.RtpReceiverSettings;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The RTP receiver: the video engine receives the projected stream on the given ports and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtpReceiverTest {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    @After
    public void resetSettings() {
        P2PSettings.destory();
    }

    @Test(timeout = 30000)
    public void receiverShowsTheStreamTheEngineReceives() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RtpReceiverClient client = RtpReceiverClient.createRtpReceiverClient();
        // Receives on port 5004 and sends on 5012, eight above it.
        client.init(context, settings(5004));
        assertNotNull(client.createReceiverSurfaceView(context));
        client.startReceiver();
        // The codec change on the AV engine triggers onCreateRtpReceiverView, queued as "view".
        GlobalAv.getP2pAveImpl().onVideoIncomingCodecChanged(0, "h264");
        assertEquals("view", events.take());

        client.stopReceiver();
        client.terminate();
        // terminate releases the shared AV engine.
        assertNull(GlobalAv.getP2pAveImpl());
    }

    @Test
    public void settingsWithoutPortOrCallbackAreRefused() {
        RtpReceiverSettings noCallback = new RtpReceiverSettings();
        noCallback.setRecevierPort(5004);
        // Port 0 and a missing callback are both refused with Param_Not_Set.
        for (RtpReceiverSettings settings : new RtpReceiverSettings[] {settings(0), noCallback}) {
            try {
                RtpReceiverClient.createRtpReceiverClient().init(RuntimeEnvironment.getApplication(), settings);
                fail("settings accepted: " + settings);
            } catch (ConferenceException e) {
                assertEquals(ConferenceErrorCode.Param_Not_Set, e.getErrorCode());
            }
        }
        // A refused init leaves no AV engine behind.
        assertNull(GlobalAv.getP2pAveImpl());
    }

    private RtpReceiverSettings settings(int port) {
        RtpReceiverSettings settings = new RtpReceiverSettings();
        settings.setPeerIp("127.0.0.1");
        settings.setRecevierPort(port);
        // The send port is always eight above the receive port: 5004 gives 5012, 0 gives 8.
        settings.setSendPort(port + 8);
        settings.setRtpReceiverCallBack(new RtpReceiverCallBack() {
            public void onVideoSizeChange(int width, int height) {
                events.add(width + "x" + height);
            }

            public void onCreateRtpReceiverView() {
                events.add("view");
            }
        });
        return settings;
    }
}
