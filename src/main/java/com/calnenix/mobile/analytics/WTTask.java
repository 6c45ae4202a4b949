package com.calnenix.mobile.analytics;

import java.util.concurrent.Callable;

/**
 * Purpose: Abstract class for running debug tasks.
 */
abstract class WTTask<T> implements Callable<T>, Runnable {

    private boolean _isCancelled = false;

    @Override
    public void run() {
        execute();
    }

    @Override
    public T call() {
        return execute();
    }

    /**
     * Runs runTask when the SDK is enabled, or when the task cannot be disabled. Any Throwable is
     * logged and turns the result into null. A debug event is sent only for a typed task that was
     * not cancelled.
     */
    public T execute() {

        T returnValue = null;
        try {
            if((Boolean) WTCoreConfigSetting.ENABLED.getParsedValue() || !canBeDisabled()) {
                returnValue = runTask();
                WTDebugHook.WTDebugEventType taskType = getTaskType();
                if(taskType != null && !_isCancelled) {
                    // The event is sent even when runTask returned null.
                    WTDebugHook.getInstance().debugEvent(getTaskType(), returnValue);
                }
            }
        } catch(Throwable e) {
            WTCoreLog.e("Unable to run debug task", e);
        }

        return returnValue;
    }

    /**
     * Sub-classes call this method to prevent app developers from
     * getting the results from this call.
     */
    protected void cancelTask() {
        // Only blocks the debug event; the task's return value is still returned.
        _isCancelled = true;
    }

    /**
     * @return Null signifies this operation should not fire a debug
     *         event when executed. If overridden in child class, a
     *         debug event will be fired per execution of the task
     *         unless the task is cancelled
     */
    protected WTDebugHook.WTDebugEventType getTaskType() {
        return null;
    }

    /**
     * Subclasses override to allow the enable flag to keep the task from running
     *
     * @return True if the task can be disabled.
     */
    protected boolean canBeDisabled() {
        return false;
    }

    /**
     * The method implemented by subclasses to run the debug task
     *
     * @return Returns results (if any) of running task to debug listeners
     */
    protected abstract T runTask() throws Exception;
}
