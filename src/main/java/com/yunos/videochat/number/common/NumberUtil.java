/*
 * Static helpers for the client's identity and networking: a connectivity check, getters and
 * setters that keep the client id, UUID and version code in one private SharedPreferences file,
 * MD5 hex hashing, blocking HTTP GET and POST calls that return the body text or null, a weighted
 * string length, and reflection lookups of a TV cloud UUID and of class availability. getPhoneUUID
 * gathers hardware, MAC, device and product ids from SystemInfo and asks GetUuidDao for a UUID.
 * The nested ClsUtils calls get and set methods on classes found by name. Every persisted value
 * goes through getPreferences.
 */
package com.yunos.videochat.number.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.yunos.videochat.number.businessdata.ClientDevType;
import com.yunos.videochat.number.businessdata.GetUuidBean;
import com.yunos.videochat.number.businessdata.GetUuidDao;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class NumberUtil {
    private static final String TAG = "Util";
    
    /**
     * Name of the single preferences file behind every getter and setter here; changing it leaves
     * values saved under the old name unread.
     */
    private static final String PREF_IDENTIFY_FILE_NAME = "com.yunos.tvvideochat.preferences";
    /**
     * 判断网络
     * 
     * @param paramContext
     * @return
     */
    public static boolean isNetworkConnected(Context paramContext) {
        ConnectivityManager cm = (ConnectivityManager) paramContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check makes
        // that case report false instead of throwing.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
    /**
     * 获取ClientID
     * 
     * @param activity
     * @return
     */
    public static String getClientID(Context activity) {
        // Returns null when no client id has been stored yet; the UUID and version code getters
        // behave the same way.
        return NumberUtil.getPreferences(activity).getString(NumberConstant.CLIENT_ID, null);
    }

    /**
     * 设置ClientID
     * 
     * @param activity
     * @param strValue
     */
    public static void setClientID(Context activity, String strValue) {
        final SharedPreferences prefer= NumberUtil.getPreferences(activity);
        final SharedPreferences.Editor edit = prefer.edit();
        edit.putString(NumberConstant.CLIENT_ID, strValue);
        // commit writes synchronously, so the value is on disk before this method returns; the
        // UUID and version code setters follow the same pattern.
        edit.commit();
    }
    /**
     * 获取UUID
     * 
     * @param activity
     * @return
     */
    public static String getUUID(Context activity) {
        return NumberUtil.getPreferences(activity).getString(NumberConstant.UUID, null);
    }
    /**
     * 设置UUID
     * 
     * @param activity
     * @param strValue
     */
    public static void setUUID(Context activity, String strValue) {
        final SharedPreferences prefer= NumberUtil.getPreferences(activity);
        final SharedPreferences.Editor edit = prefer.edit();
        edit.putString(NumberConstant.UUID, strValue);
        edit.commit();
    }
    /**
     * 获取版本号
     * 
     * @param activity
     * @return
     */
    public static String getVersionCode(Context activity) {
        return NumberUtil.getPreferences(activity).getString(NumberConstant.VERSION_CODE,
                null);
    }
    /**
     * 设置版本号
     * 
     * @param activity
     * @param strValue
     */
    public static void setVersionCode(Context activity, String strValue) {
        final SharedPreferences prefer= NumberUtil.getPreferences(activity);
        final SharedPreferences.Editor edit = prefer.edit();
        edit.putString(NumberConstant.VERSION_CODE, strValue);
        edit.commit();
    }
    
    public static SharedPreferences getPreferences(Context activity) {
        // MODE_PRIVATE keeps the file readable only by this app, and every accessor above resolves
        // the same file through here.
        return activity.getSharedPreferences(PREF_IDENTIFY_FILE_NAME, Context.MODE_PRIVATE);
    }
    
    public static String md5(String paramString) {
        byte[] arrayOfByte=null;
        try {
            // Hashes the UTF-8 bytes, so the same text gives the same digest whatever the platform
            // default charset is.
            arrayOfByte = MessageDigest.getInstance("MD5").digest(
                    paramString.getBytes("UTF-8"));
        } catch (Exception localException) {
            Log.d(TAG, localException.getMessage());
        }
        StringBuilder localStringBuilder = new StringBuilder(
                2 * arrayOfByte.length);
        // Each byte is masked to 0..255 and written as two lowercase hex digits; for example, byte
        // 0x0A becomes "0a" because values under 16 get a leading zero, so a 16-byte digest yields
        // 32 characters.
        for (byte b : arrayOfByte) {
            if ((b & 0xFF) < 16)
                localStringBuilder.append("0");
            localStringBuilder.append(Integer.toHexString(b & 0xFF));
        }

        return localStringBuilder.toString();
    }
    
    /**
     * 以get方式从服务器获取数据
     * 
     * @param url
     * @return
     */
    public static String executeHttpGet(String url) {
        String result = null;

        // A null URL returns null, the same result as any failure below, so callers cannot tell
        // the two cases apart.
        if (url == null) {
            return null;
        }
        InputStreamReader ir = null;
        HttpURLConnection conn = null;
        try {
            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            // Connect and read each wait up to 15 seconds, and the call blocks its thread, so
            // Android requires it to run off the main thread.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            // The body is decoded with the platform default charset; an HTTP error status makes
            // getInputStream throw, which lands in the catch and leaves result null.
            ir = new InputStreamReader(conn.getInputStream());
            BufferedReader rs = new BufferedReader(ir);
            StringBuffer strBuffer = new StringBuffer();
            String line = null;
            // readLine drops line terminators, so a multi-line body comes back joined into a
            // single line.
            while ((line = rs.readLine()) != null) {
                strBuffer.append(line);
            }
            result = strBuffer.toString();
            Log.v(TAG, "result:" + result);
        } catch (Exception e) {
            Log.e(TAG, "executeHttpGet catch exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            // The connection is released and the reader closed whether or not the request
            // succeeded; a failure while closing is only printed.
            if (conn != null) {
                conn.disconnect();
            }
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
    
    /**
     * 以post方式从服务器获取数据
     * 
     * @param url
     * @return
     */
    public static String executeHttpPost(String url, String info) {
        String result = null;
        if (url == null) {
            return null;
        }
        InputStreamReader ir = null;
        HttpURLConnection conn = null;
        try {
            URL url1 = new URL(url);
            
            conn = (HttpURLConnection) url1.openConnection();   
            conn.setRequestMethod("POST");
            // 设置是否向httpURLConnection输出，设置是否从httpUrlConnection读入，此外发送post请求必须设置
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Post请求不能使用缓存
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setUseCaches(false);
            // All settings are applied before connect(), since they cannot be changed once the
            // connection is open.
            conn.connect();
 
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // The request body is the UTF-8 bytes of info; a null info throws inside the try, and
            // the method then returns null.
            dos.write(info.getBytes("UTF-8"));
            dos.flush();
            dos.close();

            // The response is read only after the output stream is closed; as with GET, an error
            // status throws and yields null.
            ir = new InputStreamReader(conn.getInputStream());
            BufferedReader rs = new BufferedReader(ir);
            StringBuffer strBuffer = new StringBuffer();
            String line = null;
            while ((line = rs.readLine()) != null) {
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
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
    
    /**
     * 计算字符串长度
     * 
     * @param value
     * @return
     */
    public static int strLength(String value) {
        // Counts in half-units: each character in the CJK range adds 1 and any other character
        // adds 0.5, then the total is rounded up and doubled. For "ab中" that is 0.5+0.5+1 = 2,
        // giving 4; for "abc", 1.5 rounds up to 2, also giving 4. So CJK characters count as 2,
        // others as 1, and an odd total rounds up to even. value must be non-null.
        double valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        // 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为1
                valueLength += 1;
            } else {
                // 其他字符长度为0.5
                valueLength += 0.5;
            }
        }
        //进位取整
        return (int) Math.ceil(valueLength) * 2;
    }

    /**
     * 获取tv的uuid
     */
    
    public static String getTvUUID()
    {
        String value = null;
        Class<?> tClass = null;
        
        try {
            // The class is looked up by name at run time, so this code still loads where that
            // class is absent; any failure, including a missing class or method, is logged and
            // yields null.
            tClass = Class.forName("com.yunos.baseservice.clouduuid.CloudUUID");
            
            Method method = tClass.getMethod("getCloudUUID");
            // The null receiver means getCloudUUID is called as a static method with no arguments.
            value = (String) method.invoke(null);
        } catch (Exception ex) {
            
            Log.e(TAG, "ex: " + ex.toString());
        }
        
        
        return value;
    }
    
   
   public static String getPhoneUUID(Context activity,String postFix, ClientDevType f_devtype){
       // All four identifiers come from SystemInfo; postFix is appended to the device UUID, so
       // callers can vary the device id sent for the same device.
       String hardwrId=SystemInfo.instance().getHardwareId();
       String macId = SystemInfo.instance().getWifiMacAddress(activity);
       String deviceId = SystemInfo.instance().getDeviceUUID(activity)+postFix;
       String productId = SystemInfo.instance().getProductId();
       Log.v(TAG, "mac:"+macId+";deviceId"+deviceId+";productId:"+productId);
       // Without a Wi-Fi MAC no lookup is made; null is returned in that case and also when
       // GetUuidDao gives no result.
       if (macId != null ) {
           GetUuidDao guDao = new GetUuidDao(hardwrId,macId, deviceId, productId,f_devtype);
           GetUuidBean uuid = guDao.getUuid();
           if (uuid != null) {
               
            return uuid.getUuid();}
        }

        return null;
   }
   public static boolean haveCls(String clsName){
       Class cls = null;
      // Only ClassNotFoundException is caught, so other loading errors such as a linkage error
      // still propagate. Class.forName also initialises a class it finds, which runs its static
      // initialisers.
      try{
        cls=Class.forName(clsName);
       }catch (ClassNotFoundException e) {
      }
      return  cls!=null;
       
   }
   
   
    /**
     * Reflection helpers that call a named class's public get or set method on a new instance of
     * that class.
     */
    public static class ClsUtils  
    {   
        private static final String TAG = "ClsUtils";
        
        /**  
         * 利用反射按类名获取类对象  
         * @throws ClassNotFoundException  
         */  
        @SuppressWarnings("unchecked")  
        public static Class<?> creatClassObject(String className) throws ClassNotFoundException{  
            return Class.forName(className);  
        }  
          
        /**  
         * 利用反射调用类里面的set方法设置属性值  
         * @param clazz  
         * @param notifyId  
         * @param notifyName  
         */  
        @SuppressWarnings({ "rawtypes", "unchecked" })  
        public static void setSystemProperties(Class<?> clazz, String notifyId, String notifyName){  
            //调用set属性方法  
            Method method;  
            try {  
                // Finds a public set(String, String) and calls it on an instance built by the
                // no-argument constructor. A missing method or constructor, a null id or name, or
                // a failure inside set is only logged, so the caller gets no signal.
                method = clazz.getMethod("set", new Class[]{String.class, String.class});  
                Object obj = clazz.newInstance();       //实例化类  
                method.invoke(obj, new Object[]{new String(notifyId), new String(notifyName)});  
            } catch (Exception e) {
                Log.w(TAG, "Caught: " + e, e);
            }  
        }   
          
          
        /**  
         * 获取属性方法  
         * @param clazz  
         * @param KEY  
         * @return  
         */  
        @SuppressWarnings({ "rawtypes", "unchecked" })  
        public static String getSystemProperties(Class<?> clazz, String KEY){  
            String propertieName = null;  
            //调用get属性方法  
            Method method;  
            try {  
                // Mirrors setSystemProperties using get(String). The result is null on any
                // failure, and a non-String return value causes a ClassCastException that is
                // caught the same way.
                method = clazz.getMethod("get", new Class[]{ String.class});  
                Object obj = clazz.newInstance();       //实例化类  
                propertieName = (String) method.invoke(obj, new Object[]{KEY});  
            } catch (Exception e) {
                Log.w(TAG, "Caught: " + e, e);
            }  
            return propertieName;  
        }  
          
          
          
        /** 
         * 获得类中所有的方法以及变量信息 
         * @param clazz 
         */  
        public static void printMethod(Class<?> clazz){  
            Log.d(TAG,"--------printMethod-------");  
            //获取类中所有的方法  
            Method[] method = clazz.getMethods();  
            for(int i = 0 ; i < method.length ; i++){  
                Log.d(TAG,method[i].getName().toString());  
            }  
            //获取类中所有的成员变量信息  
            Field[] field = clazz.getFields();  
            for(int j = 0; j < field.length ; j++){  
                Log.d(TAG,field[j].getName());  
            }  
          
        }  
    }
}
