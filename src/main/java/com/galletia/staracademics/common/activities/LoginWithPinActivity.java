/*
 * Unlocks a saved session by comparing a typed four-character passcode with the one stored in
 * SessionManager, then confirms the session token with the server and opens the dashboard for the
 * stored user type. onCreate copies the passcode, login type and fingerprint flag from the session
 * into fields once. Every edit goes through onTextChanged, which passes a four-character entry to
 * checkPin. A correct passcode either goes straight to verifyToken or, on devices with fingerprint
 * hardware in pin_with_fingerprint mode, first offers to switch on fingerprint login, which hands
 * over to LoginWithFingerprintActivity. The forgot link offers to clear the session and return to
 * LoginActivity.
 */
package com.galletia.staracademics.common.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.admin.activities.AdminDashboard;
import com.galletia.staracademics.employee.activities.EmployeeDashboardActivity;
import com.galletia.staracademics.busdriver.activities.BusDriverMainActivity;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.kiosk.activities.KioskDashboardActivity;
import com.galletia.staracademics.parent.activities.ParentDashboardActivity;
import com.galletia.staracademics.schooladmin.activities.SchoolAdminDashboardActivity;
import com.galletia.staracademics.securityguard.activities.SecurityGuardDashboard;
import com.galletia.staracademics.student.activities.StudentDashboard;
import com.galletia.staracademics.teacher.activities.TeacherDashBoard;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the TextWatcher on the passcode field and as the click listener on the forgot
 * link.
 */
