package com.yunos.tvhelper.support.api;

import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.util.Properties;

public class UtPublic {

    /**
     * The constant names are the lookup keys for safeValueOf, so renaming a constant changes which
     * strings resolve to it.
     */
    public enum UtPage {
        HOME,
        GUIDE,
        DEVICE_SCAN,        // Device list
        MY_ACCOUNT,
        ACCOUNT_DETAIL_TAOBAO,
        ACCOUNT_DETAIL_YOUKU,
        ACCOUNT_RACCT_TAOBAO_DLG,
        ACCOUNT_RACCT_YOUKU_DLG,
        ABOUT,
        QRCODE,
        IDC_DIAG_GUIDE,
        IDC_DIAG,           // diagnosis
        SEARCH,
        INFORMATION,        // company information
        SETTING,            // settings
        STD_WEEX,           // weex page
        VIDEO_TOPIC,        // video topic
        DEBUG,              // [setting]debug mode
        RC_KEYPAD,          // [remote controller]Lite version of remote -> key
        RC_TOUCHPAD,        // [remote controller]Lite version of remote -> mouse
        RC_MOTIONPAD,       // [remote controller]Lite version of remote -> gravity sensor
        GAME_HANDLE,        // [remote controller]Game remote controller -> bluetooth-using tips | select a bluetooth game handle
        RC_STEERINGWHEEL,   // [remote controller]Lite version of remote -> gravity sensor
        RC_RINPUT,          // [remote controller]digit input box
        RC_TOUCHPAD_GUIDE,  // [remote controller]Lite version of remote -> mouse guidance
        GAME_HANDLE_SELECT, // [remote controller]Game remote controller -> bluetooth-using tips | select a bluetooth game handle
        GAME_HANDLE_GUIDE,  // [remote controller]Game remote controller -> instructions
        H5_BROWSER,
        H5_TAOBAO_COMMODITY,
        H5_FEEDBACK,
        H5_TB_LOGIN,
        H5_YK_LOGIN,
        H5_PP_AAP_SEARCH,   // PP apk search
        H5_PP_AAP_DETAIL,   // PP apk detail
        LPORJ_MAINPAGE,     // Casting entrance
        LPROJ_PHOTO,
        LPROJ_MUSIC,
        LPROJ_VIDEO,
        LPROJ_ALBUM,
        MOVIE,              // movie home page
        MOVIE_ENTRY,        // movie top activity
        MOVIE_DETAL,        // movie detail
        MOVIE_ACTOR,        // movie actor
        MOVIE_LIST,         // movie list
        HISTORY,            // history list
        FAVORITE,           // favorite list
        MY_MOVIE,           // my movie page
        DANMAKU,            // danmaku setting
        APP,                // application home page
        APP_DETAIL,         // application detail
        MY_APP,             // my application page
        LOCAL_INSTALL,      // apk install
        GAME,               // game home page
        GAME_DETAIL,        // game detail
        MY_GAME,            // my game page
        REMOTE_ASSIST_GUIDE,    // [remote assistant]guide
        REMOTE_CONN_INPUT,      // [remote assistant]pin code input
        REMOTE_CONN_DEVICE,     // [remote assistant]remote assistant device list
        RA_CONNECT,             // [remote assistant]the process of connecting device
        RA_DESKTOP,             // [remote assistant]remote assistant control center
        REMOTE_ASSIST,          // [remote assistant]tv desktop
        TV_SCREENSHOT,          // tv screen capture
        YOUKU_LOGIN,            // Youku login
        ;

        /**
         * Matches names ignoring case, so "home" or "Home" both give HOME. Returns null when
         * StrUtil rejects the string or no page has that name, so callers must handle null.
         */
        public static @Nullable UtPage safeValueOf(String str) {
            UtPage em = null;
            if (StrUtil.isValidStr(str)) {
                // All names are upper case and distinct, so at most one constant can match and
                // stopping at the first is enough.
                for (UtPage iter : values()) {
                    if (iter.name().equalsIgnoreCase(str)) {
                        em = iter;
                        break;
                    }
                }
            }
            return em;
        }
    }

    public enum UtEvt {
        SUCC_PROJECTION,    // Casting evt
        SUCC_CONNECT,       // remote assistant connection
        SUCC_LOGIN,         //login
        SUCC_SEARCH,        //search
        APP_START_DOWNLOAD, // App download
        APP_CANCEL_DOWNLOAD,// App cancel download
        SUCC_DOWNLOAD,      // App download
        SUCC_INSTALL,       // App install
        SUCC_UPDATE,        // App install
        SUCC_REMOVE,        // App unload
        SUCC_OPEN,          // App open
        SUCC_SCAN,          // scan
        SUCC_CLEAR,         // history/favorite clear
        GAME_INSTALL,       // Game install
        GAME_CANCEL_INSTALL,// Game cancel install
        GAME_OPEN,          // Game open
        SCAN_CONNECT_SUCC,
        SCAN_CONNECT_FAIL,
        ;
    }

    /**
     * Callers get this through ISupportApi.ut(), which returns either a Ut or a UtDummy instance
     * depending on config.
     */
    public interface IUt {
        void enterPage(Object newPage, UtPage pageInfo, @Nullable Properties args);
        void leavePage(Object page);

        /**
         * appmonitor exposure events
         */
        void commitExposureEvt(String evt);

        void commitExposureEvt(String evt, Properties args);

        void commitEvt(UtEvt evt, @Nullable Properties args);
        void commitEvt(String evt, @Nullable Properties args);
        void commitEvtByRcs(String rcs, @Nullable Properties args);
        void ctrlClicked(String name);
        void ctrlClicked(String name, Properties args);
    }
}
