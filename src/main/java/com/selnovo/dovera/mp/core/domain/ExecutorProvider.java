/*
 * Hands out one process-wide Executor backed by a fixed pool of ten threads. The first call to get
 * creates the holder, and every later call returns that same executor.
 */
package com.selnovo.dovera.mp.core.domain;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executor provider for threading tasks.
 */
public final class ExecutorProvider {

    private static final int THREADS_POOL_SIZE = 10;
    private static ExecutorProvider executorProvider;
    private final Executor executor = Executors.newFixedThreadPool(THREADS_POOL_SIZE);

    private ExecutorProvider() {
    }

    public static Executor get() {
        if (executorProvider == null) {
            executorProvider = new ExecutorProvider();
        }
        return executorProvider.executor;
    }
}
