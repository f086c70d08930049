// Stand-in for UT analytics' SystemConfigMgr. No delay config reaches it here, so no log is held back.
package com.alibaba.analytics.core.config;

import java.util.Map;

public class SystemConfigMgr {

    private static final SystemConfigMgr INSTANCE = new SystemConfigMgr();

    public static SystemConfigMgr getInstance() {
        return INSTANCE;
    }

    public boolean checkDelayLog(Map<String, String> logMap) {
        return false;
    }
}
