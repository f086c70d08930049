package com.renretra.tv.lib.ali_tvsharelib.all.utils;

public class ThreadUtil {
    /* remembers the thread that created it */
    public static class SameThreadUtil {
        /**
         * Captured when constructed; isSameThread is true only on that thread.
         */
        private final Thread mThread = Thread.currentThread();

        public boolean isSameThread() {
            return Thread.currentThread() == mThread;
        }
    }

    public static SameThreadUtil createSameThreadUtil() {
        return new SameThreadUtil();
    }
}