public class LoginWithPinActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    EditText pinView;
    RubikLight forgotPasscodeLink;
    SessionManager session;
    /**
     * Looked up only inside checkPin on API 23 and above; if it is still null when Enable is
     * pressed, the dialog closes and nothing else happens.
     */
    private FingerprintManager fingerprintManager;
    private ProgressDialog progressDialog;
    /**
     * Copied from the session in onCreate; if the session returns null, every entry compares
     * unequal and shows Wrong Passcode.
     */
    String storedPin = "";
    /**
     * Only the value pin_with_fingerprint allows checkPin to show the enable-fingerprint offer.
     */
    String loginMode = "only_pin";
    /**
     * Filled from session.isFingerprintEnabled in onCreate; when true, checkPin skips the offer
     * and logs in directly.
     */
    boolean fingerprintSkipped = false;

    private String logTag = "LoginWithPinActivity";

    /**
     * Status "1" opens the dashboard that matches the session user type. Status "0" shows the
     * server message, then logs out for fail_type "1", "2" or "3". Unknown user types or statuses
     * leave the user on this screen with the dialog dismissed.
     */
    private void verifyToken() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait... Logging in...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        Log.d(logTag, "verifying user_token");
        FormBody.Builder builderTest = new FormBody.Builder();

        builderTest.add("user_token", session.getUserToken());
        FormBody testReq = builderTest.build();

        Request.Builder builder = new Request.Builder();
        builder.url("https://portal.example/index.php/?api/webview_verify_token");
        builder.post(testReq);
        Request request = builder.build();
        // enqueue runs the request on a background thread, so each callback posts its UI work with
        // runOnUiThread.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                exception.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        showToast(exception.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = AppUtils.readBody(this, call, response);
                // A null body ends handling here; nothing is posted to the UI thread.
                if (body == null) {
                    return;
                }
                Log.d(logTag, "response " + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // A missing status makes getString throw, which reaches the catch
                            // below and is shown as a toast.
                            String status = jsonObject.getString("status");
                            if (TextUtils.equals(status, "1")) {
                                if (TextUtils.equals(session.getUserType(), "teacher"))
                                    openDashboard(TeacherDashBoard.class);
                                else if (TextUtils.equals(session.getUserType(), "school_admin"))
                                    openDashboard(SchoolAdminDashboardActivity.class);
                                else if (TextUtils.equals(session.getUserType(), "bus_driver"))
                                    openDashboard(BusDriverMainActivity.class);
                                else if (TextUtils.equals(session.getUserType(), "parent"))
                                    openDashboard(ParentDashboardActivity.class);
                                else if (TextUtils.equals(session.getUserType(), "student"))
                                    openDashboard(StudentDashboard.class);
                                else if (TextUtils.equals(session.getUserType(), "admin"))
                                    openDashboard(AdminDashboard.class);
                                else if (TextUtils.equals(session.getUserType(), "security_guard"))
                                    openDashboard(SecurityGuardDashboard.class);
                                else if (TextUtils.equals(session.getUserType(), "employee"))
                                    openDashboard(EmployeeDashboardActivity.class);
                                else if (TextUtils.equals(session.getUserType(), "kiosk"))
                                    openDashboard(KioskDashboardActivity.class);
                            } else if (TextUtils.equals(status, "0")) {
                                String message = jsonObject.optString("message");
                                Toast.makeText(LoginWithPinActivity.this, message, Toast.LENGTH_LONG).show();
                                if (jsonObject.has("fail_type")) {
                                    String fail_type = jsonObject.getString("fail_type");
                                    if (fail_type.equals("1")) {
                                        showToast("Token doesn't exist");
                                        logout();
                                    } else if (fail_type.equals("2")) {
                                        showToast("Password Changed");
                                        logout();
                                    } else if (fail_type.equals("3")) {
                                        showToast("Session Changed");
                                        logout();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.d(logTag, "getMessage " + e.getMessage());
                            showToast(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the choice before switching screens, so the fingerprint activity and later launches
     * see fingerprint enabled with the pin_with_fingerprint type; finish removes the PIN screen
     * from the back stack.
     */
    private void enableFingerprintLogin() {
        session.setFingerprintEnabled(true);
        session.setLoginType("pin_with_fingerprint");
        Intent intent = new Intent(this, LoginWithFingerprintActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the top-level system Settings screen, not a fingerprint-specific page; this activity
     * stays underneath it.
     */
    private void openSettings() {
        startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * Required by TextWatcher and left empty; all the work happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    private void proceedLogin(){
        verifyToken();
    }

    /**
     * The session is cleared before LoginActivity opens, and finish keeps Back from returning
     * here.
     */
    private void logout() {
        session.clearSession();
        Intent intent = new Intent(LoginWithPinActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Marked for API 23 because the Enable handler calls hasEnrolledFingerprints; checkPin calls
     * this method only on API 23 and above.
     */
    @TargetApi(23)
    private void showEnableFingerprintDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Enable Fingerprint");
        builder.setMessage("Use your existing fingerprints set on your device for quick login!");
        // Null listeners here only create the buttons. The real handlers are attached in onShow,
        // because getButton returns null until the dialog is shown.
        builder.setNegativeButton("No Thanks", null);
        builder.setPositiveButton("Enable", null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The token request starts first, but its result is posted to the UI
                        // thread, which is busy in this handler. So the session is switched to
                        // only_pin before any response is handled.
                        proceedLogin();
                        session.setFingerprintEnabled(false);
                        session.setLoginType("only_pin");
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (fingerprintManager != null) {
                            if (fingerprintManager.hasEnrolledFingerprints()) {
                                enableFingerprintLogin();
                            } else {
                                // Enrolled prints are needed before the fingerprint screen can
                                // work, so without them the user is pointed to Settings and stays
                                // on this screen.
                                showFingerprintSettingsDialog();
                            }
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Cancel has an empty handler, so choosing it just closes the dialog and leaves the user on
     * the cleared passcode field.
     */
    private void showFingerprintSettingsDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Fingerprint Login");
        builder.setMessage("Fingerprint is not regitered on your device! Enable fingerprint from settings");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
    }

    /**
     * Yes clears the session and opens LoginActivity through logout; No only closes the dialog.
     */
    private void showReactivateDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Reactivate");
        builder.setMessage("Do you want to reactivate your account?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                logout();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
    }

    private void underlineForgotText() {
        SpannableString content = new SpannableString("Forgot Passcode");
        // The span covers the whole text, from index 0 to 15 for the 15 characters of "Forgot
        // Passcode".
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        forgotPasscodeLink.setText(content);
    }

    /**
     * Compares the whole entry with storedPin as strings. For example, 1234 against a stored 1234
     * passes, while 1243 shows Wrong Passcode.
     */
    private void checkPin(CharSequence pin) {
        Log.d(logTag, "checking pin");
        Log.d(logTag, "charSequence length " + pin.length());
        if (pin.toString().equals(storedPin)) {//Pin is correct
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                // All four conditions must hold for the offer: a manager exists, hardware is
                // present, the mode is pin_with_fingerprint and the flag is false. Any other case
                // logs in directly.
                if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && TextUtils.equals(loginMode, "pin_with_fingerprint") && !fingerprintSkipped) {
                    showEnableFingerprintDialog();
                } else {
                    proceedLogin();
                }
            } else {
                proceedLogin();
            }

        } else {
            showToast("Wrong Passcode");
        }
        // The field is cleared on every outcome, even while the enable dialog is still open. The
        // onTextChanged call this triggers sees length 0, so it only resets the spacing and does
        // not check again.
        pinView.setText("");
    }

    /**
     * Starts the dashboard and finishes this activity, so Back does not return to the passcode
     * screen.
     */
    private void openDashboard(Class dashboardActivity) {
        Intent intent1 = new Intent(LoginWithPinActivity.this, dashboardActivity);
        startActivity(intent1);
        finish();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View v) {
        if (v == forgotPasscodeLink) {
            showReactivateDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_pin);
        session = SessionManager.getInstance(this);
        Button login = findViewById(R.id.btn_login);
        forgotPasscodeLink = findViewById(R.id.txt_forgot);
        pinView = findViewById(R.id.pin_view);
        // These session values are read once here; later changes to the session made by this
        // activity's dialogs do not update the fields.
        storedPin = session.getPassCode();
        loginMode = session.getLoginType();
        fingerprintSkipped = session.isFingerprintEnabled();
        pinView.addTextChangedListener(this);
        underlineForgotText();
        forgotPasscodeLink.setOnClickListener(LoginWithPinActivity.this);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Letter spacing is measured in ems and exists from API 21; the field uses wide spacing
        // while it holds text and goes back to 0 when it is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pinView.setLetterSpacing(charSequence.length() > 0 ? 2.5f : 0);
        }
        // The check fires only when the length is exactly 4, for example on the fourth keystroke.
        // The keyboard is hidden first, so it is gone before any dialog or new screen appears.
        if (charSequence.length() == 4) {
            AppUtils.hideKeyboard(LoginWithPinActivity.this);
            checkPin(charSequence);
        }
    }
}
