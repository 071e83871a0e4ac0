/*
 * Shows a web portal in a WebView and reloads it on resume only when a reload is due. An inner
 * WebViewClient keeps ordinary links inside the WebView and hands PDF links to an outside viewer.
 * On the portal's login page it also fills in the saved credentials and submits the form. Flags
 * shared by the lifecycle methods and the client (forcePageReloading, isPresentingDocuments,
 * authPending, timeoutPending, reloadAttempted) decide when a reload runs and when auto-login
 * fires. A listener for the flash-upgrade-done server event is added on each resume and removed on
 * stop.
 */
package com.norbelor.falcon.screen.dm_smart_start_view_controller;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_PDF_view_controller.DmPDFViewController;
import com.norbelor.falcon.screen.dm_PDF_view_controller.Parse_Object_DmPDFViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

import org.json.JSONObject;

import java.io.IOException;
import java.io.StringReader;

public class DmSmartStartViewController extends BaseActivity {

    private static final String TAG = DmSmartStartViewController.class.getSimpleName();
    private static final boolean D = false;

    private WebView  webview;

    /**
     * Address loaded by pageRestart; both pageRestart and pageReloading do nothing while it is
     * null.
     */
    private String  webAddress;
    /**
     * Set in onCreate and after a load error, and cleared when a page finishes; onResume restarts
     * the page only while it is true.
     */
    private boolean forcePageReloading;
    /**
     * Set when a PDF is handed off so the next onResume skips the reload; onResume then clears it.
     */
    private boolean isPresentingDocuments;
    private boolean topBarVisible;
    private boolean bottomBarVisible;

    /**
     * WebView width taken from its right edge minus its left edge; before layout, as in onCreate,
     * both edges are usually zero.
     */
    private int     PIC_WIDTH;
    /**
     * Started with 3000 when the login page begins loading; while it runs, login detection in
     * onPageStarted is skipped.
     */
    private Timeout timeout;
    /**
     * True while the auth timeout runs; cleared by its expiry, by onStop and before each reload in
     * onResume.
     */
    private boolean timeoutPending;
    /**
     * Set in onPageStarted when the URL is the login page, and read in onPageFinished so the
     * credentials are injected.
     */
    private boolean authPending;
    /**
     * Limits onReceivedError to one automatic reload for each pageRestart call.
     */
    private boolean reloadAttempted;
    private DmProgressView progressView;

    /**
     * Only EVT_KIT_FLASH_UPGRADE_DONE is handled, with an alert; any other event falls through the
     * switch untouched.
     */
    private ServerListener mServerListener = new ServerListener() {
        @Override
        public void eventOccured(Event evt) {

            switch (evt.event) {
                case EVT_KIT_FLASH_UPGRADE_DONE:
                {
                    AlertDialogManager.showAlert(DmSmartStartViewController.this, "Flashing complete", "Your module is ready.", "Ok");
                }
                break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dm_smart_start_view_controller);

        progressView = new DmProgressView(this);

        webview = (WebView) findViewById(R.id.webViewSmartStart);
        webview.getSettings();

        // The view has not been laid out yet at this point, so pageRestart measures the width
        // again.
        PIC_WIDTH = webview.getRight() - webview.getLeft();
        webAddress = "https://remote-portal.example";

        // On expiry the pending flag is cleared, so a later page start can detect the login page
        // again.
        timeout = new Timeout() {
            @Override
            public void timeoutExpired() {
                timeoutPending = false;
                timeout.stop();
            }
        };

        // Restores WebView history from a previous instance; onResume still loads fresh because
        // forcePageReloading is set below.
        if (savedInstanceState != null)
            webview.restoreState(savedInstanceState);

        setUpWebViewDefaults(webview);

        // Makes the first onResume load the portal.
        forcePageReloading = true;
    }

    public synchronized void onResume() {
        super.onResume();

        // When offline, the alert's button dismisses the dialog and leaves via onBackPressed, so
        // no load is attempted.
        if (!Reachability.checkInternetConnection()) {

            Reachability.NoInternetConectionAlert(DmSmartStartViewController.this, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    DmSmartStartViewController.this.onBackPressed();
                }});

        } else {
            // Skips the reload when coming back from a PDF hand-off, or when the last load
            // finished cleanly. For example, after a PDF opens outside, isPresentingDocuments is
            // true, so no reload runs and the flag is cleared below.
            if (!isPresentingDocuments && forcePageReloading) {
                // Drops a pending state left from before, so the login page is detected on this
                // load.
                timeoutPending = false;
                pageRestart();
            }

            isPresentingDocuments = false;
        }

