/*
 * Unlocks a saved session with the fingerprint sensor, then asks the server to confirm the stored
 * user token before opening a dashboard. On creation it checks the sensor, the permission,
 * enrolled prints and a secure lock screen. It then generates an Android Keystore AES key that
 * needs user authentication, wraps a cipher initialised with that key in a CryptoObject, and hands
 * it to FingerprintCallback. After onAuthenticated runs, verifyToken posts the token. It opens the
 * dashboard for the session's user type, or logs out when the server reports certain failure
 * types. The keyStore and cipher fields carry state from createKey into initCipher, so createKey
 * must run first.
 */
package com.galletia.staracademics.common.activities;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.util.FingerprintCallback;
import app.util.SessionManager;
import app.util.AppUtils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.admin.activities.AdminDashboard;
import com.galletia.staracademics.busdriver.activities.BusDriverMainActivity;
import com.galletia.staracademics.common.interfaces.AuthResultListener;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.employee.activities.EmployeeDashboardActivity;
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
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles two events: clicks on the PIN link through View.OnClickListener, and the fingerprint
 * result through AuthResultListener.
 */
public class LoginWithFingerprintActivity extends AppCompatActivity implements View.OnClickListener, AuthResultListener {
    private KeyguardManager keyguardManager;
    /**
     * Set by createKey and read again by initCipher, which looks up the key by its alias; calling
     * initCipher before createKey would hit a null store.
     */
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private FingerprintManager fingerprintManager;
    /**
     * Built only after initCipher succeeds, so the sensor result is bound to the key-backed
     * cipher.
     */
    private FingerprintManager.CryptoObject cryptoObject;
    private Cipher cipher;
    private SessionManager session;
    /**
     * onClick compares the clicked view with this reference to tell the PIN link apart from other
     * views.
     */
    RubikLight loginWithPinText;

    /**
     * Replaced on every verifyToken call; the network callbacks dismiss whichever dialog the field
     * holds when they run.
     */
    private ProgressDialog progressDialog;
    private String logTag = "LoginWithFingerprintActivity";

    private void verifyToken() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait... Logging in...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        Log.d(logTag, "verifying user_token");
        FormBody.Builder builderTest = new FormBody.Builder();

        // The only form field is the session token as SessionManager stores it.
        builderTest.add("user_token", session.getUserToken());
        FormBody testReq = builderTest.build();

        Request.Builder builder = new Request.Builder();
        builder.url("https://portal.example/index.php/?api/webview_verify_token");
        builder.post(testReq);
        Request request = builder.build();
        // A new client is built for each call, and enqueue runs the request off the main thread.
        // That is why both callbacks post back with runOnUiThread before touching the dialog or
        // showing toasts.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                // On a network or I/O failure the dialog closes and the exception message is
                // shown; no retry is started and the user stays on this screen.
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
                // A null body ends handling in this callback before any UI work is posted.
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
                            // getString throws JSONException when status is absent, which reaches
                            // the catch below and toasts the parser message; a status other than
                            // "0" or "1" does nothing beyond closing the dialog.
                            String status = jsonObject.getString("status");
                            // Status "1" routes by the user type saved in the session; for example
                            // "parent" opens ParentDashboardActivity. A type that matches none of
                            // the nine branches opens nothing and leaves this screen up.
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
                                // optString gives an empty string when message is missing, so the
                                // long toast still shows.
                                String message = jsonObject.optString("message");
                                Toast.makeText(LoginWithFingerprintActivity.this, message, Toast.LENGTH_LONG).show();
                                // fail_type "1", "2" and "3" each add a short toast and then clear
                                // the session through logout; any other value, or no fail_type,
                                // leaves the user here with only the server message.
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
                            showToast(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Generates a new key under the fixed alias each time it runs. The spec restricts the key to
     * CBC with PKCS7 padding, and setUserAuthenticationRequired makes it usable only after the
     * user authenticates, which is what ties the cipher to the fingerprint scan.
     */
    private void createKey() throws KeyCreationException {
        try {
            // Obtain a reference to the Keystore using the standard Android keystore container identifier ("AndroidKeyStore")
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Instantiate a KeyGenerator which enables secure creation of random keys
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // Load the keystore
            keyStore.load(null);
            // Initialize the KeyGenerator
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("Star Academics",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).
                            build());
            // Generate the key
            keyGenerator.generateKey();
        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            exc.printStackTrace();
            // Every keystore and generator failure is wrapped in one checked type, so
            // initFingerprint needs a single catch.
            throw new KeyCreationException(exc);
        }
    }

