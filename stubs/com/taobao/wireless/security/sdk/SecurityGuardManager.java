/*
 * Stands in for SecurityGuardManager of Security Guard (Alibaba's security SDK, not to be had): initialize
 * answers 0, the static data store answers a placeholder app key (the real one lives in the vendor's
 * security image), and the dynamic data encryption is AES with a key bound to the package and device.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static final String PLACEHOLDER_APP_KEY = "placeholder-appkey";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LEN = 16;

    private static SecurityGuardManager sInst;

    private final String mPackage;
    private final SecretKeySpec mKey;

    public static IInitializeComponent getInitializer() {
        return new IInitializeComponent() {
            @Override
            public int initialize(Context context) {
                getInstance(context);
                return 0;
            }
        };
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInst == null || !sInst.mPackage.equals(context.getPackageName())) {
            sInst = new SecurityGuardManager(context);
        }
        return sInst;
    }

    private SecurityGuardManager(Context context) {
        mPackage = context.getPackageName();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((mPackage + ":" + androidId).getBytes("UTF-8"));
            mKey = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                return index == 0 ? PLACEHOLDER_APP_KEY : null;
            }
        };
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return new IDynamicDataEncryptComponent() {
            /* base64 of a random iv and the cipher text; null on failure */
            @Override
            public String dynamicEncrypt(String data) {
                try {
                    byte[] iv = new byte[IV_LEN];
                    new SecureRandom().nextBytes(iv);
                    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                    cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
                    byte[] enc = cipher.doFinal(data.getBytes("UTF-8"));
                    byte[] all = Arrays.copyOf(iv, IV_LEN + enc.length);
                    System.arraycopy(enc, 0, all, IV_LEN, enc.length);
                    return Base64.encodeToString(all, Base64.NO_WRAP);
                } catch (Exception e) {
                    return null;
                }
            }

            /* null if the data was not encrypted here */
            @Override
            public String dynamicDecrypt(String data) {
                try {
                    byte[] all = Base64.decode(data, Base64.NO_WRAP);
                    if (all.length <= IV_LEN) {
                        return null;
                    }
                    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                    cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(all, 0, IV_LEN));
                    return new String(cipher.doFinal(all, IV_LEN, all.length - IV_LEN), "UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }
}
