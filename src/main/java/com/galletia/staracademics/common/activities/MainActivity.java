/*
 * Logs a user in with a passcode issued by the school and sends teachers on to their dashboard.
 * onCreate makes sure a push registration id is stored in the session, fills in the last saved
 * passcode and wires up the enter button. checkPasscode posts the passcode, the registration id,
 * the Android ID and a fixed device type as a form through OkHttp on a background thread. The
 * reply is parsed back on the UI thread. A status of "1" copies the user's profile fields into
 * SessionManager before any navigation, and any other status shows the server's message and clears
 * the field.
 */
package com.galletia.staracademics.common.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.ui.base.TransitionActivity;
import app.net.api.RetrofitClient;
import app.util.SessionManager;
import app.util.AppUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ApiInterface;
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
 * Fields are shared between onCreate, the button's click listener and the OkHttp callbacks, which
 * run later on other threads.
 */
public class MainActivity extends TransitionActivity
{
    Integer userType = 0;
    /**
     * Android ID read once in onCreate and sent as device_id on every login attempt.
     */
    public String deviceId = "";
    /**
     * Push registration id read from the session after onCreate may have replaced it. The click
     * listener sends this cached value, not a fresh read.
     */
    public String deviceToken = "";
    /**
     * Recreated on each login attempt and dismissed from the network callbacks, so it must be
     * assigned before the request is enqueued.
     */
    public ProgressDialog progressDialog;

    EditText passcodeField;
    ImageView enterButton;
    /**
     * Last text the click listener read from the field.
     */
    String passcode;

    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setContentView(R.layout.activity_main);

        ApiInterface apiService = RetrofitClient.getRetrofit().create(ApiInterface.class);

        // ANDROID_ID is a per-device string from platform settings. Reusing it keeps device_id the
        // same across attempts.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        sessionManager = SessionManager.getInstance(this);
        // The session returns the marker "BLANK_REG_ID" when no registration id has been saved. In
        // that case the activity subscribes to a fixed messaging topic and stores the current
        // Firebase token.
        deviceToken = sessionManager.getRegId();
        if (deviceToken.equals("BLANK_REG_ID"))
        {
            FirebaseMessaging.getInstance().subscribeToTopic("avantgarde");
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            sessionManager.setRegId(refreshedToken);
        }

        String token = sessionManager.getAccessToken();
        // A missing access token counts as not logged in, and so do an empty string and the
        // literal text "null". Each of these also refreshes the stored registration id. Otherwise
        // the existing access token is only logged.
        if (token == null || token.isEmpty() || token.equals("null"))
        {
            FirebaseMessaging.getInstance().subscribeToTopic("avantgarde");
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            sessionManager.setRegId(refreshedToken);
        } else {
            Log.i("The OLD Token", token);
        }


        // Read again because either branch above may have replaced the stored registration id.
        deviceToken = sessionManager.getRegId();
        passcodeField = findViewById(R.id.edit_pass);
        enterButton = findViewById(R.id.btn_enter);



        // Fills in the passcode saved after the last successful login. setSelection puts the
        // cursor at the end, so typing appends to it.
        String passcode = sessionManager.getPassCode();
        if (!TextUtils.isEmpty(passcode))
        {
            passcodeField.setText(passcode);
            passcodeField.setSelection(passcodeField.length());
        }

        enterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Kept in the activity field. Input that is empty or only whitespace shows a toast
                // and sends no request.
                MainActivity.this.passcode = passcodeField.getText().toString();
                if (MainActivity.this.passcode.trim().equals("") || MainActivity.this.passcode.trim() == null)
                {
                    Toast.makeText(getApplicationContext(), "Please enter the passcode provided by the school.", Toast.LENGTH_LONG).show();
                } else {
                    checkPasscode(MainActivity.this.passcode, deviceToken);
                }
            }
        });
    }

    /**
     * Shows the progress dialog, builds the form body and enqueues the login call, then returns
     * before the server answers. All results are handled in the callbacks below.
     */
    private void checkPasscode(String passcode, String deviceToken)
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....Log in...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        // This later setCancelable(true) overrides the earlier false, so the back button can still
        // dismiss the dialog.
        progressDialog.setCancelable(true);
        progressDialog.show();

        Log.i("click", "in side checkPasscode");

        Log.i("current_button_click", "current deviceId : " + deviceId);

        // Form keys are passcode, deviceToken, device_id and deviceType, with deviceType always
        // "android".
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("passcode", passcode);
        paramsBuilder.add("deviceToken", deviceToken);
        paramsBuilder.add("device_id", deviceId);
        paramsBuilder.add("deviceType", "android");

        FormBody postdata = paramsBuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.url("https://school-portal.example/index.php/?api/native_app_login/");
        builder.post(postdata);
        Request request = builder.build();

        // A new OkHttpClient is built for each attempt. enqueue calls back on a worker thread, so
        // every UI change below goes through runOnUiThread.
        new OkHttpClient()
                .newCall(request)
                .enqueue(new Callback()
                {
                    @Override
                    public void onFailure(Call call, IOException e)
                    {
                        // On a network failure the dialog is dismissed and nothing else happens,
                        // so the user can press enter again.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException
                    {
                        Log.i("current_button_click", "calling to service success");
                        try
                        {
                            // A null result from AppUtils.readBody ends the callback here, before
                            // the UI-thread block runs.
                            final String myResponse = AppUtils.readBody(this, call, response);
                            if (myResponse == null)
                            {
                                return;
                            }
                            Log.i("GET_RESP_FROM_SERVER", myResponse);

                            MainActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    progressDialog.dismiss();

                                    try
                                    {
                                        // Only status "1" counts as success. The profile fields
                                        // are read with optString, so a missing key gives an empty
                                        // string rather than an exception.
                                        JSONObject json = new JSONObject(myResponse.toString());
                                        String status = json.optString("status");
                                        Log.d("GET_RESP ", status);
                                        if (status.equals("1"))
                                        {
                                            String userId = json.optString("user_id");
                                            String userType = json.optString("user_type");
                                            String schoolId = json.optString("school_id");
                                            String name = json.optString("name");
                                            String image = json.optString("image");
                                            String schoolLogoUrl = json.optString("site_logo_image_url");
                                            String assetsUrl = json.optString("site_image_url");
                                            String runningYear = json.optString("running_year");
                                            System.out.println("setSchoolId = " + schoolId);


                                            // The passcode is saved only after a successful login,
                                            // and this is the value onCreate fills in next time.
                                            sessionManager.setPassCode(passcode);
                                            sessionManager.setSchoolId(schoolId);
                                            sessionManager.setUserImage(image);
                                            sessionManager.setUserName(name);
                                            sessionManager.setUserId(userId);
                                            sessionManager.setUserType(userType);
                                            sessionManager.setUploadsUrl(schoolLogoUrl);
                                            sessionManager.setAssetsUrl(assetsUrl);
                                            sessionManager.setRunningYear(runningYear);

                                            Toast.makeText(getApplicationContext(), "Welcome to Greenfield Academy", Toast.LENGTH_LONG).show();
                                            // Compares, ignoring case, the user type just written
                                            // to the session. For a teacher, finish removes this
                                            // screen from the back stack. Other user types stay on
                                            // this screen after the welcome toast.
                                            if (sessionManager.getUserType().equalsIgnoreCase("teacher")) {
                                                final Intent intent = new Intent(MainActivity.this, TeacherDashBoard.class);
                                                startActivity(intent);
                                                finish();
                                            }

                                        } else {
                                            // Unlike optString, getString throws JSONException
                                            // when "message" is absent. The catch below only
                                            // prints that exception.
                                            String message = json.getString("message");
                                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                            passcodeField.setText("");
                                        }
                                    }
                                    catch (JSONException e)

                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e)
                        {
                            // Catches exceptions thrown while reading the body so they do not
                            // escape the OkHttp callback.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
