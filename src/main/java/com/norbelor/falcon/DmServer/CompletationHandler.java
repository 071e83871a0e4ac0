/*
 * Callback whose single method receives a finished task's result as an untyped Object.
 */
package com.norbelor.falcon.DmServer;

public interface CompletationHandler {
    public void onTaskCompleted(Object arg);
}
