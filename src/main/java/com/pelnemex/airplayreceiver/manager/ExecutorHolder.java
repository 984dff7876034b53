package com.pelnemex.airplayreceiver.manager;

import java.util.HashMap;

public abstract class ExecutorHolder 
{
    /**
     * Shared pool with five core threads and at most eight.
     */
    public static final TaskExecutor taskExecutor;

    static 
    {
        // Touches ExecutorRegistry so that it is initialized first
        HashMap map = ExecutorRegistry.executors;
        taskExecutor = new TaskExecutor(5, 8);
    }
}
