/*
 * Gathers shared constants: preview-window sizes and margins held in mutable static fields, names
 * of request keys, camera status codes with the intent action declared beside them, native library
 * paths and a key scan code.
 */
package com.yunos.videochat.base.common;

public class GlobalConstant {
    
    /** Magicbox2**/
    public static final String PRODUCT_MAGICBOX2_NAME = "MagicBox2";
    
    /**
     * 拖动摄像头预览窗口位置.
     */
    public static int INI_WIDTH;
    /**
     * These size and margin fields are not final and start at 0, so readers get 0 until some code
     * assigns them. One copy is shared across the whole process.
     */
    public static int INI_HEIGHT;
    public static int DST_WIDTH;
    public static int DST_HEIGHT;
    /*** 摄像头窗口到四周位置，边距离 **/
    public static int DST_TOP_MARGIN_WINDOW;
    public static int DST_LEFT_MARGIN_WINDOW;
    public static int DST_TOP_MARGIN_FULL;
    public static int DST_TOP_MARGIN_FULL_BTNHIDE;// 对方视频时候小窗口边距(按钮隐藏)
    public static int DST_LEFT_MARGIN_FULL; // 占满全屏的情况
    public static final int DST_RIGHT_MARGIN = 0;
    public static final int DST_BOTTOM_MARGIN = 0;


    /** 服务端请求键 */
    public static final String VERSION_CODE = "VersionCode";
    public static final String CLIENT_ID = "ClientId";
    public static final String QR_CODE = "QrCode";
    public static final String UUID = "Uuid";
    public static final String RECORD = "record";
    public static final String IS_HIGH_PRIORITY = "isHighPriority";
    public static final String COMMENT = "comment";
    public static final String ANIMATION_FINISH = "animation_tag";

    /** 通知摄像头开关情况 */
    public static final int CAMERA_PULLOUT = 0;
    /**
     * The camera status values run from 0 to 4, with -1 meaning unknown.
     */
    public static final int CAMERA_PLUDIN = 1;
    public static final int CAMERA_PREVIEW_DONE = 2;
    public static final int CAMERA_NO_CAMERA = 3;
    public static final int CAMERA_OPEN_FAILED = 4;
    public static final int CAMERA_UNKNOWN = -1;
    // 通知摄像头状态的 Action
    public static final String CAMERA_STATUS_ACTION = "com.yunos.tvvideo.intent.CAMERA";
    // Notification显示的摄像头信息
    public static final String NOTIFY_CAMERA = "camera";
    /**
     * Absolute paths to native libraries on the system partition.
     */
    public static final String FILTERS_SO_DIR = "/system/lib/libjni_yunos_filtershow_filters.so";
    public static final String RESM_SO_DIR = "/system/lib/libresmanager.so";
    
    // 用于streamplayer 的textureview的编码
    public static final int REQ_CODE_SELF_DEF  = 1;
    
    /**
     * 检测到的KEYCODE,用于语音输入
    */
    public static final int VOICE_KEY_SCAN_CODE = 194;
}
