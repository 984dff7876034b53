/*
 * Wraps a ThreadPoolExecutor that is created lazily on the first execute call and created again
 * whenever the previous one has been shut down.
 */
package com.pelnemex.airplayreceiver.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor 
{
    public ThreadPoolExecutor executor;
    public final int corePoolSize;
    public final int maximumPoolSize;

    public TaskExecutor(int corePoolSize, int maximumPoolSize) 
    {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
    }

    /**
     * Synchronized so that two callers cannot both see a missing or shut-down pool and each create
     * one.
     */
    public final synchronized void execute(Runnable task) 
    {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        if (threadPoolExecutor == null || threadPoolExecutor.isShutdown()) 
        {
            // Because the LinkedBlockingQueue is unbounded, tasks wait in the queue once
            // corePoolSize threads are busy instead of starting threads up to maximumPoolSize;
            // AbortPolicy rejects a task only when the pool cannot accept it.
            this.executor = new ThreadPoolExecutor(
                    corePoolSize,
                    maximumPoolSize,
                    5L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue(),
                    Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.AbortPolicy()
            );
        }
        this.executor.execute(task);
    }
}
