/*
 * Hosts a web view of the guides portal, fills in the stored credentials on its login page, hands
 * PDF links to an outside viewer, and mirrors the SIO link state in a custom action bar icon.
 * onCreateView builds the bar and web view and marks the page for loading. onResume then loads the
 * page through pageRestart when online, unless the user is returning from a PDF. The web view
 * client drives the flow through shared flags: authPending and timeoutPending control the
 * credential fill, isPresentingDocuments suppresses the next reload, and forcePageReloading is
 * cleared when a page finishes and set again on errors.
 */
package com.norbelor.falcon.screen.dm_resource_lookup_view_fragment;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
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

public class ResourceLookupViewFragment extends Fragment {

	private static final boolean D = false ;
	private static final String TAG = "ResourceLookupViewFragment" ;

	private String webAddress ;
	private DmProgressView progressView ;

	private WebView webview ;
	/**
	 * Width of the web view in pixels, taken from its right and left edges each time pageRestart
	 * runs.
	 */
	private int PIC_WIDTH ;

	/**
	 * authPending means the current page is the login page and still needs its fields filled.
	 * timeoutPending means a 3-second window started on the login page is still running, and login
	 * detection is skipped during it.
	 */
	private boolean authPending ;
	private boolean timeoutPending ;
	private Timeout timeout ;

	/**
	 * Set when a PDF URL is handed off. The next onResume skips the reload and clears the flag.
	 */
	private boolean isPresentingDocuments ;
	/**
	 * True until a page finishes loading and again after a load error, so onResume reloads only
	 * when the last load did not complete.
	 */
	private boolean forcePageReloading ;
	private boolean topBarVisible, bottomBarVisible;
	private ImageButton imageButton = null ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressView = new DmProgressView(getActivity());

		setHasOptionsMenu(false);
		webAddress = "https://m.guides-portal.example/Guides" ;

