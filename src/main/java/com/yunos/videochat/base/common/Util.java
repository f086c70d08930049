/*
 * Static helpers for the app, grouped by purpose: network checks and plain HTTP GET/POST calls,
 * screenshots, audio routing and microphone checks, keyguard control, and small string utilities.
 * Three private SharedPreferences files hold state: one for identity flags and the device uuid,
 * one for contact comments, and one for blacklisted ids. Hidden platform classes such as
 * SystemProperties, SurfaceControl and AudioSystem are reached by reflection through ClsUtils or
 * directly. Most methods catch their own exceptions and return null, 0, false or true instead of
 * throwing. The keyguard methods share one static lock object between calls.
 */
package com.yunos.videochat.base.common;

import ali.mmpc.util.NetState;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.yunos.videochat.base.app.BaseEntity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Map;

/**
 * 各种辅助方法类
 */
public class Util {

    /** 日志调试方便查找 */
    private static final String TAG = "Util";

    /** 标识存储的文件名 */
    private static final String PREF_IDENTIFY_FILE_NAME = "com.yunos.tvvideochat.preferences";

    /** 联系人备注存储的文件名 */
    private static final String PREF_COMMENT_FILE_NAME = "com.yunos.tvvideochat.prefcomments";

    /** 黑名单存储的文件名 */
    private static final String PREF_BLACKLIST_FILE_NAME = "com.yunos.tvvideochat.prefblacklist";

    /**
     * 判断网络是否连接
     *
     * @param context 上下文
     * @return true:有网络<br> false:没有网络
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null, so the null check makes the method return false
        // instead of throwing.
        NetworkInfo ni = cmgr.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * 保存联系人备注
     *
     * @param context 上下文
     * @param phoneNum 联系人id
     * @param comment 联系人备注
     */
    public static void setComment(Context context, String phoneNum, String comment) {
        final SharedPreferences prefes = context.getSharedPreferences(PREF_COMMENT_FILE_NAME, Context.MODE_PRIVATE);

        // Each contact comment is stored under the contact id as its key, so saving again for the
        // same id overwrites the earlier comment.
        SharedPreferences.Editor editor = prefes.edit();
        editor.putString(phoneNum, comment);
        editor.commit();
    }

    /**
     * 检查是否是第一次进入
     *
     * @param context 上下文
     * @return true:是<br> false:否
     */
    public static boolean isFirstEnter(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        // The flag defaults to true, so the first-enter state holds until setFirstEnter has
        // written false into the identity file.
        return preferences.getBoolean("QrCode", true);
    }

    /**
     * 设置不是第一次进入
     *
     * @param context 上下文
     */
    public static void setFirstEnter(Context context) {
        final SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so a following isFirstEnter call sees false at once.
        editor.putBoolean("QrCode", false);
        editor.commit();
    }

    /**
     * 获取uuid
     *
     * @param context 上下文
     * @return uuid或null
     */
    public static String getUUID(Context context) {
        final SharedPreferences prefes = getPreferences(context);
        // Returns null until setUUID has stored a value in the identity file.
        return prefes.getString("Uuid",null);
    }

    /**
     * 设置uuid
     *
     * @param context 上下文
     * @param uuid TV的标识
     */
    public static void setUUID(Context context, String uuid) {
        final SharedPreferences prefes = getPreferences(context);

        SharedPreferences.Editor editor = prefes.edit();
        editor.putString("Uuid", uuid);
        editor.commit();
    }

