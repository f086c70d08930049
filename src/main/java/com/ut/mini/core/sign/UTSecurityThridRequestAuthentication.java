/*
 * Signs request strings for a third-party app key by reaching a security component only through
 * reflection. The first getSign call runs a one-time lookup that resolves the manager instance,
 * its signature component, the parameter-context class with three of its fields, the signRequest
 * method and a request type, logging each failure and leaving those fields null. Each later
 * getSign builds a fresh parameter context, fills in the app key, the input under "INPUT" and the
 * request type, then invokes signRequest with the stored auth code. Any missing piece or exception
 * makes getSign return null instead of throwing.
 */
package com.ut.mini.core.sign;

import android.content.Context;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * UTSecurityThridRequestAuthentication, 这个接口主要用于第三方加签授权使用 
 * 主要原理：利用反射调用安全组件提供的加签接口 
 */
public class UTSecurityThridRequestAuthentication implements IUTRequestAuthentication {
    
    private static final String TAG = "UTSecurityThridRequestAuthentication";
    
    /**
     * 第三方应用的appKey
     */
    private String mAppkey = null;
    
    /**
     * 授权码
     */
    private String authcode;               

    /**
     * 以下字段用于记录反射出来的方法、字段等
     */
    private Object s_securityGuardManagerObj                 = null;
    private Object s_secureSignatureCompObj                  = null;
    private Class  s_securityGuardParamContextClz            = null;
    private Field  s_securityGuardParamContext_appKey        = null;
    private Field  s_securityGuardParamContext_paramMap      = null;
    private Field  s_securityGuardParamContext_requestType   = null;
    private Method s_signRequestMethod                       = null;
    /**
     * Sent as the context's requestType: init sets it to 1 for the third-party case and 12
     * otherwise, and it stays 1 if init fails before deciding.
     */
    private int    s_secureIndex = 1;     // 用于标记加密方式
    /**
     * Set after the first init attempt whether or not the lookups succeeded, so failed lookups are
     * never retried.
     */
    private boolean mBInitSecurityCheck = false;
    
    /**
     * Nothing is resolved here; reflection runs lazily on the first getSign. A null app key is
     * accepted but makes every getSign return null.
     */
    public UTSecurityThridRequestAuthentication(String aAppkey, String authCode) {
        mAppkey = aAppkey;
        authcode = authCode;
    }

    /**
     * Get app key
     */
    @Override
    public String getAppkey() {
        return this.mAppkey;
    }
    
    public String getAuthcode() {
        return authcode;
    }
    
    /**
     * Rechecks the flag under the lock so that callers racing through getSign's unlocked check
     * still run the lookup only once.
     */
    private synchronized void _initSecurityCheck() {
        if (!mBInitSecurityCheck) {
            // 获取 SecureSignatureComp
            Class lSecurityGuardManagerClz = null;
            try {
                // The class reference is kept even if a later step here throws, so the second
                // block can still resolve the context class and signRequest while the manager or
                // component object stays null.
                lSecurityGuardManagerClz = Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
                Method lgetInstanceMethod = lSecurityGuardManagerClz.getMethod("getInstance", new Class[]{Context.class});
                s_securityGuardManagerObj = lgetInstanceMethod.invoke(null, new Object[]{ Variables.getInstance().getContext() });
                Method lgetSecureSignatureComp = lSecurityGuardManagerClz.getMethod("getSecureSignatureComp");
                s_secureSignatureCompObj = lgetSecureSignatureComp.invoke(s_securityGuardManagerObj);
            } catch (Throwable e) {
                Logger.w(TAG, "initSecurityCheck", e);
            }
            
            // 获取 SecurityGuardParamContext
            if (lSecurityGuardManagerClz != null) {
                // Only needs the manager class, not its instance; a failure anywhere in this block
                // leaves the remaining fields null.
                try {
                    s_securityGuardParamContextClz    = Class.forName("com.alibaba.wireless.security.open.SecurityGuardParamContext");
                    s_securityGuardParamContext_appKey        = s_securityGuardParamContextClz.getDeclaredField("appKey");
                    s_securityGuardParamContext_paramMap      = s_securityGuardParamContextClz.getDeclaredField("paramMap");
                    s_securityGuardParamContext_requestType   = s_securityGuardParamContextClz.getDeclaredField("requestType");

                    // 判断加密方式
                    // 有 isOpen 方法时以其结果为准,否则缺少 ISecurityBodyComponent 即认为是三方加密
                    boolean lisThirdParty = false;
                    Method lisOpenMethod = null;
                    try {
                        lisOpenMethod = lSecurityGuardManagerClz.getMethod("isOpen");
                    } catch (Throwable e) {
                        Logger.w(TAG, "initSecurityCheck", e);
                    }
                    if (lisOpenMethod != null) {
                        // Invoking isOpen on a null manager instance throws, and the outer catch
                        // then skips resolving signRequest, so getSign will return null.
                        lisThirdParty = ((Boolean)lisOpenMethod.invoke(s_securityGuardManagerObj)).booleanValue();
                    } else {
                        Class lBodyCompClz = null;
                        try {
                            lBodyCompClz = Class.forName("com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent");
                        } catch (Throwable e) {
                            Logger.w(TAG, "initSecurityCheck", e);
                        }
                        if (lBodyCompClz == null) {
                            lisThirdParty = true;
                        }
                    }
                    // For example, isOpen returning true gives 1, while no isOpen method plus a
                    // loadable ISecurityBodyComponent gives 12.
                    s_secureIndex = lisThirdParty ? 1 : 12;

                    // 获取方法
                    Class lsignCompClz = Class.forName("com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent");
                    // Looked up with the exact parameter types (context class, String), matching
                    // the two arguments getSign passes.
                    s_signRequestMethod = lsignCompClz.getMethod("signRequest", new Class[]{s_securityGuardParamContextClz, String.class});
                } catch (Throwable e) {
                    Logger.w(TAG, "initSecurityCheck", e);
                }
            }
            
            mBInitSecurityCheck = true;
        }
    }

