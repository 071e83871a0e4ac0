/*
 * Records every incoming object in dataBuffer and normally forwards it straight to the list
 * adapter. Forwarding depends on the size of vBuffer. When vBuffer holds 100 or more entries,
 * nothing is forwarded directly; instead a 500 ms one-shot timeout is armed, and when it fires it
 * pushes a sample of recent messages from dataBuffer. vBuffer and dataBuffer can also be read back
 * as lists or as arrays of their toString values.
 */
package com.norbelor.falcon.VideoBuffer;

import com.norbelor.falcon.CanLogger.videoBufferDidUpdated;
import com.norbelor.falcon.screen.can_activities.list_can_log.EficientMsgAdaper;
import com.norbelor.falcon.server.Timeout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoBuffer {
    private videoBufferDidUpdated updateCallback;
    private List<Object>            dataBuffer = new ArrayList<Object>();
    private List<Object>            vBuffer = new ArrayList<Object>();
    private String[]                fullBuffer;
    private String[]                videoBuffer;
    private boolean                 isExpared;
    private EficientMsgAdaper mEficientMsgAdaper;

    // Feeds up to 20 messages, every 5th of the last 100, to the adapter
    private final Timeout timeout = new Timeout(){
        @Override
        public void timeoutExpired(){
            // With 250 messages, idx_start is 150 and the loop reads indices 150, 155, up to 245.
            // This assumes at least 100 entries, because a smaller list makes the first index
            // negative.
            int idx_stop = dataBuffer.size();
            int idx_start = idx_stop - 100;
            int i = 0;
            Object m;
            while(i < 20 && idx_start < idx_stop) {
                m = dataBuffer.get(idx_start);
                if(m != null){
                    mEficientMsgAdaper.addItem(m);
                }
                idx_start += 5;
                i++;
            }
            // Stopping here makes each arming produce exactly one sample pass.
            timeout.stop();
        }
    };

    public VideoBuffer(videoBufferDidUpdated callBack, EficientMsgAdaper eficientMsgAdaper){
        updateCallback = callBack;
        mEficientMsgAdaper  = eficientMsgAdaper;
    }

    public List videoBufferList(){
        return vBuffer;
    }

    public List fullBufferList(){
        return dataBuffer;
    }

    /**
     * Builds the array by calling toString on each element in list order, so a null element would
     * throw here.
     */
    public String[] videoBufferString(){
        String[] str = new String[vBuffer.size()];
        Object tmp;
        int i = 0;
        for(Iterator iterator = vBuffer.iterator(); iterator.hasNext();){
            tmp = iterator.next();
            str[i] = tmp.toString();
            i++;
        }
        return str;
    }

    public String[] fullBufferstring(){
        String[] str = new String[dataBuffer.size()];
        Object tmp;
        int i = 0;
        for(Iterator iterator = dataBuffer.iterator(); iterator.hasNext();){
            tmp = iterator.next();
            str[i] = tmp.toString();
            i++;
        }
        return str;
    }

    public void addObject(Object can_msg){
        dataBuffer.add(can_msg);
        if(vBuffer.size() < 100) {
            mEficientMsgAdaper.addItem(can_msg);
        } else {
            // isExpired acts as "not currently running", so a burst of messages arms the timer
            // once instead of restarting it on every call.
            if(timeout.isExpired()) {
                timeout.start(500);
            }
        }
    }

    /**
     * Empties the adapter and the full history, but leaves vBuffer untouched.
     */
    public void clearBuffer(){
        mEficientMsgAdaper.clearAdaper();
        dataBuffer.clear();
    }

    /**
     * Clears only what is displayed; dataBuffer keeps every message received so far.
     */
    public void clearMsgBufferAdaper() {
        mEficientMsgAdaper.clearAdaper();
    }
}
