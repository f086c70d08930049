// Stand-in for the uploader SDK's IUploaderEnvironment: the host app's identity, signing and secure storage.
package com.brinoro.export;

import android.content.Context;

public interface IUploaderEnvironment {

    int getEnvironment();

    String getUtdid();

    String getAppKey();

    String getAppVersion();

    String getUserId();

    String getDomain();

    String signature(String params);

    int putSslTicket(Context context, String key, byte[] value);

    byte[] getSslTicket(Context context, String key);

    byte[] decrypt(Context context, String version, byte[] input);

    boolean enableFlowControl();
}
