// Stand-in for UT analytics' UTStreamConfBiz. No stream config reaches it here: every log goes to the default stream.
package com.alibaba.analytics.core.config;

import java.util.Map;

public class UTStreamConfBiz {

    public static final String DEFAULT_STREAM = "stm_d";

    private static final UTStreamConfBiz INSTANCE = new UTStreamConfBiz();

    public static UTStreamConfBiz getInstance() {
        return INSTANCE;
    }

    public String getStreamName(Map<String, String> logMap) {
        return DEFAULT_STREAM;
    }
}
