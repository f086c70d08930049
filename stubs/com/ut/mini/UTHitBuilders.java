/*
 * Stands in for UTHitBuilders of the UT analytics SDK: a custom event hit built as a map of its fields.
 */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static class UTCustomHitBuilder {
        private final Map<String, String> mHit = new HashMap<String, String>();

        public UTCustomHitBuilder(String eventLabel) {
            mHit.put(UTTracker.FIELD_EVENT, eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            mHit.put(UTTracker.FIELD_PAGE, page);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            mHit.put(UTTracker.FIELD_DURATION, String.valueOf(duration));
            return this;
        }

        public UTCustomHitBuilder setProperties(Map<String, String> props) {
            if (props != null) {
                mHit.putAll(props);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }
}
