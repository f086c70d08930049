/*
 * Gives bundle subclasses a static way to look up another loaded bundle by name through the single
 * bundle manager.
 */
package com.yunos.lego;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

public abstract class LegoApiBundle extends LegoBundle
{
    private String tag()
    {
        return LogEx.tag(this);
    }

    protected static LegoBundle getLegoBundle(String name)
    {
        return LegoBundleMgr.getInst().getBundle(name);
    }
}
