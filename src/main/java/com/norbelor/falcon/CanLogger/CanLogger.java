/*
 * Runs a CAN bus logging session on a remote unit reached through the shared SioFactory link, and
 * reports every stage to a UI Handler as messages. open() and close() only send the first command;
 * the session then moves forward through server events handled by mServerListenerCanLogger: link
 * connected, controller reset done, open or close acknowledged, filter and per-ID
 * acknowledgements. Shared flags (loggerOpen, canOpen, running, filterOn, closePending) decide
 * which user commands are accepted and which branch each event takes. Received frames go into a
 * VideoBuffer, whose update callback reloads the message table, and per-ID timers replay optimised
 * frames from the last full frame. emailLog writes the buffer and the ID list to a FileLog on a
 * worker thread and emails it.
 */
package com.norbelor.falcon.CanLogger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.norbelor.falcon.FileLog.FileLog;
import com.norbelor.falcon.HardwareUtils.CAN_ID;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.VideoBuffer.VideoBuffer;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.packet.ackcan.AckPacketCanError;
import com.norbelor.falcon.packet.ackcan.AckPacketCanMsgLogDisable;
import com.norbelor.falcon.packet.ackcan.AckPacketCanMsgLogEnable;
import com.norbelor.falcon.packet.ackcan.AckPacketCanMsgReceived;
import com.norbelor.falcon.packet.ackcan.AckPacketCanOptimisedMsgReceived;
import com.norbelor.falcon.packet.ackcan.AckPacketCanOptimisedMsgReceived_STOP;
import com.norbelor.falcon.packet.ackcan.AckPacketCanUpdatedMessageList;
import com.norbelor.falcon.packet.ackcan.CanIdEntry;
import com.norbelor.falcon.packet.ackother.AckPacketOtherBTError;
import com.norbelor.falcon.packet.ackother.AckPacketOtherBandwidth;
import com.norbelor.falcon.screen.can_activities.CanLogActivity;
import com.norbelor.falcon.screen.can_activities.list_can_log.EficientMsgAdaper;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.server.TimeoutWithTag;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.sio.XTSioPacketCmdFactory;
import com.norbelor.falcon.utils.TimeStamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the videoBufferDidUpdated callback so that the VideoBuffer built in the constructor
 * can tell this logger when its contents change.
 */
public class CanLogger implements  videoBufferDidUpdated{
    private final static String TAG = CanLogger.class.getSimpleName();

    private static final boolean D = false;

    /**
     * UI-side Handler. Every event method below posts a message to it, using CanLogActivity
     * message codes, instead of touching views directly.
     */
    private Handler handler;
    private DmProgressView progressDialog ;
    public FileLog mFileLog ;

    private Context mContext;

    private EficientMsgAdaper mEficientMsgAdaper;
    /**
     * Per-CAN-ID timers that replay optimised frames, keyed by the decimal string of the frame's
     * cid. cleaAllLog and the STOP event stop and remove them; exit only stops them.
     */
    private Map<String, Timeout> dic_timer = new LinkedHashMap<>() ;
    /**
     * Latest full frame seen for each cid, under the same string key as dic_timer. The replay
     * timers re-add the object stored here, so it must hold an entry before a timer for that cid
     * expires.
     */
    private Map<String, AckPacketCanMsgReceived> dic_cid = new LinkedHashMap<>() ;

    private HardwareUtils.CAN_DEV_ID canDevId;
    private HardwareUtils.CAN_TRANSCEIVER canTransceiver;
    private HardwareUtils.CAN_BAUD canBaud;

    /**
     * running gates whether incoming frames are stored. canOpen becomes true only on the open
     * acknowledgement. loggerOpen tracks the user's open/close requests. closePending lasts from
     * close() until one of several events finishes the close.
     */
    private boolean running;
    private boolean canOpen;
    private boolean filterOn;
    private boolean loggerOpen;
    private boolean closePending;
    private String[] canIDEntryArray;
    private String[] canMsgArray;
    private VideoBuffer mVideoDataBuffer;
    /**
     * Known CAN IDs from the unit. mergeIdList refills this list in place rather than replacing
     * it, so the reference returned by canIDList() stays current.
     */
    private List<CanIdEntry> canIDList = new ArrayList<CanIdEntry>();
    private List<String> canEventList = new ArrayList<String>();

