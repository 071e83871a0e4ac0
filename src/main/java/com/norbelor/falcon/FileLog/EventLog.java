/*
 * Collects server events in memory while logging is enabled, and can append them in readable form
 * to logfile.txt in the app's internal files directory, delete that file, or offer it through a
 * mail chooser. A single instance is created when the class is loaded and takes its context from
 * DirectechsMobile. setLogEnabled registers or removes a listener with ServerNotification, and
 * that listener appends into the shared list. saveLogFile writes the list through appendToFile
 * without clearing it, so saving twice without clearLog writes the same events twice.
 */
package com.norbelor.falcon.FileLog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.utils.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Singleton that collects server events and can write them to an internal log file.
 */
public class EventLog {

    private static final String TAG = "EventLogClass";

    private static final boolean D = false;

    // Singleton
    private final static EventLog INSTANCE = new EventLog();

    // Collected events
    private ArrayList<Event> array = new ArrayList<Event>();

    /**
     * Application context captured once in the constructor; appendToFile resolves the log file
     * through it.
     */
    private Context mContext;

    /**
     * Tracks whether the listener is registered, so setLogEnabled changes the registration only
     * when the requested state differs.
     */
    private boolean logEnabled;

    private ServerNotification mServerNotification = ServerNotification.getInstance();

    /**
     * Registered and removed as a unit by setLogEnabled; every event it receives is added to the
     * end of the list in arrival order.
     */
    private ServerListener mServerListenerEventLog = new ServerListener() {

        @Override
        public void eventOccured(Event evt) {
            array.add(evt);
        }
    };


    /**
     * Runs during class initialization, so DirectechsMobile.getInstance() must already supply an
     * application context the first time EventLog is used.
     */
    private EventLog() {

        logEnabled = false;

        mServerNotification = ServerNotification.getInstance();
        mContext =  DirectechsMobile.getInstance().getApplicationContext();
    }

    public static EventLog sharedInstance() {
        return INSTANCE;
    }

    /**
     * Enabling registers for all events and then removes the activity foreground and background
     * events, so those two are never collected. Calling it twice with true registers only once,
     * because the flag comparison skips the second call.
     */
    public void setLogEnabled(boolean logEnabled) {

        if (this.logEnabled != logEnabled) {

            if (logEnabled == true) {
                this.mServerNotification.registerForAllEvents(this.mServerListenerEventLog);

                this.mServerNotification.removeEventListener(kEVENT.eEVENTS.EVT_ACTIVITY_FOREGROUND, this.mServerListenerEventLog);
                this.mServerNotification.removeEventListener(kEVENT.eEVENTS.EVT_ACTIVITY_BACKGROUND, this.mServerListenerEventLog);
            }
            else {
                this.mServerNotification.removeListener(this.mServerListenerEventLog);
            }
        }

        this.logEnabled = logEnabled;
    }

    /**
     * @return whether events are currently being collected
     */
    public boolean isEventLogEnabled() {

        return this.logEnabled;
    }

    /**
     * Returns the live list, not a copy, so the caller and the listener see each other's changes.
     */
    public ArrayList<Event> getArrayList() {

        return array;
    }

    // Add an event to the data
    private void addEvent(Event evt) {

        array.add(evt);
    }

    // Clear the list
    public void clearLog() {

        array.clear();
    }

    public String[] getLogArrayString() {

        int size = array.size();
        String[] strings = new String[size];
        for (int i = 0; i < size; i++) {

        }

        return strings;
    }

    /**
     * 
     * @return an array of Objects containing objects of type <code>Event</code> that were added to the log
     */
    public Object[] getLogArray() {

        // Copies the references into a new array in list order, so events added later do not
        // appear in the returned array.
        int size = array.size();

        Object[] items = new Object[size];
        for (int i = 0; i < size; i++) {

            items[i] = array.get(i);
        }
        return items;
    }

    /**
     * 
     * @return the number of the events added to the log
     */
    public int getLogSize() {

        return this.array.size();
    }

    /**
     * Appends every collected event to the internal log file.
     */
    public void saveLogFile() {

        try {

            String eol = System.getProperty("line.separator");

            String header = eol + "-------------------------------------" + eol;

            for (Event e : this.array) {
                this.appendToFile(header);
                this.appendToFile(e.timestamp);
                this.appendToFile("    ");
                this.appendToFile(e.event.toString());
                this.appendToFile(header);

                this.appendToFile("Data:");
                this.appendToFile(e.toString());

                this.appendToFile("\n\rPacketType: ");
                if (e.packet != null) {
                    this.appendToFile(e.packet.toString());
                }
                else {
                    this.appendToFile("null");
                }

                this.appendToFile("\n\rError: ");
                if (e.error != null) {
                    this.appendToFile(e.error.toString());
                }
                else {
                    this.appendToFile("null") ;
                }

                this.appendToFile("\n\rPayload: ");
                this.appendToFile(String.valueOf(e.payload));

                this.appendToFile("\n\rDescription: ");
                if (e.description != null) {
                    this.appendToFile(e.description);
                }
                else {
                    this.appendToFile("null");
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Opens the file in append mode, writes one piece and closes it on every call, so each piece
     * reaches the file on its own. Failures are printed and not rethrown, so callers cannot detect
     * a failed write.
     */
    public void appendToFile(String msg){
        // Append
        BufferedWriter writer = null;
        try {

            File filesDir = mContext.getFilesDir();
            File file = new File(filesDir, "logfile.txt");

            OutputStreamWriter fout =
                    new OutputStreamWriter(
                            mContext.openFileOutput("logfile.txt", Context.MODE_APPEND));
            writer = new BufferedWriter(fout);
            writer.write(msg);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (writer != null){
                try {
                    writer.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static, so it resolves the same file through DirectechsMobile's context instead of mContext;
     * it does nothing if the file is absent.
     */
    public static void deleteLogFile() {

        File file = new File(DirectechsMobile.getInstance().
                getApplicationContext().getFilesDir(), "logfile.txt");

        if (file.exists()) {

            file.delete();
        }
    }

    /**
     * Sets only the flag and leaves any listener registration as it is.
     */
    public void initializeEventLog() {

        this.logEnabled = false;
    }

    /**
     * Opens a chooser to send the internal log file by email.
     */
    public void emailLog(Context context) {

        sendEmailWithSubject("Developer log", "log.recipient@mail.example", context);
    }

    /**
     * Attaches the file through a FileProvider content URI and also puts the file's full text into
     * the message body after a placeholder line. Any failure, for example getUriForFile refusing
     * the file, is logged and no chooser is shown.
     */
    private void sendEmailWithSubject(String subject, String recipents, Context context) {

        final String AUTHORITY = "com.norbelor.falcon.files.fileprovider";
        File file = new File(context.getFilesDir(), "logfile.txt");
        try {
            Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            final Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("message/rfc822");

            // Needed because the given context may not be an Activity, and starting an activity
            // from a non-Activity context requires a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String[] aEmailList = { recipents };
            i.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            i.putExtra(android.content.Intent.EXTRA_TEXT, "Place your comments here..." +
                    "\n\r" + FileUtil.readFileFromInternalStorage("logfile.txt"));
            context.startActivity(Intent.createChooser(i, "Send via"));
        }
        catch (Exception e) {
            Log.e("EventLogClass", "The selected file can't be shared: logfile.txt");
        }
    }

}
