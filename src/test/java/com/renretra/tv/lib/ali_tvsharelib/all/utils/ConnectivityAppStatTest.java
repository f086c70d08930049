package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.yunos.tvhelper.utils.cfg.AppCfgs;
import com.yunos.videochat.phone.MyApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/* the observers UtilsBu creates at the app start */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ConnectivityAppStatTest {

    /**
     * A null type means no active network. The looper is idled so the broadcast receiver has run
     * before this returns.
     */
    private static void setActiveNetwork(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* the machine's first up eth* interface with an ipv4 address, if any */
    private static NetworkInterface ethInterface() throws Exception {
        // The result depends on the host machine, so the test takes a separate path when there is
        // none.
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (ni.isUp() && ni.getName().startsWith("eth")) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address) {
                        return ni;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void connectivityTypeIpAndMacOfTheCurrentConnection() throws Exception {
        final List<ConnectivityMgr.ConnectivityType> seen = new ArrayList<>();
        ConnectivityMgr.IConnectivityListener listener = new ConnectivityMgr.IConnectivityListener() {
            @Override
            public void onConnectivityChanged(ConnectivityMgr.ConnectivityType emType) {
                seen.add(emType);
            }
        };
        // seen expects ETHERNET first even though this change happens before registration. So
        // registering must report the current type to the new listener.
        setActiveNetwork(ConnectivityManager.TYPE_ETHERNET);
        ConnectivityMgr mgr = ConnectivityMgr.getInst();
        mgr.registerConnectivityListener(listener);
        assertEquals(ConnectivityMgr.ConnectivityType.ETHERNET, mgr.getCurrentConnectivity());

        NetworkInterface eth = ethInterface();
        if (eth != null) {
            InetAddress ip = null;
            for (InetAddress addr : Collections.list(eth.getInetAddresses())) {
                // Keeps the first IPv4 address, the same kind ethInterface looked for.
                ip = (ip == null && addr instanceof Inet4Address) ? addr : ip;
            }
            assertEquals(ip.getHostAddress(), mgr.getIPAddressOfCurrentConnectivity());
            byte[] hw = eth.getHardwareAddress();
            if (hw != null) {
                // The MAC is lower-case two-digit hex, with one separator between bytes. Example:
                // 6 bytes give 6*3-1 = 17 characters.
                assertEquals(String.format("%02x", hw[0] & 0xff), mgr.getMacAddressOfCurrentConnectivity().substring(0, 2));
                assertEquals(hw.length * 3 - 1, mgr.getMacAddressOfCurrentConnectivity().length());
            }
        } else {
            // With no eth interface the address is the empty string, not null.
            assertEquals("", mgr.getIPAddressOfCurrentConnectivity());
        }

        setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        // The second WIFI broadcast repeats the type. The expected list holds WIFI only once, so
        // an unchanged type is not reported again.
        setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        setActiveNetwork(null);
        assertEquals("", mgr.getIPAddressOfCurrentConnectivity());
        assertEquals(Arrays.asList(ConnectivityMgr.ConnectivityType.ETHERNET, ConnectivityMgr.ConnectivityType.WIFI,
                ConnectivityMgr.ConnectivityType.NONE), seen);
        // ConnectivityMgr is obtained through getInst, so the listener is removed before it can
        // outlive this test.
        mgr.unregisterConnectivityListenerIf(listener);
    }

    @Test
    public void appGoesToTheBackgroundOnlyAfterItsActivityStaysPaused() {
        final List<String> seen = new ArrayList<>();
        AppStatObserver.IAppStatListener listener = new AppStatObserver.IAppStatListener() {
            @Override
            public void onAppForeground() {
                seen.add("fg");
            }

            @Override
            public void onAppBackground() {
                seen.add("bg");
            }
        };
        AppStatObserver.getInst().registerListener(listener);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // The foreground call only arrives once the main looper runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("fg"), seen);

        activity.pause();
        // One second paused and then resumed gives no "bg". Three seconds paused does, so the
        // background delay lies between 1 s and 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Arrays.asList("fg"), seen);

        activity.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(Arrays.asList("fg", "bg"), seen);
        AppStatObserver.getInst().unregisterListenerIf(listener);
        activity.stop().destroy();
    }

    @Test
    public void appCfgsReadsItsConfigAsset() {
        // The flag comes from the config asset, and getString returns it as the string "true".
        assertTrue(AppCfgs.getInst().isDevMode());
        assertEquals("true", AppCfgs.getInst().getString(AppCfgs.AppCfgKey.DEV_MODE));
    }
}
