package com.yunos.tvhelper.support.api;

import android.support.annotation.NonNull;

public class TaidPublic {

    /**
     * Neither value is null.
     */
    public interface ITaid {
        /**
         * md5 of the raw taid, upper case
         */
        @NonNull String getTaid();

        /**
         * the device properties the taid is generated from
         */
        @NonNull String getRawTaid();
    }
}
