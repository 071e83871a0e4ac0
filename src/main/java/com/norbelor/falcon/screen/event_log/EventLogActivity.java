/*
 * Shows the shared EventLog's events in a list, keeps an error count in the title bar, and offers
 * menu actions to toggle, clear, email or delete the log and to view only errors. A server
 * listener counts each error event and keeps it in errorItems. A self-restarting Timeout repaints
 * the count and the connection state every 3 seconds until onDestroy. Background tasks do the slow
 * work: one loads the event list and adapter on resume unless a send is running, one rescans the
 * loaded list for errors, and one writes every event to the log file behind a progress bar before
 * emailing it. Tapping a row opens EventLogZoomRowActivity, and that row is selected again when
 * the list reloads on return.
 */
package com.norbelor.falcon.screen.event_log;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbelor.falcon.DmServer.DmKitFirmwareCategory.NSIndexPath;
import com.norbelor.falcon.FileLog.EventLog;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.event_log.list_event_log.EntryAdapterEventLog;
import com.norbelor.falcon.screen.event_log.list_event_log.EventLogEntry;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.Timeout;

import java.util.ArrayList;

public class EventLogActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "EventLogActivity";
    private static final boolean D = false;

	private EntryAdapterEventLog mLogArrayAdapter;
	/**
	 * Points at whatever list EventLog.getArrayList returned on the last load; FetchErrorList
	 * scans this list for errors.
	 */
	private ArrayList<Event> items = new ArrayList<Event>();
	/**
	 * Backs the error adapter; mServerListener adds to it as errors arrive, and FetchErrorList
	 * replaces its contents.
	 */
	private ArrayList<Event> errorItems = new ArrayList<Event>();
	private ListView mEventsView;
	private ListView mErrorEventsView;
	private Timeout timeoutUpdateErrorNumber;
	private ProgressDialog pDialog;
	private ProgressDialog emailWithCancelBtDialog;
	private SendEventEmaiAsync mSendEventEmaiAsync;
	/**
	 * Holds the last tapped row so the list can scroll back to it after the zoom screen closes.
	 */
	private NSIndexPath selectedCanIndexPath;
	/**
	 * Set by a row tap and cleared by the next list load, which is the only place the saved row is
	 * selected again.
	 */
	private boolean fromZoomActivity = false;
	private EntryAdapterEventLog mErrorArrayAdapter;
	/**
	 * True from a send task's onPreExecute until its onPostExecute or onCancelled; onResume skips
	 * reloading the list meanwhile.
	 */
	private boolean isSending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_log_debug);
		selectedCanIndexPath = new NSIndexPath();
		mEventsView = (ListView) findViewById(R.id.eventLogList);
		mEventsView.setOnItemClickListener(this);

		// The listener hears every event except foreground and background, which are removed right
		// after the blanket registration.
		mServerNotification.registerForAllEvents(mServerListener);
		mServerNotification.removeEventListener(kEVENT.eEVENTS.EVT_ACTIVITY_FOREGROUND, mServerListener);
		mServerNotification.removeEventListener(kEVENT.eEVENTS.EVT_ACTIVITY_BACKGROUND, mServerListener);
		
		// Restarts itself at the end of each expiry, so it keeps firing every 3000 ms until
		// onDestroy stops it.
		timeoutUpdateErrorNumber = new Timeout() {
			@Override
			public void timeoutExpired() {			
				if (title_bar != null)
					title_bar.setText(String.format("Error No:(%d)", DirectechsMobile.sio_error_number));

				setStatus(mSio.getState().toString());
				timeoutUpdateErrorNumber.start(3000);// updating every 3 seconds
			}
		};
		// Shows the current count at once, before the first 3-second tick.
		setTitle(String.format("Error No:(%d)", DirectechsMobile.sio_error_number));
		timeoutUpdateErrorNumber.start(3000);
	}

	private final void setStatus(CharSequence subTitle) {
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setSubtitle(subTitle);
		}
	}
	/**
	 * An event counts as an error when it carries an error or is EVT_SIO_ERROR. Errors are always
	 * counted and kept in errorItems; events go into the main list, EventLog's own, only while
	 * logging is enabled. Any exception here, including one from notifying the adapter, is dropped.
	 */
	private ServerListener mServerListener = new ServerListener() {
		@Override
		public void eventOccured(final Event evt) {
			try {
				// Same test as FetchErrorList.doInBackground, so live errors and rescanned errors
				// agree.
				if (evt.error != null || evt.event.equals(kEVENT.eEVENTS.EVT_SIO_ERROR)) {
					// The count is a static field, so it outlives this activity and is what every
					// title update here shows.
					DirectechsMobile.sio_error_number++;
					errorItems.add(evt);
				}
				mLogArrayAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onRestart() {
		super.onRestart();
		// Repeats onCreate's registration when the activity comes back from stopped, after
		// onStop's removal call.
		mServerNotification.registerForAllEvents(mServerListener);
		mServerNotification.removeEventListener(kEVENT.eEVENTS.EVT_ACTIVITY_FOREGROUND, mServerListener);
		mServerNotification.removeEventListener(kEVENT.eEVENTS.EVT_ACTIVITY_BACKGROUND, mServerListener);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (title_bar != null) {
			title_bar.setText(String.format("Error No:(%d)", DirectechsMobile.sio_error_number));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean flag = EventLog.sharedInstance().isEventLogEnabled();
		if (mSio != null) {
			// Update the GUI with the current state
			setStatus(mSio.getState().toString());
		}

		if (!isSending) {
			// Runs on each resume unless an email send is in progress, so returning from the zoom
			// screen also reloads the list and selects the row again.
			new LoadMoreListViewAsync(this).execute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			mServerNotification.removeEventListener(kEVENT.eEVENTS.EVT_REGISTER_FOR_ALL_EVENTS, mServerListener);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the 3-second refresh loop begun in onCreate.
		timeoutUpdateErrorNumber.stop();
	}

	public void launchEventLogZoomViewController(EventLogEntry zoomRow) {
		
		try {
			
			Intent mIntent = new Intent(EventLogActivity.this, com.norbelor.falcon.screen.event_log.EventLogZoomRowActivity.class);
			
			Bundle mBundle = new Bundle();
			// EventLogZoomRowActivity reads the entry back under the same "zoom_row" key, so
			// EventLogEntry must stay Serializable.
			mBundle.putSerializable("zoom_row", zoomRow);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}
		catch (Exception e)
		{
			// A failed launch is only logged; the tap then does nothing.
			Log.e("in launchEventLogZoomViewController",e.toString());
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row's event is taken from whichever adapter the list currently shows.
		Event evt = (Event) parent.getItemAtPosition(position);
		// Kept so LoadMoreListViewAsync can select this row again when the activity resumes.
		selectedCanIndexPath.tableRow = position;
		fromZoomActivity = true;
		
		 EventLogEntry entry = new EventLogEntry();
		
		// Example: timestamp T and event E give the title "T      E", with six spaces between
		// them.
		entry.title = evt.timestamp + "      " + evt.event;
		entry.subtitle = evt.toString();
		// Only a non-null error marks the entry red; an EVT_SIO_ERROR event without an error is
		// not marked here, though the error list counts it.
		if (evt.error != null){
			entry.isError = true;
		}
		
		launchEventLogZoomViewController(entry);		
	}

	// menu implementation
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The menu is rebuilt on every preparation, so the first item reads disable_log while
		// logging is on and enable_log while it is off.
		menu.clear();
        boolean flag = EventLog.sharedInstance().isEventLogEnabled();
	
		if (EventLog.sharedInstance().isEventLogEnabled())
		{
			menu.add(Menu.NONE, R.id.enable_log, 0, R.string.disable_log);
		}else{
			menu.add(Menu.NONE, R.id.enable_log, 0, R.string.enable_log);
		}		
		// Order values 1 to 5 keep the remaining actions in a fixed order after the toggle.
		menu.add(Menu.NONE, R.id.clear_log, 1, R.string.clear_log);
		menu.add(Menu.NONE, R.id.save_and_email, 2, R.string.save_and_email);
		menu.add(Menu.NONE, R.id.delete_log_file, 3, R.string.delete_log_file);
		menu.add(Menu.NONE, R.id.error_list, 4, R.string.error_list);
		menu.add(Menu.NONE, R.id.stress_test, 5, R.string.stress_test);
		return super.onPrepareOptionsMenu(menu);
	}

	// the menu items are rebuilt in onPrepareOptionsMenu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.event_log, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		if (id == R.id.enable_log) 
		{
			boolean flag = EventLog.sharedInstance().isEventLogEnabled();
			// Flips the logging state; onPrepareOptionsMenu relabels the item the next time the
			// menu opens.
			if (EventLog.sharedInstance().isEventLogEnabled()){
				EventLog.sharedInstance().setLogEnabled(false);				
			}else{
				EventLog.sharedInstance().setLogEnabled(true);				
			}			
			return true;
		}
		else if (id == R.id.clear_log) 
		{
			EventLog.sharedInstance().clearLog();
			// Clears the adapter as well as EventLog, then resets the static count and repaints it
			// at once instead of waiting for the timeout.
			mLogArrayAdapter.clear();
			DirectechsMobile.sio_error_number = 0;
			if (title_bar != null){
				title_bar.setText(String.format("Error No:(%d)", DirectechsMobile.sio_error_number));
			}
			return true;
		}
		else if (id == R.id.save_and_email) 
		{		
			// A new task is made for each request because an AsyncTask runs only once; the field
			// lets the progress dialog's Cancel button reach it.
			mSendEventEmaiAsync = new SendEventEmaiAsync(this);
			mSendEventEmaiAsync.execute();			
			return true;
		}
		else if (id == R.id.delete_log_file) 
		{	
			// Resets the count and deletes the file, but the in-memory list shown here is left as
			// it is.
			DirectechsMobile.sio_error_number = 0;
			if (title_bar != null){
				title_bar.setText(String.format("Error No:(%d)", DirectechsMobile.sio_error_number));
			}
			EventLog.sharedInstance().deleteLogFile();
			return true;
		}
		else if (id == R.id.error_list) 
		{
			errorListView(this);
			return true;
		}
		else if (id == R.id.stress_test) 
		{
			try{
				// Launched by action string, so a missing handler throws
				// ActivityNotFoundException, which is caught and logged.
				Intent intentLunchStressTestActivity = new Intent("com.norbelor.falcon.screen.LunchStressTestActivity");
				startActivity(intentLunchStressTestActivity);
			}
			catch(Exception e){
				Log.d("in startStressTestActivity", e.toString());
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	}
	
	
	
	private void errorListView(Context context){
		final Context dContext = context;
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		builderSingle.setIcon(R.drawable.ic_launcher);		
		builderSingle.setTitle("Error List:-");
		// The rescan runs in the background, and its onPostExecute runs on the UI thread after
		// this method returns, by which time mErrorArrayAdapter below is assigned.
		new FetchErrorList(this).execute();		

		// This is the same view as the main event list, so it shows errorItems until the next load
		// restores the full-log adapter.
		mErrorEventsView = (ListView) findViewById(R.id.eventLogList);
		mErrorArrayAdapter = new EntryAdapterEventLog(this, errorItems);
		mErrorEventsView.setAdapter(mErrorArrayAdapter);

		builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// The dialog and the list share one adapter, so both show the rescanned errors once
		// FetchErrorList notifies it.
		builderSingle.setAdapter(mErrorArrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final Event i = (Event) mErrorArrayAdapter.getItem(which);
				AlertDialog.Builder builderInner = new AlertDialog.Builder(dContext);
				// Example: the third error shows "[2] " followed by its timestamp, four spaces and
				// the event name.
				builderInner.setMessage("[" + which + "] " + i.timestamp + "    " + i.event);
				builderInner.setTitle(i.toString());
				builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builderInner.show();
			}
		});
		builderSingle.show();
	}

	/**
	 * Writes each logged event to the log file as a text block on a background thread while
	 * reporting percent progress, then emails the file and deletes it 10 seconds later.
	 */
	private class SendEventEmaiAsync extends AsyncTask<Integer, Integer, Void> {

        private Context mContext;
        private EventLog mEventLog;
        private int max_Progress;
		
        public SendEventEmaiAsync(Context context)
        {
            this.mContext = context;
			mEventLog = EventLog.sharedInstance();
			// Kept in the outer field so the Cancel handler and the later callbacks all reach the
			// same dialog.
			emailWithCancelBtDialog = new ProgressDialog(context);
        }
        
        @Override
        protected void onPreExecute() {
        	isSending = true;
        	super.onPreExecute();
        	// The list size at start is the 100% mark for the percent calculation in
        	// doInBackground.
        	max_Progress = mEventLog.getArrayList().size();
        	emailWithCancelBtDialog.setTitle("Saving");
        	emailWithCancelBtDialog.setMessage("Please wait...");
        	emailWithCancelBtDialog.setCancelable(false);
        	emailWithCancelBtDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        	emailWithCancelBtDialog.setProgress(0);
        	// The bar runs from 0 to 100 because doInBackground publishes percentages, not event
        	// counts.
        	emailWithCancelBtDialog.setMax(100);        	
        	emailWithCancelBtDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so no
        			// email is sent and isSending is cleared there.
        			mSendEventEmaiAsync.cancel(true);
        			switch (which){
        			case 0:
        				Log.v("onClick", "mSendCanEmaiAsync.cancel(true) ");
        				emailWithCancelBtDialog.cancel();
        				break;
        			}
        		}
        	});
        	emailWithCancelBtDialog.show();        	
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {        	
        	super.onProgressUpdate(values);
        	// Each publish sets the bar to the published percent.
        	emailWithCancelBtDialog.setProgress(values[0]);
        }

        @Override
        protected void onCancelled() {
        	isSending = false;
        }

        @Override
        protected Void doInBackground(Integer... params) {
			try {
				int progress = 0; 
				int last = 0;
				
				// A copy, as events still arrive while the log is written.
				ArrayList<Event> array = new ArrayList<Event>(mEventLog.getArrayList());
				
				String eol = System.getProperty("line.separator");
				// Each event becomes a block framed by dashed lines around its timestamp, four
				// spaces and event name, followed by Data, PacketType, Error, Payload and
				// Description fields, with "null" written for any missing one.
				String header = eol + "-------------------------------------"+ eol;
				
				for (Event e : array) 
				{
					mEventLog.appendToFile(header);
					mEventLog.appendToFile(e.timestamp);
					mEventLog.appendToFile("    ");
					mEventLog.appendToFile(e.event.toString());
					mEventLog.appendToFile(header);
					
					mEventLog.appendToFile("Data:");
					mEventLog.appendToFile(e.toString());
					
					// The "\n\r" prefix starts each field on a new line.
					mEventLog.appendToFile("\n\rPacketType: ");
					if(e.packet != null)
						mEventLog.appendToFile(e.packet.toString());
					else
						mEventLog.appendToFile("null");
					
					mEventLog.appendToFile("\n\rError: ");
					if(e.error != null)
						mEventLog.appendToFile(e.error.toString());
					else
						mEventLog.appendToFile("null");
					
					mEventLog.appendToFile("\n\rPayload: ");
					mEventLog.appendToFile(String.valueOf(e.payload));
					
					mEventLog.appendToFile("\n\rDescription: ");
					if (e.description != null)
						mEventLog.appendToFile(e.description);				
					else
						mEventLog.appendToFile("null");
					
					progress++;
					// Publishes only when the integer percent changes. With 250 events, progress 3
					// gives 1%, and the bar reaches 100 in 100 steps. With 40 events every event
					// changes the percent, and the bar still ends at 100. An empty list never enters the
					// loop, so max_Progress 0 is never divided by.
					int cur = (progress * 100) / max_Progress;
					if (cur != last) {
						last = cur;
						publishProgress(cur);
					}
				}
			} catch (Exception e) 
			{

			}
			return null;
        }
        
        @Override
        protected void onPostExecute(Void result) 
        {
        	emailWithCancelBtDialog.cancel();    
        	// Runs on the UI thread after the loop has ended, so the email uses the file as the
        	// loop left it.
        	mEventLog.emailLog(mContext); 
        	isSending = false;
        	//deleting the File logs after some time
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (EventLog.sharedInstance() != null) {
						EventLog.sharedInstance().deleteLogFile();
					}
				}
			}, 10000);
        }
	}
	
	/**
	 * Takes EventLog's current list as items, builds the list adapter once, attaches it and, after
	 * a row tap, scrolls back to that row.
	 */
	private class LoadMoreListViewAsync extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		public LoadMoreListViewAsync(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(mContext);
			pDialog.setMessage("Please wait loading list..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// items is reassigned on every load, but the adapter keeps the list it was built with
			// on the first run.
			items = EventLog.sharedInstance().getArrayList();

			if (mLogArrayAdapter == null) {
				mLogArrayAdapter = new EntryAdapterEventLog(mContext, items);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// The view is looked up again if it is unset, and it always gets the full-log adapter
			// back, replacing the error adapter set by errorListView.
			if(mEventsView != null){
				mEventsView.setAdapter(mLogArrayAdapter);
			}else {
				mEventsView = (ListView) findViewById(R.id.eventLogList);
				mEventsView.setAdapter(mLogArrayAdapter);
			}
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}		
			
			if (fromZoomActivity) {
				fromZoomActivity = false;
				// Posted to the list's message queue so setSelection runs after this callback; row
				// 0 is skipped, as a freshly set adapter already starts at the top.
				mEventsView.post(new Runnable() {
					
					@Override
					public void run() {
						if (selectedCanIndexPath != null && selectedCanIndexPath.tableRow > 0) {
							mEventsView.setSelection(selectedCanIndexPath.tableRow);
						}												
					}
				});
			}
		}
	}
	
	/**
	 * Rescans items for error events off the UI thread and puts the result into errorItems on the
	 * UI thread.
	 */
	private class FetchErrorList extends AsyncTask<Void, Void, Void> {
		private Context mContext;

		/**
		 * A buffer for each task, so this task changes errorItems only in onPostExecute.
		 */
		private final ArrayList<Event> found = new ArrayList<Event>();

		public FetchErrorList(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(mContext);
			pDialog.setMessage("Please wait loading error list.. ");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (Event evt : items) {
				if (evt.error != null || evt.event.equals(kEVENT.eEVENTS.EVT_SIO_ERROR)) {
					found.add(evt);
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Clearing and adding replaces the contents, not the list object, so every adapter
			// built on errorItems sees the new errors.
			errorItems.clear();
			errorItems.addAll(found);
			mErrorArrayAdapter.notifyDataSetChanged();
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}	
}
