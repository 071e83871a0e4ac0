/*
 * Writes timestamped lines of text to a named file in the app's private files directory, opening a
 * new file with a header block that shows its name and creation time. The constructor deletes any
 * existing file of that name, so each instance starts fresh. Each appendEvent call opens the file
 * in append mode, writes and closes it. A header is written whenever the file does not exist at
 * the moment of an append, so the first append after clear() starts a new header.
 * sendEmailWithSubject starts a mail chooser for result with request code 1222, and
 * onActivityResult1 deletes the file when given that code.
 */
package com.norbelor.falcon.FileLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.norbelor.falcon.utils.FileUtil;
import com.norbelor.falcon.utils.TimeStamp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileLog {

    private static final String TAG = "FileLog";

    /**
     * Used to resolve and open the file; sendEmailWithSubject also casts it to Activity, so
     * sending needs an Activity context.
     */
    private Context mContext;

    /**
     * File name inside the files directory; the constructor substitutes "N/a" when given null.
     */
    private String name;
    /**
     * Set to true just before writing when the file is missing, and cleared once the header has
     * been written.
     */
    private boolean append_one_time;


    private static final boolean D = false;



    /**
     * Deleting any existing file means the first appendEvent call on this instance always writes a
     * fresh header.
     */
    public FileLog(Context mContext, String name) {

        this.mContext = mContext;

        if (name != null) {
            this.name = name;
        }
        else {
            this.name = "N/a";
        }

        // Start with a fresh file
        File file = new File(this.mContext.getFilesDir(), this.name);
        if (file.exists()) {
            this.mContext.deleteFile(this.name);
        }


        this.append_one_time = false;
    }

    /**
     * Changes only the target name. The old file stays where it is, and a name with no file yet
     * gets a header on its first append.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Each line reads "<current timestamp> - <event>" followed by \n\r. For example, appending
     * "start" at time T to a missing file writes a dash line, the name, "  Created at: T" with
     * \r\n, another dash line, and then "T - start". Errors are printed and not rethrown.
     */
    public void appendEvent(String event) {

        String eol = System.getProperty("line.separator");

        // Append
        BufferedWriter writer = null;
        try {

            File file = new File(this.mContext.getFilesDir(), this.name);
            if (!file.exists()) {
                this.append_one_time = true;
            }


            OutputStreamWriter fout =
                    new OutputStreamWriter(
                            mContext.openFileOutput(this.name, Context.MODE_APPEND));
            writer = new BufferedWriter(fout);

            if (this.append_one_time == true) {

                writer.write("-----------------------------------------------------------------" + eol);
                writer.write(this.name);

                String creationEvent = String.format("  Created at: %s\r\n",
                        TimeStamp.getCurrentTimeStamp());
                writer.write(creationEvent);

                writer.write("-----------------------------------------------------------------" + eol);

                String msg = String.format("%s - %s\n\r", TimeStamp.getCurrentTimeStamp(), event);
                writer.write(msg);

                this.append_one_time = false;

            }
            else {
                String msg = String.format("%s - %s\n\r", TimeStamp.getCurrentTimeStamp(), event);
                writer.write(msg);
            }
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
     * Uses the caller's timestamp for the line itself, while the header still uses the current
     * time. This header line has no leading spaces and ends with the platform line separator
     * instead of \r\n.
     */
    public void appendEvent(String event, String timestamp) {

        String eol = System.getProperty("line.separator");

        // Append
        BufferedWriter writer = null;
        try {

            File file = new File(this.mContext.getFilesDir(), this.name);
            if (!file.exists()) {
                this.append_one_time = true;
            }


            OutputStreamWriter fout =
                    new OutputStreamWriter(
                            mContext.openFileOutput(this.name, Context.MODE_APPEND));
            writer = new BufferedWriter(fout);

            if (this.append_one_time == true) {

                writer.write("-----------------------------------------------------------------" + eol);
                writer.write(this.name);

                String creationEvent = String.format("Created at: %s%s",
                        TimeStamp.getCurrentTimeStamp(),
                        eol);
                writer.write(creationEvent);

                writer.write("-----------------------------------------------------------------" + eol);

                String msg = String.format("%s - %s\n\r", timestamp, event);
                writer.write(msg);

                this.append_one_time = false;

            }
            else {
                String msg = String.format("%s - %s\n\r", timestamp, event);
                writer.write(msg);
            }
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
     * Deletes the file, so the next append writes a new header.
     */
    public void clear() {

        File file = new File(this.mContext.getFilesDir(), this.name);
        if (file.exists()) {

            file.delete();
        }
    }


    /**
     * Opens a chooser to send the log file by email; the result arrives with request code 1222.
     */
    public void sendEmailWithSubject(String subject, String recipents) {

        final String AUTHORITY = "com.norbelor.falcon.files.fileprovider";
        File file = new File(this.mContext.getFilesDir(), this.name);

        Uri uri1 = FileProvider.getUriForFile(this.mContext, AUTHORITY, file);

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("message/rfc822");
        String[] aEmailList = { "log.recipient@mail.example" };
        sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);

        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri1);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, FileUtil.readFileAsString(file));

        ((Activity)this.mContext).startActivityForResult(
                Intent.createChooser(sharingIntent,"Send mail..."), 1222);
    }

    /**
     * Deletes the log file whenever the request code is 1222, whatever the result code is.
     */
    protected void onActivityResult1(int requestCode, int resultCode, Intent data)
    {
        if (requestCode==1222)
        {
            this.clear();
        }
    }
}