    /**
     * Checks run in order, and the first one that fails shows its toast and stops. For example, a
     * device with a sensor but no enrolled prints gets the Settings hint and no key is made. Below
     * API 23 nothing happens at all, which leaves only the PIN link.
     */
    private void initFingerprint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 23 = Marshmallow
            keyguardManager =
                    (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            fingerprintManager =
                    (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

            // A null manager is treated the same as missing hardware, so later calls never
            // dereference null.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                showToast("Your device doesn't support fingerprint authentication");
                return;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                showToast("Please enable the fingerprint permission");
                return;
            }

            if (!fingerprintManager.hasEnrolledFingerprints()) {
                showToast("No fingerprint configured. Please register at least one fingerprint in your device's Settings");
                return;
            }

            // A key that requires user authentication cannot be generated without a secure lock
            // screen, so key creation is attempted only on this branch.
            if (!keyguardManager.isKeyguardSecure()) {
                showToast("Please enable lockscreen security in your device's Settings");
            } else {
                try {
                    createKey();
                } catch (KeyCreationException e) {
                    e.printStackTrace();
                    return;
                }
                // initCipher returns false when the key was permanently invalidated, and then no
                // scan is started.
                if (initCipher()) {
                    cryptoObject = new
                            FingerprintManager.CryptoObject(cipher);
                    // The activity is passed in as the AuthResultListener whose onAuthenticated
                    // method starts verifyToken.
                    FingerprintCallback fingerprintCallback = new FingerprintCallback(this);
                    fingerprintCallback.authenticate(fingerprintManager, cryptoObject);
                }
            }
        }
    }

    /**
     * The session is cleared before LoginActivity opens, and finish keeps Back from returning to
     * this screen.
     */
    private void logout() {
        session.clearSession();
        Intent intent = new Intent(LoginWithFingerprintActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Wraps any checked key generation error so createKey declares a single exception type.
     */
    private class KeyCreationException extends Exception {

        public KeyCreationException(Exception e) {
            super(e);
        }
    }

    private void showPasscodeText() {
        loginWithPinText.setText("Enter Passcode");
    }


    /**
     * Starts the dashboard and finishes this activity, so Back from the dashboard does not come
     * back to the login screen.
     */
    private void openDashboard(Class dashboardActivity) {
        Intent intent1 = new Intent(LoginWithFingerprintActivity.this, dashboardActivity);
        startActivity(intent1);
        finish();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds an AES/CBC/PKCS7Padding cipher that matches the key's spec and initialises it for
     * encryption with the key read back by alias. A mode or padding that differs from the spec
     * would make init throw InvalidKeyException, which is rethrown unchecked.
     */
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" +
                    KeyProperties.BLOCK_MODE_CBC + "/" +
                    KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            // Keystore entries take no password here, so getKey receives null.
            SecretKey key = (SecretKey) keyStore.getKey("Star Academics",
                    null);
            // In encrypt mode the cipher supplies its own IV, so no IV has to be kept for this
            // use.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            // Returning false instead of throwing lets initFingerprint skip the scan quietly when
            // the key can no longer be used.
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    @Override
    public void onAuthenticated() {
        // The token goes to the server only after a successful fingerprint scan; failed scans
        // never reach this method.
        verifyToken();
    }

    @Override
    public void onClick(View v) {
        // Opening the PIN screen finishes this one, so the two login screens replace each other
        // instead of stacking up.
        if (v == loginWithPinText) {
            Intent intent = new Intent(this, LoginWithPinActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_fingerprint);

        // The white status bar and light-background icon flag are applied only on API 23 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));
            // Dark status bar icons on the light background
            window.getDecorView().setSystemUiVisibility(0x00002000);
        }

        // The session must be set before initFingerprint, because the path to verifyToken reads
        // the token and user type from it.
        session = SessionManager.getInstance(this);
        loginWithPinText = findViewById(R.id.txt_login_with_pin);
        RubikLight loginWithFingerText = findViewById(R.id.login_using);
        RubikLight placeFinger = findViewById(R.id.place_finger);
        RubikLight orText = findViewById(R.id.or);
        // Runs before the label text and click listener are set, but its early returns leave only
        // initFingerprint, so the PIN link is always wired up.
        initFingerprint();
        showPasscodeText();
        loginWithPinText.setOnClickListener(LoginWithFingerprintActivity.this);
    }
}
