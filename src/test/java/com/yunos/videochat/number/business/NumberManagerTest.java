package com.yunos.videochat.number.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.yunos.videochat.number.businessdata.ClientDevType;
import com.yunos.videochat.number.businessdata.GenerateNumDao;
import com.yunos.videochat.number.common.NumberUtil;
import com.yunos.videochat.number.server.NumberServer;

import java.lang.reflect.Field;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberManagerTest {

    private final NumberManager nm = NumberManager.getInstance();
    private Application app;
    private NumberServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = NumberServer.start();
        init(NumberServer.KEY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the phone app's own init; each test is a new process, so the server address starts afresh */
    private void init(String numKey) throws Exception {
        Field url = NumberManager.class.getDeclaredField("mNumberUrl");
        url.setAccessible(true);
        // mNumberUrl is static and init prefixes it, so it is reset before every init; otherwise a
        // second init would prefix it again.
        url.set(null, "videocall.service.example");
        nm.init(app, ClientDevType.ANDROID_PHONE, "", numKey);
    }

    private String getNumber(String androidId) throws InterruptedException {
        // The number follows ANDROID_ID, so a new id stands for a new device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        nm.generateClientID(num -> got.add(num));
        // Empty when the server refuses or cannot be reached; null if no answer comes within 20 s.
        return got.poll(20, TimeUnit.SECONDS);
    }

    private NumberManager.VerifyResult verify(String num) throws InterruptedException {
        BlockingQueue<NumberManager.VerifyResult> got = new LinkedBlockingQueue<>();
        // The cast picks which verifyNum overload is called.
        nm.verifyNum(num, (NumberManager.INumVerifyListener) (n, result) -> got.add(result));
        return got.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void eachDeviceGetsItsOwnNumberStoredAsClientId() throws Exception {
        String first = getNumber("device-a");
        // A number is eight digits and is also stored as the client id.
        assertTrue(first, first.matches("\\d{8}"));
        assertEquals(first, NumberUtil.getClientID(app));
        assertEquals(first, nm.getClientID());
        String firstUuid = nm.getUUID();
        assertTrue(firstUuid.length() > 0);

        String second = getNumber("device-b");
        assertTrue(second, second.matches("\\d{8}"));
        assertNotEquals(first, second);
        // The UUID changes with the device as well.
        assertNotEquals(firstUuid, nm.getUUID());
    }

    @Test
    public void refusedOrUnreachableServerGivesNoNumber() throws Exception {
        // A key the server does not accept gives an empty number, as does a stopped server.
        init("another key");
        assertEquals("", getNumber("device-a"));

        init(NumberServer.KEY);
        server.stop();
        assertEquals("", getNumber("device-a"));
    }

    @Test
    public void verifyTellsPhoneTvAndUnknownNumbers() throws Exception {
        String phone = getNumber("device-a");
        // A TV number is made through the DAO directly, not through the phone's manager.
        String tv = new GenerateNumDao("tv-cloud-uuid", ClientDevType.TV).generateNum().getNumber();

        assertEquals(NumberManager.VerifyResult.PHONE, verify(phone));
        assertEquals(NumberManager.VerifyResult.TV, verify(tv));
        // A number never handed out in this test is reported as not existing.
        assertEquals(NumberManager.VerifyResult.NOT_EXIST, verify("00000001"));
    }

    @Test
    public void updatedVersionIsReadBack() throws Exception {
        String num = getNumber("device-a");
        nm.updateAppVersionCode(app, "Mmpc", "2");
        BlockingQueue<Optional<NumberManager.VerInfo>> got = new LinkedBlockingQueue<>();
        // The info may be null and a LinkedBlockingQueue rejects null, so it is wrapped in an
        // Optional.
        nm.verifyNum(num, (NumberManager.INumVerifyWithVerInfoGetListener) (n, result, info) -> got.add(Optional.ofNullable(info)));

        NumberManager.VerInfo info = got.poll(20, TimeUnit.SECONDS).orElse(null);
        assertEquals("2", info.ver);
        assertEquals("ANDROID_PHONE", info.clientType);
        assertEquals("Mmpc", info.sessionType);
        // The updated version is also kept locally.
        assertEquals("2", NumberUtil.getVersionCode(app));
    }
}
