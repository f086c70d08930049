/*
 * Fills static display and rendering settings from a JSON config, falling back to built-in
 * defaults. Frosted glass is first enabled only if a filter library exists under /system/lib. The
 * JSON, taken from app assets or else from system/media, may then override that and the other
 * fields. Each key is read in its own try block, so a missing or wrongly typed key leaves only
 * that field unchanged while the rest still load. With a null context nothing is read and every
 * field keeps its default.
 */
package com.yunos.videochat.base.app;

import android.content.Context;
import android.util.Log;

import com.yunos.videochat.base.common.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class VcConfig {
    private static final String TAG = "VcConfig";
    public static int focusFrameRate = 20; // 画中画帧率 默认为 20
    public static int scaleFrameRate = 10; // 画中画缩放帧率 默认为 10
    public static boolean isShowFrosted = true;//是否显示毛玻璃
    public static boolean showVoiceTips = true;//是否显示麦克风音量大小
    public static String internalSDcardPath = null;//内部 sdcard 路径
    public static boolean isPreviewNeedSwitch = false;// 预览是否需要切换
    public static boolean isHighPriority = false;// 是否需要改高权限
    public static boolean isCloseFullScreenWindowAnimate = false;//屏蔽关闭时全屏的动画
    public static boolean isShowFrosted(){
        return isShowFrosted;
    }

    public static boolean isShowVoiceTips(){
        return showVoiceTips;
    }

    public static void initConfig(final Context ctx) {
        long timeStart = System.currentTimeMillis();
        Log.i(TAG, "initConfig ... ");
        if (null != ctx) {
            // 系统中存在滤镜库时才显示毛玻璃
            File filterSo = new File("/system/lib/libjni_yunos_filtershow_filters.so");
            // This result is only a default: a show_frosted_background key in the JSON replaces
            // it, even when the library is absent.
            isShowFrosted = filterSo.exists();
            // The stream stays null unless a source opens. The assets file takes precedence, and
            // the file under system/media is tried only when the asset cannot be opened.
            InputStream in = null;
            // 优先 read assets/config 下的配置
            try {
                in = ctx.getAssets().open("config/yunos_videochat_config.json");
            } catch (IOException e) {
                Log.i(TAG, "Open assets/config/yunos_videochat_config.json Error!");
            }
            // 没有的话就 read system/media下的配置
            if (null == in) {
                File file = new File("system/media/yunos_videochat_config.json");
                if (file.exists() && file.isFile()) {
                    try {
                        in = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        Log.i(TAG, "Open system/media/yunos_videochat_config.json Error!");
                    }
                }
            }

            // With no readable source the buffer stays empty, isNotBlank rejects it, and no JSON
            // fields are applied.
            StringBuffer fileStringB = new StringBuffer();
            if (null != in) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                try {
                    // Lines are appended without their line breaks, which in JSON are only
                    // whitespace.
                    for (String tmp; (tmp = reader.readLine()) != null;) {
                        fileStringB.append(tmp);
                    }
                } catch (IOException e) {
                    Log.i(TAG, "Read Config.json Error", e);
                }
            }

            String content = fileStringB.toString();
            JSONObject json = null;
            if (Util.isNotBlank(content)) {
                try {
                    json = new JSONObject(content);
                } catch (Exception e) {
                    json = null;
                }
            }
            if (null != json) {
                try {
                    // The Integer cast accepts only whole numbers: 25 loads, while 25.5 or "25"
                    // throw, and the default of 20 or any earlier value stays.
                    focusFrameRate = (Integer) json.get("focus_frame_rate");
                    Log.i(TAG, "Config init: focusFrameRate-" + focusFrameRate);
                } catch (Exception e) {
                }
                try {
                    // This overrides the library check above in either direction.
                    isShowFrosted = (Boolean) json.get("show_frosted_background");
                    Log.i(TAG, "Config init: isShowFrosted-" + isShowFrosted);
                } catch (Exception e) {
                }
                try {
                    scaleFrameRate = (Integer) json.get("scale_frame_rate");
                    Log.i(TAG, "Config init: scaleFrameRate-" + scaleFrameRate);
                } catch (Exception e) {
                }
                try {
                    showVoiceTips = (Boolean) json.get("show_voice_tips");
                    Log.i(TAG, "Config init: showVoiceTips-" + showVoiceTips);
                } catch (Exception e) {
                }
                try {
                    // A JSON null here makes the cast fail on JSONObject.NULL, so the path keeps
                    // its earlier value rather than becoming null.
                    internalSDcardPath = (String) json.get("internal_SDcardPath");
                    Log.i(TAG, "Config init: internalSDcardPath-" + internalSDcardPath);
                } catch (Exception e) {
                }
                try {
                    isPreviewNeedSwitch = (Boolean) json.get("switch_preview");
                    Log.i(TAG, "Config init: isPreviewNeedSwitch-" + isPreviewNeedSwitch);
                } catch (Exception e) {
                }
                try {
                    isHighPriority = (Boolean) json.get("high_priority");
                    Log.i(TAG, "Config init: isHighPriority-" + isHighPriority);
                } catch (Exception e) {
                }
                try {
                    isCloseFullScreenWindowAnimate = (Boolean) json.get("close_fullscreen_window_animate");
                    Log.i(TAG, "Config init: isCloseFullScreenWindowAnimate-" + isCloseFullScreenWindowAnimate);
                } catch (Exception e) {
                }
            }
            // The logged time covers only the non-null-context path.
            Log.i(TAG, "Config init end , time = " + (System.currentTimeMillis()-timeStart));
        }
    }
}
