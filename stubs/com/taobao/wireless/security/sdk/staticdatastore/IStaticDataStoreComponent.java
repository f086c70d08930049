/*
 * Stands in for the static data store interface of Security Guard: the app keys kept in the security image.
 */
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index);
}
