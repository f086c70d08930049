package ali.mmpc.util;

import android.os.Environment;

import java.io.File;

/**
 * Mmpc内部使用的一些配置.
 */
public class MmpcGlobal {

    /**
     * These names are compared with APP_NAME; LoadLibraryUtil checks for "sip".
     */
    public static final String APP_NAME_WP = "wp";   //common white board (分组内使用)
    public static final String APP_NAME_RP = "rp";   //remote presentation
    public static final String APP_NAME_VC = "vc";   //mmpc.vc
    public static final String APP_NAME_SF = "sf";   //safeguard from phone dev to video dev
    public static final String APP_NAME_RA = "ra";   //remote assistant
    public static final String APP_NAME_SIP = "sip"; //sip notify for request assist
    /**
     * Picks the variant. With "ra" the native log file is mmpc_native_ra.log, and the sip
     * libraries are not loaded.
     */
    public static final String APP_NAME = APP_NAME_RA;

    public static final String PROPERTY_FILENAME = "settings.properties";

    /**
     * 背面摄像头的ID号
     */
    public static final int BACK_CAMERA_ID = 0;

    /**
     * 前置摄像头的ID号
     */
    public static final int FRONT_CAMERA_ID = 1;

    /**
     * 遥控地址端口，保留。
     */
    public static final int WP_TCP_REMOTE_CTRL_PORT = 11223;

    /**
     * 遥控地址端口，保留。
     */
    public static final int VC_TCP_REMOTE_CTRL_PORT = 11224;

    /**
     * White board common handshake and keepalive port
     */
    public static final int WP_COMMON_TCP_REMOTE_CTRL_PORT = 21223;

    /**
     * native日志文件路径
     */
    public static final String MMPC_NATIVE_LOG_PATH = Environment.getExternalStorageDirectory()+ File.separator
            + "mmpc" + File.separator + "logs" + File.separator + "mmpc_native_"+APP_NAME+".log";

    // Common Tag
    /**
     * Common Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_COMMAND = "mmpj_command";

    /**
     * Common Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_SESSION = "mmpj_session";

    public static final String LOG_TAG_RP = "mmpj_rp";  //rp打印级别接口

    public static final String LOG_TAG_RA = "mmpj_ra";  //ra打印级别接口

    /**
     * Common Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_NETWORK = "mmpj_net";

    /**
     * Common Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_SETTINGS = "mmpj_settings";

    /**
     * Vmix + 白板Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_WP = "mmpj_wp";

    /**
     * VCast Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_PWP = "mmpj_pwp";

    /**
     * Vmix Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_RTP_RECEIVER = "mmpj_rtp_receiver";

    /**
     * Vmix Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_CHART = "mmpj_chart";

    /**
     * Vmix Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_VIDEO = "mmpj_video";

    /**
     * Vmix Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_CAMERA = "mmpj_camera";

    /**
     * Vmix Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_VENC = "mmpj_venc";

    /**
     * Vmix Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_VDEC = "mmpj_vdec";

    /**
     * Vmix Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_AVCAPTURE = "mmpj_avcapture";

    /**
     * Vmix Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_CPUCHIP = "mmpj_cpuchip";

    /**
     * Vmix Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_AV_ENGINE = "mmpj_ave";

    /**
     * Vmix Tag:Mmpc日志TAG标识
     */
    public static final String LOG_TAG_SIP = "mmpj_sip";

    /**
     * 图片保存目录
     */
    public static final String CHART_FILE_PATH = "/mnt/sdcard/mmpc/chart/";

    /**
     * 音频保存目录
     */
    public static final String AUDIO_FILE_PATH = "/mnt/sdcard/mmpc/audio/";

    /**
     * This flag is not final, so code can change it at runtime.
     */
    public static boolean debug = true;

}
