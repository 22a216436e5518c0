/*
 * Fetches a form definition for editing student information and turns it into views appended to a
 * vertical container. onCreate binds that container and the session, sets up the action bar, and
 * then calls loadFormFields, which posts the request. The reply arrives later through onSuccess; a
 * status of "1" hands it to buildFields, which walks the fields in response order. Each supported
 * input field appends its label and input view, so screen order follows the order the server
 * sends. The fields and currentField members hold the most recent form between these calls.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model2.FormFieldsResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class StudentEditProfileActivity extends TransitionActivity {

    /**
     * Assigned in onCreate before loadFormFields runs, because loadFormFields reads it to build
     * the request parameters.
     */
    SessionManager session;
    /**
     * Container that every generated label and input is appended to. onCreate binds it before the
     * request goes out, so it is ready when the reply reaches buildFields.
     */
    LinearLayout parentLayout;

    private FormFieldsResponse.FormField currentField;
    /**
     * Replaced by the list from each successful reply. Entry positions match the ids given to
     * image views in buildFields.
     */
    private ArrayList<FormFieldsResponse.FormField> fields;

    /**
     * Sends the student parameters plus form_identity to flex_form_fields_json, tagged getFields,
     * the identifier that onSuccess checks for.
     */
    private void loadFormFields() {

        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        // The form_identity value is the only parameter this screen adds beyond the shared student
        // parameters.
        builder.add("form_identity", "student-information-edit");

        FormBody requestParams = builder.build();
        ApiClient<FormFieldsResponse> apiClient = new ApiClient<>(this);
        // The call returns at once and the result comes back through onSuccess. Nothing placed
        // after this call can rely on fields being filled.
        apiClient.postRequest(this, "flex_form_fields_json", requestParams, "getFields", FormFieldsResponse.class);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Daily Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // Builds the input views described by the server-provided form definition.
    private void buildFields(FormFieldsResponse fieldSet) {
        // Views are appended to parentLayout without removing earlier ones, so each successful
        // reply adds a full set of views below any already present.
        fields = fieldSet.getFields();
        for (int i = 0; i < fields.size(); i++) {
            currentField = fields.get(i);
            String tagType = currentField.getTagType();
            String fieldType = currentField.getFieldType();
            String dbField = currentField.getDbField();
            String attributes = currentField.getAttributes();
            String label = currentField.getLabel();

            // Only tag type "input" (in any case) produces views. Any other tag type is skipped
            // with nothing added.
            if (tagType.equalsIgnoreCase("input")) {

                View view;
                // Both checks must pass. A "file" field with other attributes falls through to the
                // "text" test, fails it, and reaches the continue below.
                if (fieldType.equalsIgnoreCase("file")
                        && attributes.equalsIgnoreCase("image")) {

                    view = new ImageView(this);

                    // The 72 by 72 size is given in raw pixels, while the 16 dp margins are
                    // converted with dpToPx.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(72, 72);
                    int margin = AppUtils.dpToPx(this, 16);
                    params.setMargins(0, margin, 0, margin);
                    view.setLayoutParams(params);

                    // Only image views get a tag and an id. The tag holds dbField and the id is i,
                    // the field's index in fields; text inputs get neither.
                    view.setTag(dbField);
                    view.setContentDescription(label);
                    view.setId(i);


                } else if (fieldType.equalsIgnoreCase("text")) {

                    // A datepicker field becomes a label plus a second RubikLight that shows the
                    // label text on the theme's selectable background, rather than an editable
                    // box.
                    if (attributes.equalsIgnoreCase("datepicker")) {
                        TextView labelTextView = new RubikLight(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, AppUtils.dpToPx(this, 8));
                        labelTextView.setLayoutParams(params);

                        labelTextView.setText(label);
                        // Only datepicker labels set the colortext color. Plain text labels keep
                        // the default text color.
                        labelTextView.setTextColor(getResources().getColor(R.color.colortext));
                        parentLayout.addView(labelTextView);

                        view = new RubikLight(this);
                        LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        view_params.setMargins(0, 0, 0, AppUtils.dpToPx(this, 16));
                        view.setLayoutParams(view_params);

                        TypedValue outValue = new TypedValue();
                        // With resolveRefs true, the attribute resolves either to a resource id
                        // (nonzero) or to an inline color held in data, so both cases are handled
                        // below.
                        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        int resourceId = outValue.resourceId;
                        if (resourceId != 0) {
                            view.setBackgroundResource(resourceId);
                        } else {
                            view.setBackgroundColor(outValue.data);
                        }

                        ((TextView) view).setText(label);


                    } else {
                        TextView labelTextView = new RubikLight(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, AppUtils.dpToPx(this, 8));
                        labelTextView.setLayoutParams(params);

                        labelTextView.setText(label);
                        parentLayout.addView(labelTextView);


                        // Other text fields get an editable RubikEditText under their label, with
                        // the label repeated as its hint.
                        view = new RubikEditText(this);
                        LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        view_params.setMargins(0, 0, 0, AppUtils.dpToPx(this, 16));
                        view.setLayoutParams(view_params);

                        ((RubikEditText) view).setHint(label);
                    }
                } else {
                    // Skips the shared addView below, so a field type other than image-file or
                    // text adds nothing at all.
                    continue;
                }
                // Any label for this field was added first, so the input lands directly below its
                // label.
                parentLayout.addView(view);
            }
        }
    }

    @Override
    public void onError(Object result) {
        super.onError(result);

    }

    @Override
    public void onSuccess(Object result, String requestIdentifier) {
        super.onSuccess(result, requestIdentifier);

        // Only the getFields reply is handled. Status "1" builds the form, "0" shows the server
        // message, and any other status is ignored.
        if (requestIdentifier.equalsIgnoreCase("getFields")) {
            BaseResponse response = (BaseResponse) result;
            if (response.getStatus().equalsIgnoreCase("1")) {
                // The cast matches the FormFieldsResponse class that loadFormFields passed to
                // postRequest.
                buildFields((FormFieldsResponse) response);
            } else if (response.getStatus().equalsIgnoreCase("0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_edit_profile);
        parentLayout = (LinearLayout) findViewById(R.id.lin_parent);

        session = SessionManager.getInstance(this);
        setupActionBar();
        loadFormFields();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
