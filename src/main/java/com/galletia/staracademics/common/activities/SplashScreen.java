/*
 * Startup screen. It shows the app version, sets up the security provider and crash reporting,
 * makes sure a push token is stored in SessionManager, and after a three-second wait moves the
 * user on. Routing goes to LoginActivity when no user id or type is stored, to SetPassCodeActivity
 * when no passcode is stored, and otherwise to fingerprint or PIN login. The final token check and
 * the routing both run on the background thread that initAndNavigate starts.
 */
package com.galletia.staracademics.common.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

public class SplashScreen extends TransitionActivity {
    RubikLight versionText;
    private String logTag = "SplashScreen";

    private FingerprintManager fingerprintManager;
    String appVersion = "";

    private SessionManager session;
    private Bundle intentExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorWhite));
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
        versionText = (RubikLight) findViewById(R.id.tv_version_name);
        // ProviderInstaller updates the device security provider through Google Play services
        // before anything else starts.
        checkPlayServices();
        Fabric.with(this, new Crashlytics());

        // session must be assigned before refreshFcmToken and the navigation thread, since both
        // read it.
        session = SessionManager.getInstance(SplashScreen.this);
        refreshFcmToken();
        showVersion();
        logIntentExtras();
        initAndNavigate();
    }

    private void routeToNextScreen() {
        Intent i;

        Log.d(logTag, "getUserId " + session.getUserId());
        Log.d(logTag, "getUserType " + session.getUserType());

        // If either value is missing, the user goes to sign in; passcode and login type are
        // checked only when both are present.
        if (AppUtils.isNullOrEmpty(session.getUserId()) || AppUtils.isNullOrEmpty(session.getUserType())) {
            i = new Intent(SplashScreen.this, LoginActivity.class);
        } else {
            if (AppUtils.isNullOrEmpty(session.getPassCode())) {
                i = new Intent(SplashScreen.this, SetPassCodeActivity.class);
            } else {
                // Each branch below starts its own activity, finishes and returns, so the
                // startActivity at the end runs only for the login and set-passcode cases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //Fingerprint API only available on from Android 6.0 (M)
                    fingerprintManager = (FingerprintManager)
                            getSystemService(Context.FINGERPRINT_SERVICE);

                    if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                        Log.d(logTag, "getLoginType " + session.getLoginType());
                        // Fingerprint login needs both the stored type "pin_with_fingerprint"
                        // (written by SetPassCodeActivity) and the session's fingerprint flag; if
                        // either is missing, PIN login is used. getLoginType must be non-null here
                        // because equals is called on it.
                        if (session.getLoginType().equals("pin_with_fingerprint") && session.isFingerprintEnabled()) {
                            goToFingerprintLogin();
                        } else {
                            goToPinLogin();
                        }

                    } else {
                        goToPinLogin();
                    }
                    return;
                } else {
                    goToPinLogin();
                    return;
                }
            }
        }
        startActivity(i);
        finish();
    }

    private void showVersion() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 asks only for basic package info, which includes versionName.
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = info.versionName;
        Log.d(logTag, "currentVersion " + appVersion);
        versionText.setText("Version " + appVersion);
    }

    private void logIntentExtras() {
        if (getIntent() != null) {
            intentExtras = getIntent().getExtras();
            Log.d(logTag, "bundle " + intentExtras);
            if (intentExtras != null) {
                // Each extra is logged as its key, its value and the value's class name.
                for (String key : intentExtras.keySet()) {
                    Object value = intentExtras.get(key);
                    Log.d("DATA_SENT", String.format("%s %s (%s)", key,
                            value.toString(), value.getClass().getName()));
                }
            }
        }
    }

    private void goToFingerprintLogin() {
        Intent i = new Intent(SplashScreen.this, LoginWithFingerprintActivity.class);
        startActivity(i);
        finish();
    }

    private void goToPinLogin() {
        Intent i = new Intent(SplashScreen.this, LoginWithPinActivity.class);
        startActivity(i);
        finish();
    }

    private void refreshFcmToken() {
        // Runs on the UI thread during onCreate. Only when no token is stored does it subscribe to
        // the topic and save FirebaseInstanceId's current token, which is null if Firebase has not
        // produced one yet.
        if (AppUtils.isNullOrEmpty(session.getRegId())) {
            FirebaseMessaging.getInstance().subscribeToTopic("avantgarde");
            String FCMToken = FirebaseInstanceId.getInstance().getToken();
            System.out.print("get_Token_From_FCM " + FCMToken);
            session.setRegId(FCMToken);
        }
    }

    private void initAndNavigate() {
        // Wait three seconds, make sure a push token is stored, then move on
        new Thread() {
            @Override
            public void run() {
                try {
                    // The sleep gives the splash screen its display time and gives Firebase time
                    // to produce a token; routing sits in finally, so it still runs if the sleep
                    // is interrupted.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    Log.i("STATE", "Before Thread");
                    // A second attempt in case the onCreate call stored nothing; the else below
                    // tries once more if the value is still empty.
                    if (AppUtils.isNullOrEmpty(session.getRegId())) {
                        FirebaseMessaging.getInstance().subscribeToTopic("avantgarde");
                        String FCMToken = FirebaseInstanceId.getInstance().getToken();
                        session.setRegId(FCMToken);
                    }
                    String FCMTokenOLD = session.getRegId();
                    if (!AppUtils.isNullOrEmpty(FCMTokenOLD)) {
                        Log.i("The OLD Token", FCMTokenOLD);
                    } else {
                        FirebaseMessaging.getInstance().subscribeToTopic("avantgarde");
                        String FCMToken = FirebaseInstanceId.getInstance().getToken();
                        session.setRegId(FCMToken);
                    }
                    // Called on this background thread, not on the UI thread.
                    routeToNextScreen();
                }
            }
        }.start();
    }

    private void checkPlayServices() {
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            // A repairable error builds the error dialog for its status code; neither kind of
            // error stops startup.
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), this, 0);
        } catch (GooglePlayServicesNotAvailableException exception) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }
}
