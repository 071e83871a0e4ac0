/*
 * Sign-in screen. The username and password fields are mirrored into the shared DmUserSettings
 * whenever the user types, changes focus or taps them. The login button calls the settings login
 * method with a completion handler while a progress view is shown. On a null result, the fields
 * are refreshed from settings and the main menu opens; otherwise an alert shows the error. Enter
 * in the password field drives the same button after a connectivity check, Skip goes to the main
 * menu without signing in, and destroying the screen cancels all requests on the shared DmVolley
 * instance.
 */
package com.norbelor.falcon.screen.first_login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_user_settings.DmLoginCompletationHandler;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

public class DmFirstLoginViewController extends BaseActivity {
    private final static String TAG = "DmFirstLoginViewController";
    private final static boolean D = false;


    /**
     * Created in onCreate and shown or dismissed only through showProgress and hideProgress.
     */
    private DmProgressView progressView;
    private EditText textFieldUserName;
	private EditText textFieldPassword;
    private Button btnLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_dm_first_login_view_controller);
        progressView = new DmProgressView(this);

        //set font
        Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");

        final TextView terms = (TextView)findViewById(R.id.label_termsOfUse_capital);

        final String  legalText = "Enter your XpressKit login information and password to sign in.";

        terms.setText(legalText);


		textFieldUserName = (EditText)findViewById(R.id.editText_user_name);

        // Each callback writes the field text to both name settings. beforeTextChanged gets the
        // text from before the edit, which onTextChanged and afterTextChanged then replace with
        // the current text.
        textFieldUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                 DmUserSettings.sharedInstance().setUserXpressKitName(s.toString());
                 DmUserSettings.sharedInstance().setUserDirectedName(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DmUserSettings.sharedInstance().setUserXpressKitName(s.toString());
                DmUserSettings.sharedInstance().setUserDirectedName(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
                DmUserSettings.sharedInstance().setUserXpressKitName(s.toString());
                DmUserSettings.sharedInstance().setUserDirectedName(s.toString());
            }
        });

        // Gaining and losing focus both write the current text to both name settings, so the
        // stored value is synced even when no text event fired.
        textFieldUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    String name_value = textFieldUserName.getText().toString();
                    DmUserSettings.sharedInstance().setUserXpressKitName(name_value);
                    DmUserSettings.sharedInstance().setUserDirectedName(name_value);

                }else{
                    String name_value = textFieldUserName.getText().toString();
                    DmUserSettings.sharedInstance().setUserXpressKitName(name_value);
                    DmUserSettings.sharedInstance().setUserDirectedName(name_value);
                }
            }
        });
		textFieldPassword = (EditText)findViewById(R.id.editText_password);

        // Same mirroring as the username watcher, applied to the two password settings.
        textFieldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                DmUserSettings.sharedInstance().setUserXpressKitPassword(s.toString());
                DmUserSettings.sharedInstance().setUserDirectedPassowrd(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DmUserSettings.sharedInstance().setUserXpressKitPassword(s.toString());
                DmUserSettings.sharedInstance().setUserDirectedPassowrd(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
                DmUserSettings.sharedInstance().setUserXpressKitPassword(s.toString());
                DmUserSettings.sharedInstance().setUserDirectedPassowrd(s.toString());
            }
        });


        btnLogin = (Button)findViewById(R.id.btn_first_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Progress is shown before the request and hidden first in the callback, so it
                // closes on success and failure alike.
                showProgress("Login");

                DmUserSettings.sharedInstance().loginToXpressKit(DmFirstLoginViewController.this, new DmLoginCompletationHandler() {
                    @Override
                    public void onTaskCompleted(Object params) {

                        hideProgress();

                        // A null result means success. Anything non-null is treated as the error
                        // payload and passed to showAlertError, and the user stays on this screen.
                        if(params != null) {
                            showAlertError(params);
                        }else {
                            // Order matters: the fields are refreshed from settings, the main menu
                            // is started, and only then is this screen finished so back does not
                            // return to login.
                            updateUserInfo();
                            gotoDmMenuViewController();
                            finish();
                        }
                    }
                });

            }
        });

        textFieldPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    String passowrfd_value = textFieldPassword.getText().toString();
                    DmUserSettings.sharedInstance().setUserXpressKitPassword(passowrfd_value);
                    DmUserSettings.sharedInstance().setUserDirectedPassowrd(passowrfd_value);
                }else{
                    String passowrfd_value = textFieldPassword.getText().toString();
                    DmUserSettings.sharedInstance().setUserXpressKitPassword(passowrfd_value);
                    DmUserSettings.sharedInstance().setUserDirectedPassowrd(passowrfd_value);
                }

            }
        });

        // Enter, on key down, submits through the
        // login button. With Shift held, nothing happens. Returning false lets the field handle
        // the key as well.
        textFieldPassword.setOnKeyListener( new View.OnKeyListener() {
            public boolean onKey( View view, int keyCode, KeyEvent event ) {

                Log.d(TAG ,"onKey()= keyCode= "+keyCode+", event= "+event);

                if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if(event.isShiftPressed()){
                    }
                    else{
                        Log.v("AndroidEnterKeyActivity", "Enter Key Pressed!");
                        // The connectivity check happens only on this Enter path; tapping the
                        // login button goes straight to the request. The keyboard is hidden in
                        // both outcomes.
                        if(Reachability.checkInternetConnection() == false){
                            hideSoftKeyboard();
                            Reachability.NoInternetConectionAlert(DmFirstLoginViewController.this);
                        }else {
                            hideSoftKeyboard();
                            // performClick runs the login button's listener, so Enter and a tap
                            // share one code path.
                            btnLogin.performClick();
                        }
                    }
                }
                return false;
            }
        });

        // Tapping a field writes its current text to the matching pair of settings. Only the two
        // fields below register this handler, so the default case does nothing.
        View.OnClickListener handler =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch(v.getId()) {
                    case R.id.editText_user_name:


                        String name_value = textFieldUserName.getText().toString();
                        DmUserSettings.sharedInstance().setUserXpressKitName(name_value);
                        DmUserSettings.sharedInstance().setUserDirectedName(name_value);


                        break;
                    case R.id.editText_password:


                        String password_value = textFieldPassword.getText().toString();
                        DmUserSettings.sharedInstance().setUserXpressKitPassword(password_value);
                        DmUserSettings.sharedInstance().setUserDirectedPassowrd(password_value);

                        break;
                    default:

                        break;
                }
            }
        };

        findViewById(R.id.editText_user_name).setOnClickListener(handler);
        findViewById(R.id.editText_password).setOnClickListener(handler);

        TextView labelUserName = (TextView)findViewById(R.id.label_txt_user_name);

        TextView labelPassword = (TextView)findViewById(R.id.label_txt_password);

        // Skip opens the main menu without calling login and finishes this screen.
        Button btnSkip = (Button)findViewById(R.id.btn_skipThisTime);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoDmMenuViewController();
                finish();
            }
        });

        // The labels and buttons get the custom font only when it loaded. The two label views are
        // fetched just for this.
        if(typeFace != null){
            terms.setTypeface(typeFace);
            labelUserName.setTypeface(typeFace);
            labelPassword.setTypeface(typeFace);
            btnLogin.setTypeface(typeFace);
            btnSkip.setTypeface(typeFace);
        }
    }


    /**
     * Hides the keyboard using the focused view's window token. With nothing focused there is no
     * token, so it does nothing.
     */
    public void hideSoftKeyboard() {
        if(getCurrentFocus()!=null) {

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        DmVolley.sharedInstance().cancelAllRequest();
    }


    /**
     * Setting the text fires the TextWatchers above, which write the same values back into both
     * the password and the name setting pairs. The password is set first.
     */
    private void updateUserInfo(){

        textFieldPassword.setText( DmUserSettings.sharedInstance().userXpressKitPassword());
        textFieldUserName.setText( DmUserSettings.sharedInstance().userXpressKitName());
    }

    /**
     * Exceptions from startActivity are logged and swallowed, so the callers' finish() still runs.
     */
    private void gotoDmMenuViewController() {
        try {
            Intent mIntent = new Intent(this,DmMainMenuViewController.class);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in launch DmCountrySelectionViewController", e.toString());
        }

    }

    private void showProgress(String message){
        progressView.showProgressViewWoTitle(message);
    }
    private void hideProgress(){
        progressView.dismissProgressView();
    }


    /**
     * Builds the alert text by type. An Exception becomes "An error occured", a blank line and its
     * message, or "unknown error" when getMessage is null. A String is shown unchanged, and any
     * other object gives an invalid-argument warning. All three appear in a dialog titled Error
     * with an Ok button.
     */
    private void showAlertError(Object errorOrString) {


        String message         = null;
        if(errorOrString instanceof Exception) {
            Exception error = (Exception)errorOrString;
            String errorDescription = error.getMessage();
            if (errorDescription == null) {
                errorDescription = "unknown error";
            }
            message = String.format("An error occured\n\n%s", errorDescription);
        } else if(errorOrString instanceof String) {
            message = (String)errorOrString;
        }else {
            message = "Warning !!\n"+"Invalid argument";
        }
        AlertDialogManager.showAlert(this, "Error", message, "Ok");
    }
}