    private ServerNotification mServerNotification = ServerNotification.getInstance();

    /**
     * Fallback close timer. If no event has finished a pending close by expiry, it reports "Done"
     * and clears the flags itself. It stops itself after every expiry, whether or not a close was
     * pending.
     */
    private final com.norbelor.falcon.server.Timeout timeoutClose = new com.norbelor.falcon.server.Timeout() {
        @Override
        public void timeoutExpired() {
            if (closePending)
            {
                canLogDidClose("Done");
                canOpen=false;
                filterOn=false;
                running=false;
                closePending=false;
            }
            timeoutClose.stop();
        }
    };

    /**
     * Started when the link drops outside a close. A reconnect stops it first; otherwise it
     * reports the unit as disconnected.
     */
    private final Timeout timeoutDisc = new Timeout() {
        @Override
        public void timeoutExpired() {
            canLogError("NorbeLor3 Disconnected");
        }
    };

    /**
     * Shared watchdog for one outstanding command. Its tag names the command, so expiry of
     * start(5000,"clear ID log") warns "Command clear ID log failed to execute". Each matching
     * acknowledgement in the listener stops it.
     */
    private final TimeoutWithTag timeoutCmd = new TimeoutWithTag() {
        @Override
        public void timeoutExpired() {
            String errorString = String.format("Command %s failed to execute", timeoutCmd.getTag());
            canLogWarning(errorString);
        }
    };

    /**
     * Every flag starts false, so no command other than open() is accepted until the open sequence
     * has run. The log file is always named can_log.txt.
     */
    public CanLogger(Context mContext, Handler handler, DmProgressView progressDialog,
                     EficientMsgAdaper mEficientMsgAdaper) {
        this.mContext = mContext;
        running = false;
        canOpen = false ;
        filterOn = false;
        loggerOpen = false;
        closePending=false;
        this.handler = handler;
        this.progressDialog=progressDialog ;
        this.mFileLog = new FileLog(mContext,"can_log.txt") ;
        this.mEficientMsgAdaper=mEficientMsgAdaper ;

        // Passes the adapter on to the buffer, which shows frames through it and calls
        // videoBufferDidUpdated on this logger.
        mVideoDataBuffer = new VideoBuffer(this,this.mEficientMsgAdaper) ;
    }

    @Override
    public void videoBufferDidUpdated() {
        canMessageListDidUpdated();
    }

    /**
     * Builds the IDs as decimal strings in list order, under the same lock that mergeIdList holds
     * while it rebuilds the list.
     */
    synchronized public String[] canIDEntryArrayString()
    {
        String[] can_msg_id = new String[canIDList.size()] ;
        int j=0 ;
        for( CanIdEntry out: canIDList)
        {
            can_msg_id[j++]= String.valueOf(out.can_msg_id);
        }
        return can_msg_id;
    }

    /**
     * Returns a snapshot array under the lock. emailLog's worker thread loops over this copy
     * rather than over the live list.
     */
    synchronized public CanIdEntry[] canIDEntryArray()
    {
        return canIDList.toArray(new CanIdEntry[canIDList.size()]);
    }

    /**
     * Returns the live list itself, not a copy, unlike the two synchronized array methods above.
     */
    public  List  canIDList()
    {
        return canIDList ;
    }

    public  VideoBuffer getVideoBufferObject()
    {
        return mVideoDataBuffer ;
    }

    /**
     * Message text comes from the VideoBuffer, not from canMsgArray, which this class never
     * assigns.
     */
    public String[] canMsgArray()
    {
        return mVideoDataBuffer.videoBufferString();
    }

