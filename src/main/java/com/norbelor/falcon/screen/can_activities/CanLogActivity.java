/*
 * Runs a CAN logging screen. It opens a CanLogger with the device id, transceiver and baud taken
 * from an autobaud result in the starting intent, lists the CAN ids seen, and feeds logged
 * messages into a second list through an adapter shared with the logger. The logger reports back
 * through mHandler, which updates the bandwidth title, refills the id list, shows or hides a
 * progress view, and reacts when the logger closes. Error dialog buttons set tryAgain and close
 * the logger, and the close case in mHandler then either reopens with the same settings or leaves
 * the screen. Emailing runs as an AsyncTask that writes buffered messages and then id entries to a
 * file log behind a progress dialog, before sending it.
 */
package com.norbelor.falcon.screen.can_activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.norbelor.falcon.CanLogger.CanLogger;
import com.norbelor.falcon.DmServer.DmKitFirmwareCategory.NSIndexPath;
import com.norbelor.falcon.FileLog.FileLog;
import com.norbelor.falcon.R;
import com.norbelor.falcon.VideoBuffer.VideoBuffer;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.packet.ackcan.AckPacketCanAbdDone;
import com.norbelor.falcon.packet.ackcan.AckPacketCanMsgReceived;
import com.norbelor.falcon.packet.ackcan.AckPacketCanOptimisedMsgReceived;
import com.norbelor.falcon.packet.ackcan.CanIdEntry;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.can_activities.list_can_log.EficientMsgAdaper;
import com.norbelor.falcon.screen.can_activities.list_can_log.EntryAdapterLogId;
import com.norbelor.falcon.screen.can_activities.list_can_log.EntryAdapterLogMsg;
import com.norbelor.falcon.screen.can_activities.list_can_log.ItemLog;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Timeout;

import java.util.ArrayList;
import java.util.List;

