/*
 * Shows a remote search site in a WebView inside this fragment and adds a Bluetooth status button
 * to the action bar. onCreateView configures the WebView and sets forcePageReloading, and onResume
 * then loads the start page through pageRestart if the device is online. MyWebViewClient steers
 * each navigation: it hands PDF URLs to an external viewer, and when a login page starts loading
 * it sets authPending, which makes onPageFinished fill in saved credentials with injected
 * JavaScript. The fragment and its client share the flags forcePageReloading,
 * isPresentingDocuments, authPending, timeoutPending and reloadAfterError to decide when to
 * reload. The Bluetooth icon follows socket connect and disconnect events, and it listens for them
 * only between onResume and onPause.
 */
package com.norbelor.falcon.screen.dm_direct_wire_view_fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.google_analytics.DmGA;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_PDF_view_controller.DmPDFViewController;
import com.norbelor.falcon.screen.dm_PDF_view_controller.Parse_Object_DmPDFViewController;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.IOException;
import java.io.StringReader;

public class DmDirectWireViewFragment extends Fragment
{

	/**
	 * Serves as the log tag and also as the screen name sent to DmGA in onStart.
	 */
	private static final String TAG = "DmDirectWireViewFragment";
	private static final boolean D = false;
	/**
	 * Boolean extra key that NotificationBindObject sets to true on the intent behind its
	 * notification; prepareWebView reads it from the hosting activity's intent.
	 */
	public static final String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";
	/**
	 * Set in pageRestart to the web view's width in pixels, right edge minus left edge (for
	 * example 1080 - 0 = 1080), and 0 before layout.
	 */
	private int PIC_WIDTH;
	private WebView webview;
	/**
	 * Created in onCreate, started in onPageStarted when a login URL begins loading, and stopped
	 * on expiry and in onStop.
	 */
	private Timeout timeout;
	private DmProgressView progressView;
	/**
	 * True from onPageStarted detecting the login URL until onPageFinished has injected the
	 * credentials.
	 */
	private boolean authPending ;
	/**
	 * While true, onPageStarted does not re-check for the login URL, so redirects inside the timer
	 * window keep the earlier authPending value.
	 */
	private boolean timeoutPending;
	private String webAddress;
	/**
	 * Set in onCreateView and after a load error, cleared in onPageFinished; onResume restarts the
	 * page only while it is true.
	 */
	private boolean forcePageReloading;
	/**
	 * Set when a PDF is handed off, so the next onResume skips the reload and the page survives
	 * the return from the viewer.
	 */
	private boolean isPresentingDocuments;
	/**
	 * Toggles on each load error, so a reload happens only on alternate errors: the first error
	 * reloads, a second one clears the flag without reloading.
	 */
	private boolean reloadAfterError;
	
    private boolean topBarVisible;

    private boolean bottomBarVisible;
	/**
	 * Stays null until onCreateView finds it in the custom action bar layout, so every use checks
	 * for null.
	 */
	private ImageButton imageButton = null;
	// ---------------------------------------------------------
	// Initializers
	// ---------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		progressView = new DmProgressView(getActivity());
		setHasOptionsMenu(false);

		webAddress = "https://m.wiresearch.example/DWSearch";

		// Expiry only clears timeoutPending and stops the timer, which lets the next onPageStarted
		// test for the login URL again.
		timeout = new Timeout()
		{
			@Override
			public void timeoutExpired()
			{
				timeoutPending = false;
				timeout.stop();
			}
		};
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The cast requires the host to be an ActionBarActivity; any other activity throws
		// ClassCastException here.
		ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(getActivity());

		View mCustomView = mInflater.inflate(R.layout.directed_action_bar, null);
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText(R.string.title_activity_direct_wire);

