/*
 * Wraps the UT analytics SDK in static helpers that send custom events and page appear and
 * disappear hits. The event methods only send while both the ENABLE_USER_TRACK switch and the
 * isInited flag are true. The three-argument init sets the flag and hands the Application to
 * UTAnalytics, and unInit clears the flag. Every event gets an "id" property holding the client
 * number read from NumberManager, or an empty string when no number is known.
 */
package com.yunos.videochat.base.usertrack;

import ali.mmpc.util.LoggerUtil;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.yunos.videochat.number.business.NumberManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class VCUserTrackProxy {
    public static final String         EVENT_CALL_CALLEE = "Event_Call_Callee";
    public static final String         EVENT_CALL_CALLER = "Event_Call_Caller";
    public static final String         PROE_KEY_IP = "ip";
    public static final String         SELF_ID     = "id";
    public static final String         EVENT_CALL_ERROR     = "Event_Call_Error_Info";
    public static final String         EVENT_CHAT_ERROR     = "Event_End_Error_Info";
    public static final String         EVENT_CALL_SERVER   = "Event_Call_Server";
    public static final String         EVENT_CHAT_CALLER = "Event_Chat_Caller";
    public static final String         EVENT_CHAT_CALLEE = "Event_Chat_Callee";
    public static final String         EVENT_CALL_P2P = "Event_Call_P2P";
    public static final String         EVENT_NETWORK_RECOVER = "Event_Chat_Net_Recover";
    public static final String         EVENT_NETWORK_DECLINE = "Event_Chat_Net_Decline";
    
    private static final String TAG = "UserTrack";
    /**
     * Gate shared by all event methods; either init overload sets it and unInit clears it.
     */
    private static boolean  isInited = false;
    private static boolean ENABLE_USER_TRACK = true;
    private static Logger mLogger = null;
    
    /**
     * Sends the throwable to the "app_crash" logger and returns no extra fields; mLogger stays
     * null until initUT has run.
     */
    static IUTCrashCaughtListner mOnCrashCaughtListener = new IUTCrashCaughtListner() {

        public Map<String, String> onCrashCaught(final Thread thread, final Throwable throwable) {

            LoggerUtil.printException(mLogger, throwable);
            return null;
        }
    };
    
    /**
     * Only sets the flag, so UTAnalytics gets no Application here, and a later three-argument init
     * is skipped because isInited is already true.
     */
    public static void init() {
        if (ENABLE_USER_TRACK) {
            isInited = true;
        }
    }
    
    public static void init(Application app, String id, String nick) {
        // The isInited check keeps UTAnalytics from being set up twice; after unInit, the next
        // call runs initUT again.
        if (ENABLE_USER_TRACK && !isInited) {
            Log.i(TAG, "init");
            isInited = true;
            initUT(app, id, nick);
        }
    }
    
    private static void initUT(Application app, String id, String nick) {

        mLogger = Logger.getLogger("app_crash");

        UTAnalytics.getInstance().setAppApplicationInstance(app, null);

        // With automatic page tracking off, page hits are expected to come from pageEnter and
        // pageLeave.
        UTAnalytics.getInstance().turnOffAutoPageTrack();
    }

    public static void unInit() {
        if (ENABLE_USER_TRACK) {
            Log.i(TAG, "unInit");
            isInited = false;
        }
    }
    
    /**
     * Unlike the event methods, pageEnter and pageLeave don't check the enable or init flags.
     */
    public static void pageEnter(Activity context, String pageNamme) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(context, pageNamme);
    }
    
    public static void pageLeave(Activity context) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(context);
    }
    
    /**
     * A null map is replaced by a new HashMap. Otherwise the caller's own map gets the "id" entry,
     * overwriting any existing one. A null client ID becomes "", so the key is always present.
     */
    private static Map<String, String> setProperties(Map<String, String> properties) {

        Map<String, String> pro = null;

        if (properties == null) {
            pro = new HashMap<String, String>();
        } else {
            pro = properties;
        }

        String id = NumberManager.getInstance().getClientID();
        if (id != null) {
            pro.put("id", id);
        } else {
            pro.put("id", "");
        }

        return pro;
    }
    
    /**
     * Applies the same id rule as setProperties but always in a fresh map, for callers that build
     * their own properties.
     */
    public static Map<String, String> getProperties() {
        Map<String, String> pro = new HashMap<String, String>();
        String id = NumberManager.getInstance().getClientID();
        if (id != null) {
            pro.put("id", id);
        } else {
            pro.put("id", "");
        }
        return pro;
    }
    
    /**
     * Sends a custom event with a fixed duration of 100 and the given page; aProperties gets the
     * id entry through setProperties.
     */
    public static void buttonClicked(String aEventLabel, String aPage, Map<String, String> aProperties) {

        if (!ENABLE_USER_TRACK || !isInited) {
            return;
        }

        Log.i(TAG, "buttonClicked:" + aEventLabel);

        Map<String, String> map = setProperties(aProperties);

        // 构造事件。其中aEventLabel 为按钮的控件名称
        UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(aEventLabel);
        // 设置事件时长
        lHitBuilder.setDurationOnEvent(100L);
        // 设置控件所在页面的名称
        lHitBuilder.setEventPage(aPage);
        lHitBuilder.setProperties(map);
        // 这里把按钮点击事件发送出去
        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
    }
    
    /**
     * 同commitEvent，但不设置页面和时长
     * @param aEventLabel 事件名称
     * @param aProperties 事件属性
     */
    public static void commitEvent(String aEventLabel, Map<String, String> aProperties) {
        
        if (!ENABLE_USER_TRACK || !isInited) {
            return;
        }

        Log.i(TAG, "commitEventNoPage:" + aEventLabel);

        Map<String, String> map = setProperties(aProperties);
        
        // Only the event name and properties are set here, with no page or duration.
        UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(aEventLabel);
        lHitBuilder.setProperties(map);
        
        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
    }
    
    /**
     * In this full form the caller picks the page and duration, and both go to the builder
     * unchanged.
     */
    public static void commitEvent(String aEventLabel, String aPage, long aDuration, Map<String, String> aProperties) {

        if (!ENABLE_USER_TRACK || !isInited) {
            return;
        }

        Log.i(TAG, "commitEvent:" + aEventLabel);

        Map<String, String> map = setProperties(aProperties);
        
        // 构造事件。其中aEventLabel 为事件名称
        UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(aEventLabel);
        // 设置事件时长
        lHitBuilder.setDurationOnEvent(aDuration);
        // 设置事件所在页面的名称
        lHitBuilder.setEventPage(aPage);
        lHitBuilder.setProperties(map);
        // 这里把事件发送出去
        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
    }

}