    @Override
    public String getSign(String toBeSignedStr) {
        // Unlocked fast path; the synchronized init repeats the check.
        if (!mBInitSecurityCheck) {
            _initSecurityCheck();
        }
        
        String sign = null;
        // Checks run in order: missing app key, null input, then any unresolved reflected member,
        // and each leaves sign null.
        if (mAppkey == null) {
            Logger.d(TAG, "There is no appkey,please check it!");
        } else if (null == toBeSignedStr) {
            // 没有待签名内容,返回 null
        } else if (  s_securityGuardManagerObj == null
                  || s_securityGuardParamContextClz == null
                  || s_securityGuardParamContext_appKey == null
                  || s_securityGuardParamContext_paramMap == null
                  || s_securityGuardParamContext_requestType == null
                  || s_signRequestMethod == null
                  || s_secureSignatureCompObj == null) {
            // 当没有反射出上面的方法和字段,直接退出
            Logger.w("UTSecurityThridRequestAuthentication.getSign", "s_securityGuardManagerObj", s_securityGuardManagerObj,
          "s_securityGuardParamContextClz", s_securityGuardParamContextClz,
                "s_securityGuardParamContext_appKey", s_securityGuardParamContext_appKey,
                "s_securityGuardParamContext_paramMap", s_securityGuardParamContext_paramMap,
                "s_securityGuardParamContext_requestType", s_securityGuardParamContext_requestType,
                "s_signRequestMethod", s_signRequestMethod);
        } else {
            try {
                // Needs an accessible no-argument constructor; a new context per call keeps one
                // request's input out of the next.
                Object lsecurityGuardParamContext = s_securityGuardParamContextClz.newInstance();
                s_securityGuardParamContext_appKey.set(lsecurityGuardParamContext, mAppkey);
                // Relies on the constructor having created the map; if it is null, put throws and
                // the catch below returns null.
                Map lparamMap = (Map)s_securityGuardParamContext_paramMap.get(lsecurityGuardParamContext);
                lparamMap.put("INPUT", toBeSignedStr);
                // The int is boxed here and Field.set unboxes it again for a primitive int field.
                s_securityGuardParamContext_requestType.set(lsecurityGuardParamContext, s_secureIndex);
                sign = (String) s_signRequestMethod.invoke(
                         s_secureSignatureCompObj
                       , new Object[]{ lsecurityGuardParamContext, this.authcode} );
            } catch (Exception e) {
                // Catches Exception only, so errors raised outside invoke's wrapping still
                // propagate; otherwise sign stays null.
                e.printStackTrace();
                Logger.e(null, e);
            }
        }
        return sign;
    }
    
}
