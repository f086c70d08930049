// Stand-in for UT analytics' UTBaseConfMgr: the config manager that takes the configs the upload server hands back.
package com.alibaba.analytics.core.config;

import java.util.Map;

public abstract class UTBaseConfMgr {

    public abstract void updateAndDispatch(String namespace, Map<String, String> configs);
}