    /**
     * 获取黑名单
     *
     * @param context 上下文
     * @return 黑名单集合或null
     */
    public static HashSet<String> getBlackList(Context context) {
        final SharedPreferences prefes = context.getSharedPreferences(PREF_BLACKLIST_FILE_NAME, Context.MODE_PRIVATE);

        // The blacklist is the set of keys in its file; the stored values are never read. An empty
        // file yields an empty set, and a failure while reading yields null.
        HashSet<String> list = null;
        try {
            Map<String, ?> comments = prefes.getAll();
            list = new HashSet<String>();
            list.addAll(comments.keySet());
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * 添加到黑名单
     *
     * @param context 上下文
     * @param id 联系人标识
     */
    public static void addBlackList(Context context, String id) {
        final SharedPreferences prefes = context.getSharedPreferences(PREF_BLACKLIST_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefes.edit();
        // The id is stored as both key and value, so adding the same id twice leaves a single
        // entry.
        editor.putString(id, id);
        editor.commit();
    }

    /**
     * 从黑名单删除标识
     *
     * @param context 上下文
     * @param id 联系人标识
     */
    public static void delBlackList(Context context, String id) {
        final SharedPreferences prefes = context.getSharedPreferences(PREF_BLACKLIST_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefes.edit();
        // Removing an id that is not in the list leaves the file unchanged.
        editor.remove(id);
        editor.commit();
    }

    /**
     * 获取存储标识信息
     *
     * @param context 上下文
     * @return SharedPreferences
     */
    public static SharedPreferences getPreferences(Context context) {
        // Shared by isFirstEnter, setFirstEnter, getUUID and setUUID, which all keep their keys in
        // this one file.
        return context.getSharedPreferences(PREF_IDENTIFY_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * MD5编码
     *
     * @param string 需要编码的字符串
     * @return 十六进制的MD5值
     */
    public static String md5(String string) {
        byte[] hash = null;
        try {
            // The string is encoded as UTF-8 before hashing, so the same text gives the same
            // digest on any device.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10 with a leading zero, so each byte gives exactly two lowercase
            // hex digits; for example 0x0a gives "0a", and the 16-byte digest becomes 32
            // characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 发送Http Get请求
     *
     * @param url http Get的url
     * @return 传回的字符串或null
     */
    public static String executeHttpGet(String url) {
        String result = null;
        // A null url returns null without opening a connection.
        if (url == null)
            return result;

        HttpURLConnection conn = null;
        InputStreamReader in = null;
        try {
            URL getUrl = new URL(url);
            conn = (HttpURLConnection) getUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            // Connect and read timeouts are 15 seconds each; a timeout ends in the catch block and
            // the method returns null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            in = new InputStreamReader(conn.getInputStream());
            // 把服务器端返回的字符串按行读取出来存入到strBuffer中
            BufferedReader bufferReader = new BufferedReader(in);
            StringBuffer strBuffer = new StringBuffer();
            String line = null;
            // readLine drops the line breaks, so a multi-line response comes back joined into one
            // line.
            while ((line = bufferReader.readLine()) != null) {
                strBuffer.append(line);
            }

            result = strBuffer.toString();
            Log.v(TAG, "result:" + result);
        } catch (Exception e) {
            // Any failure, including a non-2xx status that makes getInputStream throw, leaves
            // result null.
            Log.e(TAG, "executeHttpGet catch exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            // The connection is released whether the request succeeded or failed.
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 发送http Post请求
     *
     * @param url http请求的url
     * @param content 请求中的包含的内容
     * @return 传回的字符串或null
     */
    public static String executeHttpPost(String url, String content) {
        String result = null;
        if (url == null)
            return result;
        HttpURLConnection conn = null;
        InputStreamReader in = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestMethod("POST");
            // 发送POST请求必须设置如下两行
            conn.setDoInput(true);
            // doOutput must be true before getOutputStream can send the request body.
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setUseCaches(false);
            // The body is written after connect, and the response is read only after the output
            // stream has been flushed and closed.
            conn.connect();

            // The content is sent as raw UTF-8 bytes with no extra framing; a null content throws
            // inside the try, and the method returns null.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // 转换为字节数组
            out.write(content.getBytes("UTF-8"));
            // flush and close
            out.flush();
            out.close();

            in = new InputStreamReader(conn.getInputStream());
            // As in executeHttpGet, response lines are joined without their line breaks.
            BufferedReader bufferReader = new BufferedReader(in);
            StringBuffer strBuffer = new StringBuffer();
            String line = null;
            while ((line = bufferReader.readLine()) != null) {
                strBuffer.append(line);
            }

            result = strBuffer.toString();
            Log.v(TAG, "result:" + result);
        } catch (Exception e) {
            Log.e(TAG, "executeHttpGet catch exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 计算字符串长度,半角1,宽角2
     *
     * @param value 需要计算的字符串
     * @return 字符串长度
     */
    public static int strLength(String value) {
        // Each character in the CJK range adds 1 and any other character adds 0.5; the sum is
        // rounded up and doubled. For "ab中": 0.5 + 0.5 + 1 = 2, ceil 2, result 4. For "a": 0.5,
        // ceil 1, result 2. For "abc": 1.5, ceil 2, result 4.
        double valueLength = 0;
        // Regex matching one character in the basic CJK unified ideograph range.
        String chinese = "[\u4e00-\u9fa5]";
        // 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为2
                valueLength += 1;
            } else {
                // 其他字符长度为0.5
                valueLength += 0.5;
            }
        }

        // 进位取整以2为单位
        return (int) Math.ceil(valueLength) * 2;
    }

    /**
     * 获取系统的UUID
     *
     * @return UUID或null
     */
    public static String getTvUUID() {
        String uuid = null;
        try {
            // ClassNotFoundException from the lookup is caught below and gives null.
            Class<?> systerPro = ClsUtils.creatClassObject("android.os.SystemProperties");
            // getSystemProperties logs and swallows its own failures, so a failed read also
            // returns null here.
            uuid = ClsUtils.getSystemProperties(systerPro, "ro.aliyun.clouduuid");
            Log.v(TAG, "ro.aliyun.clouduuid: " + uuid);
        } catch (Exception e) {
            Log.w(TAG, "Caught: " + e, e);
        }
        return uuid;
    }

    /**
     * 创建无网时提示的对话框
     *
     * @param context 上下文
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Dialog createNoNetworkDialog(final Context context) {
        // Looks up the dialog style by name, first in the framework package and then in a second
        // package; if neither has it, ids stays 0.
        int ids = context.getResources().getIdentifier("Theme.Ali.TV.Dialog.Alert.SetNetwork", "style", "android");
        if (0 == ids) {
            ids = context.getResources().getIdentifier("Theme.Ali.TV.Dialog.Alert.SetNetwork", "style", "com.yunos");
        }
        // The two-argument builder with a theme id needs API 11, which is why the method is marked
        // for Honeycomb.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ids);
        AlertDialog ad = builder.setTitle("无网络连接，请设置网络或稍后重试.").setPositiveButton("设置网络",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int whichButton) {
                    // The positive button opens the network settings and then dismisses the
                    // dialog.
                    Util.openSetting(context);
                    dialog.dismiss();
                }
            }).create();

        return ad;
    }

    /**
     * 打开系统设置页面
     *
     * @param context 上下文
     */
    public static void openSetting(final Context context) {
        Intent it = null;
        // Above API 10 the public wireless-settings action is used; older versions get an explicit
        // component in the settings package.
        if (Build.VERSION.SDK_INT > 10) {
            it = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            // NEW_TASK is set because the context passed in may not be an Activity.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            it = new Intent();
            // 把Intent跟后ComponentName关联起来
            ComponentName cn = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
            it.setComponent(cn);
            it.setAction("android.intent.action.VIEW");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // If no activity can handle the intent, or starting it fails in any other way, the
            // method falls back to openSettingWithH5.
            context.startActivity(it);
        } catch (Exception e) {
            openSettingWithH5(context);
        }
    }

    private static void openSettingWithH5(Context ctx) {
        try {
            Log.v(TAG, "try showYunosNFPanel");
            // getMethod finds only public methods, so this works only when the context's runtime
            // class has a public startHostPage with this exact signature; otherwise the exception
            // is logged and nothing opens.
            final Method methodMeta = ctx.getClass().getMethod("startHostPage", String.class, String.class,
                Bundle.class, boolean.class);
            Bundle params = new Bundle();
            params.putString("from", "videochat");
            // Invoked with a page URI, a null second argument, a bundle marking the caller, and
            // true.
            methodMeta.invoke(ctx, "page://settingrelease.tv.yunos.com/settingrelease", null, params, true);
            Log.v(TAG, "showYunosNFPanel ok");
        } catch (Exception e) {
            Log.d(TAG, "showYunosNFPanel error!", e);
            e.printStackTrace();
        }
    }

    /**
     * 类名:ClsUtils<br> 说明:用于反射调用android下不公开的接口
     */
    public static class ClsUtils {

        /** 日志调试 tag */
        private static final String TAG = "ClsUtils";

        /**
         * Thin wrapper over Class.forName that lets callers name a hidden class by string.
         */
        public static Class<?> creatClassObject(String className) throws ClassNotFoundException {
            return Class.forName(className);
        }

        /**
         * 反射方式设置系统属性值
         *
         * @param cls 属性类
         * @param key 键
         * @param val 设置值
         */
        public static void setSystemProperties(Class<?> cls, String key, String val) {

            try {
                // Resolves the public set(String, String) method on the class passed in and calls
                // it on a new instance.
                Method hideMethod = cls.getMethod("set", new Class[] {
                    String.class, String.class
                });
                // Any failure in lookup, instantiation or invocation is only logged, so the caller
                // cannot tell whether the property was set.
                Object object = cls.newInstance();
                hideMethod.invoke(object, new Object[] {
                    new String(key), new String(val)
                });
            } catch (Exception e) {
                Log.w(TAG, "Caught: " + e, e);
            }

        }

        /**
         * 反射方式获取系统属性值
         *
         * @param cls 属性类
         * @param key 键
         * @return 属性值或null
         */
        public static String getSystemProperties(Class<?> cls, String key) {
            String value = null;
            try {
                // Resolves get(String) on the class passed in and calls it with the key.
                Method hideMethod = cls.getMethod("get", new Class[] {
                    String.class
                });
                Object object = cls.newInstance();
                // The result is cast to String; any failure during lookup, instantiation,
                // invocation or the cast is logged and the method returns null.
                value = (String)hideMethod.invoke(object, new Object[] {
                    key
                });
            } catch (Exception e) {
                Log.w(TAG, "Caught: " + e, e);
            }

            return value;
        }

        // 查看输入类接口
        public static void printMethod(Class<?> cls) {
            Method[] hideMethod = null;
            Log.d(TAG, "--------printMethod-------");
            // Logs the names of all public methods, including inherited ones, then all public
            // fields; the counter i is reused for the second loop.
            hideMethod = cls.getMethods();
            int i = 0;
            for (; i < hideMethod.length; i++) {
                Log.d(TAG, hideMethod[i].getName().toString());
            }
            Field[] allF = cls.getFields();
            for (i = 0; i < allF.length; i++) {
                Log.d(TAG, allF[i].getName());
            }
        }
    }

    /**
     * 是否需要做截图裁剪操作。
     * <p/>
     * 当截图最右一列和最底一行全为黑色像素时需要裁剪。
     *
     * @param bitmap 截图
     * @return true:需要裁剪
     */
    private static boolean isNeedClip(Bitmap bitmap) {
        // Returns true only when every pixel of the rightmost column and of the bottom row is
        // exactly opaque black; canClip turns true as soon as any non-black pixel is found.
        boolean ret = false;
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        boolean canClip = false;
        // Walks the right column from the bottom row up to the top row.
        for (int i = 0; i < h; i++) {
            int pixel = bitmap.getPixel(w - 1, h - 1 - i);
            if (pixel != Color.BLACK) {
                canClip = true;
                break;
            }
        }
        if (!canClip) {
            // The bottom row is scanned from right to left, and only when the whole right column
            // was black.
            for (int i = 0; i < w; i++) {
                int pixel = bitmap.getPixel(w - 1 - i, h - 1);
                if (pixel != Color.BLACK) {
                    canClip = true;
                    break;
                }
            }
            if (!canClip) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 获取截图需要被裁剪的宽度。
     * 从第一行右侧向左找到第一个非黑像素，返回其距右边的列数；找不到时返回0。
     *
     * @param bitmap 截图
     * @return 裁剪宽度
     */
    private static int getClipWidth(Bitmap bitmap) {
        final int w = bitmap.getWidth();
        int clipWidth = 0;
        // Only the top row is scanned, from the right edge leftward.
        for (int i = 0; i < w; i++) {
            int pixel = bitmap.getPixel(w - 1 - i, 0);
            if (pixel != Color.BLACK) {
                // A first non-black pixel at column w-1-i gives i+1; for example, with w = 100 and
                // the first non-black pixel at column 97, i = 2 and the result is 3. A fully black
                // row gives 0.
                clipWidth = i + 1;
                break;
            }
        }
        return clipWidth;
    }

    /**
     * 返回截屏图像需要被裁截的像素高度。
     * <p/>
     * 从第一列底部向上找到第一个非黑像素，返回其距底边的行数；找不到时返回0。
     *
     * @param bitmap 截图
     * @return 裁剪高度
     */
    private static int getClipHeight(Bitmap bitmap) {
        final int h = bitmap.getHeight();
        int clipHeght = 0;
        // Only the leftmost column is scanned, from the bottom edge upward; a fully black column
        // gives 0.
        for (int i = 0; i < h; i++) {
            int pixel = bitmap.getPixel(0, h - 1 - i);
            if (pixel != Color.BLACK) {
                // A first non-black pixel at row h-1-i gives i+1; for example, with h = 50 and the
                // first non-black pixel at row 48, the result is 2.
                clipHeght = i + 1;
                break;
            }
        }
        return clipHeght;
    }

    private static Bitmap getIfClipedBitmap(Bitmap bitmap) {
        // Returns the input bitmap itself when no clipping is needed, so callers can compare
        // references to see whether a new bitmap was made.
        Bitmap ret = bitmap;
        if (Util.isNeedClip(bitmap)) {
            // The crop keeps the top-left corner and takes the measured widths off the right and
            // bottom; for example, 1920 x 1080 with a clip width of 3 and a clip height of 2
            // becomes 1917 x 1078.
            int dstWidth = bitmap.getWidth() - Util.getClipWidth(bitmap);
            int dstHeight = bitmap.getHeight() - Util.getClipHeight(bitmap);
            // 裁剪后尺寸无效时保持原尺寸
            if (dstWidth <= 0) {
                // A width of 0 happens only when the clip width equals the full width; the
                // original width is kept so createBitmap never gets a size of zero.
                dstWidth = bitmap.getWidth();
            }
            if (dstHeight <= 0) {
                dstHeight = bitmap.getHeight();
            }
            // 裁掉右侧和底部未被填充的黑边。
            ret = Bitmap.createBitmap(bitmap, 0, 0, dstWidth, dstHeight);
        }
        return ret;
    }

    /**
     * 获取当前屏幕的截图
     *
     * @param mContext 上下文
     * @param fronstedScale 缩小比例
     * @return 截图或null
     */
    public static Bitmap getScreenShot(Context mContext, float fronstedScale) {
        // The display size in pixels sets the screenshot size before scaling.
        WindowManager window = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(dm);
        int mWidth = dm.widthPixels;
        int mHeight = dm.heightPixels;
        Method method;
        Bitmap bp = null;

        try {
            Class<?> surface;
            // Above API 17 the screenshot method is found on SurfaceControl; on older versions it
            // is found on Surface.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                surface = Class.forName("android.view.SurfaceControl");
            } else {
                surface = Class.forName("android.view.Surface");
            }
            if (null != surface) {
                method = surface.getMethod("screenshot", int.class, int.class);
                // screenshot is static, so the class object passed as receiver is ignored. Each
                // dimension is divided by the scale and truncated; for example, 1920 x 1080 with a
                // scale of 2 becomes 960 x 540.
                bp = (Bitmap)(method.invoke(surface, (int)(((float)mWidth) / fronstedScale),
                    (int)(((float)mHeight) / fronstedScale)));
            }
        } catch (Exception e) {
            Log.e(TAG, "getScreenShot e=" + e);
        }

        // A null or empty bitmap, including one left null by a reflection failure, gives null.
        if (bp != null && bp.getByteCount() != 0) {
            Bitmap ret = Util.getIfClipedBitmap(bp);
            // When clipping produced a new bitmap, the uncropped one is recycled to free its
            // pixels, since only the clipped copy is returned.
            if (!ret.equals(bp)) {
                bp.recycle();
            }
            return ret;
        }
        return null;
    }

    /**
     * 获取当前屏幕截图
     *
     * @param mContext 上下文
     * @return 截图或null
     */
    public static Bitmap getScreenShot1(Context mContext) {
        WindowManager window = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(dm);
        int mWidth = dm.widthPixels;
        int mHeight = dm.heightPixels;
        Method method;
        Bitmap bp = null;

        try {
            Class<?> surface;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                surface = Class.forName("android.view.SurfaceControl");
            } else {
                surface = Class.forName("android.view.Surface");
            }
            if (null != surface) {
                method = surface.getMethod("screenshot", int.class, int.class, int.class, int.class);
                // Uses the four-int screenshot overload with the full display size and two zero
                // arguments, with no scaling; the rest matches getScreenShot.
                bp = (Bitmap)(method.invoke(surface, mWidth, mHeight, 0, 0));
            }
        } catch (Exception e) {
            Log.e(TAG, "getScreenShot e=" + e);
        }

        if (bp != null && bp.getByteCount() != 0) {
            Bitmap ret = Util.getIfClipedBitmap(bp);
            if (!ret.equals(bp)) {
                bp.recycle();
            }
            return ret;
        }
        return null;
    }

    /**
     * 切换语音输出设备
     *
     * @param loudspeakerOn true:扬声器<br> false:话筒
     */
    public static void enableLoudspeaker(boolean loudspeakerOn) {
        // Uses the application context from BaseEntity, so this needs that singleton to be
        // available.
        AudioManager _audioManager = (AudioManager)BaseEntity.getInstance().getApplicationContext()
            .getSystemService(Context.AUDIO_SERVICE);
        int _apiLevel = Build.VERSION.SDK_INT;

        // On API 3 and 4 routing is done only through the audio mode: normal mode for the speaker,
        // in-call mode otherwise.
        if (3 == _apiLevel || 4 == _apiLevel) {
            if (loudspeakerOn) {
                _audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                _audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        } else if ((Build.BRAND.equals("Samsung") || Build.BRAND.equals("samsung"))
            && (5 == _apiLevel || 6 == _apiLevel || 7 == _apiLevel)) {
            // For the brand checked in either letter case on API 5 to 7, the mode and the
            // speakerphone flag are set in opposite orders when turning on and when turning off.
            if (loudspeakerOn) {
                _audioManager.setMode(AudioManager.MODE_IN_CALL);
                _audioManager.setSpeakerphoneOn(loudspeakerOn);
            } else {
                _audioManager.setSpeakerphoneOn(loudspeakerOn);
                _audioManager.setMode(AudioManager.MODE_NORMAL);
            }

        } else {
            // All other devices only toggle the speakerphone flag and leave the audio mode
            // unchanged.
            _audioManager.setSpeakerphoneOn(loudspeakerOn);
        }
    }

    /** 取消屏幕锁时使用的锁 */
    private static KeyguardManager.KeyguardLock sKeyguardLock = null;

    /**
     * 取消屏幕锁
     */
    public static void disableKeyguard() {
        KeyguardManager km = (KeyguardManager)BaseEntity.getInstance().getApplicationContext()
            .getSystemService(Context.KEYGUARD_SERVICE);
        // The lock is disabled only while the keyguard is restricting input; otherwise this call
        // does nothing.
        if (km.inKeyguardRestrictedInputMode()) {
            // The lock is created once and kept in sKeyguardLock, so enableKeyguardV2 can
            // re-enable the same lock object later.
            if (sKeyguardLock == null) {
                sKeyguardLock = km.newKeyguardLock("videochat");
            }
            sKeyguardLock.disableKeyguard();
        }
    }

    public static void enableKeyguardV2() {
        KeyguardManager km = (KeyguardManager)BaseEntity.getInstance().getApplicationContext()
            .getSystemService(Context.KEYGUARD_SERVICE);
        String KEYGUARD_TAG = "VideoChat";
        // Re-enables the lock saved by disableKeyguard when there is one, or else a newly created
        // lock.
        KeyguardManager.KeyguardLock kl = sKeyguardLock != null ? sKeyguardLock : km.newKeyguardLock(KEYGUARD_TAG);
        kl.reenableKeyguard();
        // Clearing the field makes the next disableKeyguard create a fresh lock.
        sKeyguardLock = null;
    }

    /**
     * Requests a keyguard exit without touching sKeyguardLock; the result only reaches the log
     * through the callback.
     */
    public static void disableKeyguardV2() {
        KeyguardManager km = (KeyguardManager)BaseEntity.getInstance().getApplicationContext()
            .getSystemService(Context.KEYGUARD_SERVICE);

        KeyguardManager.OnKeyguardExitResult onKeyguardExitResult = new KeyguardManager.OnKeyguardExitResult() {
            @Override
            public void onKeyguardExitResult(boolean success) {
                if (success) {
                    Log.d(TAG, "successfull to do Keyguard exit");
                } else {
                    Log.d(TAG, "fail to do Keyguard exit");
                }
            }
        };
        km.exitKeyguardSecurely(onKeyguardExitResult);
    }

    /**
     * 检查麦克风是否可用（未被其他录音占用）
     *
     * @return 可用返回true,被占用返回false
     */
    public static boolean getMicDevice() {
        boolean result = true;
        try {
            Class<?> audioSystem = Class.forName("android.media.AudioSystem");
            Method isSourceActive = audioSystem.getMethod("isSourceActive", int.class);
            // isSourceActive is static, so it is invoked with a null receiver; an active MIC
            // source means another recording holds the microphone, and the method returns false.
            Boolean sourceActive = (Boolean)isSourceActive.invoke(null, MediaRecorder.AudioSource.MIC);
            Log.d(TAG, "checkAudioRecordAvaliable : " + (!sourceActive.booleanValue()));
            result = !sourceActive.booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            // When the hidden API cannot be reached, the microphone is assumed to be free.
            result = true;
        }
        return result;
    }

    /**
     * Reads the master volume by reflection and only logs it; nothing is returned, and failures
     * are only printed.
     */
    public static void getAudio() {
        try {
            Class<?> audioSystem = Class.forName("android.media.AudioSystem");
            Method getMasterVolume = audioSystem.getMethod("getMasterVolume");
            float readfloat = (Float)getMasterVolume.invoke(audioSystem.newInstance());
            Log.d(TAG, "getAudio : " + readfloat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否可以录音
     *
     * @param AudioSource 音源类型，如 MediaRecorder.AudioSource.MIC
     * @param SampleRateInHz 每秒抽样次数
     * @return true:可以录音 false:无法录音
     */
    public static boolean checkAudio(int AudioSource, int SampleRateInHz) {
        boolean recordingFlag = true;
        // The minimum buffer size for mono 16-bit PCM at the requested rate is used for both the
        // recorder and the read.
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(SampleRateInHz, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(AudioSource, SampleRateInHz,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
        // The buffer holds that many shorts, which is twice the byte count, so the read below of
        // bufferSizeInBytes shorts fits.
        short[] buffer = new short[bufferSizeInBytes];
        try {
            audioRecord.startRecording();
            // Reading 0 samples or a negative error code counts as failing to record.
            int readLen = audioRecord.read(buffer, 0, bufferSizeInBytes);
            Log.v(TAG, "read audio:" + readLen);
            if (readLen <= 0) {
                recordingFlag = false;
            }
            audioRecord.stop();
            audioRecord.release();
        } catch (Exception e) {
            Log.e(TAG, "check Audio Failed:" + e);
            // Any exception while starting, reading or stopping also reports that recording is not
            // possible.
            recordingFlag = false;
        }
        return recordingFlag;
    }

    /**
     * 返回ASR版本号或者0
     *
     * @param context 上下文
     * @return ASR版本号或者0
     */
    public static int getAsrVersion(Context context) {
        // Stays 0 when the package is not installed, because getPackageInfo then throws and the
        // catch block keeps the default.
        int asrVersion = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo("com.yunos.tv.alitvasr", 0);
            Log.v(TAG, packageInfo.packageName + " vn:" + packageInfo.versionName + " vc:"
                + packageInfo.versionCode);
            asrVersion = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return asrVersion;
    }

    /**
     * Returns true for Wi-Fi, 3G, 4G, Ethernet, PPPoE and unknown networks; 2G, no network,
     * Bluetooth and any other state return false.
     */
    public static boolean isNetSupported(NetState netState) {
        if (netState == NetState.NET_WIFI || netState == NetState.NET_3G
            || netState == NetState.NET_4G || netState == NetState.NET_ETHERNET
            || netState == NetState.NET_PPPOE || netState == NetState.NET_UNKNOWN) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only for the 2G, 3G and 4G mobile states; Wi-Fi, wired and unknown networks
     * need no tip.
     */
    public static boolean isNetTipNeeded(NetState netState) {
        if (netState == NetState.NET_3G || netState == NetState.NET_4G || netState == NetState.NET_2G) {
            return true;
        } else {
            return false;
        }
    }

    public static NetState getNetState(Context context) {
        // Stays NET_NO when there is no active, connected network.
        NetState stateCode = NetState.NET_NO;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null && ni.isConnected()) {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    stateCode = NetState.NET_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile networks are split by subtype: for example, EDGE maps to 2G, HSPA to
                    // 3G and LTE to 4G, and any subtype not listed maps to NET_UNKNOWN.
                    switch (ni.getSubtype()) {
                        // 2g
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            stateCode = NetState.NET_2G;
                            break;
                        // 3g
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            stateCode = NetState.NET_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE: // 第四代4g
                            stateCode = NetState.NET_4G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default:
                            stateCode = NetState.NET_UNKNOWN;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    stateCode = NetState.NET_ETHERNET;
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    stateCode = NetState.NET_BLUETOOTH;
                    break;
                default:
                    Log.v(TAG, "type" + ni.getType());
                    // Network types not handled above are matched by type name: a name containing
                    // "pppoe" in any letter case gives NET_PPPOE; anything else, including a null
                    // name, gives NET_UNKNOWN.
                    if (ni.getTypeName() != null
                        && ni.getTypeName().toLowerCase().contains("pppoe")) {
                        stateCode = NetState.NET_PPPOE;
                    } else {
                        stateCode = NetState.NET_UNKNOWN;
                    }
                    break;
            }
        }
        return stateCode;
    }

    /**
     * 判断字符串是否是NotBlank的
     *
     * @param str 需要查询的字符串
     * @return 返回查询结果,true不为空,false为null、空串或全为空白
     */
    public static boolean isNotBlank(String str) {
        // A null or empty string is blank at once; otherwise the first non-whitespace character
        // returns true, so "  " gives false and " a" gives true.
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return false;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the bundled asset named icon.jpg as text, joins its lines without separators,
     * Base64-decodes the result and returns it as a string in the platform default charset.
     */
    public static String getUT(Context ctx) {
        InputStream input = null;
        String resul = null;
        BufferedReader reader = null;
        try {
            try {
                // 获取资源文件管理器
                try {
                    // An open failure is only printed here, and input stays null.
                    input = ctx.getResources().getAssets().open("icon.jpg");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // 通过管理器打开文件并读取
                reader = new BufferedReader(new InputStreamReader(input));
                String line = null;
                // 用于拼接每次读取的一行数据
                String tagtext = null;
                // tagtext starts as the first line and each later line is appended directly, so
                // line breaks in the asset do not reach the Base64 decoder.
                while ((line = reader.readLine()) != null) {
                    if (tagtext == null)
                        tagtext = line;
                    else
                        tagtext = tagtext + line;
                }

                byte[] b = Base64.decode(tagtext, Base64.DEFAULT);
                // An IOException while reading leaves the result null; the reader is closed in the
                // finally block even after the close on success.
                resul = new String(b);
                reader.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return resul;
    }

    /**
     * 获取耳机插入状态
     *
     * @return true:已插入<br>false:未插入
     */
    public static boolean getHeadSetStatus() {
        // Reads a headset system property through ClsUtils; only the exact value "1", compared
        // ignoring case, counts as plugged in, and a null or failed read gives false.
        boolean status = false;
        try {
            Class<?> systerPro = ClsUtils.creatClassObject("android.os.SystemProperties");
            String headsetEnable = ClsUtils.getSystemProperties(systerPro, "audio.headset_plug.enable");
            Log.v(TAG, "audio.headset_plug.enable: " + headsetEnable);
            if ("1".equalsIgnoreCase(headsetEnable))
                status = true;
        } catch (Exception e) {
            Log.w(TAG, "Caught: " + e, e);
        }

        return status;
    }
}
