// Stand-in for UT analytics' AppInfoUtil. The app key is the one the request authentication holds;
// this app has no distribution channel and no one signed in to the maker's account system.
package com.alibaba.analytics.utils;

import com.alibaba.analytics.core.Variables;
import com.ut.mini.core.sign.IUTRequestAuthentication;

public class AppInfoUtil {

    public static String getAppkey() {
        IUTRequestAuthentication auth = Variables.getInstance().getRequestAuthenticationInstance();
        return auth == null ? null : auth.getAppkey();
    }

    public static String getChannel() {
        return null;
    }

    public static String getLongLoginUsernick() {
        return null;
    }
}