    /**
     * Does nothing while a session is already open. Otherwise it stores the device, transceiver
     * and baud used later by canNormalOpen, registers for events, and resets the controller if the
     * link is up. EVT_RESET_LPC_DONE then continues the open. If the link is down,
     * EVT_SIO_CONNECTED sends the reset later, because loggerOpen is already true by then.
     */
    public void open(HardwareUtils.CAN_DEV_ID canDevId, HardwareUtils.CAN_TRANSCEIVER canTransceiver, HardwareUtils.CAN_BAUD canBaud)
    {
        if (!loggerOpen)
        {
            this.canDevId = canDevId;
            this.canTransceiver = canTransceiver;
            this.canBaud = canBaud;
            String.format("Logging %s , transceiver:%s , baud:%s", this.canDevId.toString(), this.canTransceiver.toString(), this.canBaud.toString());
            // The listener must be registered before the reset is sent, so that EVT_RESET_LPC_DONE
            // is not missed.
            register();
            if (SioFactory.getSharedInstance().isConected())
            {
                canLogWillOpen("Restarting CAN controller...");
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset("CanLogger"));
            }
            else
                canLogWillOpen("Waiting for NorbeLor3...");
            loggerOpen = true;
        }
    }

    public boolean isLoggerOpen()
    {
        return this.loggerOpen;
    }

    /**
     * With the link up, the close finishes asynchronously. The unit is asked to drop the
     * connection and closePending is set. After that, whichever comes first among the close
     * acknowledgement chain, a disconnect, an empty TX buffer or timeoutClose reports "Done". With
     * the link down, the state is cleared at once.
     */
    public void close()
    {
        if (loggerOpen)
        {
            if (SioFactory.getSharedInstance().isConected())
            {
                canLogWillClose("Closing CAN ports.\nMay take a while...");
                timeoutClose.start(5000);
                // closePending is set before the drop request goes out, so that events arriving
                // right away see the close in progress.
                closePending=true;
                timeoutCmd.start(7000,"close CAN");
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.csrConnDropRequest());
            }
            else
            {
                canLogWillClose("Closing CAN ports.\nMay take a while...");
                canLogDidClose("CAN Closed");
                canOpen=false;
                filterOn=false;
                running=false;
            }
            // loggerOpen is cleared at once, even while the close is still pending. This also
            // makes EVT_RESET_LPC_DONE take its close branch instead of reopening.
            loggerOpen=false;
        }
    }
    /**
     * Detaches from server events and stops all timers, but keeps the buffered data and maps. Call
     * it when the owner is torn down, so that no callback reaches a dead Handler.
     */
    public void exit()
    {
        mServerNotification.removeListener(mServerListenerCanLogger);
        timeoutClose.stop();
        timeoutCmd.stop();
        timeoutDisc.stop();
        for (Timeout timer : dic_timer.values())
            if (timer != null)
                timer.stop();
    }

    /**
     * Checks canOpen, then loggerOpen, then the current filter state, and reports the first one
     * that fails as a warning. The filter flag changes only when EVT_CAN_HW_FILTER_LIST_ENABLE_AKN
     * arrives, not here.
     */
    public void enableHwFilter()
    {
        if (!canOpen)
        {
            canLogWarning("CAN not open yet...");
        }
        else if (!loggerOpen)
        {
            canLogWarning("CAN logger not started yet...");
        }
        else if (!filterOn)
        {
            canHardwareFilterWillEnable("Enable HW filter");
            timeoutCmd.start(5000,"enable HW list");
            if (SioFactory.getSharedInstance().isConected())
            {
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canHWfilterEnable(true, canDevId));
            }
        }
        else
        {
            canLogWarning("Hardware filter already enabled");
        }
    }

    /**
     * Mirror of enableHwFilter. filterOn becomes false only on EVT_CAN_HW_FILTER_LIST_DISABLE_AKN.
     */
    public void disableHwFilter()
    {
        if (!canOpen)
        {
            canLogWarning("CAN not open yet...");
        }
        else if (!loggerOpen)
        {
            canLogWarning("CAN logger not started yet...");
        }
        else if (filterOn)
        {
            canHardwareFilterWillDisable("Disable HW filter");
            // The watchdog is stopped before it is restarted, so that a still-running command
            // timer is replaced by this command's tag.
            timeoutCmd.stop();
            timeoutCmd.start(5000,"disable HW list");
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canHWfilterDisable(true, canDevId));

        }
        else
        {
            canLogWarning("Hardware filter already disabled");
        }
    }

    /**
     * Asks the unit to log one CAN ID. entry.is_selected is set to true only when
     * EVT_CAN_ENABLE_LOG_FOR_ID_AKN arrives, so an already-selected entry only produces a warning.
     */
    public void addMessageInList(CanIdEntry entry)
    {
        if (!canOpen)
        {
            canLogWarning("CAN not open yet...");
        }
        else if (!loggerOpen)
        {
            canLogWarning("CAN logger not started yet...");
        }
        else
        {
            if (!entry.is_selected)
                canIDWIllAddInLog("Adding CAN ID in list...");
            if (!entry.is_selected)
            {
                canIDWIllAddInLog("Adding CAN ID in list...");
                timeoutCmd.stop();
                timeoutCmd.start(5000,"add Message In list");
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canEnableLogForID(true, canDevId, entry.can_msg_id));
            }
            else
            {
                canLogWarning("CAN Message already added");
            }
        }
    }

    /**
     * Asks the unit to stop logging one ID. is_selected is cleared only on
     * EVT_CAN_DISABLE_LOG_FOR_ID_AKN.
     */
    public void removeMessageFromList(CanIdEntry entry)
    {
        if (!canOpen)
        {
            canLogWarning("CAN not open yet...");
        }
        else if (!loggerOpen)
        {
            canLogWarning("CAN logger not started yet...");
        }
        else if (!entry.is_selected)
        {
            canLogWarning("CAN Message already removed");
        }
        else {
            timeoutCmd.stop();
            timeoutCmd.start(5000,"remove Message From list");
            canIDWIllRemoveFromLog("Removing CAN ID from list...");
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canDisableLogForID(true, canDevId, entry.can_msg_id));
        }
    }



    /**
     * Only flips the local flag. New frames are dropped and replay timers stop at their next
     * expiry, but no command is sent to the unit.
     */
    public void stopLog()
    {
        this.running = false ;
    }

    public void startLog()
    {
        this.running = true ;
    }


    /**
     * The local ID list is emptied only when EVT_CAN_CLEAR_ID_LIST_AKN confirms the clear.
     */
    public void clearIDLog()
    {
        if (!canOpen)
        {
            canLogWarning("CAN not open yet...");
        }
        else if (!loggerOpen)
        {
            canLogWarning("CAN logger not started yet...");
        }
        else {
            timeoutCmd.stop();
            timeoutCmd.start(5000,"clear ID log");
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canIDListClear(true, canDevId));

        }

    }

    public void clearMessageLog()
    {
       mVideoDataBuffer.clearMsgBufferAdaper();
    }

    /**
     * Clears the buffer and the frame map, then stops every replay timer before emptying
     * dic_timer, so that no timer is left running against an empty dic_cid.
     */
    public void cleaAllLog() {
        mVideoDataBuffer.clearBuffer();
        dic_cid.clear();
        for (Timeout timer : dic_timer.values())
            if (timer != null)
                timer.stop();
        dic_timer.clear();
    }

    /**
     * Progress is counted per item over buffered frames plus IDs, scaled to 0–100. For example,
     * 150 frames and 50 IDs give max_Progress 200. Item 2 gives cur 1, item 4 gives cur 2, and so
     * on, and each change posts a single increment, so the bar ends at 100. The file work runs on
     * a new thread, and the dialog stays on the calling thread.
     */
    synchronized public void emailLog()
    {
        final int max_Progress = mVideoDataBuffer.fullBufferList().size()+canIDList.size() ;
        // Built on the current activity's context from DirectechsMobile, because a dialog needs an
        // activity window.
        final ProgressDialog emailWithCancelBtDialog =  new ProgressDialog(DirectechsMobile.getInstance().getCurrentActivityContext());
        emailWithCancelBtDialog.setTitle("Saving");
        emailWithCancelBtDialog.setMessage("Please wait...");
        emailWithCancelBtDialog.setCancelable(false);
        emailWithCancelBtDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        emailWithCancelBtDialog.setProgress(0);
        emailWithCancelBtDialog.setMax(100);

        emailWithCancelBtDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        emailWithCancelBtDialog.cancel();
                        break;
                    default:
                        break;
                }
            }
        });

        emailWithCancelBtDialog.show () ;

        // This Handler is bound to the Looper of the thread that calls emailLog. The worker thread
        // posts its progress updates here so that the dialog is only changed on that thread.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what) {
                    case 0:
                        emailWithCancelBtDialog.cancel();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Timestamped frame types are written with their stringTimeStamp. Any other
                    // buffered object, such as a BT warning, is written without one.
                    List msg_array = mVideoDataBuffer.fullBufferList() ;
                    int progress =0,last =0 ;
                    for( Object  tmp : msg_array)
                    {
                        if(tmp instanceof AckPacketCanMsgReceived)
                        {
                            AckPacketCanMsgReceived t = (AckPacketCanMsgReceived) tmp;
                            mFileLog.appendEvent(tmp.toString(),t.can_msg.stringTimeStamp);
                        }
                        else if(tmp instanceof AckPacketCanOptimisedMsgReceived)
                        {
                            AckPacketCanOptimisedMsgReceived t = (AckPacketCanOptimisedMsgReceived) tmp;
                            mFileLog.appendEvent(tmp.toString(),t.can_msg.stringTimeStamp);

                        }
                        else
                            mFileLog.appendEvent(tmp.toString());
                        progress++ ;
                        int cur = progress*100/max_Progress ;
                        if(cur != last)
                        {
                            last = cur ;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    emailWithCancelBtDialog.incrementProgressBy(1);
                                }
                            });

                        }
                    }

                    for( Object  tmp : canIDEntryArray())
                    {
                        mFileLog.appendEvent(tmp.toString());
                        progress++ ;
                        int cur = progress*100/max_Progress ;
                        if(cur != last)
                        {
                            last = cur ;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    emailWithCancelBtDialog.incrementProgressBy(1);
                                }
                            });

                        }
                    }
                    // The dialog is closed before the email is sent. Any exception from either
                    // step closes it and is reported through canLogError instead.
                    emailWithCancelBtDialog.cancel();
                    mFileLog.sendEmailWithSubject("CAN Log","");
                }catch (Exception ex){
                    emailWithCancelBtDialog.cancel();
                    canLogError("Saving CAN log failed: " + ex.getMessage());

                }
            }
        }).start();
    }

    public boolean logIsRunning()
    {
        return this.running;
    }

    public boolean hwFilterIsEnabled()
    {
        return filterOn;
    }

    //Events
    public void canMessageListDidUpdated()
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_RELOAD_MESSAGE_TABLE).sendToTarget();
    }

    /**
     * Sends arg1/arg2 of 1,1 here, while the add/remove acknowledgements send 0,0 with the same
     * message code.
     */
    public void canIDListDidUpdated()
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_RELOAD_ID_TABLE,1,1).sendToTarget();
    }

    public void canLogError(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,0,-1,message).sendToTarget();
    }

    public void canLogWarning(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,0,-1,message).sendToTarget();
    }

    public void canLogWillOpen(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,1,1,message).sendToTarget();
        handler.obtainMessage(CanLogActivity.MESSAGE_RELOAD_MESSAGE_TABLE).sendToTarget();
    }

    public void canLogDidOpen(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,0,0,message).sendToTarget();
        handler.obtainMessage(CanLogActivity.MESSAGE_RELOAD_MESSAGE_TABLE).sendToTarget();
    }

    public void canLogWillClose(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,1,1,message).sendToTarget();
        handler.obtainMessage(CanLogActivity.MESSAGE_RELOAD_MESSAGE_TABLE).sendToTarget();
    }

    public void canLogDidClose(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,0,0,message).sendToTarget();
        handler.obtainMessage(CanLogActivity.MESSAGE_canLogDidClose).sendToTarget();
    }

    public void canHardwareFilterWillEnable(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,1,1,message).sendToTarget();
        handler.obtainMessage(CanLogActivity.MESSAGE_RELOAD_MESSAGE_TABLE).sendToTarget();
    }

    public void canHardwareFilterDidEnable(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,0,0,message).sendToTarget();
        handler.obtainMessage(CanLogActivity.MESSAGE_RELOAD_MESSAGE_TABLE).sendToTarget();
    }

    public void canHardwareFilterWillDisable(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,1,1,message).sendToTarget();
        handler.obtainMessage(CanLogActivity.MESSAGE_RELOAD_MESSAGE_TABLE).sendToTarget();
    }

    public void canHardwareFilterDidDisable(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,0,0,message).sendToTarget();
        handler.obtainMessage(CanLogActivity.MESSAGE_RELOAD_MESSAGE_TABLE).sendToTarget();
    }

    public void canIDWIllAddInLog(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,1,1,message).sendToTarget();
    }

    public void canIDDidAddInLog(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,0,0,message).sendToTarget();
        handler.obtainMessage(CanLogActivity.MESSAGE_RELOAD_ID_TABLE,0,0).sendToTarget();
    }

    public void canIDWIllRemoveFromLog(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,1,1,message).sendToTarget();
    }

    public void canIDDidRemoveFromLog(String message)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_PROGRESS_VIEW,0,0,message).sendToTarget();
        handler.obtainMessage(CanLogActivity.MESSAGE_RELOAD_ID_TABLE,0,0).sendToTarget();
    }

    /**
     * Passes the bandwidth percentage and byte count in the message's int arguments, with no
     * object.
     */
    public void bandWidthDidUpdated(int precent, int bps)
    {
        handler.obtainMessage(CanLogActivity.MESSAGE_BANDWITH_UPDATE,precent,bps).sendToTarget();
    }

    /**
     * One listener instance receives all of these events. Its eventOccured switch is where every
     * acknowledgement and incoming frame is handled.
     */
    private void register()
    {
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_CLEAR_ID_LIST_AKN,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_NORMAL_OPEN_AKN,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_NORMAL_CLOSE_AKN,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_HW_FILTER_LIST_DISABLE_AKN,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_HW_FILTER_LIST_ENABLE_AKN,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_ENABLE_LOG_FOR_ID_AKN,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_DISABLE_LOG_FOR_ID_AKN,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_MSG_RECEIVED,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_UPDATED_MSG_LIST,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_BT_TX_BUFFER_EMPTY,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_WARNING,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_BT_COM_WARNING,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_BT_COM_ERROR,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_ERROR,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_RESET_LPC_DONE,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_BANDWIDTH,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_OPTIMISED_MSG_RECEIVED,mServerListenerCanLogger);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_CAN_OPTIMISED_MSG_RECEIVED_STOP,mServerListenerCanLogger);

    }

    private ServerListener mServerListenerCanLogger = new ServerListener() {


        @Override
        public void eventOccured(Event evt) {

            switch(evt.event)
            {
                // A reconnect cancels the pending disconnect error. If a session was requested but
                // the controller is not open, it restarts the open sequence with a reset.
                case EVT_SIO_CONNECTED:
                    timeoutDisc.stop();
                    if ((loggerOpen)&&(!canOpen))
                    {
                        canLogWillOpen("Restarting CAN controller...");
                        if (SioFactory.getSharedInstance().isConected())
                        {
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset("CanLogger"));
                        }
                    }
                    break;
                // After a reset, a requested session that is not closing opens the controller
                // using the settings saved by open(). During a close, the reset that follows
                // EVT_CAN_NORMAL_CLOSE_AKN ends up here and finishes the close.
                case EVT_RESET_LPC_DONE:
                    if ((loggerOpen)&&(!closePending))
                    {
                        if (!canOpen)
                        {
                            canLogWillOpen("Opening CAN controller...");
                            if (SioFactory.getSharedInstance().isConected())
                            {
                                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canNormalOpen(true, canDevId, canTransceiver, canBaud));
                            }
                        }
                    } else if (closePending) {

                        canLogDidClose("Done");
                        canOpen=false;
                        filterOn=false;
                        running=false;
                        closePending=false;
                    }
                    break;
                // Losing the link during a close counts as a finished close. Otherwise, the error
                // is reported only if no reconnect arrives within timeoutDisc's delay.
                case EVT_SIO_DISCONNECTED:
                    if (closePending)
                    {
                        canLogDidClose("Done");
                        canOpen=false;
                        filterOn=false;
                        running=false;
                        closePending=false;
                    }
                    else
                        timeoutDisc.start(4000);
                    break;
                case EVT_CAN_CLEAR_ID_LIST_AKN:
                    timeoutCmd.stop();
                    canIDList.clear();
                    canIDListDidUpdated();
                    break;
                // Opening the controller starts logging at once, and the hardware filter is always
                // disabled first, so that every session starts unfiltered.
                case EVT_CAN_NORMAL_OPEN_AKN:
                    canOpen = true;
                    running = true;
                    filterOn = false;
                    canHardwareFilterWillDisable("Disabling HW filter...");
                    if (SioFactory.getSharedInstance()
                            .isConected())
                    {
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canHWfilterDisable(true, canDevId));
                    }
                    break;
                // During a close, the controller is reset and timeoutClose is restarted with a
                // shorter delay of 2000. The reset completion, or the timer, then reports "Done".
                case EVT_CAN_NORMAL_CLOSE_AKN:
                    timeoutCmd.stop();
                    if (closePending)
                    {
                        canOpen = false;
                        filterOn = false;
                        running = false;
                        timeoutClose.start(2000);
                        if (SioFactory.getSharedInstance().isConected())
                        {
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset("CanLogger"));
                        }
                    }
                    break;
                case EVT_CAN_HW_FILTER_LIST_DISABLE_AKN:
                    timeoutCmd.stop();
                    filterOn = false;
                    canHardwareFilterDidDisable("Hardware filter disabled");
                    break;
                case EVT_CAN_HW_FILTER_LIST_ENABLE_AKN:
                    timeoutCmd.stop();
                    filterOn = true;
                    canHardwareFilterDidEnable("Hardware filter enabled");
                    break;
                // Looks up the entry by the acknowledged can_id and marks it selected. The ID must
                // already be in canIDList from an earlier EVT_CAN_UPDATED_MSG_LIST.
                case EVT_CAN_ENABLE_LOG_FOR_ID_AKN:
                    timeoutCmd.stop();
                    AckPacketCanMsgLogEnable logEnable = (AckPacketCanMsgLogEnable) evt.data;
                    CanIdEntry canidentry = getCanIdEntry(logEnable.can_id);
                    canidentry.is_selected=true;
                    canIDDidAddInLog(logEnable.toString());
                    break;
                case EVT_CAN_DISABLE_LOG_FOR_ID_AKN:
                    timeoutCmd.stop();
                    AckPacketCanMsgLogDisable logDisable = (AckPacketCanMsgLogDisable) evt.data;
                    canidentry = getCanIdEntry(logDisable.can_id);
                    canidentry.is_selected = false;
                    canIDDidRemoveFromLog(logDisable.toString());
                    break;
                // Full frames get their raw timestamp as display text. They are buffered only
                // while running, and also saved as the latest frame for their cid, which the
                // optimised replay uses.
                case EVT_CAN_MSG_RECEIVED:
                    if (running) {
                        AckPacketCanMsgReceived msg = (AckPacketCanMsgReceived) evt.data;
                        msg.can_msg.stringTimeStamp = String.valueOf(msg.can_msg.timestamp);
                        mVideoDataBuffer.addObject(msg);
                        dic_cid.put(String.valueOf(msg.can_msg.cid), msg);
                    }
                    break;
                // An optimised frame carries no payload to store. Instead, a repeating timer per
                // cid re-adds the last full frame from dic_cid every interval_timestamp, stamped
                // with the current time. If a timer already exists, it is restarted with the new
                // interval. While running is false, each timer stops itself at its next expiry.
                case EVT_CAN_OPTIMISED_MSG_RECEIVED:
                    if (running) {
                        final AckPacketCanOptimisedMsgReceived msg = (AckPacketCanOptimisedMsgReceived) evt.data ;
                        String cid = String.valueOf(msg.can_msg.cid);
                        if(dic_timer.containsKey(cid))
                        {
                            Timeout timer = dic_timer.get(cid);
                            if(timer != null){
                                timer.stop();
                                timer.start(msg.can_msg.interval_timestamp);
                            }
                            else
                            {
                                final Timeout timer1 = new Timeout() {
                                    @Override
                                    public void timeoutExpired() {
                                        if (running) {
                                            AckPacketCanMsgReceived cid_object = dic_cid.get(cid);
                                            cid_object.can_msg.stringTimeStamp=TimeStamp.getCurrentTimeStamp();
                                            mVideoDataBuffer.addObject(cid_object);
                                            this.restart();
                                        }
                                        else
                                        {
                                            this.stop();
                                        }
                                    }
                                };
                                timer1.start(msg.can_msg.interval_timestamp);
                                dic_timer.put(cid, timer1) ;
                            }
                        }
                        else
                        {
                            Timeout timer = new Timeout() {
                                @Override
                                public void timeoutExpired() {
                                    if (running) {
                                        AckPacketCanMsgReceived cid_object = dic_cid.get(cid);
                                        cid_object.can_msg.stringTimeStamp=TimeStamp.getCurrentTimeStamp();
                                        mVideoDataBuffer.addObject(dic_cid.get(cid));
                                        this.restart();
                                    }
                                    else
                                    {
                                        this.stop();
                                    }
                                }
                            };
                            timer.start(msg.can_msg.interval_timestamp);
                            dic_timer.put(cid, timer) ;
                        }

                    }

                    break;
                // Ends the replay for one cid. Its timer is stopped and removed, so a later
                // optimised frame for that cid creates a new timer. The full frame in dic_cid is
                // kept.
                case EVT_CAN_OPTIMISED_MSG_RECEIVED_STOP:

                    AckPacketCanOptimisedMsgReceived_STOP cid = (AckPacketCanOptimisedMsgReceived_STOP) evt.data ;
                    String cid_number = String.valueOf(cid.can_msg.cid);

                    if(dic_timer.containsKey(cid_number))
                    {
                        Timeout timer = dic_timer.get(cid_number);
                        if(timer != null){
                            timer.stop();
                        }
                        dic_timer.remove(cid_number) ;
                    }

                    break ;
                // The unit's fresh ID list is merged so that existing selections survive, then the
                // ID table is reloaded.
                case EVT_CAN_UPDATED_MSG_LIST:
                    timeoutCmd.stop();
                    AckPacketCanUpdatedMessageList msgList = (AckPacketCanUpdatedMessageList) evt.data;
                    mergeIdList(msgList.getListCanIdEntry());
                    canIDListDidUpdated();
                    break;
                // During a close, an empty Bluetooth transmit buffer also counts as a finished
                // close. Whichever close event arrives first clears closePending, so "Done" is
                // reported only once.
                case EVT_BT_TX_BUFFER_EMPTY:
                    if (closePending)
                    {
                        canLogDidClose("Done");
                        canOpen=false;
                        filterOn=false;
                        running=false;
                        closePending=false;
                    }
                    break;
                case EVT_CAN_WARNING:
                    AckPacketCanError CanError = (AckPacketCanError) evt.data;
                    if (CanError.dev_id==canDevId)
                    {
                    }
                    break;
                // Bluetooth warnings are stored in the message buffer alongside the frames, and
                // emailLog writes them without a timestamp.
                case EVT_BT_COM_WARNING:
                    mVideoDataBuffer.addObject(evt.data);
                    break;
                // CAN errors are reported only when their dev_id matches the device this session
                // opened.
                case EVT_CAN_ERROR:
                    CanError = (AckPacketCanError) evt.data;
                    if (CanError.dev_id==canDevId)
                    {
                        canLogError(CanError.toString());
                    }
                    break;
                case EVT_BT_COM_ERROR:
                    AckPacketOtherBTError btError = (AckPacketOtherBTError) evt.data;
                    canLogError(btError.toString());
                    break;
                case EVT_BANDWIDTH:
                    AckPacketOtherBandwidth status = (AckPacketOtherBandwidth) evt.data;
                    bandWidthDidUpdated(status.bandwidth_percent, status.byte_count);
                    break;
                default:
                    break;

            }
        }

    } ;

    /**
     * Linear search by numeric ID. Returns null when the ID is not in canIDList.
     */
    public CanIdEntry getCanIdEntry(CAN_ID entry)
    {
        for (CanIdEntry obj : canIDList)
        {
            if (obj.can_msg_id == entry.cid)
                return obj;
        }
        return null;
    }

    /**
     * Copies is_selected from current entries to matching new entries by can_msg_id, then sorts
     * the new list and puts it into canIDList in place. For example, if ID 256 is selected and the
     * update holds 512 and 256, then 256 stays selected and 512 takes whatever is_selected value
     * the update gave it. IDs missing from the update are dropped.
     */
    synchronized public void mergeIdList(List<CanIdEntry> updated_entry)
    {
        for (CanIdEntry entry_init : canIDList)
        {
            for (CanIdEntry entry_updated : updated_entry)
                if(entry_updated.can_msg_id == entry_init.can_msg_id)
                    entry_updated.is_selected= entry_init.is_selected ;
        }
        Collections.sort(updated_entry);
        canIDList.clear();
        canIDList.addAll(updated_entry);
    }

}
