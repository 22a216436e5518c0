/*
 * Shows the signed-in user's profile as a read-only form. onCreate binds the views, disables every
 * edit field, hides the update button, reads the user type from the session and sets labels for
 * it, and only then calls loadProfile. loadProfile posts session-based form parameters to the
 * profile endpoint with OkHttp, then on the main thread parses the JSON reply. It picks a model
 * class by the same user type and fills the name, the email and a circular avatar loaded with
 * Picasso. The options menu opens the edit screen or the web portal screen, or closes this one,
 * and onSuccess reports update results passed in through the base activity with a tag.
 */
package com.galletia.staracademics.common.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.school.model.AdminUser;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.base.model.ParentListResponse;
import app.base.model.StudentRecord;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;
import app.school.model2.SchoolAdmin;
import app.school.model3.TeacherResponse;

import com.google.gson.Gson;
import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileViewActivity extends TransitionActivity {
    /**
     * Bound in onCreate, where every edit field is disabled, so these views only display what
     * loadProfile writes into them.
     */
    RubikEditText firstNameEdit, lastNameEdit, emailEdit;
    /**
     * A new dialog is built on each loadProfile call; the failure callback and the response
     * callback each dismiss it on the main thread.
     */
    private ProgressDialog progressDialog;
    SessionManager session;
    ImageView profileImage;
    RubikLight firstNameLabel, lastNameLabel;
    RubikEditText motherFirstNameEdit, motherLastNameEdit;
    RubikLight motherFirstNameLabel, motherLastNameLabel;
    /**
     * Tag used when the raw response body is logged.
     */
    private String logTag = "ProfileViewActivity";
    /**
     * Copied from the session in onCreate and empty before that; both onCreate's label setup and
     * the response parser branch on it. A value that matches no branch leaves the fields empty.
     */
    private String userType = "";
    /**
     * Hidden in onCreate, because editing happens on the separate screen opened from the menu.
     */
    Button updateButton;

    /**
     * Runs one profile request per call. The work is split across threads: the request runs on an
     * OkHttp worker thread, and every view change is posted back with runOnUiThread, because views
     * may only be touched on the main thread.
     */
    private void loadProfile() {
        // Not cancelable by back or an outside touch, so the screen stays blocked until one of the
        // callbacks dismisses the dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        String url = "https://portal.example/index.php/?api/get_profile";
        // The POST body comes from AppUtils.buildStudentParams with the current session, so the
        // server decides whose profile to return from those session values.
        FormBody requestParams = AppUtils.buildStudentParams(session).build();
        Request.Builder request_builder = new Request.Builder();
        request_builder.url(url);
        request_builder.post(requestParams);
        Request request = request_builder.build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // enqueue returns at once; exactly one of onFailure or onResponse runs later on a
        // background thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                exception.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(ProfileViewActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // AppUtils.readBody gets this callback, the call and the response, and a null
                // result ends the handler here without posting any UI work.
                final String body = AppUtils.readBody(this, call, response);
                if (body == null) {
                    return;
                }
                Log.d(logTag, "response " + body);
                // Parsing happens inside the posted Runnable, so a JSON error is also handled on
                // the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // A status of "1" is success; any other value shows the server's
                            // "message". getString throws JSONException when "status" or "message"
                            // is missing, and the catch below shows that error instead.
                            if (jsonObject.getString("status").equals("1")) {
                                // optString returns an empty string when "record" is absent, so
                                // the emptiness check treats a missing record and an empty one
                                // alike.
                                String rec = jsonObject.optString("record");
                                if (!AppUtils.isNullOrEmpty(rec)) {
                                    Gson gson = new Gson();
                                    RequestCreator rq;
                                    // "admin" and "bus_driver" share the AdminUser model, which
                                    // has one name field, so the last-name row is hidden and the
                                    // first field is relabelled "Name".
                                    if (userType.equals("admin") || userType.equals("bus_driver")) {
                                        AdminUser adminProfile = gson.fromJson(rec, AdminUser.class);
                                        firstNameLabel.setText("Name");
                                        lastNameEdit.setVisibility(View.GONE);
                                        lastNameLabel.setVisibility(View.GONE);
                                        firstNameEdit.setText(adminProfile.getName());
                                        emailEdit.setText(adminProfile.getEmail());
                                        String profilePic = adminProfile.getImage();
                                        // An empty image path is turned into null. Picasso then
                                        // makes no request and shows the placeholder, so the
                                        // default avatar appears when there is no picture.
                                        rq = Picasso.with(ProfileViewActivity.this).load(AppUtils.isNullOrEmpty(profilePic) ? null : profilePic);
                                        // The placeholder and the error image are the same
                                        // drawable, so a missing picture and a failed download
                                        // look the same.
                                        rq.placeholder(R.drawable.default_user_cirlce);
                                        rq.error(R.drawable.default_user_cirlce);
                                        rq.transform(new CircleTransform());
                                        rq.into(profileImage);
                                    } else if (userType.equals("school_admin")) {
                                        SchoolAdmin adminProfile = gson.fromJson(rec, SchoolAdmin.class);
                                        lastNameEdit.setVisibility(View.GONE);
                                        lastNameLabel.setVisibility(View.GONE);
                                        firstNameLabel.setText("Name");
                                        firstNameEdit.setText(adminProfile.getFirstName() + " " + adminProfile.getLastName());
                                        emailEdit.setText(adminProfile.getEmail());
                                        String profilePic = adminProfile.getProfilePic();
                                        rq = Picasso.with(ProfileViewActivity.this).load(AppUtils.isNullOrEmpty(profilePic) ? null : profilePic);
                                        rq.placeholder(R.drawable.default_user_cirlce);
                                        rq.error(R.drawable.default_user_cirlce);
                                        rq.transform(new CircleTransform());
                                        rq.into(profileImage);
                                    } else if (userType.equals("student")) {
                                        StudentRecord studentProfile = gson.fromJson(rec, StudentRecord.class);
                                        lastNameEdit.setVisibility(View.GONE);
                                        lastNameLabel.setVisibility(View.GONE);
                                        firstNameLabel.setText("Name");
                                        firstNameEdit.setText(studentProfile.getName() + " " + studentProfile.getLastName());
                                        emailEdit.setText(studentProfile.getEmail());
                                        String profilePic = studentProfile.getStudImage();
                                        rq = Picasso.with(ProfileViewActivity.this).load(AppUtils.isNullOrEmpty(profilePic) ? null : profilePic);
                                        rq.placeholder(R.drawable.default_user_cirlce);
                                        rq.error(R.drawable.default_user_cirlce);
                                        rq.transform(new CircleTransform());
                                        rq.into(profileImage);
                                    } else if (userType.equals("parent")) {
                                        ParentListResponse.Parent parentProfile = gson.fromJson(rec, ParentListResponse.Parent.class);

                                        if (!AppUtils.isNullOrEmpty(parentProfile.getPreferredContact())) {
                                            // The comparison ignores case, so "Father" and
                                            // "FATHER" both pick the father's name and email.
                                            if (parentProfile.getPreferredContact().equalsIgnoreCase("father")) {
                                                lastNameEdit.setVisibility(View.GONE);
                                                lastNameLabel.setVisibility(View.GONE);
                                                firstNameLabel.setText("Name");
                                                firstNameEdit.setText(parentProfile.getFatherName() + " " + parentProfile.getFatherLname());
                                                emailEdit.setText(parentProfile.getFatherEmail());
                                                String profilePic = parentProfile.getParentImage();
                                                rq = Picasso.with(ProfileViewActivity.this).load(AppUtils.isNullOrEmpty(profilePic) ? null : profilePic);
                                                rq.placeholder(R.drawable.default_user_cirlce);
                                                rq.error(R.drawable.default_user_cirlce);
                                                rq.transform(new CircleTransform());
                                                rq.into(profileImage);
                                            } else if (parentProfile.getPreferredContact().equalsIgnoreCase("mother")) {
                                                lastNameEdit.setVisibility(View.GONE);
                                                lastNameLabel.setVisibility(View.GONE);
                                                firstNameLabel.setText("Name");
                                                firstNameEdit.setText(parentProfile.getMotherName() + " " + parentProfile.getMotherLname());
                                                emailEdit.setText(parentProfile.getMotherEmail());
                                                String profilePic = parentProfile.getParentImage();
                                                rq = Picasso.with(ProfileViewActivity.this).load(AppUtils.isNullOrEmpty(profilePic) ? null : profilePic);
                                                rq.placeholder(R.drawable.default_user_cirlce);
                                                rq.error(R.drawable.default_user_cirlce);
                                                rq.transform(new CircleTransform());
                                                rq.into(profileImage);
                                            }
                                        } else {
                                            lastNameEdit.setVisibility(View.GONE);
                                            lastNameLabel.setVisibility(View.GONE);
                                            firstNameLabel.setText("Name");
                                            firstNameEdit.setText(parentProfile.getFatherName() + " " + parentProfile.getFatherLname());
                                            emailEdit.setText(parentProfile.getEmail());
                                            String profilePic = parentProfile.getParentImage();
                                            rq = Picasso.with(ProfileViewActivity.this).load(AppUtils.isNullOrEmpty(profilePic) ? null : profilePic);
                                            rq.placeholder(R.drawable.default_user_cirlce);
                                            rq.error(R.drawable.default_user_cirlce);
                                            rq.transform(new CircleTransform());
                                            rq.into(profileImage);
                                        }
                                    } else if (userType.equals("teacher")) {
                                        TeacherResponse.Teacher teacherProfile = gson.fromJson(rec, TeacherResponse.Teacher.class);
                                        lastNameEdit.setVisibility(View.GONE);
                                        lastNameLabel.setVisibility(View.GONE);
                                        firstNameLabel.setText("Name");
                                        firstNameEdit.setText(teacherProfile.getName() + " " + teacherProfile.getLastName());
                                        emailEdit.setText(teacherProfile.getEmail());
                                        String profilePic = teacherProfile.getTeacherImage();
                                        rq = Picasso.with(ProfileViewActivity.this).load(AppUtils.isNullOrEmpty(profilePic) ? null : profilePic);
                                        rq.placeholder(R.drawable.default_user_cirlce);
                                        rq.error(R.drawable.default_user_cirlce);
                                        rq.transform(new CircleTransform());
                                        rq.into(profileImage);
                                    }
                                } else {
                                    showMessage("No record found");
                                }
                            } else {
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

    /**
     * Starts ProfileActivity on top of this screen. This activity stays underneath, so pressing
     * back returns here.
     */
    private void openEditProfile() {
        Intent intent = new Intent(ProfileViewActivity.this, ProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Titles the bar "My Profile" and enables the up arrow, which onOptionsItemSelected handles as
     * android.R.id.home by calling finish.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("My Profile");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Passes errors straight to TransitionActivity, which decides how they are shown.
     */
    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    /**
     * Both update tags are handled the same way: the result is cast to BaseResponse, status "1"
     * shows a fixed success text, status "0" shows the server's message, and any other status
     * shows nothing. Other tags are left to the superclass call above.
     */
    @Override
    public void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        if (tag.equals("update_profile")) {
            BaseResponse baseResponse = (BaseResponse) result;
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Successfully updated Profile");
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equals("update_profile_by_camera")) {
            BaseResponse baseResponse = (BaseResponse) result;
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Successfully updated Profile");
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    /**
     * Delegates to TransitionActivity; every message in this screen goes through this override.
     */
    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    /**
     * The order here matters: views are bound and userType is read before loadProfile runs,
     * because the response handler uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every user type shares the activity_teacher_profile layout; rows that do not apply are
        // hidden below.
        setContentView(R.layout.activity_teacher_profile);
        profileImage = (ImageView) findViewById(R.id.img_profile);
        motherFirstNameLabel = (RubikLight) findViewById(R.id.lable_mother_first_name);
        motherLastNameLabel = (RubikLight) findViewById(R.id.lable_mother_last_name);
        motherFirstNameEdit = (RubikEditText) findViewById(R.id.edit_mother_fname);
        motherLastNameEdit = (RubikEditText) findViewById(R.id.edit_mother_lname);
        firstNameLabel = (RubikLight) findViewById(R.id.lable_first_name);
        lastNameLabel = (RubikLight) findViewById(R.id.lable_last_name);
        RubikLight emailLabel = (RubikLight) findViewById(R.id.lable_email);
        firstNameEdit = (RubikEditText) findViewById(R.id.edit_fname);
        lastNameEdit = (RubikEditText) findViewById(R.id.edit_lname);
        emailEdit = (RubikEditText) findViewById(R.id.edit_email);
        updateButton = (Button) findViewById(R.id.btn_update);
        // Hidden for every user type, since changes go through the edit screen.
        updateButton.setVisibility(View.GONE);

        motherFirstNameEdit.setEnabled(false);
        motherLastNameEdit.setEnabled(false);
        firstNameEdit.setEnabled(false);
        lastNameEdit.setEnabled(false);
        emailEdit.setEnabled(false);

        session = SessionManager.getInstance(this);
        userType = session.getUserType();
        // Only parents keep the mother name rows visible, and the first and last name rows are
        // labelled as the father's.
        if (userType.equals("parent")) {
            firstNameLabel.setText("Father First Name");
            lastNameLabel.setText("Father Last Name");
            firstNameEdit.setHint("Father First Name");
            lastNameEdit.setHint("Father Last Name");
        } else if (userType.equals("admin") || userType.equals("bus_driver")) {
            motherFirstNameLabel.setVisibility(View.GONE);
            motherLastNameLabel.setVisibility(View.GONE);
            motherFirstNameEdit.setVisibility(View.GONE);
            motherLastNameEdit.setVisibility(View.GONE);
            lastNameLabel.setVisibility(View.GONE);
            lastNameEdit.setVisibility(View.GONE);
            firstNameLabel.setText("Name");
            firstNameEdit.setHint("Name");
        } else {
            motherFirstNameLabel.setVisibility(View.GONE);
            motherLastNameLabel.setVisibility(View.GONE);
            motherFirstNameEdit.setVisibility(View.GONE);
            motherLastNameEdit.setVisibility(View.GONE);
            firstNameLabel.setText("First Name");
            lastNameLabel.setText("Last Name");
            firstNameEdit.setHint("First Name");
            lastNameEdit.setHint("Last Name");
        }
        setupActionBar();
        // Runs last, once userType and all view fields are set.
        loadProfile();
    }

    /**
     * Reuses the teacher_dash_board menu, which supplies the edit and web portal items handled
     * below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.teacher_dash_board, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returning true marks an item as handled. Unknown ids are passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_edit:
                openEditProfile();
                return true;
            case R.id.action_web_portal:
                startActivity(new Intent(this, ProfileWebviewActivity.class));
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Makes the edit item visible every time the menu is prepared, whatever state the menu
     * resource gives it.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem menuItemh = menu.findItem(R.id.action_edit);
        menuItemh.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }
}