public class CanLogActivity extends BaseActivity implements
		AdapterView.OnItemClickListener  {

	private final static String TAG = "CanLogActivity";
	private static final boolean D = false;

	// Sections
	public static final String CAN_ID_SECTION = "CAN Id";
	public static final String CAN_DATA_SECTION = "CAN Data";
	/**
	 * Values of Message.what handled by mHandler, which is passed to the CanLogger in onCreate so
	 * the logger can post these codes.
	 */
	public static final int	 MESSAGE_BANDWITH_UPDATE				= 0;
	public static final int	 MESSAGE_RELOAD_ID_TABLE				= 1;
	public static final int	 MESSAGE_RELOAD_MESSAGE_TABLE		= 2;
	public static final int  MESSAGE_canLogDidClose				= 3;
	public static final int  MESSAGE_PROGRESS_VIEW				= 4;

	/**
	 * Backing list of adapterId; reloadIdTable refills it in place so the adapter keeps the same
	 * list reference, and onItemClick indexes it by list position.
	 */
	private ArrayList<CanIdEntry> 		canMsgId 	= new ArrayList<CanIdEntry>();
	private ArrayList<ItemLog> 		canMsgData 	= new ArrayList<ItemLog>();
	private EntryAdapterLogId 			adapterId;
	private EntryAdapterLogMsg 			adapterMsgData;
	private ArrayAdapter<String> 			adapterMsgDataStringAdapter;
	private EficientMsgAdaper mEficientMsgAdaper;

	private NSIndexPath	 				selectedCanIndexPath;

	/**
	 * Set by the error dialog buttons just before closing the logger; the MESSAGE_canLogDidClose
	 * case reads it to choose between reopening and going back, and resets it to false after
	 * reopening.
	 */
	private boolean		tryAgain;
	/**
	 * Guards both dialog methods so only one error or warning dialog is raised until a button that
	 * clears the flag is pressed.
	 */
	private boolean		errorPresented;
	private int bandwidth;
	/**
	 * Restarted with 5000 on every bandwidth update; if no update arrives within that time, the
	 * title falls back to 0 bps.
	 */
	private Timeout timeoutBandWidth;

	private ProgressDialog pDialog ;
	private ListView 						tableViewId		= null;
	private ListView 						tableViewData	= null;
	public SparseBooleanArray checked		= new SparseBooleanArray();
	private CanLogger 			canLogger;

	private DmProgressView progressDialog;
	private ProgressDialog emailWithCancelBtDialog;

	private AckPacketCanAbdDone canAutobaudComplete;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_can_log);		
		
		// The intent must carry this extra, because onCreate reads its baud, dev_id and
		// transceiver fields without a null check.
		canAutobaudComplete = (AckPacketCanAbdDone) getIntent().getSerializableExtra("AckPacketCanAbdDone");

        // progress view
        progressDialog = new DmProgressView(CanLogActivity.this);

		// table views
		selectedCanIndexPath = new NSIndexPath();		
		tableViewId = (ListView)findViewById(R.id.canMsgIdView);
		tableViewData= (ListView)findViewById(R.id.canMsgDataView);



		adapterId = new EntryAdapterLogId(this, canMsgId);
		tableViewId.setAdapter(adapterId);


		tableViewId.setOnItemClickListener(this);
		
		// can logger
		mEficientMsgAdaper = new EficientMsgAdaper(this);
		// The same adapter instance goes to the message list and to the CanLogger, so messages
		// reach the list through the logger rather than through canMsgData.
		tableViewData.setAdapter(mEficientMsgAdaper);
		canLogger = new CanLogger(this, mHandler,progressDialog,mEficientMsgAdaper);
		
		// %s formats baud whatever its type, and open uses the same three autobaud fields that the
		// close handler reuses when retrying.
		String title = String.format("CAN Logger - %s", this.canAutobaudComplete.baud);
		canLogger.open(this.canAutobaudComplete.dev_id, this.canAutobaudComplete.transceiver, this.canAutobaudComplete.baud);
		// Built after open(); when it expires it writes 0 bps into the title and stops itself, so
		// a later bandwidth update must start it again.
		timeoutBandWidth = new Timeout() {
			@Override
			public void timeoutExpired() {
				
				if (title_bar != null) {
					title_bar.setText(String.format("CAN Logger %d(bps)", 0));
				}

				timeoutBandWidth.stop();
			}
		};
		
		if (title_bar != null && title != null) {
			title_bar.setText(title);
		}
	}

	/*
	 * OnItemClickListener
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, final View view, int position, long id) {


		// The row position maps straight into canMsgId, so it relies on the list not having been
		// refilled between drawing and the tap.
		CanIdEntry entry = canMsgId.get(position);
		this.selectedCanIndexPath.tableRow = position;


		// Tapping toggles an id: an unselected entry is added to the logger's message list, a
		// selected one is removed.
		if (entry.is_selected == false) {

			canLogger.addMessageInList(entry);

		} else {

			canLogger.removeMessageFromList(entry);

		}
	}

	@Override
	public void onLowMemory() {
		// 收到内存不足的通知

		this.canLogger.clearIDLog();
		this.canLogger.clearMessageLog();
		progressDialog.showProgressViewWoTitle("Phone Running on Low Memory, \n\r Can Log will stop ,to prevent Loss of Data"
				);
		if( this.canLogger.logIsRunning() ){
			this.canLogger.stopLog();
		}
		super.onLowMemory();
	}

	@Override
	public void onStart() {
		super.onStart();

		if(D) Log.i(TAG, "onStart");
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		
		if(D) Log.i(TAG, "ON RESUME");
		
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		
		if(D) Log.i(TAG, "ON PAUSE");
		// Sets the static CanActivity.fromCanLogger flag and dismisses the progress view whenever
		// this screen leaves the foreground.
		CanActivity.fromCanLogger = true;
        progressDialog.dismissProgressView();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		if(D) Log.i(TAG, "ON STOP");		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();


        // Teardown order is: empty the file log, then close the logger, then exit it.
        canLogger.mFileLog.clear();
        canLogger.close();
		canLogger.exit();
		if (mSio != null)
		{
		}
		
		if(D) Log.i(TAG, "onDestroy");
	}
	
	@Override
	public void onBackPressed() {
		// 按下返回按键消息

        // disable return button while logger is open
		if (canLogger.isLoggerOpen())
		{
			canLogger.close();
		}
		else
		{
			super.onBackPressed();	// close activity
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Any result for request 1222 empties the logger's file log, whatever the resultCode.
		case 1222:
			this.canLogger.mFileLog.clear();
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The menu is rebuilt before every display, so the filter and log labels follow the
		// current logger state. Each toggle keeps one item id, and onOptionsItemSelected decides
		// the action from the logger state, not from the label.
		menu.clear();
		menu.add(0, R.id.clear_all_logs, 0, "Clear All logs");
		menu.add(0, R.id.email_log, 1, "Email Log");
		menu.add(0, R.id.clear_message_log, 2, "Clear message log");
		menu.add(0, R.id.clear_id_log, 3, "Clear ID log");
		if(this.canLogger.hwFilterIsEnabled())
		{
			menu.add(0, R.id.hw_filter_on, 4, "Hardware filter OFF");
		}
		else
		{
			menu.add(0, R.id.hw_filter_on, 4, "Hardware filter ON");
		}
		if(this.canLogger.logIsRunning())
		{
			menu.add(0, R.id.stop_log, 5, "Stop log");			
		}
		else
		{
			menu.add(0, R.id.stop_log, 5, "Start log");			
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.can_log, menu);
		// The inflated items are cleared in onPrepareOptionsMenu, so the visible entries are the
		// ones added there.
		return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
		boolean result = false;
		int id = item.getItemId();

		if (id == R.id.clear_all_logs) {
			this.canLogger.clearIDLog();
			// Clear all calls clearIDLog and then cleaAllLog.
			this.canLogger.cleaAllLog();
			result = true;
		} else if (id == R.id.email_log) {
			// A new task is created on each click, and the field keeps the latest one so the
			// dialog's Cancel button can reach it.
			mSendCanEmaiAsync = new SendCanEmaiAsync(this);
			mSendCanEmaiAsync.execute();
			result = true;
		} else if (id == R.id.clear_message_log) {
			this.canLogger.clearMessageLog();
			result = true;
		} else if (id == R.id.clear_id_log) {
			this.canLogger.clearIDLog();
			result = true;
		} else if (id == R.id.hw_filter_on) {
			if(this.canLogger.hwFilterIsEnabled())
			{
				this.canLogger.disableHwFilter();
			}
			else
			{
				this.canLogger.enableHwFilter();
			}
			result = true;
		} else if (id == R.id.stop_log) {
			if (this.canLogger.logIsRunning()) {
				this.canLogger.stopLog();
			} else {
				this.canLogger.startLog();
			}
			result = true;
		}else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
    }
    
	private void reloadIdTable(boolean doScrolling)
	{

		canMsgId.clear();
		// The list is rebuilt from a fresh canIDEntryArray snapshot. The adapter is created only
		// if missing; otherwise notifyDataSetChanged redraws from the refilled list.
		CanIdEntry[] can_ids = this.canLogger.canIDEntryArray();
		for (CanIdEntry entry : can_ids) {
			canMsgId.add(entry);
		}
		if( adapterId == null ){
			adapterId = new EntryAdapterLogId(CanLogActivity.this, canMsgId);
			tableViewId.setAdapter(adapterId);
		}else{
			adapterId.notifyDataSetChanged();
		}
		

		if (doScrolling == true && this.canLogger.canIDEntryArray().length > 0) {

		}
	}
	
	private void reloadMessageTable() {
		if(this.canLogger.canMsgArray().length > 0) {

		}
	}
	
	private int tableDataNumberOfRowsInSection() {
		// Row count comes from the logger's current message array length, not from canMsgData.
		return this.canLogger.canMsgArray().length;
	}

	private void showErrorDialog(String message)
	{
		if(!errorPresented)
		{
			String errorString = String.format("%s\n", message);
			// Each of the three buttons has its own listener: retry, cancel, or save by email and
			// retry.
			AlertDialogManager.showAlert(this, "Error", errorString, "Try Again", "Cancel", "Save the log and try again", positiveListenerTryAgain, negativeListenerCancel, otherListenerSaveAndTryAgain);
			errorPresented = true;
		}		
	}

	
	private void showWarningDialog(String message) {
		if (!errorPresented) {
			String errorString = String.format("An error occured\n%s\nWould you like to try again?", message);
			
			// In the warning dialog only the Cancel button gets a listener, and it just dismisses
			// the dialog.
			AlertDialogManager.showAlert(this, "Error", errorString, "Try Again", "Cancel", "Save the log and try again", null, new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int id){
	                dialog.cancel();
				}
			}, null);
			errorPresented = true;
		}
	}

	
	/**
	 * Retry clears the dialog guard, sets tryAgain and closes the logger. The reopen happens later
	 * in the MESSAGE_canLogDidClose case of mHandler.
	 */
	private DialogInterface.OnClickListener positiveListenerTryAgain = new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int id){
            dialog.cancel();
            errorPresented = false;
            tryAgain = true;
    		canLogger.close();
		}
	};
	
	
	/**
	 * tryAgain is cleared before onBackPressed, which closes the logger if it is still open and
	 * otherwise finishes the activity.
	 */
	private DialogInterface.OnClickListener negativeListenerCancel = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int id){
			dialog.cancel();
			errorPresented = false;
			tryAgain = false;
			onBackPressed();
		}
	};

	
	/**
	 * Closes the logger with tryAgain set, so it is reopened after the close message, and asks the
	 * logger to email its log.
	 */
	private DialogInterface.OnClickListener otherListenerSaveAndTryAgain = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int id){
			dialog.cancel();
			errorPresented = false;
			tryAgain = true;
			canLogger.close();
			canLogger.emailLog();
		}
	};
	
	
	 private SendCanEmaiAsync mSendCanEmaiAsync;
	 private class SendCanEmaiAsync extends AsyncTask<Integer, Integer, Void> {

			private Context mContext;
	        private VideoBuffer mVideBuffer;
	        private FileLog mFileLog;
	        private int max_Progress;
	        private List canIDList;
	        private boolean saveFailed;

	        /**
	         * Captures the logger's video buffer, a new FileLog named can_log.txt and the current
	         * id list. It also creates the progress dialog in the outer field so the Cancel button
	         * can dismiss it.
	         */
	        public SendCanEmaiAsync(Context _context){
	            mContext = _context;
	            mVideBuffer =canLogger.getVideoBufferObject();
	            mFileLog    =new FileLog(_context,"can_log.txt");
	            emailWithCancelBtDialog = new ProgressDialog(_context);
	            canIDList=canLogger.canIDList();

	        }
	        @Override
	        protected void onPreExecute() {
	        super.onPreExecute();

	            // The total counts buffered messages plus ids, but the bar max is 100 and each
	            // publishProgress adds exactly 1 when the integer percent changes. With 250 items,
	            // the percent changes about every 2 or 3 items and the bar ends near 100. With 50
	            // items, each item moves the percent by 2 but the bar by only 1, so it ends at 50.
	            max_Progress=mVideBuffer.fullBufferList().size()+canIDList.size();
	            emailWithCancelBtDialog.setTitle("Saving");
	            emailWithCancelBtDialog.setMessage("Please wait...");
	            emailWithCancelBtDialog.setCancelable(false);
	            emailWithCancelBtDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	            emailWithCancelBtDialog.setProgress(0);
	            emailWithCancelBtDialog.setMax(100);
	            emailWithCancelBtDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener(){ 
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	// cancel(true) may interrupt doInBackground. AsyncTask then calls
	                	// onCancelled instead of onPostExecute, so a cancelled save sends no
	                	// email.
	                	mSendCanEmaiAsync.cancel(true);
	                	switch (which)
	                    {
	                        case 0:
	                            Log.v("onClick", "mSendCanEmaiAsync.cancel(true) ");
	                            emailWithCancelBtDialog.cancel();
	                        default:
	                        	break;
	                    }
	                }
	            } );
	            emailWithCancelBtDialog.show();
	        }

	        @Override
	        protected void onProgressUpdate(Integer... values) {
	            super.onProgressUpdate(values);
	            emailWithCancelBtDialog.incrementProgressBy(1);
	        }

	        @Override
	        protected Void doInBackground(Integer... params) {

	            try {
	                // Iterates over a copy of the buffer list, so entries the logger adds during
	                // the save do not affect this loop.
	                final List msg_array = new ArrayList(mVideBuffer.fullBufferList());
	                int progress =0;
					int last = 0; 
	                for(Object tmp: msg_array ){
                        // Both received-message packet types carry a can_msg whose stringTimeStamp
                        // is passed with the text; any other object is written without a
                        // timestamp.
                        if (tmp instanceof  AckPacketCanMsgReceived){
                            AckPacketCanMsgReceived t=(AckPacketCanMsgReceived)tmp;
                            mFileLog.appendEvent(tmp.toString(),t.can_msg.stringTimeStamp);
                        }
                        else if (tmp instanceof  AckPacketCanOptimisedMsgReceived){
                            AckPacketCanOptimisedMsgReceived t=(AckPacketCanOptimisedMsgReceived)tmp;
                            mFileLog.appendEvent(tmp.toString(),t.can_msg.stringTimeStamp);
                        }
                        else
                            mFileLog.appendEvent(tmp.toString());
                        progress++;

	                	int cur = progress*100/max_Progress;
	                	if( cur != last)
	                	{
	                		last = cur;
	                		publishProgress(1);
	                	}
	                }

	                // Ids come from a fresh canIDEntryArray call rather than the canIDList sampled
	                // for max_Progress, so the two counts can differ if ids arrive meanwhile.
	                for(Object tmp: canLogger.canIDEntryArray() ){
                        mFileLog.appendEvent(tmp.toString());
	                    progress++;

	                	int cur = progress*100/max_Progress;
	                	if( cur != last)
	                	{
	                		last = cur;
	                		publishProgress(1);
	                	}
	                }


	            }catch (Exception x){
	                // Any exception while writing marks the save as failed; onPostExecute then
	                // empties the file and shows a toast instead of emailing.
	                saveFailed = true;
	                Log.e(TAG, "Saving CAN log failed", x);
	            }
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void aVoid) {
	            emailWithCancelBtDialog.cancel();
	            if (saveFailed) {
	                mFileLog.clear();
	                Toast.makeText(mContext, "Saving the CAN log failed, the email was not sent", Toast.LENGTH_LONG).show();
	                return;
	            }
	        	// After the email is handed off, the file log is emptied 10000 ms later on the
	        	// main thread.
	        	mFileLog.sendEmailWithSubject("CAN Log","");
	            new Handler().postDelayed(new Runnable(){
	                @Override
	                public void run() {
	                    if( mFileLog!=null){
	                        mFileLog.clear();
	                    }
	                }
	            }, 10000);

	        }


		}
	
	/**
	 * Handles messages sent by the CAN logger.
	 */
	private final Handler mHandler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			// Only the id reload case can turn scrolling off, when its arg1 is zero or negative.
			boolean doScrolling = true;
			switch (msg.what) {
			case MESSAGE_BANDWITH_UPDATE: {

				timeoutBandWidth.stop();

				// update title
				bandwidth = msg.arg1;
				// arg2 is multiplied by 8 and labelled as bits per second. Below 1024 it shows
				// bps; otherwise it shows integer kbps using a 1024 divisor, so arg2 = 200 gives
				// 1600 bps, shown as 1 kbps. arg1 is stored in bandwidth.
				if ( (msg.arg2 * 8) < 1024)
				{
					if (title_bar != null) {
						title_bar.setText(String.format("CAN Logger %d(bps)", msg.arg2 * 8));
					}
					timeoutBandWidth.start(5000);
				}
				else // show kbps
				{
					if (title_bar != null) {
						title_bar.setText(String.format("CAN Logger %d(kbps)", (msg.arg2*8)/1024 ));
					}
					timeoutBandWidth.start(5000);
				}
			} break;
			case MESSAGE_RELOAD_ID_TABLE: {				
				if (msg.arg1 <= 0) {
					doScrolling = false;
				}
				
				reloadIdTable(doScrolling);
												
			} break;
			case MESSAGE_RELOAD_MESSAGE_TABLE: {
				reloadMessageTable();
			} break;				
			case MESSAGE_canLogDidClose: {
				// The message list is refreshed and the logger exited. With tryAgain set, it is
				// reopened with the original autobaud settings and the flag is cleared; otherwise
				// the screen goes back.
				reloadMessageTable();
				
				// clean up can logger
				canLogger.exit();
				
				if (tryAgain) {
					canLogger.open(
							canAutobaudComplete.dev_id,
							canAutobaudComplete.transceiver,
							canAutobaudComplete.baud
							);
					
					tryAgain = false;
				} else {
					onBackPressed();
				}		
			}  break;
			case MESSAGE_PROGRESS_VIEW: {

				// A positive arg1 shows msg.obj, which must be a String. Zero or negative
				// dismisses the view; a negative arg2 marks an error or warning, whose text is shown.
				if (msg.arg1 > 0) {
					progressDialog.showProgressViewWoTitle((String) msg.obj);
				} else {
					progressDialog.dismissProgressView();
					if (msg.arg2 < 0)
						Toast.makeText(CanLogActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
			}break;
			default:
				break;
			}
		}
	};
}
