package com.yunos.videochat.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Build;

import com.yunos.tvhelper.support.biz.taid.TaidMgr;
import com.yunos.tvhelper.utils.cipher.CipherUtils;
import com.yunos.tvhelper.utils.sharedpreference.SpMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LegoStartTest {
    /**
     * Captures the step and the bundle's simple class name, e.g. "] start:
     * com.yunos.tvhelper.x.UtilsBu" gives "start UtilsBu".
     */
    private static final Pattern BUNDLE_STEP = Pattern.compile(
            "\\] (load bundle succ|start|stop|bundle destroyed): com\\.yunos\\.tvhelper\\.\\S*\\.(\\w+)$");

    private static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Terminate then create, as a new process over the same SharedPreferences.
     */
    private static void restart() {
        app().onTerminate();
        app().onCreate();
    }

    @Test
    public void appStartRunsBothBundlesInOrderAndTerminateReversesThem() {
        assertTrue(SpMgr.haveInst());
        assertTrue(TaidMgr.haveInst());
        app().onTerminate();
        assertFalse(SpMgr.haveInst());
        assertFalse(TaidMgr.haveInst());

        List<String> steps = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            Matcher m = BUNDLE_STEP.matcher(item.msg);
            if (m.find()) {
                steps.add(m.group(1) + " " + m.group(2));
            }
        }
        // Bundles load and start in this order, and stop and are destroyed in reverse.
        assertEquals(Arrays.asList(
                "load bundle succ UtilsBu", "load bundle succ SupportBizBu",
                "start UtilsBu", "start SupportBizBu",
                "stop SupportBizBu", "stop UtilsBu",
                "bundle destroyed SupportBizBu", "bundle destroyed UtilsBu"), steps);
        app().onCreate(); // Robolectric's teardown terminates it
    }

    @Test
    public void taidIsGeneratedFromTheDeviceSavedEncryptedAndReadBackOnTheNextStart() {
        String raw = TaidMgr.getInst().getRawTaid();
        // The raw taid starts with the SDK level and holds the lower-case model between "~" marks;
        // the taid is its upper-case MD5.
        assertTrue(raw, raw.startsWith(Build.VERSION.SDK_INT + "~"));
        assertTrue(raw, raw.contains("~" + Build.MODEL.toLowerCase() + "~"));
        assertEquals(CipherUtils.MD5.md5(raw).toUpperCase(), TaidMgr.getInst().getTaid());

        SharedPreferences sp = SpMgr.getInst().foreverSp();
        // Only the encrypted key is stored, and the raw value does not appear in its text.
        assertFalse(sp.contains("taid2"));
        assertFalse(sp.getString("taid2_encrypt", raw).contains(raw));

        // After a model change the taid must stay the same: the next start reads it back instead
        // of generating a new one.
        ShadowBuild.setModel("another model");
        restart();
        assertEquals(raw, TaidMgr.getInst().getRawTaid());
    }

    @Test
    public void undecryptableTaidIsGeneratedAgain() {
        // A stored value that does not decrypt makes the next start generate a taid from the
        // current model and store it again.
        SpMgr.getInst().foreverSp().edit().putString("taid2_encrypt", "not encrypted here").apply();
        ShadowBuild.setModel("another model");
        restart();

        String raw = TaidMgr.getInst().getRawTaid();
        assertTrue(raw, raw.contains("~another model~"));
        assertTrue(SpMgr.getInst().getString(SpMgr.getInst().foreverSp(), "taid2", "", true).contains(raw));
    }

    @Test
    public void spMgrKeepsPlainAndEncryptedValuesAndClearsTheVersionStoreOnANewVersion() {
        SpMgr sp = SpMgr.getInst();
        SharedPreferences.Editor editor = sp.newForeverSpEditor();
        sp.putString(editor, "plain", "v1", false);
        sp.putString(editor, "secret", "v2", true);
        editor.apply();
        assertEquals("v1", sp.foreverSp().getString("plain", ""));
        assertEquals("v2", sp.getString(sp.foreverSp(), "secret", "", true));
        // An encrypted put writes only the "_encrypt" key, and its stored text differs from the
        // value.
        assertFalse(sp.foreverSp().contains("secret"));
        assertNotEquals("v2", sp.foreverSp().getString("secret_encrypt", "v2"));

        SharedPreferences.Editor verEditor = sp.newVersionSpEditor();
        sp.putInt(verEditor, "k", 7);
        verEditor.apply();
        restart();
        // The version store survives a restart while _app_ver is unchanged.
        assertEquals(7, SpMgr.getInst().getInt(SpMgr.getInst().versionSp(), "k", 0));

        // An _app_ver other than the app's own clears the version store on the next start and
        // writes the app's version back; the forever store is kept.
        SpMgr.getInst().versionSp().edit().putInt("_app_ver", 2000000000).apply();
        restart();
        sp = SpMgr.getInst();
        assertFalse(sp.versionSp().contains("k"));
        assertEquals(2100200000, sp.getInt(sp.versionSp(), "_app_ver", 0));
        assertEquals("v1", sp.getString(sp.foreverSp(), "plain", "", false));
    }
}
