package com.norbelor.falcon.FileDownload;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * <p/>
 * Downloads a file from a URL to external storage, reporting progress in a dialog.
 * <p/>
 */
public class FileDownloaderThread extends Thread {

    /**
     * Size in bytes of both the read array and the output stream's buffer, so one block read is at
     * most one buffer's worth of writing.
     */
    private static final int DOWNLOAD_BUFFER_SIZE = 1024;

    // Used to communicate state and progress
    public  android.os.Handler  activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The Handler is built without an explicit Looper, so it runs on the thread that
            // created this object. Construct this object on the UI thread so the dialog and toast
            // calls below run there.
            switch (msg.what) {

                //Download Started
                case MESSAGE_DOWNLOAD_STARTED: {
                    // A message without a String name is dropped and no dialog is shown.
                    if (running && (msg.obj != null) && (msg.obj instanceof String)) {
                        // Maximum is in KB, the same unit the copy loop sends as progress in arg1.
                        int maxValue = msg.arg1;
                        String fileName = (String) msg.obj;

                        String pdTitle = "progress_dialog_title_downloading";
                        String pdMsg = "progress_dialog_message_prefix_downloading";
                        pdMsg += (" " + fileName);

                        // Replaces the connecting spinner so progressDialog only ever holds one
                        // dialog.
                        dismissCurrentProgressDialog();

                        progressDialog = new ProgressDialog(parentActivity);
                        progressDialog.setTitle(pdTitle);
                        progressDialog.setMessage(pdMsg);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setProgress(0);
                        progressDialog.setMax(maxValue);

                        // Cancelling the dialog posts MESSAGE_DOWNLOAD_CANCELED back to this
                        // handler, which stops the copy loop.
                        Message newMsg = Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
                        progressDialog.setCancelMessage(newMsg);
                        progressDialog.setCancelable(true);

                        progressDialog.show();
                    }
                    break;
                }

                //Update Progress Bar
                case MESSAGE_UPDATE_PROGRESS_BAR: {
                    // Progress that arrives after the dialog was dismissed, for example after a
                    // cancel, is ignored.
                    if (progressDialog != null) {
                        int currentProgress = msg.arg1;
                        progressDialog.setProgress(currentProgress);
                    }
                    break;
                }

                //Download Canceled
                case MESSAGE_DOWNLOAD_CANCELED: {
                    // running is volatile so the worker thread sees this change. It stops after
                    // its current block and then deletes the partial file.
                    running = false;

                    dismissCurrentProgressDialog();

                    String cancelMsg = "user_message_download_canceled";
                    displayMessage(cancelMsg);
                    break;
                }

                //Download Completed
                case MESSAGE_DOWNLOAD_COMPLETE: {
                    dismissCurrentProgressDialog();

                    String completeMsg = "user_message_download_complete";
                    displayMessage(completeMsg);

                    break;
                }

                // Connecting Started
                case MESSAGE_CONNECTING_STARTED: {
                    if ((msg.obj != null) && (msg.obj instanceof String)) {
                        String url = (String) msg.obj;

                        // Truncate really long URLs
                        if (url.length() > 16) {
                            // Example: a 40-character URL is shown as its first 15 characters plus
                            // "...". URLs of 16 characters or fewer are shown whole.
                            String tUrl = url.substring(0, 15);
                            tUrl += "...";

                            url = tUrl;
                        }
                        String pdTitle = "progress_dialog_title_connecting";
                        String pdMsg = "progress_dialog_message_prefix_connecting";
                        pdMsg += (" " + url);

                        dismissCurrentProgressDialog();

                        progressDialog = new ProgressDialog(parentActivity);
                        progressDialog.setTitle(pdTitle);
                        progressDialog.setMessage(pdMsg);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // The size isn't known while connecting, so a spinner without a maximum is
                        // used.
                        progressDialog.setIndeterminate(true);

                        // setCancelable isn't called here, so this dialog keeps its default.
                        Message newMsg = Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
                        progressDialog.setCancelMessage(newMsg);

                        progressDialog.show();
                    }
                    break;
                }

                //Error (generic with message)
                case MESSAGE_ENCOUNTERED_ERROR: {
                    // A non-String error leaves the current dialog open and shows nothing.
                    if ((msg.obj != null) && (msg.obj instanceof String)) {
                        String errorMessage = (String) msg.obj;

                        dismissCurrentProgressDialog();
                        displayMessage(errorMessage);
                    }
                    break;
                }

                //Everything else
                default: {
                    break;
                }
            }
        }
    };
    private android.app.Activity parentActivity;
    private ProgressDialog       progressDialog;

    private String              downloadUrl;
    // Signals the thread to stop (e.g., on user cancel)
    private volatile boolean    running = true;

    // User messages
    // - Informational messages and errors
    public static final int MESSAGE_DOWNLOAD_STARTED  = 1000;
    public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
    // - Progress
    public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
    // - Thread control
    public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
    public static final int MESSAGE_CONNECTING_STARTED = 1004;
    // - Error/Exceptions
    public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;
    public static final int MESSAGE_ENCOUNTERED_NAME = 1006;


    public FileDownloaderThread(android.app.Activity inParentActivity, String inUrl) {
        // A null URL becomes "", which new URL rejects, so run() reports the bad-URL error.
        downloadUrl = "";

        if (inUrl != null) {
            this.downloadUrl = inUrl;
        }
        parentActivity = inParentActivity;
    }

    /**
     * Connects to the URL, saves the file to external storage and reports
     * progress, completion, cancellation or errors to the handler.
     */
    @Override
    public void run() {

        Message msg = null;

        // Show that the download is starting
        msg = Message.obtain(activityHandler, MESSAGE_CONNECTING_STARTED, 0, 0, downloadUrl);
        // Posted before connecting so the spinner is visible while the connection opens.
        activityHandler.sendMessage(msg);

        try {
            // Connect to the site
            URL url = new URL(downloadUrl);
            URLConnection conn = url.openConnection();
            conn.setUseCaches(false);

            // Determine the file name
            int fileSize = conn.getContentLength();
            int lastSlash = url.toString().lastIndexOf('/');
            String fileName = "file.bin";

            if (lastSlash >= 0) {
                fileName = url.toString().substring(lastSlash + 1); }

            if (fileName.equals("")) {
                fileName = "file.bin";
            }
            // Integer division: 5,000 bytes gives 4 KB, and an unknown length (-1) gives 0.
            int fileSizeInKB = fileSize / 1024;

            // Notify indicating that the download is starting now we know what
            // we're downloading (filename, size, etc)
            msg = Message.obtain(activityHandler, MESSAGE_DOWNLOAD_STARTED, fileSizeInKB, 0, fileName);
            activityHandler.sendMessage(msg);

            // Prepare the streams for the copy
            BufferedInputStream inStream = new BufferedInputStream(conn.getInputStream());

            // Written to the root of external storage. FileOutputStream truncates any existing
            // file of the same name.
            File outFile = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
            FileOutputStream fileStream = null;
            BufferedOutputStream outStream = null;
            try {
                fileStream = new FileOutputStream(outFile);
                outStream = new BufferedOutputStream(fileStream, DOWNLOAD_BUFFER_SIZE);
                byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];

                int totalRead = 0;

                // Perform the copy
                // - after each block is written, it sends a progress update to the activity,
                //   the loop stops early if the download was canceled
                while (running) {
                    // read may return fewer bytes than requested, so only bytesRead bytes are written.
                    int bytesRead = inStream.read(data, 0, data.length);

                    // End of stream
                    if (bytesRead < 0) {
                        break;
                    }

                    outStream.write(data, 0, bytesRead);

                    // Update progress bar
                    totalRead += bytesRead;
                    // KB again, to match the maximum set in MESSAGE_DOWNLOAD_STARTED.
                    int totalReadInKB = totalRead / 1024;

                    msg = Message.obtain(activityHandler, MESSAGE_UPDATE_PROGRESS_BAR, totalReadInKB, 0);
                    activityHandler.sendMessage(msg);
                }

                // Close the streams
                outStream.close();
                // outStream.close() above already flushed its buffer and closed fileStream.
                fileStream.close();
                inStream.close();
            } finally {
                closeQuietly(outStream);
                closeQuietly(fileStream);
                closeQuietly(inStream);
            }

            // Check if the download was canceled
            if (!running) {
                // Delete the file
                outFile.delete();
            }
            // Send final completion message
            else {
                // Sent only when the loop reached end of stream. A cancelled download gets no
                // message here because the cancel handler already told the user.
                msg = Message.obtain(activityHandler, MESSAGE_DOWNLOAD_COMPLETE);
                activityHandler.sendMessage(msg);
            }
        }
        // Send the error up to the activity
        catch (MalformedURLException e) {
            String errMsg = "error_message_bad_url";
            // The error text travels as msg.obj, which the handler requires to be a String.
            msg = Message.obtain(activityHandler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
            activityHandler.sendMessage(msg);
        }
        // Send the error up to the activity
        catch (FileNotFoundException e) {
            // Raised when the server reports a missing resource and also when the output file
            // cannot be created.
            String errMsg = "error_message_file_not_found";
            msg = Message.obtain(activityHandler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
            activityHandler.sendMessage(msg);
        }
        // Send the error up to the activity
        catch (Exception e) {
            // Must stay last, because the more specific exceptions above are subclasses of
            // Exception.
            String errMsg = "error_message_general";
            msg = Message.obtain(activityHandler, MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
            activityHandler.sendMessage(msg);
        }
    }

    // Removes the current dialog and ensures the system knows it is dismissed
    public void dismissCurrentProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
            // Clearing the field makes later progress messages skip the dialog.
            progressDialog = null;
        }
    }

    // Closes the stream if present, ignoring a failure to close
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Shows the message as a short toast
    public void displayMessage(String message) {
        // A null message shows no toast.
        if (message != null) {
            Toast.makeText(parentActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

}
