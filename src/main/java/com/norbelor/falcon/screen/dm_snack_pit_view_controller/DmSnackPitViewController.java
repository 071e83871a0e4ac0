/*
 * Shows a web page in a WebView and manages that page across the activity's life. It reloads the
 * page on resume when it is marked stale. It intercepts PDF addresses, downloads them under a
 * progress dialog and hands the saved file to an outside viewer. On a login page it types saved
 * credentials into the form once. The flags forcePageReloading, isPresentingDocuments,
 * timeoutPending and authPending are shared between the lifecycle callbacks and MyWebViewClient,
 * and they decide when a reload or a form fill happens.
 */
package com.norbelor.falcon.screen.dm_snack_pit_view_controller;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norbelor.falcon.DmServer.dm_rf_firmware.DmDownloadHandler;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_PDF_view_controller.DmPDFViewController;
import com.norbelor.falcon.screen.dm_PDF_view_controller.Parse_Object_DmPDFViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.utils.DmFileDownload;
import com.norbelor.falcon.utils.FileUtil;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

@SuppressWarnings("ALL")
public class DmSnackPitViewController extends BaseActivity {

    /**
     * Log tag used by the script callback in loadJavascript.
     */
    private static final String TAG = "DmSnackPitViewController";
    private static final boolean D = false;

    private WebView webview;
    private String webAddress ;
    /**
     * Set true in onCreate and by every load error, and cleared by onPageFinished; onResume
     * reloads the page only while it is true.
     */
    private boolean forcePageReloading;
    /**
     * Set when a PDF is being handed off or shown, so the next onResume skips the reload; onResume
     * clears it afterwards.
     */
    private boolean isPresentingDocuments;
    /**
     * Path returned by FileUtil.saveDataPDF for the most recently completed download.
     */
    private String  savedFilePath;
    private boolean topBarVisible;
    private boolean bottomBarVisible;
    private int  PIC_WIDTH;
    private  DmProgressView progressView;

