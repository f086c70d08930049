package com.yunos.videochat.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ali.mmpc.interfaces.AppType;

import android.content.Intent;
import android.os.Looper;

import com.yunos.videochat.base.common.ChatMode;
import com.yunos.videochat.base.conference.ChatBaseClient;
import com.yunos.videochat.base.conference.ChatClientFactory;
import com.yunos.videochat.number.business.NumberManager;
import com.yunos.videochat.number.server.NumberServer;
import com.yunos.videochat.phone.app.AppProcess;
import com.yunos.videochat.phone.app.PhoneVideoChatApplication;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class RemoteAssistanceTest {

    @Test(timeout = 60000)
    public void remoteAssistanceRunsItsOwnClientThroughItsService() throws Exception {
        NumberServer server = NumberServer.start();
        PhoneVideoChatApplication app = AppProcess.restart();
        LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
        NumberManager.getInstance().generateClientID(num -> got.add(num));
        // Null if no number arrives within 20 s; the server is stopped either way before the
        // remote-assistance app starts.
        got.poll(20, TimeUnit.SECONDS);
        server.stop();

        RemoteAssistanceApplication.createInstance(app);
        RemoteAssistanceApplication.getInstance().onCreate();
        ServiceController<RemoteAssistanceService> service = Robolectric.buildService(RemoteAssistanceService.class)
                .create().startCommand(0, 1);
        RemoteAssistanceService.ServiceBinder binder = (RemoteAssistanceService.ServiceBinder) service.get()
                .onBind(new Intent(app, RemoteAssistanceService.class));
        assertSame(service.get(), binder.getService());

        ChatBaseClient client = ChatClientFactory.getClient(AppType.ra);
        // The client initialises in the background: up to 500 × 20 ms = 10 s.
        for (int i = 0; i < 500 && !client.isInited(); i++) {
            Thread.sleep(20);
        }
        assertTrue(client.isInited());
        // The ra client is a separate instance from the vc one.
        assertTrue(client != ChatClientFactory.getClient(AppType.vc));

        RemoteAssistanceApplication.getInstance().setChatMode(ChatMode.CALLOUT);
        // Setting the mode on the application reaches the ra client.
        assertEquals(ChatMode.CALLOUT, client.getChatMode());
        RemoteAssistanceApplication.getInstance().onTerminate();
        // Terminate returns the mode to IDLE through work posted to the main looper, so the looper
        // is idled each turn; only the 60 s timeout bounds this.
        while (RemoteAssistanceApplication.getInstance().getChatMode() != ChatMode.IDLE) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        service.destroy();
    }
}
