/*
 * Declares the types the app configuration is built from: a deployment environment, a per-module
 * status that pairs availability with whether init is needed, and a config holder that prints
 * itself as JSON for logging.
 */
package com.yunos.lego;

import com.alibaba.fastjson.JSON;

public class LegoAppDef
{
    public enum LegoAppEnv
    {
        DAILY,
        PREPARE,
        ONLINE
    }

    public enum LegoModStat
    {
        NONE(false, false),
        AVAIL(true, false),
        /**
         * The only status with mNeedInit set.
         */
        AVAIL_AND_NEEDINIT(true, true);

        public final boolean mAvailable;
        public final boolean mNeedInit;

        LegoModStat(boolean bAvailable, boolean bNeedInit)
        {
            mAvailable = bAvailable;
            mNeedInit = bNeedInit;
        }
    }

    public static class LegoAppCfg
    {
        // application env
        public LegoAppEnv APP_ENV;

        // version code
        public int VER_CODE;

        // version name
        public String VER_NAME;

        // TTID
        public String TTID;

        // modules in the application
        public LegoModStat MSTAT_MTOP;
        public LegoModStat MSTAT_NETWORKSDK;
        public LegoModStat MSTAT_UT;
        public LegoModStat MSTAT_SECGUARD;

        @Override
        public String toString()
        {
            // fastjson serializes the public fields, so the init log shows each setting.
            return JSON.toJSONString(this);
        }
    }
}
