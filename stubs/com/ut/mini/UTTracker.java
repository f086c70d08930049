/*
 * Stands in for UTTracker of the UT analytics SDK: instead of uploading, it records every hit it is sent
 * (merged with the global properties), and turns a page's appear/disappear into one page hit.
 */
package com.ut.mini;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class UTTracker {
    public static final String FIELD_EVENT = "event";
    public static final String FIELD_PAGE = "page";
    public static final String FIELD_DURATION = "duration";
    public static final String EVENT_PAGE = "page";

    private final Map<String, String> mGlobalProps = new HashMap<String, String>();
    private final Map<Object, Map<String, String>> mPages = new IdentityHashMap<Object, Map<String, String>>();
    private final Map<Object, Long> mPageStarts = new IdentityHashMap<Object, Long>();
    private final List<Map<String, String>> mSent = new ArrayList<Map<String, String>>();

    public synchronized void setGlobalProperty(String key, String value) {
        mGlobalProps.put(key, value);
    }

    public synchronized void removeGlobalProperty(String key) {
        mGlobalProps.remove(key);
    }

    public synchronized void pageAppear(Object page, String pageName) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put(FIELD_EVENT, EVENT_PAGE);
        hit.put(FIELD_PAGE, pageName);
        mPages.put(page, hit);
        mPageStarts.put(page, System.currentTimeMillis());
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> props) {
        Map<String, String> hit = mPages.get(page);
        if (hit != null && props != null) {
            hit.putAll(props);
        }
    }

    /* sends the page hit of a page that appeared; nothing for another */
    public synchronized void pageDisAppear(Object page) {
        Map<String, String> hit = mPages.remove(page);
        if (hit != null) {
            hit.put(FIELD_DURATION, String.valueOf(System.currentTimeMillis() - mPageStarts.remove(page)));
            send(hit);
        }
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(mGlobalProps);
        all.putAll(hit);
        mSent.add(all);
    }

    /* what it has been sent, oldest first */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(mSent);
    }
}
