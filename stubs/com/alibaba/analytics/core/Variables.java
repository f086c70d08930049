// Stand-in for UT analytics' Variables (com.alibaba.analytics.core), the SDK's settings, written from its callers.
// The upload URL is a setting, so a run points it at this machine.
package com.alibaba.analytics.core;

import android.content.Context;

import com.alibaba.analytics.core.config.UTBaseConfMgr;
import com.ut.mini.core.sign.IUTRequestAuthentication;

public class Variables {

    private static final Variables INSTANCE = new Variables();

    private volatile Context context;
    private volatile String transferUrl = "http://adash.analytics.example/upload";
    private volatile IUTRequestAuthentication requestAuthentication;
    private volatile UTBaseConfMgr confMgr;
    private volatile boolean denyService = false;
    private volatile boolean selfMonitorOn = true;
    private volatile String debugKey;
    private volatile String appVersion;

    public static Variables getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getTransferUrl() {
        return transferUrl;
    }

    public void setTransferUrl(String transferUrl) {
        this.transferUrl = transferUrl;
    }

    public IUTRequestAuthentication getRequestAuthenticationInstance() {
        return requestAuthentication;
    }

    public void setRequestAuthentication(IUTRequestAuthentication requestAuthentication) {
        this.requestAuthentication = requestAuthentication;
    }

    public UTBaseConfMgr getConfMgr() {
        return confMgr;
    }

    public void setConfMgr(UTBaseConfMgr confMgr) {
        this.confMgr = confMgr;
    }

    public boolean isDenyService() {
        return denyService;
    }

    public void setDenyService(boolean denyService) {
        this.denyService = denyService;
    }

    public boolean isSelfMonitorTurnOn() {
        return selfMonitorOn;
    }

    public void turnOnSelfMonitor() {
        selfMonitorOn = true;
    }

    public void turnOffSelfMonitor() {
        selfMonitorOn = false;
    }

    public String getDebugKey() {
        return debugKey;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
