package com.yunos.videochat.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ali.mmpc.util.NetState;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.yunos.videochat.base.aidl.IAgentService;
import com.yunos.videochat.base.aidl.INumberListener;
import com.yunos.videochat.base.common.Util;
import com.yunos.videochat.base.conference.event.NetEvent;
import com.yunos.videochat.base.conference.event.UiEvent;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.server.NumberServer;
import com.yunos.videochat.phone.app.AppProcess;
import com.yunos.videochat.phone.app.PhoneVideoChatApplication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** AgentService as another app binds it, the boot receiver, and the number kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class AgentServiceTest {
    /**
     * A blocking queue, so the test thread can wait with a timeout for callbacks that arrive
     * through the binder.
     */
    private final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
    private PhoneVideoChatApplication app;
    private NumberServer server;
    private ServiceController<AgentService> service;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh number server and app process, and tearDown stops the server.
        server = NumberServer.start();
        app = AppProcess.restart();
    }

    @After
    public void tearDown() {
        // A test that destroys the service itself sets this to null, which avoids a second
        // destroy.
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    /** Binds a new AgentService and talks to it through the IAgentService transactions, as from another process. */
    private IAgentService bind() {
        service = Robolectric.buildService(AgentService.class).create();
        final IBinder stub = service.get().onBind(new Intent(app, AgentService.class));
        // Because queryLocalInterface returns null, asInterface builds a proxy. Every call is then
        // marshalled through Parcels instead of reaching the service object directly.
        return IAgentService.Stub.asInterface(new Binder() {
            @Override
            public android.os.IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        });
    }

    /**
     * Each callback adds exactly one entry. Verify results are added as "number:code".
     */
    private final INumberListener listener = new INumberListener.Stub() {
        @Override
        public void onNumberGet(String num) {
            got.add(num);
        }

        @Override
        public void onNumberVerify(String num, int result) {
            got.add(num + ":" + result);
        }
    };

    private String numberFromServer(IAgentService agent) throws Exception {
        agent.getNumberAsync(listener);
        // Gives null if no number arrives within 20 s.
        return (String) got.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void boundServiceGetsAndVerifiesNumbers() throws Exception {
        IAgentService agent = bind();
        // Before any fetch the service holds no number.
        assertNull(agent.getNumber());
        String num = numberFromServer(agent);
        assertTrue(num, num.matches("\\d{8}"));
        assertEquals(num, agent.getNumber());
        // Fetching a number starts AgentService as a started service.
        assertEquals(AgentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        agent.verifyNumberAsync(num, listener);
        assertEquals(num + ":" + NumberManager.VerifyResult.PHONE.getCode(), got.poll(20, TimeUnit.SECONDS));
        agent.verifyNumberAsync("00000001", listener);
        // "00000001" is a number the server reports as not existing.
        assertEquals("00000001:" + NumberManager.VerifyResult.NOT_EXIST.getCode(), got.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void stopChatBroadcastNetworkChangesAndPhoneCallsReachTheUiWhileTheServiceRuns() throws Exception {
        bind();
        AppProcess.Events events = new AppProcess.Events();
        EventBus.getDefault().register(events);
        try {
            app.sendBroadcast(new Intent("com.ali.videocall.stopchat"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(UiEvent.NotifyUiStopChat, ((UiEvent) events.queue.poll()).msg);

            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            NetEvent lost = (NetEvent) events.queue.poll();
            assertFalse(lost.isConnected);
            // When the network is lost the current type is NET_UNKNOWN. That is why the lastType
            // on reconnect is also NET_UNKNOWN.
            assertEquals(NetState.NET_UNKNOWN, lost.currentType);

            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            NetEvent back = (NetEvent) events.queue.poll();
            assertTrue(back.isConnected);
            assertEquals(NetState.NET_UNKNOWN, back.lastType);
            assertEquals(NetState.NET_WIFI, back.currentType);
            // Exactly one event is expected per broadcast.
            assertNull(events.queue.poll());

            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(UiEvent.NotifyUiInPhoneCall, ((UiEvent) events.queue.poll()).msg);
            // Cleared so tearDown does not destroy the service a second time.
            service.destroy();
            service = null;
            shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
            shadowOf(Looper.getMainLooper()).idle();
            // After destroy, a call-state change must post nothing.
            assertNull("a destroyed service still hears phone calls", events.queue.poll());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void bootStartsTheServiceOnceANumberIsStoredAndTheWizardDone() throws Exception {
        numberFromServer(bind());
        // Booting starts the service only with a stored number and this flag set. Clearing the
        // started services first leaves only what the boot receiver starts.
        Util.setFirstEnter(app);
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AgentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void numberFromTheServerSurvivesAnAppRestart() throws Exception {
        String num = numberFromServer(bind());
        Util.setFirstEnter(app);
        // Stopping the server makes the number after the restart come from what the app stored,
        // not from the server.
        server.stop();
        service.destroy();
        shadowOf(app).clearStartedServices();

        // The restart alone must start the service again.
        AppProcess.restart();
        assertEquals(AgentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(num, bind().getNumber());
    }
}
