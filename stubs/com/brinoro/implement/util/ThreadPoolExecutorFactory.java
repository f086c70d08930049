// Stand-in for the uploader SDK's ThreadPoolExecutorFactory: a small pool for the listener notifications.
package com.brinoro.implement.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolExecutorFactory {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public static Future<?> submit(Runnable runnable) {
        return EXECUTOR.submit(runnable);
    }
}
