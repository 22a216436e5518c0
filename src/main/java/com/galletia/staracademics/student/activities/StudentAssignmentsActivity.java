/*
 * Lets a student, or a parent acting for one, choose a subject and then browse that subject's
 * assignments, submit one, view its file or download it. onCreate reads the optional studentId
 * extra and calls initViews, which binds the views, fixes studentId for students and then requests
 * the subject list. The "getSubjects" reply fills the spinner. Choosing a real subject stores
 * subjectId and requests assignments, whose "getAssignments" reply is rendered by showAssignments.
 * Taps on row icons reach onItemClick, which indexes assignments by position and builds file URLs
 * from basePath.
 */
package com.galletia.staracademics.student.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.homework.adapters.VerifyAssignmentAdapter;
import app.homework.model.AssignmentResponse;
import okhttp3.FormBody;
import app.net.api.ApiClient;
import app.school.model3.SubjectListResponse;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.DownloadTask;
import app.util.PermissionUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class StudentAssignmentsActivity extends TransitionActivity implements ItemClickListener {

    //views
    LinearLayout spinnerLayout;
    Spinner departmentSpinner;
    RecyclerView recyclerView;
    RubikLight emptyView;
    RubikLight headingView;
    private LinearLayoutManager layoutManager;
    LinearLayout listLayout;

    //adapters
    private VerifyAssignmentAdapter assignmentAdapter;

    //classes
    private SessionManager session;
    private ArrayList<SubjectListResponse.Subject> subjects;
    private ArrayList<AssignmentResponse.Assignment> assignments;
    /**
     * subjectNames carries a "Select Subject" prompt at index 0 that subjectIds lacks, so spinner
     * position p maps to subjectIds index p - 1.
     */
    private ArrayList<String> subjectNames;
    private ArrayList<String> subjectIds;

    //vars
    private String tag = "StudentAssignmentsActivity";
    /**
     * Base path from the last assignment response; file URLs are formed by appending a file name
     * to it.
     */
    private String basePath = "";
    /**
     * Empty by default, then taken from the intent extra and, for student users, replaced with the
     * session's user id.
     */
    private String studentId = "";
    private String subjectId = "";

    private void loadAssignments() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);

        // Only parent sessions add student_id; other user types rely on the parameters from
        // buildStudentParams alone.
        if (TextUtils.equals(session.getUserType(), "parent")) {
            builder.add("student_id", studentId);
        }
        builder.add("subject_id", subjectId);
        Log.e("student_id", studentId);
        Log.e("subject_id", subjectId);
        Log.e("school_id", session.getSchoolId());
        Log.e("running_year", session.getRunningYear());
        Log.e("user_type", session.getUserType());
        Log.e("user_id", session.getUserId());

        FormBody params = builder.build();
        new ApiClient<AssignmentResponse>(this)
                .postRequest(
                        this,
                        "get_student_assignments",
                        params,
                        "getAssignments",
                        AssignmentResponse.class);
    }

    private void loadSubjects() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);

        String userType;
        String userId;
        // Parents ask for subjects by the chosen student's id, while other users send their class
        // id plus their section id; userType here holds the parameter name, not a user type.
        if (TextUtils.equals(session.getUserType(), "parent")) {
            userId = studentId;
            userType = "student_id";
        } else {
            builder.add("class_id", session.getClassId());
            userId = session.getSectionId();
            userType = "section_id";
        }
        builder.add(userType, userId);

        FormBody params = builder.build();
        new ApiClient<SubjectListResponse>(this)
                .postRequest(
                        this,
                        "native_class_section_subjects",
                        params,
                        "getSubjects",
                        SubjectListResponse.class);
    }

    private void initViews() {
        //init views
        departmentSpinner = findViewById(R.id.spinner_department);
        emptyView = findViewById(R.id.tv_empty);
        headingView = findViewById(R.id.tv_heading);
        listLayout = findViewById(R.id.lin_list);
        spinnerLayout = findViewById(R.id.lin_spinner);

        //init recyclerview
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        //init classes
        session = SessionManager.getInstance(this);
        // Runs after session is created and before loadSubjects, which reads studentId; for a
        // student this overwrites whatever the intent supplied.
        if (TextUtils.equals(session.getUserType(), "student")) {
            studentId = session.getUserId();
        }
        setupActionBar();

        //init array lists
        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();

        loadSubjects();
    }

    /**
     * Called after each subjects reply; the spinner starts on the prompt at position 0, which the
     * listener ignores.
     */
    private void setupSubjectSpinner() {
        ArrayAdapter<String> adapter = new SpinnerAdapter(this, R.layout.spinner_item, subjectNames);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        departmentSpinner.setAdapter(adapter);
        departmentSpinner.setOnItemSelectedListener(subjectSelectedListener);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Assignments");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * A non-empty result hides the subject picker and shows the rows with this activity as click
     * listener; an empty result keeps the spinner visible so another subject can be chosen, and
     * shows the empty text.
     */
    private void showAssignments(AssignmentResponse response) {
        listLayout.setVisibility(View.VISIBLE);
        headingView.setVisibility(View.GONE);
        assignments = response.getRecords();
        basePath = response.getFilePath();
        if (assignments.size() > 0) {
            spinnerLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            assignmentAdapter = new VerifyAssignmentAdapter(this, assignments);
            assignmentAdapter.setListener(this);
            recyclerView.setAdapter(assignmentAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The target screen receives the whole assignment under "data" and the student id under
     * "studentId"; putExtra with an object compiles only if the Assignment type is Serializable or
     * Parcelable.
     */
    private void openAssignment(Class activityClass, AssignmentResponse.Assignment assignment) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("data", assignment);
        intent.putExtra("studentId", studentId);
        startActivity(intent);
    }

    /**
     * Yes leads to downloadFile and No only dismisses; the dialog closes in both cases.
     */
    private void confirmDownload(final String filename, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Download File");
        builder.setMessage("Do you want to download this file?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download starts only when storage permission is already held. Otherwise the
                // permission is requested and Yes does nothing more here.
                if (PermissionUtils.checkPermission(StudentAssignmentsActivity.this)) {
                    downloadFile(filename, url);
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void openWebFile(String url) {
        Intent intent = new Intent(StudentAssignmentsActivity.this, WebViewActivity.class);
        intent.putExtra("file_url", url);
        startActivity(intent);
    }

    /**
     * Each call creates a new DownloadTask, so a second download runs as its own task.
     */
    private void downloadFile(String fileName, String url) {
        DownloadTask downloadTask = new DownloadTask(this, fileName);
        downloadTask.execute(url);
    }

    private AdapterView.OnItemSelectedListener subjectSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The guard skips the prompt entry, which the spinner also reports once when its
            // adapter is set, so assignments load only after a real subject is picked; for example
            // the third entry, position 2, selects subjectIds index 1.
            if (position > 0) {
                if (parent.getId() == departmentSpinner.getId()) {
                    // position 0 is the "Select Subject" prompt
                    subjectId = subjectIds.get(position - 1);
                    Log.d(tag, "subjectId = " + subjectId);

                    loadAssignments();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onItemClick(View view, int position) {
        // position indexes assignments, the list last handed to the adapter, and the tapped view's
        // id decides the action.
        AssignmentResponse.Assignment response = assignments.get(position);
        String isVerified = response.getIsSubmitted();
        if (view.getId() == R.id.icon_verify) {
            // isSubmitted "0" opens the submission screen and "1" only reports that it is done;
            // any other value does nothing.
            if (TextUtils.equals(isVerified, "0")) {
                openAssignment(StudentSubmitAssignmentActivity.class, response);
            } else if (TextUtils.equals(isVerified, "1")) {
                showMessage("Already Submitted");
            }
        } else if (view.getId() == R.id.icon_download) {
            String filename = response.getFileName();
            // The URL is basePath plus the file name: a base of dir/ and file a.pdf give
            // dir/a.pdf. It is used only when both parts are non-empty.
            String url = basePath + filename;
            if (!AppUtils.isNullOrEmpty(basePath) && !AppUtils.isNullOrEmpty(filename)) {
                confirmDownload(filename, url);
            } else {
                showMessage("No attachments available");
            }
        } else if (view.getId() == R.id.icon_eye) {
            // Same URL rule as the download branch, but the file is shown in the web view instead
            // of downloaded.
            String url = basePath + response.getFileName();
            if (!AppUtils.isNullOrEmpty(basePath) && !AppUtils.isNullOrEmpty(response.getFileName())) {
                openWebFile(url);
            } else {
                showMessage("No attachments available");
            }
        }
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        // Tags are matched ignoring case here, unlike the exact matches in the help and holidays
        // screens.
        if (tag.equalsIgnoreCase("getSubjects")) {
            SubjectListResponse response = (SubjectListResponse) object;
            if (response.getStatus().equals("1")) {
                subjects = response.getSubjects();

                // Clearing first keeps a repeated reply from appending duplicate subjects after
                // the prompt.
                subjectNames.clear();
                subjectIds.clear();

                // The prompt is added only to subjectNames, which creates the one-position offset
                // the spinner listener corrects for.
                subjectNames.add("Select Subject");
                subjectNames.addAll(AppUtils.getEventIds(subjects));
                subjectIds.addAll(AppUtils.getEventNames(subjects));

                setupSubjectSpinner();
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getAssignments")) {
            AssignmentResponse response = (AssignmentResponse) object;
            showAssignments(response);
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_list);
        // Read before initViews, which calls loadSubjects and needs the id for parent sessions.
        studentId = getIntent().getStringExtra("studentId");
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up in the action bar closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                int permission = grantResults[0];
            }
        }
    }
}
