/*
 * Callback reporting whether a task succeeded, with any exception.
 */
package com.norbelor.falcon.prg1000_models;

public interface CheckForUpdatesHandler
{
    public void OnTaskCompleted(boolean isSuccess, Exception error);
}
