/*
 * Signs a user in: the email, password and a role chosen in a spinner are posted along with the
 * device's push token and Android id, and a successful reply is stored in the session before the
 * app moves on to SetPassCodeActivity. onCreate binds the views, reads ANDROID_ID, fills the
 * spinner and refreshes the push token before the login button gets its listener. onClick checks
 * the fields and calls login only when they pass. The network call finishes on OkHttp's background
 * thread, and its handlers switch to the UI thread to dismiss the progress dialog and show
 * results. selectedUserType is shared state: the spinner listener writes it and login reads it.
 */
package com.galletia.staracademics.common.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.adapters.SpinnerAdapter;
import app.ui.dialog.ResetPasswordFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Button loginButton;
    EditText emailField;
    EditText passwordField;
    RubikLight forgotPasswordLink;
    Spinner userTypeSpinner;
    /**
     * Labels shown in the spinner, in the order populateUserTypes adds them; that order must match
     * the position-to-role mapping in userTypeListener.
     */
    ArrayList<String> userTypes;
    String email = "";
    String password = "";
    private ProgressDialog progressDialog;
    private SessionManager session;
    /**
     * Set by refreshDeviceToken from the session and sent as the "deviceToken" form field.
     */
    private String deviceToken = "";
    private String deviceId = "";
    private String logTag = "LoginActivity";
    /**
     * Stays empty until a role other than the prompt is chosen, and login sends whatever value it
     * holds.
     */
    private String selectedUserType = "";
    /**
     * Turns a spinner position into the user_type string the server expects. Position 0 is the
     * "Select User Type" prompt and is ignored, so choosing it again keeps the previous role. For
     * example, position 4 ("Teacher") gives "teacher". Each position from 1 to 9 must line up with
     * the label order in populateUserTypes.
     */
    AdapterView.OnItemSelectedListener userTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                if (parent.getId() == userTypeSpinner.getId()) {
                    if (position == 1) {
                        selectedUserType = "admin";
                    }
                    if (position == 2) {
                        selectedUserType = "school_admin";
                    }
                    if (position == 3) {
                        selectedUserType = "employee";
                    }
                    if (position == 4) {
                        selectedUserType = "teacher";
                    }
                    if (position == 5) {
                        selectedUserType = "parent";
                    }
                    if (position == 6) {
                        selectedUserType = "student";
                    }
                    if (position == 7) {
                        selectedUserType = "bus_driver";
                    }
                    if (position == 8) {
                        selectedUserType = "security_guard";
                    }
                    if (position == 9) {
                        selectedUserType = "kiosk";
                    }

                    Log.d(logTag, "user_type = " + selectedUserType);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Re-reads both fields, shows a blocking progress dialog, builds the form and sends it
     * asynchronously; the callbacks below do the rest.
     */
    private void login() {
        email = emailField.getText().toString();
        password = passwordField.getText().toString();

        //show progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait... Logging in...");
        // The dialog cannot be closed by the back key or by touching outside it, so the request
        // callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        Log.d(logTag, "deviceToken " + deviceToken);
        Log.d(logTag, "deviceId " + deviceId);
        Log.d(logTag, "email " + email);
        Log.d(logTag, "user_type " + selectedUserType);

        String url = "https://school-portal.example/index.php/?api/native_app_login";

        // The form fields are deviceToken, device_id, deviceType fixed to "android", email,
        // password and user_type.
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("deviceToken", deviceToken);
        paramsBuilder.add("device_id", deviceId);
        paramsBuilder.add("deviceType", "android");
        paramsBuilder.add("email", email);
        paramsBuilder.add("password", password);
        paramsBuilder.add("user_type", selectedUserType);
        FormBody params = paramsBuilder.build();

        // using builder class
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).post(params);
        Request request = requestBuilder.build();


        //Finally we call the server using the constructed requestBody
        OkHttpClient client = new OkHttpClient();
        // enqueue returns at once and calls the callback off the main thread, which is why each
        // branch switches back with runOnUiThread before touching views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A network failure closes the dialog and shows the exception's message as a
                // toast.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // AppUtils reads the response body; a null result ends handling here without
                // switching to the UI thread.
                final String body = AppUtils.readBody(this, call, response);
                if (body == null) {
                    return;
                }
                Log.d(logTag, "response " + body);
                //Process the response from the server on the UI Thread
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            //Parse the JSON result:
                            final JSONObject obj = new JSONObject(body);
                            // getString throws JSONException when "status" is missing, which sends
                            // control to the catch below. The optString calls that follow return
                            // an empty string for any key the reply lacks.
                            if (TextUtils.equals(obj.getString("status"), "1")) {
                                String userId = obj.optString("user_id");
                                String userType = obj.optString("user_type");
                                Log.d(logTag, "responseUserTypeData " + userType);
                                String runningYear = obj.optString("running_year");
                                String schoolId = obj.optString("school_id");
                                String userToken = obj.optString("user_token");
                                String studentImageUrl = obj.optString("student_img_path");
                                String userName = obj.optString("name");
                                String isSupervisor = obj.optString("is_supervisor");

                                // Coordinates are stored only for parents, and class and section
                                // ids only for students; other roles keep whatever the session
                                // held before.
                                if (TextUtils.equals(userType, "parent")) {
                                    String latitude = obj.optString("lat");
                                    String longitude = obj.optString("lng");
                                    session.setLatitude(latitude);
                                    session.setLongitude(longitude);
                                }

                                if (TextUtils.equals(userType, "student")) {
                                    String classId = obj.optString("class_id");
                                    String sectionId = obj.optString("section_id");

                                    session.setClassId(classId);
                                    session.setSectionId(sectionId);
                                }

                                // Saves the common login data for every role, and the rest of the
                                // app reads it back from the session.
                                session.setIsSupervisor(isSupervisor);
                                session.setUserName(userName);
                                session.setStudentImageUrl(studentImageUrl);
                                session.setUserToken(userToken);
                                session.setRunningYear(runningYear);
                                session.setSchoolId(schoolId);
                                session.setUserId(userId);
                                session.setUserType(userType);

                                // Show result on screen
                                Toast.makeText(LoginActivity.this, "Welcome to SAMPLE SCHOOL", Toast
                                        .LENGTH_LONG).show();

                                // The id and role go on as extras, and finish removes the login
                                // screen from the back stack.
                                Intent intent = new Intent(LoginActivity.this, SetPassCodeActivity.class);
                                intent.putExtra("user_id", userId);
                                intent.putExtra("user_type", userType);
                                startActivity(intent);
                                finish();

                            } else {
                                // Shows the server's failure message; a reply without "message"
                                // throws and is handled by the catch.
                                Toast.makeText(LoginActivity.this.getApplicationContext(), obj.getString
                                        ("message"), Toast
                                        .LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Badly formed JSON, or a missing "status" or "message", ends up here
                            // and shows the parse error as a toast.
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Index 0 is the prompt and indexes 1 to 9 are the roles userTypeListener maps, so adding or
     * reordering a label means changing that listener too. The spinner is set up only after the
     * list is complete.
     */
    private void populateUserTypes() {
        userTypes.add("Select User Type");
        userTypes.add("Admin");
        userTypes.add("School Admin");
        userTypes.add("Employee");
        userTypes.add("Teacher");
        userTypes.add("Parent");
        userTypes.add("Student");
        userTypes.add("Bus Driver");
        userTypes.add("Security Guard");
        userTypes.add("Kiosk");

        setupUserTypeSpinner();
    }


    /**
     * Reads the stored device token and requests a new one from Firebase
     * when the stored token or the stored access token is missing.
     */
    private void refreshDeviceToken() {

        // The stored registration id is checked first; either check below may replace it.
        deviceToken = session.getRegId();
        System.out.println("deviceToken = " + deviceToken);

        // An empty token or the "BLANK_REG_ID" value counts as missing; the device then subscribes
        // to the topic and asks Firebase for the current token.
        if (TextUtils.equals(deviceToken, "BLANK_REG_ID") || AppUtils.isNullOrEmpty(deviceToken)) {
            FirebaseMessaging firebase = FirebaseMessaging.getInstance();
            firebase.subscribeToTopic("avantgarde");

            FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
            // Firebase may return null if no token has been generated yet, and that value is
            // stored as it is.
            String refreshedToken = firebaseInstanceId.getToken();
            System.out.print("get_Token_From_FCM " + refreshedToken);

            //store the token sent by firebase in the session
            session.setRegId(refreshedToken);
        }

        // This second check looks at the session's access token, not the registration id. When the
        // access token is empty it fetches and stores the Firebase token again, so one call can
        // run both fetches.
        String firebase2 = session.getAccessToken();
        if (!AppUtils.isNullOrEmpty(firebase2)) {
            Log.i("The OLD Token ", firebase2);
        } else {
            Log.i("Before_FCM next 1", "now going to call firebase for token service");
            FirebaseMessaging firebase = FirebaseMessaging.getInstance();
            firebase.subscribeToTopic("avantgarde");

            FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
            String refreshedToken = firebaseInstanceId.getToken();
            System.out.print("get_Token_From_FCM at main activity for last time " + refreshedToken);

            //store the token sent by firebase in the session
            session.setRegId(refreshedToken);
        }

        // Re-reads the session so deviceToken holds whatever either branch stored last, and login
        // sends that value.
        deviceToken = session.getRegId();
        System.out.println("after deviceToken " + deviceToken);
    }

    /**
     * The spinner uses two layouts, spinner_item for the closed view and spinner_item_2 for the
     * drop-down rows.
     */
    private void setupUserTypeSpinner() {
        ArrayAdapter<String> adapter = new SpinnerAdapter(this,
                R.layout.spinner_item, userTypes);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        // attaching data adapter to spinner
        userTypeSpinner.setAdapter(adapter);
        userTypeSpinner.setOnItemSelectedListener(userTypeListener);
    }

    /**
     * The reset-password flow runs entirely inside ResetPasswordFragment, shown here as a
     * cancelable dialog.
     */
    private void showForgotPasswordDialog() {

        FragmentManager fm = getSupportFragmentManager();

        // Create dialog and show
        final DialogFragment resetPasswordFragment = ResetPasswordFragment.newInstance();
        resetPasswordFragment.setCancelable(true);
        resetPasswordFragment.show(fm, "dialogForgotPassword");

    }


    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public void onClick(View view) {
        // Checks run in order (empty email, empty password, then email format), and only the first
        // failure shows an error. For example, email "abc" with password "x" shows "Enter valid
        // Email" and sends nothing.
        if (view == loginButton) {
            //validate email
                if (emailField.getText().toString().equals("")) {
                    emailField.setError("Enter Email");
                } else if (passwordField.getText().toString().equals("")) {
                    passwordField.setError("Enter Password");
                } else if (isValidEmail(emailField.getText().toString())) {
                    // The keyboard is hidden before the progress dialog appears.
                    AppUtils.hideKeyboard(this);
                    login();
                } else {
                    emailField.setError("Enter valid Email");

            }

        } else if (view == forgotPasswordLink) {
            showForgotPasswordDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Status bar color change
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }


        loginButton = (Button) findViewById(R.id.btn_login);
        emailField = (EditText) findViewById(R.id.edit_email);
        passwordField = (EditText) findViewById(R.id.edit_pass);
        forgotPasswordLink = (RubikLight) findViewById(R.id.tv_forgot_password);
        userTypeSpinner = (Spinner) findViewById(R.id.spinner_user_type);

        // The device's ANDROID_ID is read once here and sent as "device_id" with each login.
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        session = SessionManager.getInstance(this);

        // Fonts
        emailField.setTypeface(AppUtils.getInstance().getRobotoTypeface(this));
        passwordField.setTypeface(AppUtils.getInstance().getRobotoTypeface(this));
        loginButton.setTypeface(AppUtils.getInstance().getRobotoTypeface(this));

        // The list must exist before populateUserTypes adds labels to it.
        userTypes = new ArrayList<>();
        populateUserTypes();

        // Runs in onCreate so deviceToken is ready before the user can tap login.
        refreshDeviceToken();

        //Setting listeners
        loginButton.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);

    }
}
