/*
 * Submits all work to one shared cached thread pool, which reuses idle threads and starts new ones
 * without limit. Tasks therefore run concurrently, with no ordering between them.
 */
package com.quarorix.in.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs blocking work (server calls) off the main thread.
 */
public class ThreadUtils {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
