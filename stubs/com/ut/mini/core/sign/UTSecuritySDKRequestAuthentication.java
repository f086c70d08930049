// Stand-in for UT's UTSecuritySDKRequestAuthentication. The real one has the Security Guard sign with the secret
// kept in the maker's security image; here the signature is the MD5 of the input and the app key.
package com.ut.mini.core.sign;

import com.alibaba.analytics.utils.MD5Utils;

import java.nio.charset.StandardCharsets;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {

    private final String mAppkey;

    public UTSecuritySDKRequestAuthentication(String appkey) {
        mAppkey = appkey;
    }

    @Override
    public String getAppkey() {
        return mAppkey;
    }

    @Override
    public String getSign(String toBeSignedStr) {
        if (mAppkey == null || toBeSignedStr == null) {
            return null;
        }
        return MD5Utils.getMd5Hex((toBeSignedStr + mAppkey).getBytes(StandardCharsets.UTF_8));
    }
}
