/*
 * Shows a web chat page in a WebView only when the device is online and the user settings report
 * an XpressKit login; otherwise it shows an info text and a button that opens the XpressKit
 * account screen. onCreateView replaces the action bar with a custom title view whose image button
 * opens Bluetooth settings and whose icon follows SioFactory's connection state. A listener
 * registered in onResume and removed in onPause keeps that icon current on connect and disconnect
 * events. The page load and view choice run on every resume, with a progress view that
 * MyWebViewClient dismisses when the page finishes or fails, and a 5000 ms Timeout that calls
 * timeoutScrollExpires and then stops itself.
 */
package com.norbelor.falcon.screen.dm_chat_view_fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.google_analytics.DmGA;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_user_account_xpress_kit_view_controller.DmUserAccountXpressKitViewController;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

public class DmChatViewController extends Fragment {
    private static final String TAG = DmChatViewController.class.getSimpleName();
    private static final boolean D = false;
    private ImageButton imageButton = null;
    private DmUserSettings us;
    private String url;
    private WebView webview;
    private String info = "You must be logged in to XpressKit to access click and chat, please click here to log in or go to user setting and enter your XpressKit user name and password.";
    private TextView labelInfo;
    private Button buttonLogin;
    /**
     * Created in onCreateView, started when the chat loads in onResume, and stopped when the user
     * is not logged in or when it fires.
     */
    private Timeout timeout;
    private int PIC_WIDTH;
    private DmProgressView progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressView = new DmProgressView(getActivity());
        setHasOptionsMenu( false) ;
        // The chat start address loaded by the WebView in onResume.
        this.url  = "https://server4.clickandchat.com/chat/chatstart.htm?domain=www.vendor.example_mobile";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBar mActionBar;
        // The cast requires the hosting activity to be an ActionBarActivity.
        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        // Hiding the home icon and default title leaves the custom view set below as the only
        // action bar content.
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View mCustomView = mInflater.inflate(R.layout.directed_action_bar, null);
        TextView mTitleTextView = (TextView) mCustomView
                .findViewById(R.id.title_text);
        mTitleTextView.setText(R.string.action_chat);

        // The button may be missing from the layout, so every use of it is null-checked.
        imageButton = (ImageButton)mCustomView.findViewById(R.id.imageButton);
        if (imageButton != null) {
            imageButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                	Intent intentOpenBluetoothSettings = new Intent();
                	intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                	startActivity(intentOpenBluetoothSettings);
                	return;
                }
            });

            // This sets only the starting icon; later changes arrive through
            // mServerListenerBTicon.
            if (SioFactory.getSharedInstance().isConected()) {
                imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);
            } else {
                imageButton.setImageResource(R.drawable.ic_action_bluetooth);
            }
        }

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);


        View mView = inflater.inflate(R.layout.fragment_dm_chat_view_controller, container, false);
        // The settings object read in onResume is taken here, and onResume runs after
        // onCreateView.
        us  = DmUserSettings.sharedInstance();

        Typeface typeFace = FontLoader.getTypeFace(getActivity(), "CopperPlateBold");

        this.webview = (WebView)mView.findViewById(R.id.webView_Chat);
        // The web view, info label and login button all start hidden; onResume decides which of
        // them to show.
        this.webview.setVisibility( View.GONE );

        this.labelInfo = (TextView)mView.findViewById(R.id.label_chat_info);

        this.labelInfo.setText(info);
        this.labelInfo.setVisibility( View.GONE );

        this.buttonLogin = (Button)mView.findViewById(R.id.btn_login);
        this.buttonLogin.setVisibility( View.GONE );
        this.buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDmUserAccountXpressKitViewController();
            }
        });

        if( typeFace != null ){
            this.buttonLogin.setTypeface(typeFace);
            labelInfo.setTypeface(typeFace);
        }

        // The callback stops the timeout after calling timeoutScrollExpires.
        timeout = new Timeout(){
            @Override
            public void timeoutExpired() {
                timeoutScrollExpires();
                timeout.stop();
            }
        };

        return mView;
    }

    private void timeoutScrollExpires( ){

    }