		imageButton = (ImageButton) mCustomView.findViewById(R.id.imageButton);
		if (imageButton != null) 
		{
			// A tap opens the system Bluetooth settings screen.
			imageButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View view) 
				{
		            Intent intentOpenBluetoothSettings = new Intent();
		            intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
		            startActivity(intentOpenBluetoothSettings);				
				}
			});
			// Sets the starting icon; later changes arrive through mServerListenerBTicon while the
			// fragment is resumed.
			if (SioFactory.getSharedInstance().isConected()) 
			{
				imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);
			} 
			else 
			{
				imageButton.setImageResource(R.drawable.ic_action_bluetooth);
			}
		}

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		
		View mView = inflater.inflate(R.layout.fragment_dm_direct_wire_view, container, false);
		webview = (WebView) mView.findViewById(R.id.webViewDirectWire);

		// createInstance must run before getInstance can be used for the sync.
		CookieSyncManager.createInstance(webview.getContext());
		CookieSyncManager.getInstance().sync();

		// Restores the web view's history saved by onSaveInstanceState.
		if (savedInstanceState != null)
        {
            webview.restoreState(savedInstanceState);
        }

        setUpWebViewDefaults(webview);

		// Makes the first onResume load the start page.
		forcePageReloading = true;

		return mView;
		
	}
	
	@Override
	public synchronized void onStart()
	{
		super.onStart();
		DmGA.trackScreenView(TAG);
	}

	@Override
	public synchronized void onResume()
	{
		super.onResume();
		// Both events go to one listener, and onPause removes it, so icon updates happen only
		// while the fragment is resumed.
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED, mServerListenerBTicon);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, mServerListenerBTicon);
        // When offline, only the alert is shown and both flags stay as they are, so a later resume
        // with a connection still loads the page.
        if (!Reachability.checkInternetConnection())
        {
            Reachability.NoInternetConectionAlert(getActivity());
        } else 
        {
        	// Coming back from a PDF viewer skips the restart so the current page is kept.
        	if (!isPresentingDocuments) 
        	{
        		if (forcePageReloading) 
        		{
        			// Cleared so the fresh load's onPageStarted checks for the login URL again.
        			timeoutPending = false;
               		pageRestart();
        		}
			}
        	// Cleared after skipping one reload, so it takes effect only for the first resume
        	// after a PDF.
        	isPresentingDocuments = false;
        }
		
		// Re-syncs the icon because events that fired while paused were not received.
		if (SioFactory.getSharedInstance().isConected()) {
			if (imageButton != null) {
				imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);
			}
			if (imageButton != null) {
				imageButton.refreshDrawableState();
			}
		} else {
			if (imageButton != null) {
				imageButton.setImageResource(R.drawable.ic_action_bluetooth);
			}
			if (imageButton != null) {
				imageButton.refreshDrawableState();
			}
		}
	}
	
	@Override
	public synchronized void onPause()
	{
		super.onPause();
		ServerNotification.getInstance().removeListener(mServerListenerBTicon);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Stopping the timer and clearing the flag keeps a stale window from blocking the login
		// check after the fragment restarts.
		timeout.stop();
		timeoutPending = false;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		DmVolley.sharedInstance().cancelAllRequest();
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Saves the web view's history before the fragment's own state; onCreateView restores it.
        webview.saveState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

	// ---------------------------------------------------------
	// Helper Methods
	// ---------------------------------------------------------

	private void
	showProgress ( String message )
	{
		progressView.showProgressViewWoTitle(message);
	}
	
	private void
	dismissProgress ()
	{
		progressView.dismissProgressView();
	}
	
	private void 
	showAlertError ( Object errorOrString )
	{
		// An Exception gives a formatted message, with "unknown error" in place of a null message;
		// a String is shown as it is; any other argument, null included, gives the generic
		// warning.
		String message = null;

		// determine the correct message from the argument supplied.
		if (errorOrString instanceof Exception)
		{
			Exception error = (Exception) errorOrString;
			String errorDescription = error.getMessage();
			if (errorDescription == null) errorDescription = "unknown error";
			message =String.format("An error occured\n\n%s", errorDescription);
		}
		else if (errorOrString instanceof String)
		{
			message = (String) errorOrString;
		}
		else
		{
			message = "Warning !!\nInvalid argument";
		}
		
		AlertDialogManager.showAlert(getActivity(), "Ooops", message, "Ok");
	}


	/**
	 * Swaps the Bluetooth icon on connect and disconnect events and ignores all others.
	 */
	private ServerListener mServerListenerBTicon = new ServerListener(){
		@Override
		public void eventOccured(Event evt) {
			switch(evt.event)
			{
			case EVT_SIO_CONNECTED:
				if (imageButton != null) {
					imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);
				}
				break;
			case EVT_SIO_DISCONNECTED:
				if (imageButton != null) {
					imageButton.setImageResource(R.drawable.ic_action_bluetooth);
				}
				break;
			default:
				break;
			
			}
			
		}};
	
	// ---------------------------------------------------------
	// Navigation
	// ---------------------------------------------------------

	private void
	pageRestart ()
	{
		if (webAddress != null)
		{
			// The progress view shown here is dismissed by onPageFinished or onReceivedError.
			showProgress("Loading...");

			WebSettings websettings = webview.getSettings();
			PIC_WIDTH = webview.getRight() - webview.getLeft();

			websettings.setJavaScriptEnabled(true);
			websettings.setPluginState(WebSettings.PluginState.ON);
			websettings.setSaveFormData(false);
			// A new client is installed on every restart, so link handling, PDF detection and
			// auto-login apply to this load.
			webview.setWebViewClient(new MyWebViewClient());

			webview.getSettings().setLoadsImagesAutomatically(true);
			webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webview.setBackgroundColor(128);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setBuiltInZoomControls(true);
			// A scale of 0 leaves the first zoom to the WebView, which together with overview mode
			// and the wide viewport fits the page width.
			webview.setInitialScale(0);
			webview.setScrollbarFadingEnabled(false);

			webview.loadUrl(webAddress); 
		}
	}

	private void
	pageReloading ()
	{
		if (webAddress != null)
		{
			// Reloads whatever page is current rather than webAddress; only the error path uses
			// this.
			webview.reload();
		}
	}

	// ---------------------------------------------------------
	// JavaScript
	// ---------------------------------------------------------

	// Escapes a value for use inside a single-quoted JavaScript string literal.
	private static String escapeJsString(String value)
	{
		// A null value passes through, and String.format then prints it as "null".
		if (value == null)
		{
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
		// again: a'b\c becomes a\'b\\c.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	private void loadJavascript(WebView mWebView, String javascript) 
	{
        // From KitKat on, the script runs with a result callback; older versions run it as a
        // javascript: URL and return no result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(javascript, new ValueCallback<String>() 
			{
			    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
			    public void onReceiveValue(String s) 
			    {
			        // The result arrives JSON-encoded; only a string result is shown, so
			        // "\"Saved\"" shows a toast Saved while null, numbers or objects show nothing.
			        JsonReader reader = new JsonReader(new StringReader(s));

			        // Must set lenient to parse single values
			        reader.setLenient(true);

			        try 
			        {
			            if(reader.peek() != JsonToken.NULL) 
			            {
			                if(reader.peek() == JsonToken.STRING) 
			                {
			                    String msg = reader.nextString();
			                    if(msg != null) 
			                    {
			                        // The toast uses the application instance rather than the
			                        // fragment's activity.
			                        Toast.makeText(DirectechsMobile.getInstance(), msg, Toast.LENGTH_LONG).show();
			                    }
			                }
			            }
			        } 
			        catch (IOException e) 
			        {
			        	Log.e(TAG, "Directed Wire: IOException", e);
			        } 
			        finally 
			        {
			            try 
			            {
							reader.close();
						} 
			            catch (IOException e) 
						{
							e.printStackTrace();
						}
			        }
			    }
			});


		} 
		else 
		{
			mWebView.loadUrl("javascript:" + javascript);
		}
	}
	

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setUpWebViewDefaults(WebView webView) 
	{
		// Applied once from onCreateView; pageRestart sets several of the same options again on
		// each load.
		WebSettings settings = webView.getSettings();

		// Enable Javascript
		settings.setJavaScriptEnabled(true);

		// Use WideViewport and Zoom out if there is no viewport defined
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// Enable pinch to zoom without the zoom buttons
		settings.setBuiltInZoomControls(true);

		// The test is strictly greater than Honeycomb, so Honeycomb itself keeps its zoom buttons.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) 
		{
			// Hide the zoom controls for HONEYCOMB+
			settings.setDisplayZoomControls(false);
		}

		// Enable remote debugging via chrome://inspect in debuggable builds
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) 
		{
			// Happens only on KitKat or later, and only when the app is built debuggable.
			WebView.setWebContentsDebuggingEnabled(true);
		}
	}

	/**
	 * Takes the hash from the URL, or from the notification extra when the URL is null, picks a
	 * background colour from it, and returns the local asset page with that hash; for example
	 * "x#secret" returns the index page with "#secret".
	 */
	private String prepareWebView(String currentUrl) 
	{
		String hash = "";
		if(currentUrl != null) 
		{
			String hashSplit[] = currentUrl.split("#");
			// Only a URL with exactly one '#' gives a hash; "a#b#c" splits into three parts and
			// leaves the hash empty.
			if(hashSplit.length == 2) 
			{
				hash = hashSplit[1];
			}
		}else
		{
			Intent intent = getActivity().getIntent();
			if(intent != null && intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false)) 
			{
				hash = "notification-launch";
			}
		}

		int bgColor;
		// Any other hash, including the empty one, falls through to the last colour.
		if(hash.equals("notification-launch")) 
		{
			bgColor = Color.parseColor("#1abc9c");
		} else if(hash.equals("notification-shown")) 
		{
			bgColor = Color.parseColor("#3498db");
		} else if(hash.equals("secret")) 
		{
			bgColor = Color.parseColor("#34495e");
		} else 
		{
			bgColor = Color.parseColor("#f1c40f");
		}
		preventBGColorFlicker(bgColor);
		return "file:///android_asset/www/index.html#" + hash;
	}

	private void preventBGColorFlicker(int bgColor) 
	{
	}
	
	/**
	 * Splits on '/' and then each segment on '.', returning true if the last dot part of any
	 * segment equals "pdf" in any case. For example "docs/Manual.PDF" is true, "a.pdf/view" is
	 * true, and "file.pdf?x=1" is false because its last part is "pdf?x=1". A null request throws
	 * NullPointerException.
	 */
	private boolean requestIsPDFfile ( String request )
	{
		boolean result = false;
		String[] parts = request.split("/");
		for (String part : parts)
		{
			String[] extensions = part.split("\\.");
			if (extensions.length >= 2)
			{
				String v2 = extensions[extensions.length - 1];
				if (v2.equalsIgnoreCase("pdf"))
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}

	private boolean requestIsForAuthentication ( String request )
	{
		boolean result = false;
		// A prefix match on the login page URL with its ReturnUrl query; the same page without
		// that query returns false.
		result = request.startsWith("https://m.wiresearch.example/Account/LogOn?ReturnUrl");
		return result;
	}



	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean
		shouldOverrideUrlLoading ( WebView view, String url )
		{
			// Returns true when the navigation was handled here, either by the offline alert or by
			// loading the URL in this view, and false for a PDF, so the WebView goes on and
			// onPageStarted then intercepts it.
			boolean isPDF = false;
			boolean result = false;

			if (!Reachability.checkInternetConnection())
	        {
				isPDF = false;
	            Reachability.NoInternetConectionAlert(getActivity());
	            result = true;
	        } else
	        {
	        	isPDF = requestIsPDFfile(url);
	        	if (isPDF) 
	        	{
					isPresentingDocuments = true;
				}else 
				{
					// Loads the link in this same view instead of leaving the app.
					view.loadUrl(url);
					result = true;
				}
	        }
			return result; 
		}

		@Override
		public void
		onLoadResource ( WebView view, String url )	
		{
			// Runs for every resource, so an offline page with several resources shows the alert
			// once for each.
			if (!Reachability.checkInternetConnection())
	        {
	            Reachability.NoInternetConectionAlert(getActivity());
	        } else 
		{
			super.onLoadResource(view, url);
		}
		}

		@Override
		public void
		onReceivedError ( WebView view, int errorCode, String description, String failingUrl )	
		{
			dismissProgress();

			Exception e = new Exception(description + "ErrorCode = " + errorCode); 
			showAlertError(e);
			// Makes the next onResume restart the page after the error.
			forcePageReloading = true;
			if (reloadAfterError)
			{
				reloadAfterError = false;
			}
			else
			{
				reloadAfterError = true;
				pageReloading();
			}
		}

		@Override
		public void
		onPageStarted ( WebView view, String url, Bitmap favicon )
		{
            if (!timeoutPending)
            {
            	authPending = requestIsForAuthentication(url);
                if (authPending)
                {
                    timeoutPending = true;
                    timeout.start(3000); 
                }
            }
            
            if(authPending)
            {
            }
            
            // A PDF load is stopped and its URL handed to an external viewer;
            // isPresentingDocuments stops the following onResume from reloading.
            if (requestIsPDFfile(url))
			{
                isPresentingDocuments = true;
                view.stopLoading();
                downloadAndOpenPDF(url);
            }
		}

		@Override
		public void
		onPageFinished ( WebView view, String url )
		{
    		DmUserSettings options = DmUserSettings.sharedInstance();
            String savedUsername = options.userDirectedName();
            String savedPassword = options.userDirectedPassowrd();
            // Calls length() on both values, so the settings must return non-null strings; if
            // either is empty, auto-login is skipped.
            if (authPending  && ((savedUsername.length() != 0) && (savedPassword.length() != 0)))
            {
            	// Sets every text input, then every password input, to the escaped saved value, so
            	// a quote in a value cannot end the JavaScript literal.
            	String loadUsernameJS = String.format("var inputFields = document.querySelectorAll(\"input[type='text']\");  for (var i = inputFields.length >>> 0; i--;) { inputFields[i].value = '%s';}", escapeJsString(savedUsername));   
                String loadPasswordJS = String.format("var inputFields = document.querySelectorAll(\"input[type='password']\"); for (var i = inputFields.length >>> 0; i--;) { inputFields[i].value = '%s';}", escapeJsString(savedPassword));  
            	loadJavascript(webview, loadUsernameJS);
        		loadJavascript(webview, loadPasswordJS);
        		// Clicks the third input element on the page after both fill scripts have been
        		// issued, so the page's input order decides what is clicked.
        		loadJavascript(webview, "document.getElementsByTagName('input')[2].click();");
        		// Cleared so later page finishes do not inject the credentials again.
        		authPending = false;
            }		
			dismissProgress();
			// The page is loaded, so the next resume does not restart it.
			forcePageReloading = false;
		}
	}
	
	/**
	 * Sends the URL to any activity that handles application/pdf; if there is none, the catch
	 * shows an alert instead.
	 */
	void downloadAndOpenPDF(String webAdresss) 
	{
		Uri path = Uri.parse(webAdresss);
		try 
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
		}
		catch (ActivityNotFoundException e1) 
		{
           // The OK handler sets isPresentingDocuments so the next onResume skips the reload, then
           // dismisses the dialog.
           AlertDialogManager.showAlert(getActivity(), "Error","PDF Reader application is not installed in your device, will load with GoogleDoc" , "Ok", new DialogInterface.OnClickListener() 
		   {
               @Override
               public void onClick(DialogInterface dialogInterface, int i) 
               {
            	   isPresentingDocuments = true;
                   dialogInterface.dismiss();
               }
           });
        }
	}

    /**
     * Builds a javascript: URL that fills the first elements named userName and password with
     * escaped values.
     */
    public static String getLoginScript(String username, String password) 
    {
        return "javascript: {" +
                "document.getElementsByName('userName')[0].value = '" + escapeJsString(username) + "';" +
                "document.getElementsByName('password')[0].value = '" + escapeJsString(password) + "'; };";
    }

	/**
	 * Wraps the address in a serializable object marked as a remote file and starts
	 * DmPDFViewController with it; any failure is logged only.
	 */
	private void gotoDmPDFViewController(String webAddress) //inner use for this class
	{
		Parse_Object_DmPDFViewController mObject = new Parse_Object_DmPDFViewController();
		mObject.isLocalFile = false;
		mObject.pdfFilePath = webAddress;
		
		try
		{
			Intent mIntent = new Intent(getActivity(), DmPDFViewController.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(DmPDFViewController.PDF_OBJ, mObject);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}catch(Exception e)
		{
			Log.d("in launch DmPDFViewController", e.toString());
		}
	}
}