		// On expiry the window closes, so the next login page start can set authPending again.
		timeout = new Timeout() {
			@Override public void timeoutExpired() {
				timeoutPending = false;
				timeout.stop();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ActionBar mActionBar;
		mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar() ;
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.directed_action_bar,null) ;
		TextView title_bar = (TextView) mCustomView.findViewById(R.id.title_text);
		title_bar.setText(R.string.title_activity_resource_lookup);

		imageButton = (ImageButton) mCustomView.findViewById(R.id.imageButton);
		if (imageButton != null) {
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					Intent intentOpenBluetoothSettings = new Intent();
					intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
					startActivity(intentOpenBluetoothSettings);
				}});
			// Sets the icon from the current SIO link state at creation. Later changes arrive
			// through mServerListenerBTicon.
			if (SioFactory.getSharedInstance().isConected()) {
				imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);
			} else {
				imageButton.setImageResource(R.drawable.ic_action_bluetooth);
			}
		}

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

		// Inflate the layout for this fragment
		View mView = inflater.inflate(R.layout.fragment_resource_lookup_view, container, false);
		webview = (WebView) mView.findViewById(R.id.webViewResource);

		// Restores history from a previous instance before the defaults are applied.
		// forcePageReloading is still set afterwards, so an online onResume loads the start
		// address again.
		if (savedInstanceState != null)  {
			webview.restoreState(savedInstanceState);
		} 
		setUpWebViewDefaults(webview);
		forcePageReloading = true;

		return mView;
	}

	@Override
	public synchronized void onStart() {
		super.onStart();
		if (D) Log.v(TAG, "++ ON START ++");
		DmGA.trackScreenView("ResourceLookupViewFragment") ;
	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		// Listeners are added here and removed in onPause, so the icon reacts to events only while
		// resumed. The state check further down covers changes missed while paused.
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED, mServerListenerBTicon);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, mServerListenerBTicon);

		if (!Reachability.checkInternetConnection() ) {
			Reachability.NoInternetConectionAlert(getActivity());
		} else {
			// Reload the page unless returning from a presented document
			if (! isPresentingDocuments && forcePageReloading) {
				// For example, right after a PDF hand-off isPresentingDocuments is true, so the
				// portal page is left as it is and the flag is cleared for the following resume.
				timeoutPending = false;
				pageRestart(); 
			}
			isPresentingDocuments = false;
		}

		if (SioFactory.getSharedInstance().isConected()) {
			if(imageButton != null) imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);
			if(imageButton != null) imageButton.refreshDrawableState();
		} else {
			if(imageButton != null) imageButton.setImageResource(R.drawable.ic_action_bluetooth);
			if(imageButton != null) imageButton.refreshDrawableState();
		}
	}

	@Override
	public synchronized void onPause() {
		super.onPause();	

		ServerNotification.getInstance().removeListener(mServerListenerBTicon);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (D) Log.v(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (D) Log.v(TAG, "--- ON DESTROY ---") ;
		// Cancels pending requests on the shared DmVolley instance when the fragment is destroyed.
		DmVolley.sharedInstance().cancelAllRequest();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		if (D) Log.v(TAG, "--- onSaveInstanceState ---") ;
		// Writes the web view state into the same bundle that onCreateView later passes to
		// restoreState.
		webview.saveState(savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);
	}

	private void showProgress(String message) {
		this.progressView.showProgressViewWoTitle(message);
	}

	private void dismissProgress() {
		this.progressView.dismissProgressView();
	}

	private void showAlertError(Object errorOrString) {
		String message ;

		// An Exception contributes its message, or "unknown error" when the message is null, a
		// String is shown as it is, and any other type gets a fixed warning. The Reload button
		// reloads the current page, not the start address.
		if (errorOrString instanceof Exception) {
			Exception error = (Exception)errorOrString ;
			String errorDescription = error.getMessage() ;

			if (errorDescription == null) errorDescription = "unknown error" ;
			message = String.format("An error occured\n\n%s",errorDescription) ;
		} else if (errorOrString instanceof String) {
			message = (String)errorOrString ;
		} else {
			message = "Warning !!\nInvalid argument" ;
		}

		AlertDialogManager.showAlert(getActivity(), "Ooops", message,
				"Ok", "Reload", 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, 
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				pageReloading() ;
			}});
	}

	private void pageRestart() {
		if (webAddress!=null){
			// The progress view shown here is dismissed by onPageFinished or onReceivedError.
			showProgress("Loading...");
			WebSettings websettings = webview.getSettings();
			PIC_WIDTH = (webview.getRight()-webview.getLeft());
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
			// Each call resets the settings and the client before loading the start address. A
			// scale of 0 leaves the initial zoom to the web view, which the overview-mode and
			// wide-viewport settings then shape.
			webview.setInitialScale(0);
			webview.setScrollbarFadingEnabled(false);
			webview.loadUrl(webAddress);
		}
	}

	private void pageReloading() {
		if (webAddress != null) {
			webview.reload();
		}
	}

	private void loadJavascript(WebView mWebView, String javascript) {
		mWebView.loadUrl("javascript:" + javascript);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (D) Log.d(TAG, "+ shouldOverrideUrlLoading: " + url);
			// Returning true cancels the original navigation. When offline it stops there, and for
			// an ordinary link the URL is loaded into this same view. PDF URLs return false, so
			// loading proceeds and onPageStarted intercepts them.
			boolean result = false;

			if (! Reachability.checkInternetConnection()) {
				Reachability.NoInternetConectionAlert(getActivity());
				result = true;
			} else {
				if (requestIsPDFfile(url)) {
					if (D) Log.d(TAG, "shouldOverrideUrlLoading: Downloading PDF File");
					isPresentingDocuments = true;
				} else {
					view.loadUrl(url);
					result = true;
				}
			}
			return result;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			if (D) Log.d(TAG, "+ onLoadResource: " + url);

			// When offline, each resource load shows the no-connection alert instead of getting
			// the default handling.
			if (! Reachability.checkInternetConnection()) {
				Reachability.NoInternetConectionAlert(getActivity());
			} else {
				super.onLoadResource(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (D) Log.e(TAG, "+ onReceivedError") ;

			dismissProgress();
			// The code and description are wrapped in an Exception so that showAlertError formats
			// them like any other error.
			Exception e = new Exception(description + ", ErrorCode = "+ errorCode);
			showAlertError(e) ;
			forcePageReloading = true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (D) Log.d(TAG, "+ onPageStarted") ;

			// Login detection runs only outside the 3-second window. A login page that reappears
			// inside the window, for example after a rejected sign-in, keeps authPending as it is,
			// and that value is false once a fill has run.
			if (! timeoutPending) {
				authPending = requestIsForAuthentication(url);
				if (authPending) {
					timeoutPending = true;
					timeout.start(3000L);
				}
			}
			if (authPending) {
			}

			// A PDF load is stopped in the web view and passed to an outside viewer, and the flag
			// keeps the portal page from reloading when the user comes back.
			if (requestIsPDFfile(url)) {
				if (D) Log.d(TAG, "onPageStarted: Downloading PDF File");
				isPresentingDocuments = true;
				view.stopLoading();
				downloadAndOpenPDF(url);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if (D) Log.d(TAG, "+ onPageFinished") ;

			// when authenticate is pending
			DmUserSettings options = DmUserSettings.sharedInstance();
			String savedUsername = options.userDirectedName() ;
			String savedPassword = options.userDirectedPassowrd() ;

			// The fill needs a pending login and two non-empty stored values. If either value is
			// empty the fill is skipped and authPending is left set.
			if (authPending && (savedUsername.length() != 0) && (savedPassword.length() != 0)) {

				// Escape the values so they stay inside the JavaScript string literal
				String escapedUsername = savedUsername.replace("\\", "\\\\").replace("'", "\\'");
				// In both values, backslashes are doubled before quotes are escaped, so the
				// backslashes added for quotes are not doubled again; for example, ab'c becomes
				// ab\'c inside the script.
				String escapedPassword = savedPassword.replace("\\", "\\\\").replace("'", "\\'");

				// Each loop counts i from the field count minus one down to zero and gives every
				// matching field the same value; with three text inputs it sets indexes 2, 1 and
				// 0.
				String loadUsernameJS = String.format(
						"var inputFields = document.querySelectorAll(\"input[type='text']\"); " +
						" for (var i = inputFields.length >>> 0; i--;) { inputFields[i].value = '%s';}", escapedUsername);

				String loadPasswordJS = String.format(
						"var inputFields = document.querySelectorAll(\"input[type='password']\");" +
						" for (var i = inputFields.length >>> 0; i--;) { inputFields[i].value = '%s';}", escapedPassword);

				loadJavascript(webview, loadUsernameJS) ;
				loadJavascript(webview, loadPasswordJS) ;
				// The submit click targets the input at index 2 among all input elements in
				// document order.
				loadJavascript(webview, "document.getElementsByTagName('input')[2].click();") ;
				authPending = false;
			}

			// Every finished page hides the progress view and clears forcePageReloading, so a
			// later resume keeps the loaded page.
			dismissProgress();
			forcePageReloading = false;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setUpWebViewDefaults(WebView webView) {
		WebSettings settings = webView.getSettings();
		
		// Enable Javascript
		settings.setJavaScriptEnabled(true);

		// Use WideViewport and Zoom out if there is no viewport defined
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		// setDisplayZoomControls is called only above Honeycomb; pinch zoom stays enabled while
		// the on-screen zoom buttons are hidden.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
		}
		// Enable remote debugging via chrome://inspect in debuggable builds only
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
	}

	private String prepareWebView(String currentUrl) {
		String hash = "";

		// When the current URL is known, retain its # part.
		if (currentUrl != null) {
			// The part after # is kept only when the URL contains exactly one #; for example, a#b
			// gives b, while a#b#c and a URL with no # give an empty hash.
			String[] hashSplit = currentUrl.split("#");
			if (hashSplit.length == 2) {
				hash = hashSplit[1];
			}
		} else {
			// Otherwise use the notification flag passed with the activity's intent.
			Intent intent = this.getActivity().getIntent();
			if (intent != null) {
				boolean fromNotif = intent.getBooleanExtra("EXTRA_FROM_NOTIFICATION", false);
				if (fromNotif) {
					hash = "notification-launch";
				}
			}
		}

		int bgColor;
		// The hash selects the color passed to preventBGColorFlicker, and any other value,
		// including an empty one, takes the last branch.
		if (hash.equals("notification-launch")) {
			bgColor = Color.parseColor("#1abc9c");
		} else if (hash.equals("notification-shown")) {
			bgColor = Color.parseColor("#3498db");
		} else if (hash.equals("secret")) {
			bgColor = Color.parseColor("#34495e");
		} else {
			bgColor = Color.parseColor("#f1c40f");
		}
		preventBGColorFlicker(bgColor);

		// Returns the bundled asset page with the hash appended, so an empty hash yields
		// index.html# with nothing after it.
		return "file:///android_asset/www/index.html#" + hash;
	}
	
	private void preventBGColorFlicker(int bgColor) {
	}

	/**
	 * The URL is split on "/" and each segment on ".". A segment counts if its last extension is
	 * "pdf" in any case. For example, "guide.pdf", "guide.v2.pdf" and "Guide.Pdf" match, while
	 * "pdf.aspx" and "guide.pdf?x=1" do not.
	 */
	private boolean requestIsPDFfile(String request) {
		boolean result = false;
		String[] strings = request.split("/");

		for (String s: strings) {
			String[] pdfComponents = s.split("\\.");
			// Requiring at least two parts means the segment must contain a dot, so a bare pdf
			// path segment does not count.
			if (pdfComponents.length >= 2) {
				if (pdfComponents[pdfComponents.length - 1].equalsIgnoreCase("pdf")) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private boolean requestIsForAuthentication(String request) {
		// This is a prefix match, so only login URLs on this host that carry a ReturnUrl query
		// count.
		return request.startsWith("https://m.guides-portal.example/Account/LogOn?ReturnUrl");
	}

	private void gotoDmPDFViewController(String url) {
		// Downloading of PDF shall open with Cutom Viewer PDF Or External Intent
		Parse_Object_DmPDFViewController pdfObject = new Parse_Object_DmPDFViewController() ;

		// Marks the path as a remote URL and passes the object serialized under
		// DmPDFViewController.PDF_OBJ. A failure to start the activity is only logged.
		pdfObject.isLocalFile = false ;
		pdfObject.pdfFilePath = url ;

		try
		{
			Intent mIntent = new Intent(getActivity(),DmPDFViewController.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(DmPDFViewController.PDF_OBJ,pdfObject);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		} catch (Exception e) {
			Log.d("in launch DmPDFViewController", e.toString() );
		} 
	}

	void downloadAndOpenPDF(String webAdresss){
		Uri path = Uri.parse(webAdresss);
		try{

			// Not Downloading the file
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The remote URL itself goes to the viewer with the PDF MIME type, and CLEAR_TOP
			// removes any activities above the target when it is already in the task.
			intent.setDataAndType(path, "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		catch (ActivityNotFoundException e1) 
		{
			AlertDialogManager.showAlert(getActivity(), "Error",
					"PDF Reader application is not installed in your device, will load with GoogleDoc",
					"Ok",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The flag is set again on dismiss so that the next onResume does not reload
					// the portal.
					isPresentingDocuments = true;
					dialog.dismiss();
				}
			} );
		}
	}


	/**************************************************************************
	 * SIO CONNECTIVITY HANDLER : IF Connected set Image in Title bar
	 **************************************************************************/
	private ServerListener mServerListenerBTicon = new ServerListener() {
		@Override
		public void eventOccured(Event evt) {
			// Only the connect and disconnect events are registered in onResume; any other event
			// falls through to the default branch.
			switch(evt.event) {
				case EVT_SIO_CONNECTED: {
					if (imageButton != null) imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);
					break;
				}
				case EVT_SIO_DISCONNECTED: {
					if (imageButton != null) imageButton.setImageResource(R.drawable.ic_action_bluetooth);
					break;
				}
				default:
					break;
			}
		}
	};

}