//Event listener for BT status change

    private ServerListener mServerListenerBTicon = new ServerListener(){
        // Only the two connection events change the icon; the listener is registered for just
        // those two, and any other event is ignored.
        public void eventOccured(Event evt)
        {
            switch( evt.event )
            {
                case EVT_SIO_CONNECTED:
                    if (imageButton != null) {imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);}
                    break;

                case EVT_SIO_DISCONNECTED:
                    if (imageButton != null) {imageButton.setImageResource(R.drawable.ic_action_bluetooth);}
                    break;
                default: break;

            }
        }
    };



    @Override
    public synchronized void onStart( ){
        super.onStart();
        // Each start reports a screen view to analytics under this fixed name.
        DmGA.trackScreenView( "DmChatViewController" );
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // Added on every resume and removed in onPause, so each registration has a matching
        // removal.
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED, mServerListenerBTicon);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, mServerListenerBTicon);
        // Offline, only the alert is shown and the three views keep their previous visibility,
        // which is all hidden on first display.
        if( !Reachability.checkInternetConnection() ){
            Reachability.NoInternetConectionAlert(getActivity());
        }else{
            // The setting is a string; only "true" in any letter case counts as logged in, and
            // null or any other text shows the login prompt.
            if (Boolean.parseBoolean(this.us.userHasLoggedToXpressKit())) {
                this.labelInfo.setVisibility( View.GONE );
                this.buttonLogin.setVisibility( View.GONE );
                this.webview.setVisibility( View.VISIBLE );
                // The progress view is dismissed by onPageFinished or onReceivedError.
                showProgress("Loading...");

                WebSettings websettings = this.webview.getSettings();
                // Before the view is first laid out both edges are 0, so the width is 0.
                this.PIC_WIDTH = this.webview.getRight() - this.webview.getLeft();
                websettings.setJavaScriptEnabled(true);
                websettings.setSaveFormData(false);
                // The client is set before loadUrl so the first navigation already goes through
                // MyWebViewClient.
                this.webview.setWebViewClient(new MyWebViewClient());
                this.webview.getSettings().setLoadsImagesAutomatically(true);
                this.webview.loadUrl(this.url);

                this.webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                this.webview.setBackgroundColor(128);
                this.webview.getSettings().setLoadWithOverviewMode(true);
                this.webview.getSettings().setUseWideViewPort(true);
                this.webview.getSettings().setBuiltInZoomControls(true);
                this.webview.setInitialScale(1);
                this.webview.setScrollbarFadingEnabled(false);
                this.timeout.start(5000);
            }else{
                this.labelInfo.setVisibility( View.VISIBLE );
                this.buttonLogin.setVisibility( View.VISIBLE );
                this.webview.setVisibility( View.GONE );
                // Stopping here keeps a timeout started on an earlier logged-in resume from
                // firing.
                this.timeout.stop();
            }
        }
        // The icon is reset on every resume because connection events during a pause were not
        // received while the listener was removed.
        if( SioFactory.getSharedInstance().isConected() )
        {
            if (imageButton != null) {imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);}
            if (imageButton != null) {imageButton.refreshDrawableState();}
        }else{
            if (imageButton != null) {imageButton.setImageResource(R.drawable.ic_action_bluetooth);}
            if (imageButton != null) {imageButton.refreshDrawableState();}
        }
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        // Removes the listener from both events it was added for in onResume.
        ServerNotification.getInstance().removeListener(mServerListenerBTicon);
    }

    @Override
    public void onStop( ){
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel all request
        DmVolley.sharedInstance().cancelAllRequest();
    }

    private void showProgress( String message  ) {
        this.progressView.showProgressViewWoTitle(message);
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When online each link is loaded into this same WebView; returning true means the
            // WebView does not handle it itself, and when offline the navigation is dropped after
            // the alert.
            if( Reachability.checkInternetConnection() ){
                view.loadUrl(url);
            }else{
                Reachability.NoInternetConectionAlert(getActivity() );
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // While offline the alert is raised again for each resource the page requests.
            if( Reachability.checkInternetConnection() ){
                super.onLoadResource(view, url);
            }else{
                Reachability.NoInternetConectionAlert(getActivity() );
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {


        }

        @Override
        public void onPageFinished(WebView view, String url) {

            dismissProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errornumber, String errorstring, String failingurl) {
            // A bundled asset page replaces the failed one, and then the error text is shown in an
            // alert.
            view.loadUrl("file:///android_asset/noconnection.html");
            dismissProgress();
            Exception eX = new Exception(errorstring);
            showAlertError( eX );
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            // The base implementation cancels the load; only the progress view is dismissed here.
            super.onReceivedSslError(view, handler, error);
            dismissProgress();
        }

    }

    private void dismissProgress(){
        this.progressView.dismissProgressView();
    }

    /**
     * An Exception with no message shows "An error occured" followed by "unknown error", a String
     * is shown as given, and any other argument gets a fixed warning, all under the title "Ooops".
     */
    private void  showAlertError( Object errorOrString ){
        String message = "";
        if( errorOrString instanceof Exception ){
            Exception error = (Exception) errorOrString;
            String errorDescription = error.getMessage();
            if(  ( errorDescription == null ) ){errorDescription = "unknown error"; }
            message = String.format("An error occured\n\n%s", errorDescription );
        }else if( errorOrString instanceof String ){
            message = (String) errorOrString;
        }else{
            message = "Warning !!\nInvalid argument";
        }
        AlertDialogManager.showAlert(getActivity(), "Ooops", message, "Ok");
    }

    private void gotoDmUserAccountXpressKitViewController(){
        try {
            Intent mIntent = new Intent(getActivity() ,DmUserAccountXpressKitViewController.class);
            // The account screen receives exitAfterLogin set to true.
            mIntent.putExtra("exitAfterLogin", true);
            startActivity(mIntent );
        } catch (Exception eX) {
            Log.d("in launch DmFirmwareOptionsViewController",eX.toString());
        }
    }
}
