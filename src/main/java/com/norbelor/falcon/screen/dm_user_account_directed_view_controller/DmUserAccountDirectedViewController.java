/*
 * Shows the stored Directed user name and password in two fields and saves every edit back right
 * away, so leaving the screen by any route keeps what was typed. Each field has its own
 * TextWatcher whose only working callback is afterTextChanged. That callback passes the field's
 * whole current text, not just the change, to the matching DmUserSettings setter.
 */
package com.norbelor.falcon.screen.dm_user_account_directed_view_controller;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.main.BaseActivity;

/**
 * Account screen for the Directed credentials. The fields write straight into DmUserSettings,
 * from where the wire-search and resource-lookup web screens fill in their login forms.
 */
public class DmUserAccountDirectedViewController extends BaseActivity {

    private EditText textFieldUserName;
    private EditText textFieldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_user_account_directed_view_controller);

        textFieldUserName = (EditText) findViewById(R.id.editText_user_name);
        textFieldPassword = (EditText) findViewById(R.id.editText_password);
        // The fields are filled before the watchers are added, so loading the stored values does
        // not write them straight back.
        textFieldUserName.setText(DmUserSettings.sharedInstance().userDirectedName());
        textFieldPassword.setText(DmUserSettings.sharedInstance().userDirectedPassowrd());

        textFieldUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs after every keystroke, including one that deletes all the text, which
                // stores an empty string as the name.
                DmUserSettings.sharedInstance().setUserDirectedName(editable.toString());
            }
        });

        textFieldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password is saved exactly as typed, with no trimming, on every change.
                DmUserSettings.sharedInstance().setUserDirectedPassowrd(editable.toString());
            }
        });
    }
}
