/*
 * Maps numeric video-call error codes to Chinese messages for the user. Code 1001 is the unknown
 * error, 2xxx codes cover problems while placing or answering a call, and 3xxx codes cover
 * problems during a chat. Callers turn a code back into a constant with getByCode and read the
 * message text with getMessage.
 */
package com.yunos.videochat.base.common;

public enum ChatErrorEnum {
    
    /**
     * 未知错误.
     */
    UNKNOWN_ERROR(1001, "未知错误"),
    /**
     *1xxx 系统错误
     */
    
    /**
     * 该号码不存在，请核对后再拨.
     */
    CALL_WRONG_NUM(2001, "该号码不存在，请核对后再拨"),

    /**
     * 只支持对盒子端的呼叫.
     */
    CALL_BOX_ONLY(2002, "只支持对盒子端的呼叫"),

    /**
     * 网络服务器异常.
     */
    CALL_SERVER_ERROR(2003, "网络连接异常，请检查网络"),

    /**
     * 呼叫号码位数不正确.
     */
    CALL_INVALID_NUM(2004, "号码为8位数字，请重新输入"),

    /**
     * 呼叫空号码.
     */
    CALL_NULL_NUM(2005, "该号码为空，请核对后再拨"),

    /**
     * 呼叫自己.
     */
    CALL_SELF(2006, "无法呼叫本机号码, 请核对后再拨"),

    /**
     * 对方结束了通话.
     */
    CALL_PEER_END_CALL(2007, "对方结束了通话"),

    /**
     * 网络连接异常.
     */
    CALL_NET_BROKE(2008, "无网络连接"),

    /**
     * 通话结束.
     */
    CALL_END_CALL(2009, "通话结束"),

    /**
     * 对方正忙.
     */
    CALL_PEER_BUSY(2010, "对方现在正忙，请稍后再拨"),
    
    /**
     * 来电振铃未接超时退出异常.
     */
    CALL_REV_CALL_TIME_OUT(2011, "来电未接超时退出"),
    
    
    /**
     * 对方未接电话，超时自动掉线异常.
     */
    CALL_TIME_OUT(2012, "对方未接电话，自动挂断"),
    
    /**
     * 未找到摄像头视频通话，挂断.
     */
    CALL_NO_CAMERA(2013, "无法打开摄像头，自动挂断"),
    
    /**
     * 仅支持在WiFi网络下呼叫.
     */
    CALL_WIFI_ONLY(2014, "请在WiFi网络下进行呼叫"),
    
    /**
     * 是否在3G/WiFi下使用的提示语.
     */
    CALL_NET_TIP(2015, "请在WiFi/3G/4G网络下进行呼叫"),
    
    /**
     * 无相机及麦克风权限，挂断.
     */
    CALL_NO_CAMERA_NO_MIC(2016, "无相机及麦克风权限,自动挂断"),
    
    /**
     * 网络连接异常, 提示通话结束.
     */
    CALL_NETENGINE_SERVER_ERROR(2017, "网络连接异常，通话结束"),
    /**
     * 呼叫时相关异常对话掉线后统一的提示id为：3XXX 开始.
     */
    
    /**
     * 视频聊天时对方无法进行视频聊天， 请稍后再试.
     */
    CHAT_SEESION_ERROR(3001, "对方无法进行视频聊天，请稍后再试"),

    /**
     * 视频聊天时网络超时，请稍后再试.
     */
    CHAT_SERVER_TIMEOUT(3002, "网络连接异常，请稍后再试"),

    /**
     * 视频聊天时网络异常，结束聊天.
     */
    CHAT_SERVER_ERROR(3003, "网络连接异常，通话结束"),

    /**
     * 视频聊天时音频连接异常.
     */
    CHAT_AUDIO_ERROR(3004, "音频连接失败，请重试"),

    /**
     * 视频聊天时视频连接异常.
     */
    CHAT_VIDEO_ERROR(3005, "视频连接失败，请重试"),

    /**
     * 视频聊天时自行挂断.
     */
    CHAT_END_CALL(3006, "通话结束"),

    /**
     * 视频聊天时对方取消通话异常.
     */
    CHAT_END_PEER_CANCEL_CALL(3007, "对方取消通话"),

    /**
     * 视频聊天时对方挂断异常.
     */
    CHAT_END_PEER_HUNG_UP(3008, "对方结束了通话"),

    /**
     * 进入异常提示.
     */
    CHAT_END_CONFERENCE_FAIL(3009, "发生错误，通话结束"),

    /**
     * 视频聊天时网络变化.
     */
    CHAT_NET_CHANGE(3010, "网络连接异常，自动挂断"),
    
    /**
     * 视频聊天时网络是否是wifi.
     */
    CHAT_WIFI_ONLY(3011, "WiFi未连接，自动挂断"),
    
    /**
     * 视频聊天时网络是否是3G/WiFi.
     */
    CHAT_NET_TIP(3011, "WiFi/3G/4G未连接，自动挂断");

    /**
     * Codes are not unique: CHAT_WIFI_ONLY and CHAT_NET_TIP both carry 3011, which matters for
     * lookups by code.
     */
    private int code;
    private String message;

    ChatErrorEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Scans values() in declaration order and returns the first match, so 3011 resolves to
     * CHAT_WIFI_ONLY. Negative codes skip the scan and, like any unmatched code, fall back to
     * UNKNOWN_ERROR rather than null.
     */
    public static ChatErrorEnum getByCode(int code) {
        if (code >= 0) {
            for (ChatErrorEnum ce : ChatErrorEnum.values()) {
                if (ce.getCode() == code) {
                    return ce;
                }
            }
        }
        return UNKNOWN_ERROR;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
