/*
 * Builds a plain-text crash report from the throwable's stack trace, a timestamp, device and
 * firmware fields from Build, and an IP address held by the DirectechsMobile singleton. It writes
 * the report to the app-private file "stack.trace.txt", stops NorbelorService, and then passes the
 * same thread and throwable on. The handler it passes them to is whichever default handler existed
 * when this object was constructed.
 */
package com.norbelor.falcon.UncaughtExceptionHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.norbelor.falcon.service.NorbelorService;
import com.norbelor.falcon.utils.TimeStamp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes a crash report to the private file "stack.trace.txt", stops NorbelorService, then hands
 * the exception to the handler that was default when this one was built.
 */
public class XkAcUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler { 

    private static final String TAG = "XkAcUncaughtExceptionHandler"; 
    /**
     * Only the timestamp line ends with this fixed "\n"; the device and firmware lines use the
     * platform separator read into eol further down.
     */
    private final String LINE_SEPARATOR = "\n"; 
    private static final boolean D = false;

    /**
     * Captured once in the constructor and called unconditionally at the end of uncaughtException,
     * so it must be non-null by then.
     */
    private Thread.UncaughtExceptionHandler defaultUEH; 


    public XkAcUncaughtExceptionHandler() { 
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler(); 
    } 

    @Override
    public void uncaughtException(Thread t, Throwable e) { 

        // printStackTrace writes into the StringWriter, so result.toString() yields the full
        // trace, including any causes, as one string.
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        StringBuilder errorReport = new StringBuilder();
        String timestamp = TimeStamp.getCurrentTimeStamp();

        errorReport.append("************ CAUSE OF ERROR ************\n\n");
        errorReport.append("TimeStmp: ");
        errorReport.append(timestamp);
        errorReport.append(LINE_SEPARATOR);
        errorReport.append(result.toString());

        String eol = System.getProperty("line.separator");
        errorReport.append("\n************ DEVICE INFORMATION ***********\n");
        errorReport.append("Brand: ");
        errorReport.append(Build.BRAND);
        errorReport.append(eol);
        errorReport.append("Device: ");
        errorReport.append(Build.DEVICE);
        errorReport.append(eol);
        errorReport.append("Model: ");
        errorReport.append(Build.MODEL);
        errorReport.append(eol);
        errorReport.append("Id: ");
        errorReport.append(Build.ID);
        errorReport.append(eol);
        errorReport.append("Product: ");
        errorReport.append(Build.PRODUCT);
        errorReport.append(eol);
        errorReport.append("\n************ FIRMWARE ************\n");
        errorReport.append("SDK: ");
        errorReport.append(Build.VERSION.SDK_INT);
        errorReport.append(eol);
        errorReport.append("Release: ");
        errorReport.append(Build.VERSION.RELEASE);
        errorReport.append(eol);
        errorReport.append("Incremental: ");
        errorReport.append(Build.VERSION.INCREMENTAL);
        errorReport.append(eol);
        errorReport.append("ipAdress: ");
        // Read from the application singleton while the crashing thread is still running, so it
        // reflects the value at the moment of failure.
        errorReport.append(DirectechsMobile.getInstance().ipAdress);
        errorReport.append(eol);
        BufferedWriter bos = null;

        Context myContext = DirectechsMobile.getDirectechsMobileContext();

        try
        {
            Log.d(TAG, " mContext = "+myContext);
            new File(myContext.getFilesDir(), "stack.trace.txt");
            // MODE_PRIVATE replaces any existing contents, so the file only ever holds the most
            // recent crash report.
            bos = new BufferedWriter(
                    new OutputStreamWriter(
                            DirectechsMobile.getDirectechsMobileContext().openFileOutput(
                                    "stack.trace.txt",
                                    Context.MODE_PRIVATE)));
            bos.write(errorReport.toString());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // bos stays null when openFileOutput threw, so there is nothing to close in that case.
            if (bos != null)
            {
                try
                {
                    bos.close();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }


        // Stops the background service before the default handler runs, because that handler may
        // end the process.
        DirectechsMobile.getInstance().getApplicationContext().stopService(new Intent(DirectechsMobile.getInstance().getCurrentActivity(),
                NorbelorService.class));

        Log.i(TAG, "Service is Stoped");

        // Delegating last lets the platform's normal crash handling proceed once the report is on
        // disk.
        defaultUEH.uncaughtException(t, e); 


    } 



}
