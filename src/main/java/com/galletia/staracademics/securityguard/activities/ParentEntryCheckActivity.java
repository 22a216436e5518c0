/*
 * Shows the parent linked to a scanned RFID card, along with that parent's children. A scan ending
 * in Enter posts the card id with the session's student parameters to parent_entry_check; the
 * reply, handled in onSuccess under "checkRFID", fills the profile fields and the children list.
 * The action bar hides the sos item and shows a search item that opens StudentListActivity, and
 * the up arrow closes the screen.
 */
package com.galletia.staracademics.securityguard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.base.TransitionActivity;
import app.base.model.ParentListResponse;
import app.base.model.StudentRecord;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;
import app.students.list.StudentsAdapter;
import app.students.model.StudentsResponse;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class ParentEntryCheckActivity extends TransitionActivity implements TextView.OnEditorActionListener {

    SessionManager session;
    /**
     * The parent from the latest successful reply; when it is null the profile section is hidden.
     */
    private ParentListResponse.Parent studentDetails;
    private ArrayList<StudentRecord> childrenList;
    LinearLayout profileLayout, childrenLayout;
    RubikEditText rfidInput, firstNameInput, lastNameInput, emailInput;
    ImageView profileImage;
    RubikLight emptyView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * The card id of the most recent lookup, stored before the request is sent.
     */
    String lastRfid = "";

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Parent Verification");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Fills the profile from the preferred contact: "father" or "mother" picks that parent's names
     * and email, and with no preference it uses the father's names and the general email. A
     * preference with any other value leaves the three fields as they were. The image loads into
     * profileImage cropped to a circle, showing the default drawable while loading and on failure.
     */
    private void showParentProfile(StudentsResponse response){
        studentDetails = response.getParent();
        if (studentDetails != null) {
            profileLayout.setVisibility(View.VISIBLE);
            if (!AppUtils.isNullOrEmpty(studentDetails.getPreferredContact())) {
                if (studentDetails.getPreferredContact().equals("father")) {
                    lastNameInput.setText(studentDetails.getFatherLname());
                    firstNameInput.setText(studentDetails.getFatherName());
                    emailInput.setText(studentDetails.getFatherEmail());
                } else if (studentDetails.getPreferredContact().equals("mother")) {
                    lastNameInput.setText(studentDetails.getMotherLname());
                    firstNameInput.setText(studentDetails.getMotherName());
                    emailInput.setText(studentDetails.getMotherEmail());
                }
            } else {
                lastNameInput.setText(studentDetails.getFatherLname());
                firstNameInput.setText(studentDetails.getFatherName());
                emailInput.setText(studentDetails.getEmail());
            }
            String imageUrl = studentDetails.getParentImage();
            RequestCreator requestor = Picasso.with(this).load(imageUrl);
            requestor.placeholder(R.drawable.default_user_cirlce);
            requestor.error(R.drawable.default_user_cirlce);
            requestor.transform(new CircleTransform());
            requestor.into(profileImage);
        } else {
            profileLayout.setVisibility(View.GONE);
        }

        // An empty children list shows "No child found" in place of the list; otherwise a new
        // adapter replaces the old rows.
        childrenList = response.getStudents();
        if (childrenList.size() > 0) {
            childrenLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            StudentsAdapter adapter = new StudentsAdapter(this, childrenList);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setText("No child found");
        }
    }

    private void openActivity(Class activityName){
        Intent intent = new Intent(this, activityName);
        startActivity(intent);
    }

    /**
     * The base form fields come from AppUtils.buildStudentParams; only the card id is added here.
     */
    private void checkRfid(String rfid){
        lastRfid = rfid;
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("rfid_card_id", lastRfid);
        FormBody params = builder.build();
        ApiClient<StudentsResponse> api = new ApiClient<>(this);
        api.postRequest(this, "parent_entry_check", params, "checkRFID", StudentsResponse.class);
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    @Override
    public void onSuccess(Object object, String tag){
        super.onSuccess(object, tag);
        if(tag.equals("checkRFID")){
            StudentsResponse response = (StudentsResponse) object;
            if(response.getStatus().equals("1")){
                showParentProfile(response);
            }else if(response.getStatus().equals("0")){
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_attendance);
        LinearLayout rfidLayout = (LinearLayout) findViewById(R.id.lin_rfid);
        rfidInput = (RubikEditText) findViewById(R.id.edit_rfid);
        profileLayout = (LinearLayout) findViewById(R.id.lin_profile);
        childrenLayout = (LinearLayout) findViewById(R.id.lin_children);
        firstNameInput = (RubikEditText) findViewById(R.id.edit_fname);
        lastNameInput = (RubikEditText) findViewById(R.id.edit_lname);
        emailInput = (RubikEditText) findViewById(R.id.edit_email);
        profileImage = (ImageView) findViewById(R.id.img_profile);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Scans arrive as text ending in Enter, so this listener is what triggers each lookup.
        rfidInput.setOnEditorActionListener(this);
        session = SessionManager.getInstance(this);
        configureActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search_parent:
                openActivity(StudentListActivity.class);
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The menu resource is shared, so each preparation hides the sos item and shows the search
     * item.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.sos).setVisible(false);
        menu.findItem(R.id.search_parent).setVisible(true);
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
        String logTag = "ParentEntryCheck";
        Log.d(logTag, "view "+v+" actionId "+actionId+" event "+event);
            if (event != null) {
                Log.d(logTag, "Action "+event.getAction()+" getKeyCode "+event.getKeyCode());
                // the RFID reader finishes each card with an Enter key press
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Log.d(logTag, "RFID "+v.getText().toString());
                    if(!TextUtils.isEmpty(rfidInput.getText().toString())){
                        checkRfid(rfidInput.getText().toString());
                        rfidInput.setText("");
                    }
                }
                    return true;
            }
        return false;
    }
}
