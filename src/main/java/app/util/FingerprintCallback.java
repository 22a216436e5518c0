/*
 * Starts a fingerprint scan and reports each outcome as a long toast. On success it also calls
 * onAuthenticated on the context, so that context must implement AuthResultListener or the cast
 * throws ClassCastException. authenticate returns without scanning when the USE_FINGERPRINT
 * permission has not been granted.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.galletia.staracademics.common.interfaces.AuthResultListener;

public class FingerprintCallback extends FingerprintManager.AuthenticationCallback
{
    private Context context;
    private CancellationSignal cancellationSignal;

    public FingerprintCallback(Context context)
    {
        this.context = context;
    }

    public void authenticate(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject)
    {
        // A fresh signal is made for each call, and the field keeps the one for the latest scan.
        cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
            return;
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString)
    {
        // Reports an unrecoverable error; the platform ends the scan after this callback.
        Toast.makeText(context, "Authentication error\n" + errString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationFailed()
    {
        // A finger was read but did not match. The sensor keeps listening, so the user can try
        // again.
        Toast.makeText(context, "Authentication failed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString)
    {
        Toast.makeText(context, "Authentication help\n" + helpString, Toast.LENGTH_LONG).show();
    }

    @Override

    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
    {
        Toast.makeText(context, "Successfully signed in using fingerprint!", Toast.LENGTH_LONG).show();
        ((AuthResultListener) context).onAuthenticated();
    }
}
