/*
 * Stands in for IUTPageTrack of the UT analytics SDK: what a tracked page tells the tracker about itself.
 */
package com.ut.mini;

import java.util.Map;

public interface IUTPageTrack {
    String getReferPage();

    String getPageName();

    Map<String, String> getPageProperties();
}
