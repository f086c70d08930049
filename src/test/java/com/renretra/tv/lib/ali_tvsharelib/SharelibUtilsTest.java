package com.renretra.tv.lib.ali_tvsharelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ProcUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.yunos.tvhelper.utils.cipher.CipherUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharelibUtilsTest {

    public static class Cfg {
        public int VER_CODE;
        public String VER_NAME;
    }

    @Test
    public void bundleListOfThisProcessIsReadFromAssets() {
        // The context is set first because the asset reads below go through SharelibCtx.ctx().
        SharelibCtx.setCtx(RuntimeEnvironment.getApplication());
        String procName = ProcUtil.getMyProcName();
        // The bundle map is looked up under this name, so it has to be a key in lego_bundles.json.
        assertEquals("com.yunos.videochat.phone", procName);

        @SuppressWarnings("unchecked")
        Map<String, List<String>> bundles = (Map<String, List<String>>) JSON.parse(
                StrUtil.readStringFromAssets(SharelibCtx.ctx(), "lego_bundles.json"));
        assertEquals("com.yunos.tvhelper.utils.UtilsBu", bundles.get(procName).get(0));
        // A missing asset gives null, not an exception.
        assertNull(StrUtil.readStringFromAssets(SharelibCtx.ctx(), "no_such_asset"));
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CipherUtils.MD5.md5("abc"));
        // A byte below 0x10 keeps its leading zero, so one byte always becomes two characters.
        assertEquals("0f", StrUtil.hex2String(new byte[] { 0x0f }));
    }

    @Test
    public void ipv4AddressesAreRecognised() {
        assertTrue(StrUtil.isIPv4Address("192.168.1.255"));
        // Each part must be in 0..255, so 256 is rejected. The next line shows an IPv6 address is
        // rejected too.
        assertTrue(!StrUtil.isIPv4Address("256.1.1.1"));
        assertTrue(!StrUtil.isIPv4Address("fe80::1"));
    }

    @Test
    public void malformedJsonParsesToNull() {
        Cfg cfg = JsonUtil.safeParseObject("{\"VER_CODE\":3,\"VER_NAME\":\"2.0\"}", Cfg.class);
        assertEquals(3, cfg.VER_CODE);
        // Truncated JSON and the empty string both give null rather than throwing, so callers test
        // for null.
        assertNull(JsonUtil.safeParseObject("{\"VER_CODE\":", Cfg.class));
        assertNull(JsonUtil.safeParseObject("", Cfg.class));
    }
}