    private ProgressDialog mProgressDialog;
    private DmFileDownload downloader;
    private Timeout timeout;
    /**
     * True from the start of a login page load until the Timeout fires; while true, onPageStarted
     * keeps the previous authPending value instead of recomputing it.
     */
    private boolean timeoutPending;
    /**
     * True when a page start was detected as the login address; onPageFinished consumes it to fill
     * the form once.
     */
    private boolean authPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_snack_pit_view_controller);
        // popUp dailog view
        progressView = new DmProgressView(this);
        // web view
        webview = (WebView)findViewById(R.id.webViewSnakePit);
        // Fixed address loaded by pageRestart; pageRestart and pageReloading both do nothing while
        // this is null.
        webAddress = "https://www.youtube.com/user/ExampleChannel/featured";
        WebSettings websettings = webview.getSettings();
        PIC_WIDTH = webview.getRight() - webview.getLeft();

        // clears the pending authentication timeout
        timeout = new Timeout() {
            @Override
            public void timeoutExpired() {
                timeoutPending = false;
                timeout.stop();
            }
        };

        // Restores the WebView history; the page is still reloaded in onResume because
        // forcePageReloading is set to true just below.
        if (savedInstanceState != null) {
            this.webview.restoreState(savedInstanceState);
        }

     setUpWebViewDefaults(webview);
        forcePageReloading = true;
        // pdf downloader
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        // One downloader serves both downloadWebPDFFile and the dialog's Cancel button, so only
        // the active download can be cancelled.
        downloader = new DmFileDownload();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // When offline, the alert's button leaves the screen through onBackPressed; the flags stay
        // as they are, so the reload happens on a later resume that is online.
        if (!Reachability.checkInternetConnection()) {
            Reachability.NoInternetConectionAlert(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DmSnackPitViewController.this.onBackPressed();
                }
            });
        } else {
            // Reloads only when the page is stale and no PDF hand-off caused this pause. For
            // example, returning from the outside PDF viewer with isPresentingDocuments true skips
            // the reload and only clears the flag.
            if (!isPresentingDocuments && forcePageReloading) {
                // Resets the login window so that the fresh load can detect the login page again.
                timeoutPending = false;
                pageRestart();
            }
            isPresentingDocuments = false;
        }
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the timer and clears the window so that after the user returns, a login page is
        // detected anew.
        timeout.stop();
        timeoutPending = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests still queued on the shared Volley instance.
        DmVolley.sharedInstance().cancelAllRequest();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.webview.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    private void showProgress(String message)
    {
        progressView.showProgressViewWoTitle(message);
    }

    private void hideProgress()
    {
        progressView.dismissProgressView();
    }

    /**
     * Turns its argument into alert text. An Exception with a null message gives "An error
     * occured\n\nunknown error", a String is shown as it is, and any other type, such as an
     * Integer, gives the invalid-argument warning.
     */
    private void showAlertError(Object errorOrString)
    {
        String message;

        if(errorOrString instanceof  Exception)
        {
            Exception error = (Exception) errorOrString;
            String errorDescription = error.getMessage();
            if(errorDescription == null)
                errorDescription = "unknown error";

            message = String.format("An error occured\n\n%s",errorDescription);
        }else
        {
            if(errorOrString instanceof String)
                message = (String) errorOrString;
            else
                message = "Warning !!\nInvalid argument";
        }

        AlertDialogManager.showAlert(this, "Ooops", message, "Ok");
    }


    /**
     * Shows "Loading..." progress, which onPageFinished or onReceivedError hides. It applies the
     * settings and installs a new MyWebViewClient before every load.
     */
    private void pageRestart()
    {
        if (webAddress != null) {
            showProgress("Loading...");
            WebSettings websettings = webview.getSettings();
            PIC_WIDTH = webview.getRight() - webview.getLeft();
            websettings.setJavaScriptEnabled(true);
            websettings.setPluginState(WebSettings.PluginState.ON);
            websettings.setSaveFormData(false);
            // Without this client, the PDF interception, offline checks and credential filling
            // would not run.
            webview.setWebViewClient(new MyWebViewClient());
            webview.getSettings().setLoadsImagesAutomatically(true);
            webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);;
            webview.setBackgroundColor(128);

            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setBuiltInZoomControls(true);
            // A scale of 0 leaves the zoom to the WebView default, which, together with overview
            // mode and the wide viewport, fits the page to its width.
            webview.setInitialScale(0);
            webview.setScrollbarFadingEnabled(false);

            webview.loadUrl(webAddress);
        }
    }

    /**
     * Reloads whatever page is current, not necessarily webAddress; used after an error alert is
     * dismissed.
     */
    private void pageReloading()
    {
        if (webAddress != null) {
            webview.reload();
        }
    }



    /**
     * A URL counts as a PDF if some "/"-separated segment's last extension is "pdf" in any case.
     * "manual.pdf" and "manual.v2.pdf" match, but "pdf.aspx" and "manual.pdf?x=1" (extension
     * "pdf?x=1") do not.
     */
    private boolean requestIsPDFfile(String request)
    {
        String[] resourceRequest = request.split("/");
        for(String componentName : resourceRequest )
        {
            String[] componentAndExt = componentName.split("\\.");
            if(componentAndExt.length >= 2)  {
                String ext = componentAndExt[componentAndExt.length - 1];
                if(ext.equalsIgnoreCase("pdf"))
                    return true;
            }
        }
        // Fallback for download links without a .pdf segment: every one of the four markers must
        // appear as a case-sensitive substring anywhere in the URL.
        return ( request.contains("DocumentDownload") && request.contains("documentid") && request.contains("productid") && request.contains("firmwareid") );
    }

    private boolean requestIsForAuthentication(String request)
    {
        // Prefix test, so only addresses that start with this https login address count as a login request.
        return ( request.startsWith("https://portal.example/install/login"));
    }

    /**
     * Wraps the remote URL in a serializable object marked as not local and opens
     * DmPDFViewController with it; a failed launch is only logged.
     */
    private void gotoDmPDFViewController(String url)
    {
        Parse_Object_DmPDFViewController pdfObject = new Parse_Object_DmPDFViewController();
        pdfObject.isLocalFile = false;
        pdfObject.pdfFilePath = url;

        try {
            Intent mIntent = new Intent(this, DmPDFViewController.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable(DmPDFViewController.PDF_OBJ, pdfObject);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in launch DmPDFViewController", e.toString());

        }
    }

    /**
     * Tries three routes in turn: a view intent typed as application/pdf, then an untyped view
     * intent for the same address, then, after an alert, loading the address through an online
     * document viewer inside this WebView.
     */
    void downloadAndOpenPDF(final String webAdresss) {
        final Uri path = Uri.parse(webAdresss);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webAdresss));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e1) {
                AlertDialogManager.showAlert(this, "Error", "PDF Reader application is not installed in your device, will load with GoogleDoc", "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        webview.stopLoading();
                        String  urlWorkAround = "https://docs.google.com/gview?embedded=true&url=" + webAdresss;
                        webview.loadUrl(urlWorkAround);
                        // Keeps the next onResume from reloading webAddress over the document that
                        // is being shown.
                        isPresentingDocuments = true;
                        dialog.dismiss();
                    }
                });
            }

        }
    }

    /**
     * Download events arrive through the handler. PROGRESS moves the dialog, COMPLETE saves the
     * bytes and opens the file, and ERROR closes the dialog and shows result as an alert.
     */
    private void downloadWebPDFFile(String download_file_url)
    {
        startDownloadProgress("Downloading install manual...");
        downloader.startDownload(download_file_url, new DmDownloadHandler() {
            @Override
            public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT dw_event, Object result) {

                switch (dw_event) {

                    case PROGRESS:
                        String.format("Downloading PDF file\n(%s %%)",result);
                        // result must be a boxed Integer here, because the cast unboxes it and any
                        // other type throws a ClassCastException; a value from 0 to 100 matches
                        // the dialog's maximum.
                        updateProgress(String.valueOf((int) result));
                        break;

                    case COMPLETE:
                        // Writes the downloaded bytes through FileUtil, and the returned path is
                        // used to open the file.
                        savedFilePath = FileUtil.saveDataPDF(downloader.dataDwonloaded());
                        dismissProgress();
                        File file = new File(savedFilePath);
                        try {
                            // openFile is given the current activity context from the application
                            // object; any failure while opening is only printed.
                            openFile(DirectechsMobile.getInstance().getCurrentActivityContext(), file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;


                    case ERROR:
                        dismissProgress();
                        // showAlertError formats result according to whether it is an Exception or
                        // a String.
                        showAlertError(result);
                        break;


                }

            }
        });
    }


    /**
     * Hash values that prepareWebView compares against to pick a background color.
     */
    private static final String PDF_EVENT_SHOWN = "notification-shown";
    private static final String PDF_EVENT_LAUNCH = "notification-launch";
    private static final String PDF_EVENT_SECRET = "secret";

    /**
     * Asset page address that prepareWebView appends the chosen hash to.
     */
    private static final String EVENT_SCHEME = "file:///android_asset/www/index.html#";

    /**
     * Called once from onCreate; pageRestart later applies several of the same settings again.
     * Above HONEYCOMB the on-screen zoom buttons are hidden while pinch zoom stays on.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }

        // Enable remote debugging via chrome://inspect in debuggable builds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * On KITKAT and later the result comes back JSON-encoded, and only string results are shown as
     * a toast. The fill scripts in onPageFinished end with "void 0" and the click script returns
     * undefined, so both come back as JSON null and show nothing. Older versions run the script
     * through a javascript: URL and get no result.
     */
    private void loadJavascript(WebView mWebView, String javascript) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            mWebView.evaluateJavascript(javascript, new ValueCallback<String>() {

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override public void onReceiveValue(String s) {
                    JsonReader reader = new JsonReader(new StringReader(s));

                    // Must set lenient to parse single values
                    reader.setLenient(true);

                    try {
                        if(reader.peek() != JsonToken.NULL) {
                            if(reader.peek() == JsonToken.STRING) {
                                String msg = reader.nextString();
                                if(msg != null) {
                                   Toast.makeText(DirectechsMobile.getInstance(),
                                            msg,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Script callback: IOException", e);
                    } finally {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            });
        } else {
            mWebView.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Takes the part after '#' only when the URL holds exactly one '#' followed by text. For
     * example, "...index.html#secret" gives the hash "secret" and the return value EVENT_SCHEME +
     * "secret", while "a#" or "a#b#c" gives an empty hash. With a null URL, the hash becomes
     * notification-launch when the intent has the notification extra.
     */
    private String prepareWebView(String currentUrl) {
        String hash = "";
        if (currentUrl != null) {
            String[] hashSplit = currentUrl.split("#");
            if (hashSplit.length == 2) {
                hash = hashSplit[1];
            }
        } else {
            Intent intent = getIntent();
            if (intent != null && intent.getBooleanExtra("EXTRA_FROM_NOTIFICATION", false)) {
                hash = "notification-launch";
            }
        }

        int backgroundColor;
        // Any hash that is not one of the three constants, including the empty one, takes the last
        // color.
        if (hash.equals(PDF_EVENT_LAUNCH)) {
            backgroundColor = Color.parseColor("#1abc9c");
        } else if (hash.equals(PDF_EVENT_SHOWN)) {
            backgroundColor = Color.parseColor("#3498db");
        } else if (hash.equals(PDF_EVENT_SECRET)) {
            backgroundColor = Color.parseColor("#34495e");
        } else {
            backgroundColor = Color.parseColor("#f1c40f");
        }
        preventBGColorFlicker(backgroundColor);

        return EVENT_SCHEME + hash;
    }

    private void preventBGColorFlicker(int color) {
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeForJsString(String value) {
        // Backslashes must be escaped first. With that order, it's becomes it\'s and a\b becomes
        // a\\b. If quotes went first, ' would become \' and then \\', which ends the literal
        // early.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Define your web view Client
     */

    private class MyWebViewClient extends WebViewClient {

        /**
         * Returns true when this view loads the URL itself, or while offline. It returns false for
         * PDFs, so the WebView goes on and onPageStarted handles the PDF case.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // PDF addresses return false so the WebView goes on loading and onPageStarted can stop
            // it and start the download.
            boolean returnValue = false;

            if(!Reachability.checkInternetConnection())
            {
                Reachability.NoInternetConectionAlert(DmSnackPitViewController.this);
                // Offline, the navigation is cancelled by returning true.
                returnValue = true;
            }
            else if(requestIsPDFfile(url))
            {
                isPresentingDocuments = true;
            }else
            {
                // The view loads the address itself, and returning true stops a second, default
                // load of the same address.
                view.loadUrl(url);
                returnValue = true;
            }

            return returnValue;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            if(!Reachability.checkInternetConnection())
            {
                Reachability.NoInternetConectionAlert(DmSnackPitViewController.this);
            }
            else
            {
                // Resources are passed to the default handling only while a connection exists;
                // offline, each resource load shows the alert.
                super.onLoadResource(view, url);
            }
        }



        /**
         * Marks the page for reload on the next resume and reloads once the alert is dismissed.
         * Each failure shows its own alert.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Hides the "Loading..." progress that pageRestart showed, since onPageFinished may
            // not hide it after an error.
            hideProgress();
            Exception e = new Exception(description + "ErrorCode = " + errorCode);
            AlertDialogManager.showAlert(DmSnackPitViewController.this, "Ooops", String.format("An error occured\n\n%s", e.getMessage()), "Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Reloads the current page only after the alert is dismissed.
                    pageReloading();
                }
            });

            // Marks the page stale, so the next onResume loads webAddress again if nothing loads
            // successfully before then.
            forcePageReloading = true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A login page start sets authPending and opens the window. If onPageFinished has
            // filled the form and the login navigates on within the window, authPending stays
            // false and the form is not filled again. A login page seen after the Timeout fires is
            // detected and filled again.
            if (!timeoutPending) {
                /* this prevents re-authorize pop-ups to come several time
                   after the user succeeds to log-in */
                authPending = requestIsForAuthentication(url);
                if (authPending) {
                    timeoutPending = true;
                    timeout.start(3000);
                }
            }

            if (authPending) {
            }


            // Stops the WebView from rendering the PDF and downloads it instead;
            // isPresentingDocuments keeps the later resume from reloading.
            if(requestIsPDFfile(url)) {
                isPresentingDocuments = true;
                view.stopLoading();
                downloadWebPDFFile(url);
            }


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DmUserSettings options = DmUserSettings.sharedInstance();

            String savedUsername = options.userSmartStartName();
            String savedPassword = options.userSmartStartPassword();

            String loadUsernameJS, loadPasswordJS;

            // Fills only after a detected login page and when both saved values are non-empty;
            // each value must be non-null, or length() throws.
            if (authPending && (savedUsername.length() != 0) && (savedPassword.length() != 0)) {
                // Sets every text input, last to first, to the escaped username, and every
                // password input to the password, then clicks the page's third input element; the
                // three scripts run in that order.
                loadUsernameJS = String.format("var inputFields = document.querySelectorAll(\"input[type='text']\");"
                        + "  for (var i = inputFields.length >>> 0; i--;) { inputFields[i].value = '%s';} void 0;", escapeForJsString(savedUsername));
                loadPasswordJS = String.format("var inputFields = document.querySelectorAll(\"input[type='password']\");"
                        + " for (var i = inputFields.length >>> 0; i--;) { inputFields[i].value = '%s';} void 0;", escapeForJsString(savedPassword));
                loadJavascript(webview, loadUsernameJS);
                loadJavascript(webview, loadPasswordJS);
                loadJavascript(webview, "document.getElementsByTagName('input')[2].click();");
                // Cleared so that later finishes of the same page do not fill the form again.
                authPending = false;
            }



            hideProgress();
            // Any finished page marks the content as current, so the next resume does not reload.
            forcePageReloading = false;
        }

    }



    /**
     * Show the PDF download progress dialog
     */

    private void startDownloadProgress( String message)
    {
        // Horizontal bar from 0 to 100 that back and outside touches cannot dismiss; only Cancel,
        // which also stops the download, or dismissProgress closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(DmSnackPitViewController.this);
        }
        mProgressDialog.setTitle(message);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setMax(100);

        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        downloader.cancelDownload();
                        mProgressDialog.cancel();

                    }
                });
        mProgressDialog.show();
    }

    private void updateProgress(String progress)
    {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {

            // Parses the string back to an int; downloadWebPDFFile passes String.valueOf of an
            // int, so parsing succeeds.
            mProgressDialog.setProgress(Integer.parseInt(progress));

        }
    }

    private void dismissProgress()
    {
        // Cancels only a dialog that is showing, so calling it twice does nothing the second time.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {

            mProgressDialog.cancel();

        }
    }

    /**
     * Opens a local file in an external viewer chosen by its extension.
     */
    public void openFile(Context context, File url) throws IOException {
        String AUTHORITY = "com.norbelor.falcon.files.fileprovider";
        File file = url;
        // FileProvider builds a content URI under this authority; getUriForFile throws
        // IllegalArgumentException when no provider with this authority covers the file's
        // directory.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The type is picked by substring tests on the whole path, and the first match wins. So
        // "manual.pdf" gets application/pdf, but a path such as "/data/.docs/a.pdf" matches ".doc"
        // first and gets application/msword.
        if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if (url.toString().contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
            // ZIP or RAR archive
            intent.setDataAndType(uri, url.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
        } else if (url.toString().contains(".rtf")) {
            // RTF file
            intent.setDataAndType(uri, "application/rtf");
        } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
            // WAV audio file
            intent.setDataAndType(uri, "audio/x-wav");
        } else if (url.toString().contains(".gif")) {
            // GIF file
            intent.setDataAndType(uri, "image/gif");
        } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
            // JPG file
            intent.setDataAndType(uri, "image/jpeg");
        } else if (url.toString().contains(".txt")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") || url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        } else {
            // Paths that match none of the extensions let any viewer offer to open the file.
            intent.setDataAndType(uri, "*/*");
        }
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the chosen
        // viewer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Carries only the file name, not the URI.
        intent.putExtra(Intent.EXTRA_STREAM, file.getName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("FileUtil", "Activity not found: " + url, e);
            AlertDialogManager.showAlert(this, "Error", "PDF Reader application is not installed in your device, will load with GoogleDoc", "Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }

}
