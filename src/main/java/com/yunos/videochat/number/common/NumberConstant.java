/*
 * Gathers shared string constants: the key for the device number, the key for an update public
 * key, a full address for the phone app update check, short request path names for number, UUID
 * and version calls, and SharedPreferences key names.
 */
package com.yunos.videochat.number.common;

public class NumberConstant {

	
	/**
     * 设备号键
     */
    public static final String KEY_NUM_KEY = "VIDEOCHAT_NUM_KEY";
    
    /**
     * 更新-公钥
     */
    public static final String KEY_UPDATER_PUBLIC_KEY = "UPDATER_PUBLIC_KEY";

    /**
     * android手机APP升级检查请求地址
     */
    public static final String KEY_PHONE_UPDATER_URL = "http://updates.example/appCheckUpdate.htm";
    /**
     * 根据UUID更新版本
     */
    public static final String KEY_UPDATER_VERSION_URL = "updateVersionByUuid.do";
    /**
     * 请求获取新的设备号
     */
    public static final String KEY_GET_NUM_URL = "generateNumber.do";
    /**
     * 获取手机UUID
     */
    public static final String KEY_GET_PHONE_UUID_URL = "getPhoneUuid.do";

    /**
     * 根据设备号获取版本
     */
    public static final String KEY_GET_VERSION_URL = "getVersionByNumber.do";

    /**
     * 根据设备号检查设备号是否存在
     */
    public static final String KEY_CHECK_NUM_URL = "isExistNumber.do";

    /**
     * NumberUtil stores the client id under this key; UUID and VERSION_CODE below serve the same
     * purpose.
     */
    public static final String CLIENT_ID = "ClientId";
    
    public static final String UUID  = "Uuid";
    
    public static final String VERSION_CODE = "VersionCode";
    
    public static final String QR_CODE = "QrCode";
   
}
