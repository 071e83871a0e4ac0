/*
 * Login screen for the XpressKit account, backed by the shared DmUserSettings singleton. The user
 * name and password fields are copied into DmUserSettings on every text change, focus change and
 * click. The Login button and the Enter key in the password field run the same toggle. When
 * userHasLoggedToXpressKit parses as true, the toggle calls logoutFromXpressKit; otherwise it
 * starts an asynchronous loginToXpressKit behind a progress overlay. The login callback treats a
 * null result as success: it refreshes the screen through updateUserInfo and, if the
 * exitAfterLogin extra was set, leaves via onBackPressed. A non-null result goes to
 * showAlertError. The new-account button opens DmUserAccountWebViewController, but only when
 * Reachability reports a connection.
 */
package com.norbelor.falcon.screen.dm_user_account_xpress_kit_view_controller;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_user_settings.DmLoginCompletationHandler;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_user_account_web_wiew_controller.DmUserAccountWebViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

public class DmUserAccountXpressKitViewController extends BaseActivity {

    private static final String TAG = "DmUserAccountXpressKitViewController";
    private static final boolean D = false;

    private DmProgressView progressView;

    // ViewController Components
    private TextView labelAutheticationStatusInfo;
    private TextView labelAccountTypeInfo;

    private TextView labelXpresskitAccount;
    private TextView labelUserName;
    private TextView labelPassword;
    private EditText textFieldUserName;
    private EditText textFieldPassword;
    private ImageView imageAlpha;
    private boolean isAlpha = false;
    private Button buttonLogin;
    private Button buttonNewAccount;

