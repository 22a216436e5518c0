/*
 * Collects a new student's name, email, phone, card id, class, section and parent, and posts them
 * to the server. At startup it requests the class list and the parent list; onSuccess routes each
 * reply by tag to fill the class spinner or the searchable parent spinner. Picking a class
 * rebuilds the section spinner from the cached class response. The add button reads the fields and
 * checks the parent, then the text fields, then the class and section, calling submitStudent only
 * when all pass. A successful add clears the text fields.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import app.school.model3.ClassListResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.base.model.ParentListResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.SearchableSpinner;

import okhttp3.FormBody;

import java.util.ArrayList;

public class AddNewStudentActivity extends TransitionActivity implements View.OnClickListener {

    private SessionManager session;

    RubikEditText nameField, lastNameField, emailField, phoneField, cardIdField;
    Spinner classSpinner, sectionSpinner;
    SearchableSpinner fatherSpinner;
    Button addButton;
    /**
     * The class reply is cached so that each class choice can build its section list without
     * another request.
     */
    private ClassListResponse classesResponse;
    /**
     * Holds the Section entries of the currently chosen class, filled in the spinner listener.
     */
    private ArrayList<ClassListResponse.ClassInfo.Section> parents;
    private ArrayList<String> classNames, classIds, sectionNames, sectionIds;
    /**
     * parentIds and parentNames are parallel lists with the same index and no placeholder entry.
     */
    private ArrayList<String> parentIds, parentNames;
    /**
     * The text values are copied from the fields on each add click; classId, sectionId and
     * parentId are set from the spinners.
     */
    private String firstName, lastName, email, phone, cardId, classId, sectionId, parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_student);
        initViews();
    }

    private void initViews() {
        session = SessionManager.getInstance(this);
        nameField = (RubikEditText) findViewById(R.id.edit_name);
        lastNameField = (RubikEditText) findViewById(R.id.edit_last_name);
        emailField = (RubikEditText) findViewById(R.id.edit_email);
        phoneField = (RubikEditText) findViewById(R.id.edit_phone);
        cardIdField = (RubikEditText) findViewById(R.id.edit_card_id);
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        fatherSpinner = (SearchableSpinner) findViewById(R.id.spinner_father);
        addButton = (Button) findViewById(R.id.btn_add);
        initLists();
        setupToolbar();
        addButton.setOnClickListener(this);
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        parentIds = new ArrayList<>();
        parentNames = new ArrayList<>();
        // Both requests run at once and may answer in either order; onSuccess keeps them apart by
        // tag.
        loadClasses();
        loadParents();
    }

    private void loadClasses() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        FormBody params = builder.build();
        ApiClient<ClassListResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequest(this, "get_classes_with_sections_by_school_wise", params, "getClassesData", ClassListResponse.class);
    }

    private void loadParents() {
        FormBody params = AppUtils.buildStudentParams(session).build();
        ApiClient<ParentListResponse> parentListResponseApiClient = new ApiClient<>(this);
        // The reply comes back to onSuccess under the tag "getParents".
        parentListResponseApiClient.postRequestQuiet(this, "get_all_parents", params, "getParents", ParentListResponse.class);
    }

    /**
     * Only the text fields and their cached strings are reset; the class, section and parent
     * choices stay selected.
     */
    private void clearForm() {
        nameField.setText("");
        lastNameField.setText("");
        emailField.setText("");
        phoneField.setText("");
        cardIdField.setText("");
        firstName = "";
        lastName = "";
        email = "";
        phone = "";
        cardId = "";
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Add New Student");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String requestTag) {
        super.onSuccess(response, requestTag);
        // Each failing branch sets message, and it is shown once at the end.
        String message;
        if (requestTag.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassListResponse) response;
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));
                setupSpinner(classNames, classSpinner);
                return;
            }
            // A class list status other than "1" falls through, and its message is shown.
            message = classesResponse.getMessage();
        } else if (requestTag.equals("getParents")) {
            ParentListResponse parentListResponse = (ParentListResponse) response;
            if (parentListResponse.getStatus().equals("1")) {
                showParents(parentListResponse);
                return;

            }
            // Only a "0" status carries a message worth showing
            if (!parentListResponse.getStatus().equals("0")) {
                return;
            }
            message = parentListResponse.getMessage();
        } else if (requestTag.equals("addStudent")) {
            BaseResponse addStudentResponse = (BaseResponse) response;
            if (addStudentResponse.getStatus().equals("1")) {
                showMessage("Successfully Added Student");
                clearForm();
                return;

            }
            // A status that is neither "1" nor "0" ends without any message.
            if (!addStudentResponse.getStatus().equals("0")) {
                return;
            }
            message = addStudentResponse.getMessage();
        } else {
            return;
        }
        showMessage(message);
    }

    private void submitStudent() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("parent_id", parentId);
        builder.add("email", email);
        builder.add("cell_phone", phone);
        builder.add("name", firstName);
        builder.add("lname", lastName);
        builder.add("class_id", classId);
        builder.add("section_id", sectionId);
        builder.add("card_id", cardId);
        FormBody params = builder.build();
        ApiClient<BaseResponse> apiClient = new ApiClient<>(this);
        // The request shows a progress dialog with the given text, and the reply returns under the
        // tag "addStudent".
        apiClient.postRequestWithDialog(this, "quick_add_student", params, "addStudent", BaseResponse.class, "Adding Student...");
    }

    private void showParents(ParentListResponse listResponse) {
        ArrayList<ParentListResponse.Parent> parents = listResponse.getRecords();
        // Each entry joins the father's first, middle and last names with spaces, skipping parts
        // that are null or empty, then appends "/" and the mother's name built the same way. For
        // example, father "A", an empty middle name, last name "B" and mother "C" give "A B/C".
        for (ParentListResponse.Parent father : parents) {
            String fatherName = father.getFatherName();
            if (!AppUtils.isNullOrEmpty(father.getFatherMname()))
                fatherName += " " + father.getFatherMname();
            if (!AppUtils.isNullOrEmpty(father.getFatherLname()))
                fatherName += " " + father.getFatherLname();
            String motherName = father.getMotherName();
            if (!AppUtils.isNullOrEmpty(father.getMotherMname()))
                motherName += " " + father.getMotherMname();
            if (!AppUtils.isNullOrEmpty(father.getMotherLname()))
                motherName += " " + father.getMotherLname();
            String nameToBeShow = fatherName;
            if (!TextUtils.isEmpty(motherName))
                nameToBeShow += "/" + motherName;
            parentNames.add(nameToBeShow);
            parentIds.add(father.getParentId());
        }
        // No placeholder is added, so a spinner position is used directly as the parentIds index.
        ArrayAdapter adapter3 = new ArrayAdapter<>(this, R.layout.spinner_item, parentNames);
        adapter3.setDropDownViewResource(R.layout.spinner_item_2);
        fatherSpinner.setAdapter(adapter3);
        fatherSpinner.setTitle("Select Parent");
    }

    private void setupSpinner(ArrayList<String> items, Spinner spinner) {
        ArrayAdapter<String> adapter3 = new SpinnerAdapter(this, R.layout.spinner_item, items);
        adapter3.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter3);
        // One listener serves both the class and the section spinner and tells them apart by view
        // id.
        spinner.setOnItemSelectedListener(spinnerListener);
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Position 0 is the placeholder in both spinners and is ignored.
            if (position > 0) {
                if (adapterView.getId() == classSpinner.getId()) {
                    // A new class rebuilds the section spinner and clears the section choice, so
                    // a section of the new list has to be picked.
                    classId = classIds.get(position - 1);
                    sectionId = "";
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    // The cached response is filtered to the chosen class's sections. For example,
                    // class position 2 gives classIds.get(1), and that id selects the sections
                    // shown.
                    parents = AppUtils.filterScheduleItems(classId, classesResponse);
                    sectionNames.addAll(AppUtils.getPeriodIds(parents));
                    sectionIds.addAll(AppUtils.getPeriodNames(parents));
                    setupSpinner(sectionNames, sectionSpinner);
                } else if (adapterView.getId() == sectionSpinner.getId()) {
                    // Section position p maps to sectionIds index p - 1, because index 0 is
                    // "Select Section".
                    sectionId = sectionIds.get(position - 1);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == addButton.getId()) {
            firstName = nameField.getText().toString();
            lastName = lastNameField.getText().toString();
            email = emailField.getText().toString();
            phone = phoneField.getText().toString();
            cardId = cardIdField.getText().toString();
            // The position is -1 when nothing is selected, and the range check also rejects a
            // click made before any parents are loaded.
            int pos = fatherSpinner.getSelectedItemPosition();
            if (pos < 0 || pos >= parentIds.size()) {
                showMessage("Please Select Parent");
                return;
            }
            parentId = parentIds.get(pos);

            EditText viewToBeFocus;
            String errorString = "";
            // The text fields are checked in order, and the first empty one gets an inline error.
            if (TextUtils.isEmpty(firstName)) {
                viewToBeFocus = nameField;
                errorString = "Please Enter First Name";
            } else if (TextUtils.isEmpty(lastName)) {
                viewToBeFocus = lastNameField;
                errorString = "Please Enter Last Name";
            } else if (TextUtils.isEmpty(email)) {
                viewToBeFocus = emailField;
                errorString = "Please Enter Email";
            } else if (TextUtils.isEmpty(phone)) {
                viewToBeFocus = phoneField;
                errorString = "Please Enter Phonse Number";
            } else {
                // Spinners have no inline error, so a missing class or section is reported through
                // showMessage instead.
                if (TextUtils.isEmpty(classId)) {
                    errorString = "Please Select Class";
                } else if (TextUtils.isEmpty(sectionId)) {
                    errorString = "Please Select Section";
                } else {
                    submitStudent();
                    return;
                }
                showMessage(errorString);
                return;
            }
            // Reached only for text-field errors, the only case where viewToBeFocus is assigned.
            viewToBeFocus.setError(errorString);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
