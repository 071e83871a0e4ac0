package com.norbelor.falcon.CanLogger;

/**
 * Callback for listeners that want to know when the video buffer has updated.
 */
public interface videoBufferDidUpdated {
    public void videoBufferDidUpdated();
}