    /**
     * Set from the launching Intent; when true, a successful login closes this screen instead of
     * leaving the user on it.
     */
    private boolean exitAfterLogin = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_user_account_xpress_kit_view_controller);

        // Read once at creation; a missing extra gives false, so the screen stays open after
        // login.
        exitAfterLogin = getIntent().getBooleanExtra("exitAfterLogin", false);

        progressView = new DmProgressView(this);

        // Setting fontes
        Typeface typeFace = FontLoader.getTypeFace(this,"CopperPlateBold");

        textFieldUserName = (EditText) findViewById(R.id.editText_user_name);
        // All three callbacks write the same two settings. beforeTextChanged receives the text
        // before the edit, so typing "b" after "a" writes "a" and then "ab" twice; the last write,
        // from afterTextChanged, always holds the current field text.
        textFieldUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                DmUserSettings.sharedInstance().setUserXpressKitName(charSequence.toString());
                DmUserSettings.sharedInstance().setUserDirectedName(charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                DmUserSettings.sharedInstance().setUserXpressKitName(charSequence.toString());
                DmUserSettings.sharedInstance().setUserDirectedName(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                DmUserSettings.sharedInstance().setUserXpressKitName(editable.toString());
                DmUserSettings.sharedInstance().setUserDirectedName(editable.toString());
            }
        });

        textFieldPassword = (EditText) findViewById(R.id.editText_password);
        // Same pattern as the user-name watcher: every keystroke writes the password field's text
        // into both password settings, and afterTextChanged's write of the final text comes last.
        textFieldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                DmUserSettings.sharedInstance().setUserXpressKitPassword(charSequence.toString());
                DmUserSettings.sharedInstance().setUserDirectedPassowrd(charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                DmUserSettings.sharedInstance().setUserXpressKitPassword(charSequence.toString());
                DmUserSettings.sharedInstance().setUserDirectedPassowrd(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                DmUserSettings.sharedInstance().setUserXpressKitPassword(editable.toString());
                DmUserSettings.sharedInstance().setUserDirectedPassowrd(editable.toString());
            }
        });

        // Lets Enter in the password field act like tapping the Login/Logout button.
        textFieldPassword.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG,"onKey()= "+"keyCode= "+keyCode+", event= "+event);
                // Only the key-down half of an Enter press counts, so one press runs the flow
                // once, not twice.
                if  ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // Shift+Enter is ignored and gets no login or logout.
                    if (!event.isShiftPressed()) {
                        Log.v("AndroidEnterKeyActivity","Enter Key Pressed!");

                        // Check Network connection
                        if (!Reachability.checkInternetConnection()) {
                            // Hide KeyBoard
                            hideSoftKeyboard();
                            // alert..
                            Reachability.NoInternetConectionAlert(DmUserAccountXpressKitViewController.this);
                        }
                        else {
                            hideSoftKeyboard();
                            // Do similar code-working to Login button

                            if (!Boolean.parseBoolean(DmUserSettings.sharedInstance().userHasLoggedToXpressKit())) {

                                showProgress("Login");

                                DmUserSettings.sharedInstance().loginToXpressKit(DmUserAccountXpressKitViewController.this, new DmLoginCompletationHandler() {
                                    @Override
                                    public void onTaskCompleted(Object result) {
                                        hideProgress();

                                        if (result != null) {
                                            showAlertError(result);
                                        }
                                        else {
                                            updateUserInfo();

                                            if (DmUserAccountXpressKitViewController.this.exitAfterLogin) {
                                                // With exitAfterLogin set, the screen closes and
                                                // returns to whatever started it.
                                                DmUserAccountXpressKitViewController.this.onBackPressed();
                                            }
                                        }
                                    }
                                });
                            }
                            else {
                                // When already logged in, Enter logs out and the screen is redrawn
                                // at once; no progress overlay or callback is involved.
                                DmUserSettings.sharedInstance().logoutFromXpressKit();
                                updateUserInfo();}

                        }

                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter after this listener runs.
                return false;
            }
        });



        // These look up the same two views as textFieldUserName and textFieldPassword, so each
        // pair of fields refers to one widget.
        labelUserName = (TextView) findViewById(R.id.editText_user_name);
        labelPassword= (TextView) findViewById(R.id.editText_password);
        labelAutheticationStatusInfo = (TextView) findViewById(R.id.label_txt_auth_status_info);
        labelAutheticationStatusInfo.setTextColor(DmColor.grayColor());
        // "---" is a placeholder until updateUserInfo runs at the end of onCreate and fills in the
        // real status.
        labelAutheticationStatusInfo.setText("---");
        labelAccountTypeInfo = (TextView) findViewById(R.id.label_txt_auth_account_type_info);
        labelAccountTypeInfo.setTextColor(DmColor.grayColor());
        labelAccountTypeInfo.setText("---");
        labelXpresskitAccount = (TextView) findViewById(R.id.label_hello_guest);
        // updateUserInfo replaces this text with the "Hello ..." greeting.
        labelXpresskitAccount.setText("XpressKit account");




        imageAlpha = (ImageView) findViewById(R.id.img_alpha_dog);

        if (typeFace != null) {

            labelAutheticationStatusInfo.setTypeface(typeFace);
            labelAccountTypeInfo.setTypeface(typeFace);


        }


        // Buttons
        buttonLogin = (Button) findViewById(R.id.btn_account_login);
        buttonLogin.setText("Login");
        // Acts as a Login/Logout toggle; updateUserInfo sets the caption to match the current
        // state after each change.
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Check Network connection
                if (!Reachability.checkInternetConnection()) {
                    // alert..
                    Reachability.NoInternetConectionAlert(DmUserAccountXpressKitViewController.this);
                }
                else {
                    // Same decision as the Enter-key path: a value that does not parse as true
                    // starts a login, otherwise the user is logged out.
                    if (!Boolean.parseBoolean(DmUserSettings.sharedInstance().userHasLoggedToXpressKit())) {

                        showProgress("Login");

                        DmUserSettings.sharedInstance().loginToXpressKit(DmUserAccountXpressKitViewController.this, new DmLoginCompletationHandler() {
                            @Override
                            public void onTaskCompleted(Object result) {
                                hideProgress();

                                if (result != null) {
                                    showAlertError(result);
                                }
                                else {
                                    updateUserInfo();

                                    // On success with exitAfterLogin set, the screen closes right
                                    // after its labels are refreshed.
                                    if (DmUserAccountXpressKitViewController.this.exitAfterLogin) {
                                        DmUserAccountXpressKitViewController.this.onBackPressed();
                                    }
                                }
                            }
                        });
                    }
                    else {
                        DmUserSettings.sharedInstance().logoutFromXpressKit();
                        updateUserInfo();}

                }
            }
        });


        buttonNewAccount = (Button) findViewById(R.id.btn_account_creat_new);
        buttonNewAccount.setText("Create new account");


        // Hidden when already logged in
        if (Boolean.parseBoolean(DmUserSettings.sharedInstance().userHasLoggedToXpressKit())) {
            buttonNewAccount.setVisibility(View.INVISIBLE);
        }


        buttonNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check Network connection
                if (!Reachability.checkInternetConnection()) {
                    // alert..
                    Reachability.NoInternetConectionAlert(DmUserAccountXpressKitViewController.this);
                }
                else {
                // The sign-up page is opened only when a connection is reported; otherwise the
                // no-connection alert is shown instead.
                gotoDmUserAccountWebViewController();}
            }
    });



        // Fields
        textFieldUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    String userName_value = DmUserAccountXpressKitViewController.this.textFieldUserName.getText().toString();
                    DmUserSettings.sharedInstance().setUserXpressKitName(userName_value);
                    DmUserSettings.sharedInstance().setUserDirectedName(userName_value);
                }
                else {
                    String userName_value = DmUserAccountXpressKitViewController.this.textFieldUserName.getText().toString();
                    DmUserSettings.sharedInstance().setUserXpressKitName(userName_value);
                    DmUserSettings.sharedInstance().setUserDirectedName(userName_value);
                }


            }
        });
        // Same as the user-name focus listener, but for both password settings.
        textFieldPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    String password_value = DmUserAccountXpressKitViewController.this.textFieldPassword.getText().toString();
                    DmUserSettings.sharedInstance().setUserXpressKitPassword(password_value);
                    DmUserSettings.sharedInstance().setUserDirectedPassowrd(password_value);
                }
                else {
                    String password_value = DmUserAccountXpressKitViewController.this.textFieldPassword.getText().toString();
                    DmUserSettings.sharedInstance().setUserXpressKitPassword(password_value);
                    DmUserSettings.sharedInstance().setUserDirectedPassowrd(password_value);
                }
            }
        });


        // One click handler is shared by the two edit fields and chooses its action by view id. A
        // click re-stores the field's text, and any other id only hides the keyboard.
        View.OnClickListener handler = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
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
                        hideSoftKeyboard();
                        break;
                }
            }
        };

        findViewById(R.id.editText_user_name).setOnClickListener(handler);
        findViewById(R.id.editText_password).setOnClickListener(handler);



        // Handling UI
        updateUserInfo();

    }

    /**
     * Does nothing when no view has focus, because there is no window token to pass.
     */
    public void hideSoftKeyboard() {
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method opens for the focused view.
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }




    private void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if(null != v) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hides the keyboard using the window token of the given view, which must already be attached
     * to a window to have one.
     */
    public static void hide_keyboard_from(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hide_keyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public synchronized void onResume() {
        super.onResume();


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

        // Cancels any requests still queued on the shared DmVolley instance when this screen is
        // destroyed.
        DmVolley.sharedInstance().cancelAllRequest();

    }

    private void gotoDmUserAccountWebViewController() {
        // Any exception from startActivity, such as ActivityNotFoundException, is logged and
        // swallowed, so a failed launch leaves the user on this screen.
        try {
            Intent mIntent= new Intent(this,DmUserAccountWebViewController.class);
            startActivity(mIntent);
        }
        catch (Exception e) {
            Log.d("in launch gotoDmUserAccountWebViewController",e.toString());
        }
    }

    /**
     * Redraws the whole screen from DmUserSettings: status labels, greeting, both fields, the
     * Login/Logout caption, new-account visibility and the image.
     */
    private void updateUserInfo() {

        labelAccountTypeInfo.setText(DmUserSettings.sharedInstance().userAccountTypeDescription());
        labelAutheticationStatusInfo.setText(DmUserSettings.sharedInstance().userAuthStatusDescription());

        // A friendly name of "Ann" gives "Hello Ann". Because String.format prints null as "null",
        // a null name gives "Hello null".
        String welocomeMessage = String.format("Hello %s", DmUserSettings.sharedInstance().userFriendlyName());
        labelXpresskitAccount.setText(welocomeMessage);

        // setText fires the fields' text watchers, so each stored value is written straight back
        // into the same settings.
        textFieldPassword.setText(DmUserSettings.sharedInstance().userXpressKitPassword());
        textFieldUserName.setText(DmUserSettings.sharedInstance().userXpressKitName());

        // Button text and visibility depend on login state
        DmUserSettings user_acount= DmUserSettings.sharedInstance();
        // Logged in gives a "Logout" caption and hides the new-account button. Any value that does
        // not parse as true gives "Login" and shows the button again.
        if (Boolean.parseBoolean(user_acount.userHasLoggedToXpressKit())) {
            buttonLogin.setText("Logout");
            buttonNewAccount.setVisibility(View.INVISIBLE);
        }
        else {
            buttonLogin.setText("Login");
            buttonNewAccount.setVisibility(View.VISIBLE);
        }

        // The image visibility follows the boolean userAlphaDowgs setting; INVISIBLE keeps its
        // layout space.
        if (DmUserSettings.sharedInstance().userAlphaDowgs()) {
            imageAlpha.setVisibility(View.VISIBLE);
        }
        else {
            imageAlpha.setVisibility(View.INVISIBLE);
        }



    }

    private void enableButton(Button button) {
        button.setEnabled(true);
    }

    private void disableButton(Button button) {
        button.setEnabled(false);
    }


    /**
     * Shows the overlay with the given text through showProgressViewWoTitle; hideProgress
     * dismisses it in the login callback.
     */
    private void showProgress(String text) {

        progressView.showProgressViewWoTitle(text);
    }

    private void hideProgress() {
        progressView.dismissProgressView();

    }

    /**
     * Maps the argument to alert text the same way as the web view screen's showAlertError. An
     * Exception with message "bad password" gives "An error occured\n\nbad password", a null
     * message becomes "unknown error", a String is shown as is, and any other type gives the
     * invalid-argument warning. Here the alert title is "Error".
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

        AlertDialogManager.showAlert(DmUserAccountXpressKitViewController.this, "Error", errMsg, "Ok");

    }







}
