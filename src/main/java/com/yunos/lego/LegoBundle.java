package com.yunos.lego;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

/**
 * a bundle of the application, created and started by LegoBundleMgr for the process it is listed for
 */
public abstract class LegoBundle
{
    private String tag()
    {
        return LogEx.tag(this);
    }

    protected LegoBundle()
    {
    }

    /**
     * These base methods only log; subclasses override them and may call super to keep the log.
     */
    protected void onBundleCreate()
    {
        LogEx.i(tag(), "create: " + getClass().getName());
    }

    protected void onBundleStart()
    {
        LogEx.i(tag(), "start: " + getClass().getName());
    }

    protected void onBundleStop()
    {
        LogEx.i(tag(), "stop: " + getClass().getName());
    }

    protected void onBundleDestroy()
    {
        LogEx.i(tag(), "destroy: " + getClass().getName());
    }
}
