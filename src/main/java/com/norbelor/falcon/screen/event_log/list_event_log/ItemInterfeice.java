package com.norbelor.falcon.screen.event_log.list_event_log;

/**
 * Interface implemented by item screen elements
 */
public interface ItemInterfeice {
        /**
         * Reports whether the item is currently selected in the list.
         */
        public boolean isChecked();
}
