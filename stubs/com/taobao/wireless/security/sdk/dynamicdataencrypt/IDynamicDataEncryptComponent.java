/*
 * Stands in for the dynamic data encryption interface of Security Guard: encrypt and decrypt that round-trip.
 */
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

public interface IDynamicDataEncryptComponent {
    String dynamicEncrypt(String data);

    String dynamicDecrypt(String data);
}
