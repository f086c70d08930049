package ali.mmpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.rp.RProjectionCommand;
import ali.mmpc.rp.RpClient;
import ali.mmpc.rp.RpClientInfo;
import ali.mmpc.rp.RpServer;
import ali.mmpc.rp.RpServerInfo;
import ali.mmpc.rp.RpTouchCommand;
import ali.mmpc.rp.RpTouchPoint;
import ali.mmpc.rp.session.IRpClientCallback;
import ali.mmpc.rp.session.IRpClientSessionCallbackNative;
import ali.mmpc.rp.session.IRpServerCallback;
import ali.mmpc.rp.session.IRpServerSessionCallbackNative;
import ali.mmpc.rp.session.RpClientSessionNativeSettings;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Remote projection: the client asks a server to project its screen; the server side takes the requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteProjectionTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    @After
    public void resetSettings() {
        // P2PSettings is shared across tests; destroying it drops the projection callback and peer
        // state of this test.
        P2PSettings.destory();
    }

    @Test(timeout = 30000)
    public void clientProjectsSendsCommandsAndHearsTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RpClient client = RpClient.createPRPClient();
        client.init(context, new RpClientInfo(), new ClientEvents());
        RpClientSessionNativeSettings settings = new RpClientSessionNativeSettings();
        settings.serverIp = "127.0.0.1";
        settings.token = "token-1";
        client.startRProjection(settings);
        assertNotNull(client.createReceiverSurfaceView(context));
        client.sendRProjectionCmd(RProjectionCommand.KEY_OK);
        client.sendRProjectionTouchCmd(new RpTouchCommand(MotionEvent.ACTION_DOWN,
                new ArrayList<RpTouchPoint>(Arrays.asList(new RpTouchPoint(0, 10f, 20f)))));

        // The client's engine callback sits two levels down, on its session.
        IRpClientSessionCallbackNative engine = Engine.handed(Engine.handed(client, "session"), "rpSessionCallback");
        engine.onAcceptRProjection();
        // A codec change on the AV engine surfaces as onCreateProjectionView, which is why "view"
        // follows "accept" in the expected order.
        GlobalAv.getP2pAveImpl().onVideoIncomingCodecChanged(0, "h264");
        engine.onRejectRProjection();
        engine.onPeerBusy();
        engine.onStopRProjection();
        engine.onRpServerLost();
        // Events must arrive in the order the engine calls were made.
        for (String event : new String[] {"accept", "view", "reject", "busy", "stop", "lost"}) {
            assertEquals(event, events.take());
        }

        client.stopRProjection();
        client.terminate();
        // terminate releases the shared AV engine and clears the projection callback from
        // P2PSettings.
        assertNull(GlobalAv.getP2pAveImpl());
        assertNull(P2PSettings.getInstance().getPrProjectionCallback());
    }

    @Test(timeout = 30000)
    public void serverTakesRequestCommandsAndTouches() throws Exception {
        RpServerInfo info = new RpServerInfo();
        info.selfIp = "127.0.0.1";
        RpServer server = RpServer.createRpServer();
        server.init(info, new ServerEvents());
        IRpServerSessionCallbackNative engine = Engine.handed(Engine.handed(server, "rpSession"), "rpSessionCallback");

        engine.onStartRProjecionRequst("client-1");
        assertEquals("start client-1", events.take());
        // Accepting queues nothing, so the next event is the command request below.
        server.acceptRpRequest();
        engine.onRProjecionCmdRequst(RProjectionCommand.KEY_BACK.getValue());
        // 42 is not a command value and arrives as KEY_UNKNOWN instead of being dropped.
        engine.onRProjecionCmdRequst(42);
        assertSame(RProjectionCommand.KEY_BACK, events.take());
        assertSame(RProjectionCommand.KEY_UNKNOWN, events.take());
        // Two points so the second one's id 1 and its y of 400 can be checked after passing
        // through the engine.
        RpTouchCommand touch = new RpTouchCommand(MotionEvent.ACTION_MOVE, new ArrayList<RpTouchPoint>(
                Arrays.asList(new RpTouchPoint(0, 1.5f, 2.5f), new RpTouchPoint(1, 300f, 400f))));
        engine.onRProjecionTouchCmdRequst(touch);
        RpTouchCommand received = (RpTouchCommand) events.take();
        assertEquals(MotionEvent.ACTION_MOVE, received.getAction());
        assertEquals(1, received.getPoints().get(1).getId());
        assertEquals(400f, received.getPoints().get(1).getY(), 0f);

        // Reject and stop queue nothing on the server side; only the engine's callbacks below do.
        server.rejectRpRequest();
        server.stopRProjection();
        engine.onStopRProjecionRequst();
        engine.onScreenCaptureServerDied();
        engine.onRpClientLost();
        for (String event : new String[] {"stop", "capture died", "client lost"}) {
            assertEquals(event, events.take());
        }
        server.terminate();
    }

    private class ClientEvents implements IRpClientCallback {
        public void onAcceptRProjection() { events.add("accept"); }
        public void onRejectRProjection() { events.add("reject"); }
        public void onStopRProjection() { events.add("stop"); }
        public void onRpServerLost() { events.add("lost"); }
        public void onPeerBusy() { events.add("busy"); }
        public void onCreateProjectionView() { events.add("view"); }
    }

    private class ServerEvents implements IRpServerCallback {
        public void onStartRProjecionRequst(String peerId) { events.add("start " + peerId); }
        public void onStopRProjecionRequst() { events.add("stop"); }
        public void onRProjecionCmdRequst(RProjectionCommand cmd) { events.add(cmd); }
        public void onRProjecionTouchCmdRequst(RpTouchCommand cmd) { events.add(cmd); }
        public void onScreenCaptureServerDied() { events.add("capture died"); }
        public void onRpClientLost() { events.add("client lost"); }
    }
}
