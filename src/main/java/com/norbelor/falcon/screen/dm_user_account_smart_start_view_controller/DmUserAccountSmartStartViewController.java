/*
 * Shows the stored SmartStart user name and password and writes each change straight back to
 * DmUserSettings as it is typed. Two TextWatchers, one per field, do the saving in
 * afterTextChanged; their other two callbacks do nothing. The fields get their starting text
 * before the watchers exist, so that first fill is not saved again.
 */
package com.norbelor.falcon.screen.dm_user_account_smart_start_view_controller;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.main.BaseActivity;

/**
 * Account screen for the SmartStart portal. The fields write straight into DmUserSettings, from
 * where the SmartStart web screen fills in the portal's login form.
 */
public class DmUserAccountSmartStartViewController extends BaseActivity {

    private EditText textFieldUserName;
    private EditText textFieldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_user_account_smart_start_view_controller);

        textFieldUserName = (EditText) findViewById(R.id.editText_user_name);
        textFieldPassword = (EditText) findViewById(R.id.editText_password);
        // The stored values go in before the listeners are attached, which keeps this initial
        // setText from calling the setters.
        textFieldUserName.setText(DmUserSettings.sharedInstance().userSmartStartName());
        textFieldPassword.setText(DmUserSettings.sharedInstance().userSmartStartPassword());

        textFieldUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The whole field text is stored on each change, so clearing the field stores an
                // empty name.
                DmUserSettings.sharedInstance().setUserSmartStartName(editable.toString());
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
                // Every keystroke overwrites the stored password with the full current text,
                // untrimmed.
                DmUserSettings.sharedInstance().setUserSmartStartPassword(editable.toString());
            }
        });
    }
}
