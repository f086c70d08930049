/*
 * Stands in for the initializer interface of Security Guard: initialize answers 0 on success.
 */
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {
    int initialize(Context context);
}
