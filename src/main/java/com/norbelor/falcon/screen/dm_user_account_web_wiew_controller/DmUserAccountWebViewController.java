/*
 * Shows a sign-up web page inside a WebView and reports load failures to the user. onCreate
 * configures the view, installs MyWebViewClient and loads a fixed sign-up URL. The client keeps
 * link navigation inside this view. It shows the progress overlay while a followed link loads and
 * dismisses it when a page finishes or fails. On an error it swaps in a bundled offline page and
 * shows an alert built by showAlertError. When the screen is destroyed, it cancels pending
 * requests on the shared DmVolley instance.
 */
package com.norbelor.falcon.screen.dm_user_account_web_wiew_controller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.volley_network.DmVolley;

public class DmUserAccountWebViewController extends ActionBarActivity {

    /**
     * Shared by the activity and the client callbacks; it is created in onCreate before any page
     * loads, so the callbacks never see it null.
     */
    private DmProgressView progressView;
    private int PIC_WIDTH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_user_account_web_view_controller);

        progressView = new DmProgressView(this);

        String strUrl = "https://www.signup-portal.example/Signup.aspx";
        WebView webview = (WebView) findViewById(R.id.webViewCreateNewAccount);
        WebSettings webSettings = webview.getSettings();
        PIC_WIDTH = webview.getRight()-webview.getLeft();
        webSettings.setJavaScriptEnabled(true);
        // Form input typed into the sign-up page is not stored by the WebView for later autofill.
        webSettings.setSaveFormData(false);
        // The client is installed before loadUrl so that the first page's finish and error
        // callbacks already reach MyWebViewClient.
        webview.setWebViewClient(new MyWebViewClient());
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.loadUrl(strUrl);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setBackgroundColor(0x80);


        // Overview mode, a wide viewport and an initial scale of 1 together start the page zoomed
        // out to fit the screen width, and the built-in zoom controls let the user zoom in.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setInitialScale(1);
        webview.setScrollbarFadingEnabled(false);

    }

    // Keeps navigation inside the web view and drives the progress indicator
    private class MyWebViewClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The overlay appears only for links followed from the page, not for the initial
            // loadUrl in onCreate; onPageFinished or onReceivedError dismisses it.
            showProgress("Loading ...");

            view.loadUrl(url);

            // Returning true tells the WebView the host handled the URL; because the URL was just
            // loaded into the same view, navigation never leaves this screen.
            return true;

        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            // The offline page is loaded from the app's assets, so it displays without a
            // connection.
            view.loadUrl("file:///android_asset/noconnection.html");

            dismissProgress();

            // Wrapping the description in an Exception makes showAlertError take its Exception
            // branch, which prefixes the text with "An error occured".
            Exception error = new Exception(description);
            showAlertError(error);

        }

        @Override
        public void onPageFinished(WebView view, String url) {


            dismissProgress();
        }
    }


    private void showProgress(String title) {
        progressView.showProgressViewWoTitle(title);

    }

    private void dismissProgress() {
        progressView.dismissProgressView();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();


    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any requests still queued on the shared DmVolley instance when this screen goes
        // away.
        DmVolley.sharedInstance().cancelAllRequest();

    }

    /**
     * Builds the alert text from the argument's type. An Exception with message "timeout" gives
     * "An error occured\n\ntimeout". An Exception with a null message gives the same prefix
     * followed by "unknown error". A String is shown as is, and any other object gives the
     * invalid-argument warning; the title is always "Ooops".
     */
    private void showAlertError(Object error) {

        String errMsg = null;

        // Dealing with exception
        if (error instanceof Exception) {
            Exception ex = (Exception) error;
            errMsg = ex.getMessage();
            if (errMsg == null) {
                errMsg = "unknown error";
            }
            errMsg = String.format("An error occured\n\n%s", errMsg);
        } else if (error instanceof String) {
            errMsg = (String) error;
        }
        else {
            errMsg = "Warning !!\nInvalid argument";
        }

        AlertDialogManager.showAlert(DmUserAccountWebViewController.this, "Ooops", errMsg, "Ok");

    }

}
