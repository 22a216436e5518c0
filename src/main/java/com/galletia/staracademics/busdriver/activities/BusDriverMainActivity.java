/*
 * Home screen for a bus driver. It fetches the pick-up and drop time windows from the server, then
 * opens the pick-up, drop or combined ride screen only while the current time falls in the
 * matching window. onCreate records the time, sets up the toolbar and calls fetchSettings. The
 * reply fills the four window strings and only then attaches the click listeners, so taps do
 * nothing until the settings have loaded. The options menu offers only sign-out, which clears the
 * session and returns to LoginActivity.
 */
package com.galletia.staracademics.busdriver.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.LoginActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusDriverMainActivity extends TransitionActivity implements View.OnClickListener {

    RelativeLayout pickUpLayout;
    RelativeLayout dropLayout;
    SessionManager userInfo;
    /**
     * calendar and now are used only in onCreate, to produce the first value of currentTimeText.
     */
    Calendar calendar;
    private Date now;
    /**
     * The four window bounds are HH:mm strings taken from the settings reply. They stay empty
     * until the reply arrives, and an empty bound makes every window check false.
     */
    private String startFrom = "";
    private String startTo = "";
    private String endFrom = "";
    private String endTo = "";

    private String currentTimeText = "";
    private static String TAG = "BusDriver";


    /**
     * These four names are sent in the params array. The reply is read back with the same literal
     * keys in fetchSettings, so renaming one means changing both places.
     */
    private static String KEY_START_FROM = "startfrom";
    private static String KEY_START_TO = "startto";
    private static String KEY_END_FROM = "endfrom";
    private static String KEY_END_TO = "endto";


    /**
     * The order is start-from, start-to, end-from, end-to. The array only lists which settings the
     * server should return.
     */
    private JSONArray buildParamsArray() {

        JSONArray paramsArray = new JSONArray();

        paramsArray.put(KEY_START_FROM);
        paramsArray.put(KEY_START_TO);
        paramsArray.put(KEY_END_FROM);
        paramsArray.put(KEY_END_TO);

        return paramsArray;

    }



    /**
     * The body identifies the user by school, running year, type and id from the session, plus the
     * list of settings wanted. A JSONException is only printed, so the returned string may lack
     * the fields after the point of failure.
     */
    private String buildRequestJson() {

        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("school_id", userInfo.getSchoolId());
            jsonRequest.put("running_year", userInfo.getRunningYear());
            jsonRequest.put("user_type", userInfo.getUserType());
            jsonRequest.put("user_id", userInfo.getUserId());
            jsonRequest.put("params", buildParamsArray());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest.toString();
    }

    private void fetchSettings() {

        String json = buildRequestJson();
        Log.d(TAG, "json " + json);

        //step1: form the request body
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        // This request is built with OkHttp directly, as a raw JSON body, rather than through
        // ApiClient.
        RequestBody body = RequestBody.create(MEDIA_TYPE, json);
        //show loader
        AppUtils.getInstance().showLoadingDialog(BusDriverMainActivity.this);
        //step2:form the request
        Request.Builder builder = new Request.Builder();
        builder.url("https://school-api.example/index.php/?api/" + "get_settings");
        builder.method("POST", body);
        Request request = builder.build();

        //step3: fire actual api call
        OkHttpClient httpClient = new OkHttpClient();
        Call call = httpClient.newCall(request);
        // enqueue runs the call on an OkHttp worker thread. Both callbacks switch to the UI thread
        // with runOnUiThread before touching views or the loading dialog.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(e.getMessage());
                        AppUtils.getInstance().dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // When readBody gives null, the callback returns here and does no UI work.
                final String okHttpResponse = AppUtils.readBody(this, call, response);
                if (okHttpResponse == null) {
                    return;
                }
                Log.d("okHttpResponse ", okHttpResponse);
                //make it run on main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.getInstance().dismissProgressDialog();
                        // Invalid JSON is reported and nothing else happens, so the click
                        // listeners stay unattached.
                        if (!AppUtils.isValidJson(okHttpResponse)) {
                            showMessage("Server Response Error");
                            return;
                        }
                        try {
                            JSONObject mainObject = new JSONObject(okHttpResponse);
                            String status = mainObject.getString("status");
                            if (TextUtils.equals(status, "1")) {
                                JSONObject jsonObject = mainObject.getJSONObject("records");

                               // optString gives an empty string for a missing key. isInTimeWindow
                               // cannot parse that, so the affected window never opens.
                               startFrom =  jsonObject.optString("startfrom");
                               startTo = jsonObject.optString("startto");
                               endFrom = jsonObject.optString("endfrom");
                                endTo = jsonObject.optString("endto");

                                // Listeners are attached only here, once the windows are known.
                                // After status "0", a JSON error or a network failure, the three
                                // tiles stay unresponsive.
                                pickUpLayout.setOnClickListener(BusDriverMainActivity.this);
                                dropLayout.setOnClickListener(BusDriverMainActivity.this);
                                findViewById(R.id.rel_ride).setOnClickListener(BusDriverMainActivity.this);

                            } else if (TextUtils.equals(status, "0")) {
                                String errorMsg = mainObject.getString("message");
                                showMessage(errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    private void logout() {

        // The session is cleared before LoginActivity starts, and finish removes this screen so
        // Back cannot return to it.
        userInfo.clearSession();
        startActivity(new Intent(BusDriverMainActivity.this, LoginActivity.class));
        finish();
    }

    private void setupToolbar() {

        // The status bar color can only be set from API 21 onward, so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= 21) {

            Window window = getWindow();
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }

        final ActionBar actionBar = getSupportActionBar();
        // The title shows the logged-in user's name from the session.
        actionBar.setTitle(userInfo.getUserName());
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    private void showLogoutDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(BusDriverMainActivity.this);
        builder.setTitle("Logout");
        builder.setMessage("Do you want to Logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                logout();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            // The "No" handler does nothing, so the dialog just closes.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void openActivity(Class<?> activityClass) {
        Intent intent = new Intent(BusDriverMainActivity.this, activityClass);

        startActivity(intent);
    }

    /**
     * Compares the HH:mm time captured at the tap with the window, and both ends are exclusive.
     * With 07:00 to 08:30, 07:00 and 08:30 give false and 07:01 gives true. A window crossing
     * midnight, such as 22:00 to 02:00, never matches. Any value that cannot be parsed, including
     * an empty string, gives false.
     */
    private boolean isInTimeWindow(String startTime, String endTime) {

        // Parsing only "HH:mm" puts all three times on the same base day, so only hours and
        // minutes are compared.
        SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
        Date date2;
        boolean inTime = false;
        try {
            boolean after = false;
            boolean before = false;
            Date date1 = df1.parse(currentTimeText);
            Log.d(TAG, "date1 " + date1);
            date2 = df1.parse(startTime);
            Log.d(TAG, "date2 " + date2);
            Date date3 = df1.parse(endTime);
            Log.d(TAG, "date3 " + date3);
            if (date1.after(date2)) {
                after = true;
            }
            if (date1.before(date3)) {
                before = true;
            }
            if (after && before) {
                inTime = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return inTime;
    }

    @Override
    public void onClick(View view) {
        String errorMsg = "";
        // Uses the default time zone and the same HH:mm pattern that isInTimeWindow parses with.
        currentTimeText = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());

        // Pick-up checks the start pair and drop checks the end pair. A tap outside its window
        // only shows a message.
        if (view.getId() == pickUpLayout.getId()) {
            if (isInTimeWindow(startFrom, startTo)) {
                openActivity(StudentPickUpActivity.class);
            } else {
                errorMsg = "Not a Pickup Time";
                showMessage(errorMsg);
            }
        } else if (view.getId() == dropLayout.getId()) {
            if (isInTimeWindow(endFrom, endTo)) {
                openActivity(StudentDropActivity.class);
            } else {
                errorMsg = "Not a Drop Time";
                showMessage(errorMsg);
            }
        } else if (view.getId() == R.id.rel_ride) {
            // The combined ride screen takes its ride type from the window the time falls in.
            String rideType = isInTimeWindow(startFrom, startTo) ? "pick_up" : isInTimeWindow(endFrom, endTo) ? "drop" : "";
            // Pick-up is tested first, so where the windows overlap the ride type is "pick_up".
            // For example, with pick-up 07:00 to 08:30 and drop 14:00 to 15:30, a tap at 14:10
            // sends "drop" and a tap at 12:00 shows the message.
            if (rideType.isEmpty()) {
                showMessage("Not a Pickup or Drop Time");
            } else {
                startActivity(new Intent(this, PickupActivity.class).putExtra("ride_type", rideType));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bus_driver);

        pickUpLayout = findViewById(R.id.rel_pick_up);
        dropLayout = findViewById(R.id.rel_drop);

        // The current time is captured here. Each tap on this screen refreshes it, so taps are
        // checked against the time of the tap.
        calendar = Calendar.getInstance();
        now = calendar.getTime();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        currentTimeText = timeFormat.format(now);

        // userInfo must be set before setupToolbar and fetchSettings, because both read it.
        userInfo = SessionManager.getInstance(BusDriverMainActivity.this);

        setupToolbar();
        fetchSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.menu_signout) {
            showLogoutDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only sign-out is shown on this screen; the notifications and profile entries of the
        // shared menu are hidden.
        menu.findItem(R.id.menu_signout).setVisible(true);
        menu.findItem(R.id.menu_notifications).setVisible(false);
        menu.findItem(R.id.menu_profile).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }
}
