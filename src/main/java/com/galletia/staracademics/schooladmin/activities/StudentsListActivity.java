/*
 * Lists the students of a chosen class and section and runs per-student actions on them. Start-up
 * requests the school's classes. Picking a class fills the section spinner from that class's
 * sections, and picking a section requests the students, whose list then replaces the spinners.
 * Clicks from the list adapter record the row in selectedPosition, then either open another screen
 * with the student's id or confirm and send a delete, enable/disable or passcode request. Every
 * reply comes back to onSuccess, which tells them apart by tag and updates the list in place.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.school.model3.ClassListResponse;
import app.ui.adapter.StudentsInfoAdapter;
import app.school.model2.StudentInfoResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class StudentsListActivity extends TransitionActivity implements ItemClickListener {

    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private SessionManager session;

    Spinner classSpinner;
    Spinner sectionSpinner;
    LinearLayout selectDateLayout;
    LinearLayout attendanceLayout;
    LinearLayout spinnersLayout;
    RubikLight selectDateText;
    RubikLight attendanceForText;
    Button manageButton;

    /**
     * Each names list starts with a placeholder label while the matching ids list does not, so
     * spinner position p maps to id index p - 1.
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;

    /**
     * Set from the class spinner and sent by requestStudents; it stays null until a class is
     * picked, and the section spinner that leads to requestStudents is filled only after such a
     * pick.
     */
    private String selectedClassId;
    private String selectedSectionId = "";
    /**
     * The row last clicked. Every per-student request and reply handler reads the student at this
     * index, so it must still point at the same row when the reply arrives.
     */
    private int selectedPosition;

    private String logTag = StudentsListActivity.class.getSimpleName();
    /**
     * Kept from the classes reply so that later class picks can look up their sections in it.
     */
    ClassListResponse classesResponse;

    ArrayList<ClassListResponse.ClassInfo.Section> sectionList;
    private ArrayList<StudentInfoResponse.StudentInfo> students;
    private StudentsInfoAdapter studentsAdapter;

    /**
     * The clicked student's status, "1" or "0", captured on a disable click. It picks the dialog
     * wording, is sent as student_status, and decides which value the row gets after success; it
     * is then reset to empty.
     */
    private String studentStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        initViews();
    }

    private void initViews() {
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        selectDateLayout = (LinearLayout) findViewById(R.id.lin_select_date);
        attendanceLayout = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        selectDateText = (RubikLight) findViewById(R.id.tv_select_date);
        attendanceForText = (RubikLight) findViewById(R.id.tv_attendance_for);
        manageButton = (Button) findViewById(R.id.btn_manage);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        manageButton.setVisibility(View.GONE);
        selectDateLayout.setVisibility(View.GONE);
        selectDateText.setVisibility(View.GONE);
        attendanceForText.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // The session must be set before initLists, whose requestClasses reads it.
        session = SessionManager.getInstance(this);

        initLists();

        setupToolbar();
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        requestClasses();
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Student Information");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reads the row at selectedPosition, which onItemClick set before the confirm dialog opened.
     */
    private void requestDeleteStudent() {
        StudentInfoResponse.StudentInfo studentInfo = students.get(selectedPosition);
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        paramsBuilder.add("student_id", studentInfo.getStudentId());

        FormBody requestParams = paramsBuilder.build();

        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "delete_student", requestParams, "deleteStudent", BaseResponse.class,
                "Deleting Student...");
    }

    private void requestEnableDisableStudent() {
        StudentInfoResponse.StudentInfo studentInfo = students.get(selectedPosition);
        String statusMessage = "";

        // The current status, not the target one, picks the progress text and is sent to the
        // server: "1" shows Disabling, "0" shows Enabling, and anything else leaves the message
        // empty.
        if (studentStatus.equalsIgnoreCase("1")) {
            statusMessage = "Disabling Student...";
        } else if (studentStatus.equalsIgnoreCase("0")) {
            statusMessage = "Enabling Student...";
        }
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        paramsBuilder.add("student_id", studentInfo.getStudentId());
        paramsBuilder.add("student_status", studentStatus);

        FormBody requestParams = paramsBuilder.build();

        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "enable_disable_student", requestParams, "disableStudent", BaseResponse.class,
                statusMessage);
    }


    /**
     * Asks for the school's classes with their sections; the reply fills the class spinner and is
     * kept in classesResponse.
     */
    private void requestClasses() {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());

        FormBody requestParams = paramsBuilder.build();

        new ApiClient<ClassListResponse>(this).postRequest(this, "get_classes_with_sections_by_school_wise", requestParams, "getClassesData", ClassListResponse.class);
    }

    private void requestStudents() {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        // selectedSectionId is set by the section spinner just before this runs.
        paramsBuilder.add("class_id", selectedClassId);
        paramsBuilder.add("section_id", selectedSectionId);

        FormBody requestParams = paramsBuilder.build();

        new ApiClient<StudentInfoResponse>(this).postRequestWithDialog(this, "get_all_students_by_class_section", requestParams, "getStudentsList", StudentInfoResponse.class,
                "Loading Students Data...");

    }

    private void requestUpdatePasscode() {
        StudentInfoResponse.StudentInfo studentInfo = students.get(selectedPosition);
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        paramsBuilder.add("student_id", studentInfo.getStudentId());

        FormBody requestParams = paramsBuilder.build();
        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "student_update_passcode", requestParams, "updatePasscode", BaseResponse.class, "Updating Passcode...");
    }

    /**
     * Each opened screen gets the student's id under the "studentId" extra, which
     * StudentInformationActivity and StudentMarksheetActivity read in onCreate.
     */
    private void openStudentScreen(Class<?> cls, int postion) {
        String studentId = students.get(postion).getStudentId();
        Intent intent = new Intent(this, cls);
        intent.putExtra("studentId", studentId);
        startActivity(intent);
    }

    /**
     * One listener serves both spinners, told apart by the parent view's id. Position 0 is the
     * placeholder and is ignored, which also skips the selection a Spinner reports for its first
     * item when it gets an adapter.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0) {
                if (parent.getId() == classSpinner.getId()) {
                    // Example: picking the third entry, position 3, takes classIds.get(2).
                    selectedClassId = classIds.get(position - 1);
                    Log.d(logTag, "classid = " + selectedClassId);
                    // Sections are rebuilt on each class pick with the placeholder first. The list
                    // from getPeriodIds fills the labels and the one from getPeriodNames fills
                    // sectionIds, matched by index.
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    sectionList = AppUtils.filterScheduleItems(selectedClassId, classesResponse);
                    sectionNames.addAll(AppUtils.getPeriodIds(sectionList));
                    sectionIds.addAll(AppUtils.getPeriodNames(sectionList));
                    populateSpinner(sectionNames, sectionSpinner);
                } else if (parent.getId() == sectionSpinner.getId()) {

                    selectedSectionId = sectionIds.get(position - 1);
                    Log.d(logTag, "sectionId = " + selectedSectionId);
                    // Each section pick, including a switch to another section, sends a new
                    // student request.
                    requestStudents();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Re-attaches the shared listener each time a spinner gets a new adapter.
     */
    private void populateSpinner(ArrayList<String> array, Spinner spinner) {
        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(this,
                R.layout.spinner_item, array);
        dataAdapter
                .setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * action is one of "delete", "disable" or "update_passcode", and the same string picks both
     * the wording and, on Yes, the request. For disable, the wording follows studentStatus: "1"
     * asks to disable, "0" asks to enable.
     */
    private void showConfirmDialog(final String action) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (action.equalsIgnoreCase("delete")) {
            builder.setTitle("Delete Student");
            builder.setMessage("Are you sure to delete this student?");
        } else if (action.equalsIgnoreCase("disable")) {
            if (studentStatus.equalsIgnoreCase("1")) {
                builder.setTitle("Disable Student");
                builder.setMessage("Are you sure to disable this student?");
            } else if (studentStatus.equalsIgnoreCase("0")) {
                builder.setTitle("Enable Student");
                builder.setMessage("Are you sure to enable this student?");
            }
        } else if (action.equalsIgnoreCase("update_passcode")) {
            builder.setTitle("Update Passcode");
            builder.setMessage("Do you want to update passcode of this student?");
        }

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });


        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (action.equalsIgnoreCase("delete")) {
                    requestDeleteStudent();
                } else if (action.equalsIgnoreCase("disable")) {
                    requestEnableDisableStudent();
                } else if (action.equalsIgnoreCase("update_passcode")) {
                    requestUpdatePasscode();
                }
            }
        });
        builder.show();

    }

    /**
     * position is captured for the items that open a screen; the passcode item instead relies on
     * selectedPosition, which onItemClick has already set.
     */
    private void showPopupMenu(View view, final int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_more_students_list, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.update) {
                    showConfirmDialog("update_passcode");
                } else if (id == R.id.academic) {
                    openStudentScreen(StudentInformationActivity.class, position);
                } else if (id == R.id.marksheet) {
                    openStudentScreen(StudentMarksheetActivity.class, position);
                } else if (id == R.id.documents) {
                    openStudentScreen(StudentDocumentsActivity.class, position);
                }
                // Every item reports the click as handled.
                return true;
            }
        });

        popup.show();
    }


    @Override
    public void onItemClick(View view, final int position) {
        // Recorded first for every click type, because the confirm dialogs and their requests read
        // the row through it later.
        selectedPosition = position;
        if (view.getId() == R.id.img_more) {
            showPopupMenu(view, position);
        } else if (view.getId() == R.id.rel_delete) {
            showConfirmDialog("delete");
        } else if (view.getId() == R.id.rel_disable) {
            // The status is read at click time so that the dialog and the later request agree on
            // the direction.
            StudentInfoResponse.StudentInfo studentInfo = students.get(position);
            studentStatus = studentInfo.getStudentStatus();
            showConfirmDialog("disable");
        } else if (view.getId() == R.id.rel_eye) {
            openStudentScreen(StudentInfoActivity.class, position);
        }
    }

    @Override
    public void onError(Object o) {
        super.onError(o);
    }

    @Override
    public void onSuccess(Object response, String tag) {

        // Replies are told apart by the tag passed with each request.
        if (tag.equalsIgnoreCase("getClassesData")) {
            this.classesResponse = (ClassListResponse) response;
            if (classesResponse.getStatus().equals("1")) {
                // Cleared before refilling so that a repeated classes reply does not duplicate
                // entries; the placeholder goes first.
                classNames.clear();
                classIds.clear();

                classNames.add("Select Class");
                // getScheduleIds fills the labels and getScheduleNames fills the ids, matched by
                // index.
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));

                populateSpinner(classNames, classSpinner);
            } else {
                showMessage(classesResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getStudentsList")) {
            StudentInfoResponse studentInfoResponse = (StudentInfoResponse) response;
            if (studentInfoResponse.getStatus().equalsIgnoreCase("1")) {
                students = studentInfoResponse.getStudentInformationList();
                // An empty list changes nothing on screen, so the spinners stay visible for
                // another choice. A non-empty list hides the spinners and shows the rows through a
                // new adapter that reports clicks to this activity.
                if (students.size() > 0) {
                    spinnersLayout.setVisibility(View.GONE);
                    attendanceLayout.setVisibility(View.VISIBLE);
                    studentsAdapter = new StudentsInfoAdapter(this, students);
                    studentsAdapter.setListener(this);
                    recyclerView.setAdapter(studentsAdapter);
                }
            } else if (studentInfoResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(studentInfoResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("deleteStudent")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Successfully deleted Student");
                // Removing from the backing list and then notifying with the same index keeps the
                // adapter's rows in step; later rows each shift down one index.
                students.remove(selectedPosition);
                studentsAdapter.notifyItemRemoved(selectedPosition);
            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("disableStudent")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // The row takes the opposite of the status sent: "1" becomes "0" and "0" becomes
                // "1". studentStatus is then cleared, so the next toggle must capture it again
                // from a click.
                if (studentStatus.equals("1")) {
                    showMessage("Successfully disabled student");
                    students.get(selectedPosition).setStudentStatus("0");
                } else if (studentStatus.equals("0")) {
                    showMessage("Successfully enabled student");
                    students.get(selectedPosition).setStudentStatus("1");
                }
                studentStatus = "";
                studentsAdapter.notifyItemChanged(selectedPosition);
            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("updatePasscode")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Successfully Updated Passcode");
            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home id is the toolbar's up arrow enabled in setupToolbar, and it closes this
            // screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
