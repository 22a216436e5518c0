/*
 * Shows one bus driver's details read-only, using the driver object and image base path passed in
 * the intent extras. onCreate reads both extras before bindViews, which uses the driver at once,
 * so that order must stay. The teacher profile layout is reused: its fields are disabled, the
 * update button is hidden, and the mother-name rows are shown. The labels are renamed to Name,
 * Phone, Bus Number and Gender.
 */
package com.galletia.staracademics.admin.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.ui.base.TransitionActivity;
import app.util.CircleTransform;
import app.util.SessionManager;
import app.school.model.BusDriverResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

public class BusDriverProfileActivity extends TransitionActivity {

    /**
     * Holds the driver's name once bindViews has run; it is empty before that.
     */
    String fullName = "";
    Button updateButton;
    BusDriverResponse.BusDriver busDriver;
    String imagePath = "";
    ImageView profileImage;
    RubikLight motherFirstNameLabel, motherLastNameLabel,
            lastNameLabel, firstNameLabel;
    RubikEditText firstNameEdit, lastNameEdit,
            emailEdit, motherFirstNameEdit, motherLastNameEdit;

    private void bindViews() {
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

        // The layout is shared with an editable profile, so the editing controls are hidden or
        // disabled here.
        updateButton.setVisibility(View.GONE);
        motherFirstNameLabel.setVisibility(View.VISIBLE);
        motherFirstNameEdit.setVisibility(View.VISIBLE);
        motherLastNameLabel.setVisibility(View.VISIBLE);
        motherLastNameEdit.setVisibility(View.VISIBLE);

        motherFirstNameEdit.setEnabled(false);
        motherLastNameEdit.setEnabled(false);
        firstNameEdit.setEnabled(false);
        lastNameEdit.setEnabled(false);
        emailEdit.setEnabled(false);

        SessionManager sessionManager = SessionManager.getInstance(this);
        fullName = busDriver.getName();
        // Fields are repurposed: the first and last name rows show name and phone, and the
        // mother-name rows show bus number and gender.
        firstNameLabel.setText("Name");
        firstNameEdit.setText(fullName);

        lastNameLabel.setText("Phone");
        lastNameEdit.setText(busDriver.getPhone());

        motherFirstNameLabel.setText("Bus Number");
        motherFirstNameEdit.setText(busDriver.getBusName());

        motherLastNameLabel.setText("Gender");
        motherLastNameEdit.setText(busDriver.getSex());

        emailEdit.setText(busDriver.getEmail());

        // The image URL is the base path from the image_path extra followed by the driver's image
        // name, for example a base ending in a slash followed by "d1.jpg".
        String image = imagePath + busDriver.getDriverImage();
        RequestCreator builder = Picasso.with(this).load(image);
        // The same default drawable shows while the image loads and if loading fails. The loaded
        // image passes through CircleTransform before it is displayed.
        builder.placeholder(R.drawable.default_user_cirlce);
        builder.error(R.drawable.default_user_cirlce);
        builder.transform(new CircleTransform());
        builder.into(profileImage);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Driver Profile");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_profile);
        // bindViews calls getName on this object straight away, so the busDriverData extra must be
        // present.
        busDriver = (BusDriverResponse.BusDriver) getIntent().getSerializableExtra("busDriverData");
        imagePath = getIntent().getStringExtra("image_path");
        bindViews();
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setupToolbar closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