        // Runs on the offline path too; onStop removes the listener again.
        registerEvents();
    }

    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterEvent();
        // Stopping the timeout here means its callback cannot fire while the screen is stopped.
        timeout.stop();
        timeoutPending = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the shared DmVolley instance to cancel its requests once the screen is gone.
        DmVolley.sharedInstance().cancelAllRequest();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Saves the WebView's state into the bundle that onCreate later passes to restoreState.
        webview.saveState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void showProgress(String message)
    {
        progressView.showProgressViewWoTitle(message);
    }

    private void dismissProgress()
    {
        progressView.dismissProgressView();
    }

    /**
     * Takes an Exception or a String. An exception with a null message shows "unknown error", and
     * any other type shows an invalid-argument warning.
     */
    private void showAlertError(Object errorOrString) {

        String message;

        if (errorOrString instanceof  Exception) {

            Exception error = (Exception) errorOrString ;
            String errorDescription = error.getMessage();
            if (errorDescription == null)  errorDescription = "unknown error";

            message = String.format("An error occured\n\n%s", errorDescription);

        } else if (errorOrString instanceof String) {
            message = (String)errorOrString;

        } else {
            message = "Warning !!\nInvalid argument";
        }

        AlertDialogManager.showAlert(this, "Ooops", message, "Ok");
    }

    /**
     * Shows progress, resets the single-reload guard, applies the settings again and attaches a
     * new MyWebViewClient before loading. The progress is dismissed by onPageFinished or
     * onReceivedError.
     */
    private void pageRestart()
    {
        if (webAddress != null)
        {
            showProgress("Loading...");
            reloadAttempted = false;

            WebSettings websettings = webview.getSettings();
            PIC_WIDTH = webview.getRight() - webview.getLeft();
            websettings.setJavaScriptEnabled(true);
            websettings.setPluginState(WebSettings.PluginState.ON);
            websettings.setSaveFormData(false);

            webview.setWebViewClient(new MyWebViewClient());
            webview.getSettings().setLoadsImagesAutomatically(true);
            webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webview.setBackgroundColor(128);

            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setBuiltInZoomControls(true);
            // A scale of 0 leaves the starting zoom to the WebView's default, here combined with
            // overview mode.
            webview.setInitialScale(0);
            webview.setScrollbarFadingEnabled(false);

            webview.loadUrl(webAddress);
        }
    }

    /**
     * Reloads the current page; only onReceivedError calls it, at most once per pageRestart.
     */
    private void pageReloading()
    {
        if (webAddress != null)
            webview.reload();
    }

    /**
     * Injects the supplied Javascript and executes it.
     *
     * @param mWebView
     * @param javascript
     */
    private void loadJavascript(WebView mWebView, String javascript)
    {
        // From API 19, evaluateJavascript hands the script's result back as a JSON value. Older
        // versions run the script through a javascript: URL, and no result comes back.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.evaluateJavascript(javascript, new ValueCallback<String>() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onReceiveValue(String value) {

                    JsonReader reader = new JsonReader(new StringReader(value));

                    Log.d(TAG, "evaluateJavascript(). onReceiveValue(String s), s= " + value);

                    // Must set lenient to parse single values
                    reader.setLenient(true);

                    try {
                        // Only a string result is shown, as a toast; null, numbers and objects are
                        // ignored. For example, a script returning Done arrives as "\"Done\"" and
                        // the toast shows Done.
                        if (reader.peek() != JsonToken.NULL) {
                            if (reader.peek() == JsonToken.STRING) {

                                String msg = reader.nextString();

                                if (msg != null) {
                                    Toast.makeText(DirectechsMobile.getInstance(), msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (IOException e) {

                        Log.e(TAG, "Web Bridge: IOException", e);

                    } finally {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            mWebView.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Init the supplied WebView with default settings
     *
     * @param webView The WebView to init
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();

        // Enable Javascript
        settings.setJavaScriptEnabled(true);

        // Use WideViewport and Zoom out if there is no viewport defined
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Enable pinch to zoom without the zoom buttons
        settings.setBuiltInZoomControls(true);

        // Holds for API 12 and above.
        if (Build.VERSION.SDK_INT > 11) {
            // Hide the zoom controls for HONEYCOMB+
            settings.setDisplayZoomControls(false);
        }

        // Enable remote debugging via chrome://inspect in debuggable builds
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Takes the hash from currentUrl when it splits on '#' into exactly two parts, so
     * "index.html#secret" gives "secret" while "a#b#c" gives "". With a null URL, the hash comes
     * from the notification extra on the launching intent. It then picks a background color for
     * the hash and returns the local asset page with that hash appended.
     */
    private String prepareWebView(String currentUrl)
    {
        String hash = "";
        if (currentUrl != null) {

            // Extract the hash part from the URL
            String hashSplit[] = currentUrl.split("#");
            if (hashSplit.length == 2) {
                hash = hashSplit[1];
            }

        } else {

            // Check if we are coming from a notification
            Intent intent = getIntent();

            if (intent != null && intent.getBooleanExtra("EXTRA_FROM_NOTIFICATION", false))
            {
                hash = "notification-launch";
            }
        }

        // Default color, replaced for each of the three known hashes.
        int bgColor = Color.parseColor("#f1c40f");

        if (hash.equals("notification-launch"))
        {
            bgColor = Color.parseColor("#1abc9c");

        } else if (hash.equals("notification-shown"))
        {
            bgColor = Color.parseColor("#3498db");

        } else if (hash.equals("secret"))
        {
            bgColor = Color.parseColor("#34495e");
        }

        preventBGColorFlicker(bgColor);

        return "file:///android_asset/www/index.html#" + hash;
    }

    private void preventBGColorFlicker(int bgColor) {}

    /**
     * Splits the URL on '/' and returns true when any segment's last dot-separated part equals
     * pdf, ignoring case. For example, "/docs/Manual.PDF" gives true, while "report.pdf?x=1" ends
     * in "pdf?x=1" and gives false. A middle segment such as "/a.pdf/view" also matches.
     */
    private boolean requestIsPDFfile(String request)
    {
        boolean result = true;
        String[] strings = request.split("/");

        for (String s: strings)
        {
            String[] pdfComponents = s.split("\\.");

            if (pdfComponents.length >= 2)
            {
                String part1 = pdfComponents[pdfComponents.length - 1];
                if (part1.equalsIgnoreCase("pdf"))
                {
                    return result;
                }
            }
        }
        return false;
    }

    private boolean requestIsForAuthentication(String request)
    {
        // A prefix match, so any subpath or query after the login path also counts as
        // authentication.
        boolean result = request.startsWith("https://remote-portal.example/install/login");
        return result;
    }

    /**
     * Wraps the address in a serializable object marked as not local and starts
     * DmPDFViewController; any launch failure is only logged.
     */
    private void gotoDmPDFViewController(String webAddress)
    {
        Parse_Object_DmPDFViewController parseObject = new Parse_Object_DmPDFViewController();
        parseObject.isLocalFile = false;
        parseObject.pdfFilePath = webAddress ;

        try {
            Intent mIntent = new Intent(this, DmPDFViewController.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable(DmPDFViewController.PDF_OBJ, parseObject);
            mIntent.putExtras(mBundle);

            this.startActivity(mIntent);

        } catch (Exception e) {
            Log.d("in launch DmPDFViewController", e.toString());
        }
    }

    /**
     * Hands the URL to whatever app handles application/pdf. If there is none, an alert is shown,
     * and its Ok button sets isPresentingDocuments so the next onResume skips the reload.
     */
    void downloadAndOpenPDF(String webAdresss) {

        Uri path = Uri.parse(webAdresss);
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);

        } catch (ActivityNotFoundException e1) {
            AlertDialogManager.showAlert(DmSmartStartViewController.this, "Error", "PDF Reader application is not installed in your device, will load with GoogleDoc", "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isPresentingDocuments = true;
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    private void registerEvents()
    {
        // Subscribes this listener only to the flash-upgrade-done event.
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_UPGRADE_DONE, mServerListener);
    }

    private void unregisterEvent()
    {
        ServerNotification.getInstance().removeListener(mServerListener);
    }

    // -------------------------------------------------------------------------================-------------------------------------------------------------------------
    // -------------------------------------------------------------------------===Web Client===-------------------------------------------------------------------------
    // -------------------------------------------------------------------------================-------------------------------------------------------------------------

    private class MyWebViewClient extends WebViewClient
    {
        /**
         * Returns true, meaning handled, in two cases: when offline, after the alert, or after
         * loading a non-PDF URL in this same WebView. For a PDF it returns false so the load goes
         * on, and onPageStarted then hands it off.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean result = false;

            if (!Reachability.checkInternetConnection()) {
                Reachability.NoInternetConectionAlert(DmSmartStartViewController.this);
                result = true;
            } else {

                if (requestIsPDFfile(url)) {
                    isPresentingDocuments = true;
                } else {
                    result = true;
                    view.loadUrl(url);
                }
            }
            return result;

        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            // While offline, this alerts once for every resource the page asks for.
            if (!Reachability.checkInternetConnection()) {
                Reachability.NoInternetConectionAlert(DmSmartStartViewController.this);
            } else {
                super.onLoadResource(view, url);
            }

        }

        /**
         * Dismisses progress, shows the description and code, and marks a reload as due for the
         * next resume. The first error reloads once; if that reload fails too, reloadAttempted is
         * already true, so only the alert appears.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            dismissProgress();
            Exception e = new Exception (description + "ErrorCode = " + errorCode);
            showAlertError(e);
            forcePageReloading = true;
            if (!reloadAttempted) {
                reloadAttempted = true;
                pageReloading();
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Login detection runs only while no timeout is pending, so redirects during the 3000
            // window keep the earlier authPending value.
            if (!timeoutPending) {

                authPending = requestIsForAuthentication(url);

                if (authPending) {
                    timeoutPending = true;
                    timeout.start(3000);
                }
            }

            if (authPending) {
            }

            // Stops the WebView's own load of a PDF and opens it outside instead.
            if (requestIsPDFfile(url))
            {
                isPresentingDocuments = true;
                view.stopLoading();
                downloadAndOpenPDF(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, final String url)
        {
            // Saved credentials come from the shared user settings; both must be non-empty for
            // auto-login.
            DmUserSettings options = DmUserSettings.sharedInstance();
            String savedUsername = options.userSmartStartName();
            String savedPassword = options.userSmartStartPassword();

            // Fill the saved credentials into the login form and submit it
            if (authPending && savedUsername.length() != 0 && savedPassword.length() != 0) {
                // JSONObject.quote turns each credential into an escaped JavaScript string
                // literal, so quotes in it do not break the script. The loop counts down over all
                // matching inputs; >>> 0 turns the length into an unsigned integer.
                String loadUsernameJS = String.format( "var inputFields = document.querySelectorAll(\"input[type='text']\");  for (var i = inputFields.length >>> 0; i--;) { inputFields[i].value = %s;}", JSONObject.quote(savedUsername));
                String loadPasswordJS = String.format( "var inputFields = document.querySelectorAll(\"input[type='password']\"); for (var i = inputFields.length >>> 0; i--;) { inputFields[i].value = %s;}", JSONObject.quote(savedPassword));

                // Both scripts run as one, and then the element with id submit is clicked.
                loadJavascript(webview, loadUsernameJS +
                        loadPasswordJS +
                        "document.getElementById('submit').click();");

                // Cleared so the form is submitted only once per detection; with an empty
                // credential the flag stays set.
                authPending = false;
            }

            dismissProgress();
            // A finished page means the next resume keeps it instead of reloading.
            forcePageReloading = false;
        }
    }

}
