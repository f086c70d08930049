/*
 * Exposes two accessors: the page and event reporting interface IUt and the TAID provider ITaid.
 */
package com.yunos.tvhelper.support.api;

public interface ISupportApi {
    UtPublic.IUt ut();
    TaidPublic.ITaid taid();
}
