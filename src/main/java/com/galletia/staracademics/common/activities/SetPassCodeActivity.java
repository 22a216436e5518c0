/*
 * Lets the user choose a 4-character PIN and a login method, saves both to SessionManager, and
 * then opens LoginWithPinActivity. On Android 6.0 and later, the fingerprint option appears only
 * when the device reports fingerprint hardware; otherwise the PIN option is checked. onClick does
 * the validation and calls savePasscode only when the PIN is 4 characters long and matches the
 * confirmation.
 */
package com.galletia.staracademics.common.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;

public class SetPassCodeActivity extends AppCompatActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    RadioGroup loginMethodGroup;
    RadioButton pinRadio, fingerprintRadio;
    EditText pinInput, confirmPinInput;
    Button submitButton;
    String pin = "";
    private SessionManager session;
    /**
     * Default method string. savePasscode reads it again from the radio group, so the value saved
     * is whatever that group shows at submit time; if neither radio is checked, the current value
     * is kept.
     */
    String loginMethod = "only_pin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_pass_code);
        // White status bar with dark icons; SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23,
        // hence the M check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        session = SessionManager.getInstance(this);
        loginMethodGroup = (RadioGroup) findViewById(R.id.radio_login_method);

        pinRadio = (RadioButton) findViewById(R.id.radio_pin);
        fingerprintRadio = (RadioButton) findViewById(R.id.radio_fingerprint);
        pinInput = (EditText) findViewById(R.id.pin_view);
        confirmPinInput = (EditText) findViewById(R.id.confirm_pin_view);
        submitButton = (Button) findViewById(R.id.btn_submit);


        submitButton.setTypeface(AppUtils.getInstance().getRobotoTypeface(this));
        pinRadio.setTypeface(AppUtils.getInstance().getRobotoTypeface(this));
        fingerprintRadio.setTypeface(AppUtils.getInstance().getRobotoTypeface(this));

        // Below Android 6.0 this block is skipped, so both radios keep their visibility and
        // checked state from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager)
                    getSystemService(Context.FINGERPRINT_SERVICE);
            //Check if the fingerprint sensor is present
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                fingerprintRadio.setVisibility(View.VISIBLE);
            } else {
                fingerprintRadio.setVisibility(View.GONE);
                fingerprintRadio.setChecked(false);
                pinRadio.setChecked(true);
            }
        }

        submitButton.setOnClickListener(this);
        loginMethodGroup.setOnCheckedChangeListener(this);
        // Spreads out the characters once the field holds text; setLetterSpacing needs API 21,
        // hence the LOLLIPOP check.
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !AppUtils.isNullOrEmpty(s.toString())) {
                    if (s.length() > 0) {
                        pinInput.setLetterSpacing(2.5f);
                    } else {
                        pinInput.setLetterSpacing(0f);
                    }
                }
            }
        });

        // Same spacing rule as the PIN field, applied to the confirmation field.
        confirmPinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !AppUtils.isNullOrEmpty(s.toString())) {
                    if (s.length() > 0) {
                        confirmPinInput.setLetterSpacing(2.5f);
                    } else {
                        confirmPinInput.setLetterSpacing(0f);
                    }
                }
            }
        });

    }

    /**
     * Saves the PIN text exactly as typed, then the login method read from the radio group at this
     * moment, then replaces this screen with PIN login.
     */
    private void savePasscode() {
        pin = pinInput.getText().toString();
        session.setPassCode(pin);
        if (loginMethodGroup.getCheckedRadioButtonId() == pinRadio.getId()) {
            loginMethod = "only_pin";
        } else if (loginMethodGroup.getCheckedRadioButtonId() == fingerprintRadio.getId()) {
            loginMethod = "pin_with_fingerprint";
        }
        session.setLoginType(loginMethod);
        showToast("Passcode set successfully");
        startActivity(new Intent(this, LoginWithPinActivity.class));
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getCheckedRadioButtonId() == pinRadio.getId()) {
            loginMethod = "only_pin";
        } else if (group.getCheckedRadioButtonId() == fingerprintRadio.getId()) {
            loginMethod = "pin_with_fingerprint";
        }
    }

    @Override
    public void onClick(View v) {
        // The checks run in order and stop at the first failure: empty PIN, length other than 4,
        // empty confirmation, then mismatch. Length counts characters. String.matches reads the
        // confirmation as a regular expression, and for plain digits that is an exact whole-string
        // match: "1234" against "1234" saves, while "1234" against "1243" shows the mismatch
        // toast.
        if (v == submitButton) {
            String message = "";
            if (pinInput.getText().toString().equals("")) {
                message = "Enter Pin";
                showToast(message);
            } else if (pinInput.getText().toString().length() != 4) {
                message = "Pin must be of 4 digits";
                showToast(message);
            } else if (confirmPinInput.getText().toString().equals("")) {
                message = "Enter confirm pin";
                showToast(message);
            } else if (pinInput.getText().toString().matches(confirmPinInput.getText().toString())) {
                savePasscode();
            } else {
                message = "Pin does not match";
                showToast(message);
            }
        }
    }

}
