/*
 * Builds a form at runtime from field definitions that the server returns for a fixed form
 * identity. onCreate finds the container, sets up the toolbar and requests the fields. onSuccess,
 * for "getFields" with status "1", hands the response to renderFields, which walks the fields in
 * order and appends views to formContainer. Only fields whose tag is "input" get views. A file
 * field with the "image" attribute becomes an image view, a "datepicker" text field becomes a
 * caption plus a clickable label, and any other text field becomes a caption plus an edit box.
 * Fields of any other tag or type add nothing.
 */
package com.galletia.staracademics.parent.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model2.FormFieldsResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class SubmitEnquiryActivity extends TransitionActivity {

    /**
     * renderFields appends every generated view here, so onCreate must find it before the fields
     * reply arrives.
     */
    LinearLayout    formContainer;

    SessionManager userSession;

    /**
     * Holds the field being rendered in the loop, and after the loop it refers to the last field.
     */
    private FormFieldsResponse.FormField    currentField;
    /**
     * Replaced by each fields reply. Its order is the order in which views appear on screen.
     */
    private ArrayList<FormFieldsResponse.FormField> formFields;


    /**
     * The form identity is fixed. The reply is handled in onSuccess under "getFields".
     */
    private void fetchFormFields() {

        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(userSession);
        paramsBuilder.add("form_identity", "parent-edit-student-admission-form");
        FormBody params = paramsBuilder.build();
        // Posts to "flex_form_fields_json", and ApiClient parses the reply as FormFieldsResponse,
        // which the cast in onSuccess relies on.
        new ApiClient<FormFieldsResponse>(this).postRequest(this, "flex_form_fields_json", params, "getFields", FormFieldsResponse.class);
    }

    private void setupToolbar() {

        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Submit Form");
        supportActionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Tag, type and attribute values are compared case-insensitively, so "INPUT" matches like
     * "input". Each caption is added to the container inside its branch, before the control is
     * added at the end of the loop, so every caption sits directly above its control.
     */
    private void renderFields(FormFieldsResponse fieldsResponse) {

        formFields = fieldsResponse.getFields();
        for (int i=0; i < formFields.size(); i++) {

            currentField = formFields.get(i);
            String tagType = currentField.getTagType();
            String fieldType = currentField.getFieldType();
            String dbField = currentField.getDbField();
            String attributes = currentField.getAttributes();
            String label = currentField.getLabel();
            View view = null;

            if (tagType.equalsIgnoreCase("input")) {

                if (fieldType.equalsIgnoreCase("file") && attributes.equalsIgnoreCase("image")) {

                    // Create the image view
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(72, 72);
                    // The margins are 16 dp above and below, converted to pixels by dpToPx.
                    imageViewParams.setMargins(0, AppUtils.dpToPx(this, 16),
                            0, AppUtils.dpToPx(this, 16));
                    imageView.setLayoutParams(imageViewParams);
                    // The tag carries the field's db name, and the id is the field's index in the
                    // list, so the third field gets id 2.
                    imageView.setTag(dbField);
                    imageView.setContentDescription(label);
                    imageView.setId(i);

                    view = imageView;

                } else
                if (fieldType.equalsIgnoreCase("text")) {

                    if (attributes.equalsIgnoreCase("datepicker")) {


                        RubikLight textview1 = new RubikLight(this);
                        // set the views
                        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        textViewParams.setMargins(0, 0, 0, AppUtils.dpToPx(this, 8));
                        textview1.setLayoutParams(textViewParams);
                        textview1.setText(label);
                        // The caption colour comes from the colortext resource, unlike captions
                        // for plain text fields, which keep their default colour.
                        textview1.setTextColor(getResources().getColor(R.color.colortext));
                        formContainer.addView(textview1);

                        // Create the clickable date view
                        RubikLight button = new RubikLight(this);
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams2.setMargins(0, 0, 0,
                                AppUtils.dpToPx(this, 16));
                        button.setLayoutParams(layoutParams2);

                        // Find and set the ripple or selectable drawable
                        TypedValue resolvedAttr = new TypedValue();
                        // Passing true resolves references. A non-zero resourceId means the
                        // attribute points to a drawable resource, while 0 means it resolved to a
                        // raw value held in data.
                        this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, resolvedAttr, true);
                        int resId = resolvedAttr.resourceId;
                        if (resId != 0) {
                            button.setBackgroundResource(resId);
                        } else {
                            // Fall back to the resolved color
                            button.setBackgroundColor(resolvedAttr.data);
                        }

                        button.setText(label);

                        view = button;

                    } else {

                        // Other text fields get a caption plus an edit box whose hint is the
                        // label.
                        TextView textview1 = new RubikLight(this);
                        // set the views
                        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        textViewParams.setMargins(0, 0, 0, AppUtils.dpToPx(this, 8));
                        textview1.setLayoutParams(textViewParams);
                        textview1.setText(label);
                        formContainer.addView(textview1);

                        // Create our edit text view
                        RubikEditText editText = new RubikEditText(this);
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams2.setMargins(0, 0, 0,
                                AppUtils.dpToPx(this, 16));
                        editText.setLayoutParams(layoutParams2);

                        // The label serves both as the caption above and as the hint inside the
                        // box.
                        editText.setHint(label);

                        view = editText;

                    }

                }


            }

            // Only input fields of a supported type produce a view
            if (view != null) {
                // The control is added after its caption, which its branch has already placed.
                formContainer.addView(view);
            }
        }

    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getIntent().getStringExtra("studentId");
        setContentView(R.layout.activity_student_edit_profile);
        formContainer = (LinearLayout) findViewById(R.id.lin_parent);
        userSession = SessionManager.getInstance(this);

        setupToolbar();
        // Sent only after the container and session are ready, since the reply renders into
        // formContainer.
        fetchFormFields();

    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:

                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void onError (Object serviceResponse) {

        super.onError(serviceResponse);
    }

    @Override
    public void onSuccess (Object serviceResponse, String callKey) {

        super.onSuccess(serviceResponse, callKey);

        if (callKey.equalsIgnoreCase("getFields")) {

            BaseResponse baseResponse = (BaseResponse) serviceResponse;
            // Status "1" renders the form, and "0" shows the server's message. Any other status
            // leaves the form empty.
            if (baseResponse.getStatus().equalsIgnoreCase("1")) {

                renderFields((FormFieldsResponse) baseResponse);

            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    /**
     * Only delegates to TransitionActivity.
     */
    @Override
    public void showMessage (String errorMessage) {

        super.showMessage(errorMessage);
    }
}
