// Stand-in for UT analytics' SelfMonitorEventDispather: the SDK's own monitoring events go to its log.
package com.alibaba.analytics.core.selfmonitor;

import com.alibaba.analytics.utils.Logger;

public class SelfMonitorEventDispather {

    public void onEvent(SelfMonitorEvent event) {
        Logger.d("SelfMonitor", "type", event.type, "arg", event.arg, "value", event.value);
    }
}
