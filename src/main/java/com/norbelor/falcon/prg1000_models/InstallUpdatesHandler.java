/*
 * Callback receiving the final install state and an untyped result value.
 */
package com.norbelor.falcon.prg1000_models;

public interface InstallUpdatesHandler {

    void OnTaskCompleted(DmPRG1000Manager.INSTALL_STATES state, Object param);

}
