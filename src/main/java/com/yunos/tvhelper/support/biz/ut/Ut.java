package com.yunos.tvhelper.support.biz.ut;

import android.app.Application;
import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.support.api.UtPublic;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * the UtPublic.IUt over the UT sdk: pages are tracked by hand, events carry the page they are sent on
 */
public class Ut implements UtPublic.IUt {
    private static final String CTRL_CLICK_PREFIX = "Button-";

    /**
     * One instance at a time, kept by createInst and freeInstIf.
     */
    private static Ut mInst;

    private Object mCurPage;
    private String mCurPageName;

    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new Ut();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            Ut bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static Ut getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    private Ut() {
        LogEx.i(tag(), "hit");
        // LegoApp.ctx() must be an Application, or the cast throws.
        UTAnalytics.getInstance().setAppApplicationInstance((Application) LegoApp.ctx(), null);
        // With automatic page tracking off only enterPage and leavePage report pages, so each
        // entered page needs a matching leave.
        UTAnalytics.getInstance().turnOffAutoPageTrack();
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");
        // Closes the page still open so the sdk gets its disappear.
        if (null != mCurPage) {
            leavePage(mCurPage);
        }
    }

    @Override
    public void enterPage(Object newPage, UtPublic.UtPage pageInfo, @Nullable Properties args) {
        AssertEx.logic(null != newPage);
        AssertEx.logic(null != pageInfo);
        LogEx.i(tag(), "page: " + pageInfo);

        tracker().pageAppear(newPage, pageInfo.name());
        if (null != args) {
            tracker().updatePageProperties(newPage, toMap(args));
        }
        // The newest page becomes current even if an earlier one was never left; events then carry
        // its name.
        mCurPage = newPage;
        mCurPageName = pageInfo.name();
    }

    @Override
    public void leavePage(Object page) {
        AssertEx.logic(null != page);
        tracker().pageDisAppear(page);
        // Leaving a page other than the current one keeps the current name on events.
        if (page == mCurPage) {
            mCurPage = null;
            mCurPageName = null;
        }
    }

    @Override
    public void commitExposureEvt(String evt) {
        commitExposureEvt(evt, null);
    }

    @Override
    public void commitExposureEvt(String evt, Properties args) {
        // Exposure events are sent with no page.
        send(evt, null, args);
    }

    @Override
    public void commitEvt(UtPublic.UtEvt evt, @Nullable Properties args) {
        AssertEx.logic(null != evt);
        commitEvt(evt.name(), args);
    }

    @Override
    public void commitEvt(String evt, @Nullable Properties args) {
        send(evt, mCurPageName, args);
    }

    @Override
    public void commitEvtByRcs(String rcs, @Nullable Properties args) {
        // rcs itself is the event name.
        commitEvt(rcs, args);
    }

    @Override
    public void ctrlClicked(String name) {
        ctrlClicked(name, null);
    }

    @Override
    public void ctrlClicked(String name, Properties args) {
        AssertEx.logic(StrUtil.isValidStr(name));
        // A control "play" is sent as "Button-play" on the current page.
        send(CTRL_CLICK_PREFIX + name, mCurPageName, args);
    }

    private void send(String evt, @Nullable String page, @Nullable Properties args) {
        AssertEx.logic(StrUtil.isValidStr(evt));
        LogEx.d(tag(), "evt: " + evt + ", page: " + page);

        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(evt);
        // No page is set when none has been entered.
        if (null != page) {
            builder.setEventPage(page);
        }
        if (null != args) {
            builder.setProperties(toMap(args));
        }
        tracker().send(builder.build());
    }

    private static Map<String, String> toMap(Properties args) {
        Map<String, String> map = new HashMap<>();
        // Only entries whose key and value are both strings are copied, defaults included.
        for (String key : args.stringPropertyNames()) {
            map.put(key, args.getProperty(key));
        }
        return map;
    }

    private static UTTracker tracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }
}
