/*
 * Shows one parent's profile as a read-only form. onCreate reads the "parentId" extra, binds and
 * disables the fields, and then calls loadProfile. loadProfile posts the school id, running year,
 * user type and that id to the get_profile endpoint through OkHttp. The reply arrives on an OkHttp
 * thread, so every view change, including dismissing the progress dialog, is posted back with
 * runOnUiThread. A status of "1" with a non-empty record is parsed by Gson into a
 * ParentListResponse.Parent, and its preferred contact picks which name and email fill the form;
 * any other outcome ends in a message.
 */
package com.galletia.staracademics.securityguard.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.ui.base.TransitionActivity;
import app.base.model.ParentListResponse;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.gson.Gson;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentProfileActivity extends TransitionActivity {

    ImageView profileImage;
    RubikLight fatherFirstNameLabel;
    RubikLight fatherLastNameLabel;
    RubikEditText fatherFirstNameEdit;
    RubikEditText fatherLastNameEdit;
    RubikEditText emailEdit;
    Button updateButton;
    private ProgressDialog progressDialog;
    RubikLight motherFirstNameLabel;
    RubikLight motherLastNameLabel;
    RubikEditText motherFirstNameEdit;
    RubikEditText motherLastNameEdit;
    /**
     * Overwritten in onCreate by the "parentId" extra, which is null when the extra is absent;
     * loadProfile sends it as user_id.
     */
    private String parentId = "";
    private String logTag = "ParentProfileActivity";
    SessionManager session;

    /**
     * Reads session, parentId and the bound views, so it must run only after onCreate has assigned
     * all of them.
     */
    private void loadProfile() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        // Neither back nor an outside touch closes the dialog, so it stays until onFailure or the
        // response handler dismisses it.
        progressDialog.setCancelable (false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", "parent");
        paramsBuilder.add("user_id", parentId);
        FormBody requestParams = paramsBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://school-portal.example/index.php/?api/get_profile");
        requestBuilder.post(requestParams);
        Request request = requestBuilder.build();
        OkHttpClient client = new OkHttpClient();
        // enqueue returns at once; both callbacks run off the main thread, which is why each one
        // wraps its view work in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A network or I/O failure shows the exception message as a long toast after the
                // dialog closes.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(ParentProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // When readBody yields null, nothing further runs in this callback.
                final String body = AppUtils.readBody(this, call, response);
                if (body == null) {
                    return;
                }
                Log.d(logTag, "response " + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            // getString throws JSONException when "status" is missing; the catch
                            // below turns that into a message.
                            JSONObject jsonObject = new JSONObject(body);
                            String status = jsonObject.getString("status");
                            if (status.equals("1")) {
                                // optString gives "" for a missing key, which isNullOrEmpty treats
                                // the same as an empty record.
                                final String record = jsonObject.optString("record");
                                if (!AppUtils.isNullOrEmpty(record)){
                                    Gson gson = new Gson();
                                    ParentListResponse.Parent parent = gson.fromJson(record, ParentListResponse.Parent.class);
                                    RequestCreator imageRequest;
                                    // Without a preferred contact the father's name is shown with the general email
                                    if (AppUtils.isNullOrEmpty(parent.getPreferredContact())){
                                        fatherLastNameEdit.setText(parent.getFatherLname());
                                        fatherFirstNameEdit.setText(parent.getFatherName());
                                        emailEdit.setText(parent.getEmail());
                                        final String name = parent.getParentImage();
                                        // Picasso shows the round default drawable while loading
                                        // and again on error, and CircleTransform crops the loaded
                                        // image to a circle.
                                        imageRequest = Picasso.with(ParentProfileActivity.this).load(name);
                                        imageRequest.placeholder(R.drawable.default_user_cirlce);
                                        imageRequest.error(R.drawable.default_user_cirlce);
                                        imageRequest.transform(new CircleTransform());
                                        imageRequest.into(profileImage);
                                    }else{
                                        // equals is case-sensitive, so a value other than exactly
                                        // "father" or "mother" (for example "Mother") fills no
                                        // field and loads no image.
                                        if (parent.getPreferredContact().equals("father")){
                                            fatherLastNameEdit.setText(parent.getFatherLname());
                                            fatherFirstNameEdit.setText(parent.getFatherName());
                                            emailEdit.setText(parent.getFatherEmail());
                                            final String name = parent.getParentImage();
                                            imageRequest = Picasso.with(ParentProfileActivity.this).load(name);
                                            imageRequest.placeholder(R.drawable.default_user_cirlce);
                                            imageRequest.error(R.drawable.default_user_cirlce);
                                            imageRequest.transform(new CircleTransform());
                                            imageRequest.into(profileImage);
                                        }else if (parent.getPreferredContact().equals("mother")){
                                            // The mother's name and email are written into the
                                            // fields that onCreate labels for the father.
                                            fatherLastNameEdit.setText(parent.getMotherLname());
                                            fatherFirstNameEdit.setText(parent.getMotherName());
                                            emailEdit.setText(parent.getMotherEmail());
                                            final String name = parent.getParentImage();
                                            imageRequest = Picasso.with(ParentProfileActivity.this).load(name);
                                            imageRequest.placeholder(R.drawable.default_user_cirlce);
                                            imageRequest.error(R.drawable.default_user_cirlce);
                                            imageRequest.transform(new CircleTransform());
                                            imageRequest.into(profileImage);
                                        }
                                    }

                                }else {
                                    showMessage("No record found");
                                }
                            }else{
                                // A non-"1" status shows the server's "message"; a missing message
                                // key throws into the catch below.
                                showMessage(jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }
                    }
                });
            }
        });
    }

    private void setupToolbar(){
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Parent Profile");
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates activity_teacher_profile; the statements that follow adapt it to a parent.
        setContentView(R.layout.activity_teacher_profile);
        parentId = getIntent().getStringExtra("parentId");
        session = SessionManager.getInstance(this);
        profileImage = (ImageView) findViewById(R.id.img_profile);
        motherFirstNameLabel = (RubikLight) findViewById(R.id.lable_mother_first_name);
        motherLastNameLabel = (RubikLight) findViewById(R.id.lable_mother_last_name);
        motherFirstNameEdit = (RubikEditText) findViewById(R.id.edit_mother_fname);
        motherLastNameEdit = (RubikEditText) findViewById(R.id.edit_mother_lname);
        fatherFirstNameLabel = (RubikLight) findViewById(R.id.lable_first_name);
        fatherLastNameLabel = (RubikLight) findViewById(R.id.lable_last_name);
        fatherFirstNameEdit = (RubikEditText) findViewById(R.id.edit_fname);
        fatherLastNameEdit = (RubikEditText) findViewById(R.id.edit_lname);
        RubikLight emailLabel = (RubikLight) findViewById(R.id.lable_email);
        emailEdit = (RubikEditText) findViewById(R.id.edit_email);
        updateButton = (Button) findViewById(R.id.btn_update);
        // The update button is hidden and every edit field is disabled, so nothing on this screen
        // can be changed.
        updateButton.setVisibility(View.GONE);
        motherFirstNameEdit.setEnabled(false);
        motherLastNameEdit.setEnabled(false);
        fatherFirstNameEdit.setEnabled(false);
        fatherLastNameEdit.setEnabled(false);
        emailEdit.setEnabled(false);
        // The mother rows are made visible here, though loadProfile writes only to the father and
        // email fields.
        motherFirstNameLabel.setVisibility(View.VISIBLE);
        motherLastNameLabel.setVisibility(View.VISIBLE);
        motherFirstNameEdit.setVisibility(View.VISIBLE);
        motherLastNameEdit.setVisibility(View.VISIBLE);
        fatherFirstNameLabel.setText("Father First Name");
        fatherLastNameLabel.setText("Father Last Name");
        fatherFirstNameEdit.setHint("Father First Name");
        fatherLastNameEdit.setHint("Father Last Name");
        setupToolbar();
        // Runs last so that every view is bound before the network callback writes into it.
        loadProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow, enabled in setupToolbar, closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
