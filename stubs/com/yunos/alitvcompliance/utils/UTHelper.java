package com.yunos.alitvcompliance.utils;

/**
 * Stand-in for the user-track helper of YunOS TV compliance (com.yunos.alitvcompliance): only the sender
 * interface the number manager keeps; nothing calls into it.
 */
public class UTHelper {

    public interface IUTCustomEventSender {
    }
}
