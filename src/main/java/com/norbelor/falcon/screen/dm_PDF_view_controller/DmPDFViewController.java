/*
 * Shows a document from a path or URL in a WebView and offers printing and email from the options
 * menu. onCreate reads a Parse_Object_DmPDFViewController from the DataHolder singleton and copies
 * its fields. onResume configures the WebView, loads the path, shows a progress view for remote
 * documents and registers for the kit flash-upgrade-done event, which onStop unregisters.
 * MyWebViewClient checks reachability on navigation, resource loads and errors, and dismisses the
 * progress view when a page finishes. Email bodies come from fetching the page again over HTTP.
 */
package com.norbelor.falcon.screen.dm_PDF_view_controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Html;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbelor.falcon.DmServer.dm_rf_firmware.DmDownloadHandler;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.DmFileDownload;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DmPDFViewController extends BaseActivity {
    public static String PDF_OBJ = "pdf_object";
    private static final String TAG = DmPDFViewController.class.getSimpleName();
    private static final boolean D = false;
    private String pdfFilePath;
    private String url;
    private String documentDescription;
    private String documentVersion;
    private WebView webview;
    private boolean isLocalFile;
    private Parse_Object_DmPDFViewController pdfObject = null;
    /**
     * Width of the web view in pixels, set in onResume and used by getScale as the divisor.
     */
    private int PIC_WIDTH;
    private DmFileDownload downloader;
    private DmProgressView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_pdfview_controller);
        // A Parse_Object_DmPDFViewController must be stored in DataHolder before this activity
        // starts; null throws NullPointerException on the next line, and any other type throws
        // ClassCastException.
        pdfObject = (Parse_Object_DmPDFViewController) DataHolder.getInstance().getData1();
        pdfFilePath = pdfObject.pdfFilePath;
        documentDescription = pdfObject.documentDescription;
        documentVersion = pdfObject.documentVersion;
        isLocalFile = pdfObject.isLocalFile;
        // Only this local reference is cleared; whatever DataHolder holds is left as it was.
        pdfObject = null;
        progressView = new DmProgressView(this);

        downloader = new DmFileDownload();

        if (title_bar != null) {
            // Falls back to "Documents" when no description was passed.
            title_bar.setText(documentDescription());
        }
    }

    /**
     * Returns the display width as a percentage of PIC_WIDTH, so a 1080 px display and a 540 px
     * view give 200. With PIC_WIDTH 0 the division gives Infinity, and intValue then returns
     * Integer.MAX_VALUE.
     */
    private int getScale(){
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        Double val = new Double(width) / new Double(PIC_WIDTH);
        val = val * 100d;
        return val.intValue();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // Both branches yield pdfFilePath, so local paths and remote URLs both go to loadUrl
        // unchanged.
        url = isLocalFile ? pdfFilePath : pdfFilePath;

        if (!isLocalFile) {
            // Only remote documents show progress; MyWebViewClient.onPageFinished dismisses it.
            showProgress("Loading...");
        }

        webview = (WebView) findViewById(R.id.webViewVAG);
        WebSettings websettings = webview.getSettings();
        // Measured during onResume, possibly before the view has been laid out, so this can be 0
        // on the first resume.
        PIC_WIDTH = webview.getRight() - webview.getLeft();
        
        websettings.setJavaScriptEnabled(true);
        websettings.setSaveFormData(false);
        // The custom client keeps link navigation inside this WebView and drives the progress
        // view.
        webview.setWebViewClient(new MyWebViewClient());
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.loadUrl(url);

        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setBackgroundColor(0x80);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setInitialScale(1);

        webview.setScrollbarFadingEnabled(false);
        // Paired with unregisterEvent in onStop.
        registerEvents();
    }
    
    private void createWebPrintJob(WebView webView) {
    	// PrintManager and createPrintDocumentAdapter exist only from API 19, so on older devices
    	// the print item does nothing.
    	if(Build.VERSION.SDK_INT >= 19){
    		PrintManager printManager = (PrintManager) this
                    .getSystemService(Context.PRINT_SERVICE);

		    PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
		
		    String jobName = getString(R.string.app_name) + " Document";
		    printManager.print(
		            jobName, 
		            printAdapter,
		            new PrintAttributes.Builder().build()
		    );
    	}
    }
    
    /**
     * Fetches the page on the calling thread, turns its HTML into styled text for the body and
     * opens a mail chooser.
     */
    private void sentToEmail(){
		 Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
         emailIntent.setType("text/html");
         emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");
         emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(getHtml(url)));
         startActivity(Intent.createChooser(emailIntent, "Email V.A.G:"));
    }
    
    /**
     * BasicResponseHandler returns the body for status codes below 300 and throws otherwise; every
     * exception is printed, and the placeholder "N/a" is returned instead.
     */
    private String getHtml(String url){
    	HttpClient vClient = new DefaultHttpClient();
    	HttpGet vGet = new HttpGet(url);
    	String response = "N/a";
    	try {
    	    ResponseHandler<String> vHandler = new BasicResponseHandler();
    	    response = vClient.execute(vGet, vHandler);
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
    	return response;
    }
    
    /**
     * Unlike getHtml, returns the body for any status code and lets an IOException reach the
     * caller.
     */
    private String getHtml1(String url) throws IOException{
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        HttpResponse response = httpClient.execute(get);
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        HttpEntity entity = response.getEntity();
        String html = null;
        html = EntityUtils.toString(entity);
        return html;
    }
    
    /**
     * Fetches the page and loads its HTML into the view with the URL as base, so relative links
     * and resources resolve against the original address.
     */
    private String fetchContent(WebView view,String url) throws IOException {//for original html
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        HttpResponse response = httpClient.execute(get);
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        HttpEntity entity = response.getEntity();
        String html = null;
        html = EntityUtils.toString(entity);
       
        view.loadDataWithBaseURL(url,html,"text/html","utf-8", url);
        return html;
    }

    private void emailLocalPDFFile(){
        // The subject is the description and the version joined by a space, so "Manual" and "2.1"
        // give "Manual 2.1"; a null version prints as "null".
        String subject = String.format("%s %s", documentDescription(), documentVersion);
        String[] TO = {""};
        String[] CC = {""};

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, CC);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // The page is fetched on the calling thread before the chooser opens.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(getHtml(url)));
        startActivity(Intent.createChooser(emailIntent, "Email V.A.G:"));
    }

    /**
     * The subject is the raw source path, and the body is the fetched page text, or "N/a" when
     * fetching fails. The page is fetched off the main thread, and the chooser opens after it.
     */
    private void emailWebPDFFile(String fileName,byte[] data){
        String subject = pdfFilePath;
        String[] TO = {""};
        String[] CC = {""};

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, CC);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String h = "N/a";
                try {
                    // Reads the url field when the thread runs, so it uses the address onResume
                    // last loaded.
                    h = getHtml1(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, h);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(Intent.createChooser(emailIntent, "Email V.A.G:"));
                    }
                });
            }
        }).start();
    }

    private void downloadWebPDFFile(){
        downloader.startDownload(pdfFilePath, new DmDownloadHandler() {
            @Override
            public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT dw_event, Object result) {

            }
        });
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops event delivery for this screen; registerEvents adds the listener back on the next
        // onResume.
        unregisterEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the shared DmVolley instance to cancel its requests when this screen is destroyed.
        DmVolley.sharedInstance().cancelAllRequest();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dm_pdfview_controller,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        // Print consumes the item. Email leaves result false, so super.onOptionsItemSelected also
        // runs, and it sends only for remote documents.
        if(id == R.id.action_print){
        	createWebPrintJob(webview);
        	result = true;
        }else if(id == R.id.action_email){
            if (!isLocalFile) {
                emailWebPDFFile(null, null);
            }
        }

        return result ? result : super.onOptionsItemSelected(item);
    }

    private String documentDescription(){
        // Sets the default lazily and stores it, so later calls and the email subject also see
        // "Documents".
        if (documentDescription == null) {
            documentDescription = "Documents";
        }

        return documentDescription;
    }

    private void registerEvents(){
    	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_UPGRADE_DONE, mServerListener);
    }

    private void unregisterEvent(){
    	mServerNotification.removeListener(mServerListener);
    }

    private ServerListener mServerListener = new ServerListener() {
		@Override
		public void eventOccured(Event evt) {
			switch(evt.event){
				case EVT_KIT_FLASH_UPGRADE_DONE:{
					// Shown on whatever activity the app reports as current, which need not be
					// this one.
					AlertDialogManager.showAlert(DirectechsMobile.getInstance().getCurrentActivity(),
		        			"Flashing complete",
		        			"Your module is ready.", 
		        			"Ok");
				}break;
				default:{

				}break;
			}
		}
	};

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When offline, shows an alert and returns false, which lets the WebView attempt the
            // load itself. When online, loads the link into this view and returns true so no other
            // app handles it.
            if (!Reachability.checkInternetConnection()) {
            	Reachability.NoInternetConectionAlert(DmPDFViewController.this);
                return false;
            }
            else {
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onLoadResource (WebView view, String url){
        	// Each resource request made while offline raises the no-connection alert and skips
        	// the superclass call.
        	if (!Reachability.checkInternetConnection()) {
        		Reachability.NoInternetConectionAlert(DmPDFViewController.this);
        	}
        	else
        		super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {}

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // When offline, only the alert appears. When online, the bundled no-connection page
            // replaces the failed one, the progress view is cleared and the WebView's description
            // is shown as the error.
            if (!Reachability.checkInternetConnection()) {
            	Reachability.NoInternetConectionAlert(DmPDFViewController.this);
            }
            else {
                view.loadUrl("file:///android_asset/noconnection.html");
                dismissProgress();
                Exception e = new Exception(description);
                showAlertError(e);
            }
        }
    }

    //=============================== PROGRESS VIEW ===================================

    private void showProgress(String message){
        progressView.showProgressViewWoTitle(message);
    }

    private void dismissProgress(){
        progressView.dismissProgressView();
    }

    /**
     * Builds the alert text from an Exception, using its message or "unknown error" when the
     * message is null. A String is used as given, and anything else, null included, gives a
     * generic warning.
     */
    private void showAlertError(Object errorOrString){
        String message;
        if (errorOrString instanceof Exception) {
            Exception error = (Exception) errorOrString;
            String errorDescription = error.getMessage();
            if (errorDescription == null) {
                errorDescription = "unknown error";
            }
            message = String.format("An error occured\n\n%s", errorDescription);
        }
        else if (errorOrString instanceof String){
            message = (String) errorOrString;
        }
        else{
            message = "Warning !!\nInvalid argument";
        }
        AlertDialogManager.showAlert(this, "Ooops", message,"Ok");
    }
}
