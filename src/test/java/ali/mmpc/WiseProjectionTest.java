package ali.mmpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import ali.mmpc.avengine.GlobalAv;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.session.p2p.P2PSessionNativeCallback;
import ali.mmpc.util.MmpcGlobal;
import ali.mmpc.wp.ProjectionCommand;
import ali.mmpc.wp.WPCommonService;
import ali.mmpc.wp.WPGlobal;
import ali.mmpc.wp.WPService;
import ali.mmpc.wp.WiseProjectionCallBack;
import ali.mmpc.wp.WiseProjectionClient;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Wise projection: the TV side shows what a phone projects, and its watchdog services take remote commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WiseProjectionTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    @After
    public void resetSettings() {
        P2PSettings.getInstance().removeEventProcessor();
        P2PSettings.destory();
    }

    @Test(timeout = 30000)
    public void projectionRequestsReachTheCallbackAndTheClientBeatsItsHeart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicInteger heartbeats = new AtomicInteger();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heartbeats.incrementAndGet();
            }
        }, new IntentFilter(WPGlobal.BROADCAST_HEARTBAET_TO_SERVICE), Context.RECEIVER_EXPORTED);
        WiseProjectionClient client = WiseProjectionClient.createWiseProjectionClient();
        client.init(context, new Events());
        assertNotNull(client.createReceiverSurfaceView(context));
        while (heartbeats.get() == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        P2PSessionNativeCallback engine = Engine.handed(Engine.handed(client, "p2pSession"), "callback");
        engine.onStartProjectionRequest("127.0.0.1", 5004, "");
        assertEquals("start", events.take());
        GlobalAv.getP2pAveImpl().onVideoIncomingCodecChanged(0, "h264");
        assertEquals("view", events.take());
        events.remove("view"); // the engine's codec notice asks for the view twice
        engine.onStopProjectionRequest();
        assertEquals("stop", events.take());
        engine.onStartProjectionRequestInNoStreamMode("127.0.0.1", "http://127.0.0.1/a.jpg", "jpg");
        assertEquals("no stream http://127.0.0.1/a.jpg jpg", events.take());
        engine.onNoStreamProjectionCommandRequest(1);
        engine.onNoStreamProjectionCommandRequest(7);
        assertSame(ProjectionCommand.ProjectionCommand_Next, events.take());
        assertSame(ProjectionCommand.Unkown, events.take());
        engine.onPeerLost();
        assertEquals("peer lost", events.take());

        client.terminate();
        assertNull(GlobalAv.getP2pAveImpl());
    }

    @Test(timeout = 60000)
    public void servicesUploadLogsByFtpOnTheirTcpCommands() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(context.getPackageManager().resolveService(new Intent(context, WPService.class), 0));
        assertNotNull(context.getPackageManager().resolveService(new Intent(context, WPCommonService.class), 0));
        File logs = new File(Environment.getExternalStorageDirectory(), "mmpc/logs");
        write(new File(logs, "mmpc_ra.log"), "java log");
        write(new File(logs, "mmpc_native_ra.log"), "native log");
        write(new File(logs, "old.log"), "old log");
        write(new File(logs.getParentFile(), "secret.txt"), "not a log");

        FakeFtpServer ftp = new FakeFtpServer();
        ftp.setServerControlPort(0);
        ftp.addUserAccount(new UserAccount("ftp_user", "<FTP_PASSWORD>", "/"));
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/wp_logs"));
        ftp.setFileSystem(files);
        ftp.start();
        ServiceController<WPService> service = Robolectric.buildService(WPService.class).create().startCommand(0, 1);
        ServiceController<WPCommonService> common = Robolectric.buildService(WPCommonService.class).create().startCommand(0, 1);
        try {
            System.setProperty("mmpc.logupload.ftp", "127.0.0.1:" + ftp.getServerControlPort());
            String dir = "/wp_logs/" + ali.mmpc.util.AdResourceUtils.getLocalIpAddress() + "/";
            send(MmpcGlobal.WP_TCP_REMOTE_CTRL_PORT, "logupload");
            assertEquals("java log", await(files, dir + "mmpc_ra.log"));
            send(MmpcGlobal.WP_COMMON_TCP_REMOTE_CTRL_PORT, "logupload ../secret.txt\nlogupload old.log\nnativelogupload");
            assertEquals("old log", await(files, dir + "old.log"));
            assertEquals("native log", await(files, dir + "mmpc_native_ra.log"));
            assertFalse(files.exists(dir + "secret.txt"));
        } finally {
            System.clearProperty("mmpc.logupload.ftp");
            service.destroy();
            common.destroy();
            ftp.stop();
        }
    }

    @Test(timeout = 30000)
    public void theRestartBoxBroadcastRebootsOnlyFromASenderThatMayReboot() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(WPGlobal.KEY_APP_CUSTOM_VERSION, "1.0")
                .putBoolean(WPGlobal.KEY_IS_APP_START_ON_BOOT_COMPLETE, true).commit();
        PowerManager power = app.getSystemService(PowerManager.class);
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] requested = self.requestedPermissions;
        self.requestedPermissions = new String[0];
        ServiceController<WPService> service = Robolectric.buildService(WPService.class).create();
        try {
            app.sendBroadcast(new Intent(WPGlobal.BROADCAST_RESTART_BOX)); // from a sender that holds no permission
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, shadowOf(power).getTimesRebooted());
            self.requestedPermissions = requested; // the app itself, which may reboot
            app.sendBroadcast(new Intent(WPGlobal.BROADCAST_RESTART_BOX));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, shadowOf(power).getTimesRebooted());
        } finally {
            service.destroy();
        }
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(int port, String lines) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", port);
             Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
            writer.write(lines + "\n");
        }
    }

    /** The text of the uploaded file, once the upload is complete. */
    private static String await(UnixFakeFileSystem files, String path) throws Exception {
        while (true) {
            if (files.exists(path)) {
                FileEntry entry = (FileEntry) files.getEntry(path);
                if (entry.getSize() > 0) {
                    byte[] data = new byte[(int) entry.getSize()];
                    int n = entry.createInputStream().read(data);
                    return new String(data, 0, n, StandardCharsets.UTF_8);
                }
            }
            Thread.sleep(20);
        }
    }

    private class Events implements WiseProjectionCallBack {
        public void onCreateProjectionView() { events.add("view"); }
        public void onVideoFirstDecodedFrameComing() { events.add("first frame"); }
        public void onNoStreamProjectionCommand(ProjectionCommand command) { events.add(command); }
        public void onStartProjectionInNoStreamMode(String fileUrl, String fileSuffix) {
            events.add("no stream " + fileUrl + " " + fileSuffix);
        }
        public void onStartProjection() { events.add("start"); }
        public void onStopProjection() { events.add("stop"); }
        public void onPeerLost() { events.add("peer lost"); }
        public void onNetWorkBad() { events.add("network bad"); }
        public void onNetWorkGood() { events.add("network good"); }
    }
}
