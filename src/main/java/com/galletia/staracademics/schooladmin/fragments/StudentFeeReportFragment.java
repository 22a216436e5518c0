/*
 * Lets the user pick a class, then a student in that class, and then shows that student's fees in
 * hostel, mess, school and transport sections. The work runs as a chain of requests. initViews
 * prepares the four fee lists, and initLists calls loadClasses. The class reply fills the class
 * spinner, and picking a class calls loadStudents. The student reply fills the student spinner,
 * and picking a student calls loadStudentFees, whose reply goes to showFeeReport. onSuccess routes
 * each reply by its tag. Each spinner's name list starts with a prompt that its parallel id list
 * lacks, so ids are looked up at position - 1.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.school.model3.ClassListResponse;
import app.ui.adapter.FeeAdapter;
import app.school.model2.StudentFeeReport;
import app.school.model2.StudentInfoResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.ApiFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * The fragment to show the fee report of a student selected by class.
 */

public class StudentFeeReportFragment extends ApiFragment implements AdapterView.OnItemSelectedListener {
    /*
    Views
     */
    LinearLayout spinnersLayout, studentDetailsLayout;
    /**
     * Each fee section is a container holding a list and an empty-state text. A container is made
     * visible only once a fee report arrives.
     */
    LinearLayout schoolFeeLayout, hostelFeeLayout, transportFeeLayout, messFeeLayout;
    Spinner classSpinner, studentSpinner;
    RubikLight enrollCodeView, nameView, gradeView, admissionDateView;
    RubikLight emptySchoolFeeView, emptyHostelFeeView, emptyTransportFeeView, emptyMessFeeView;
    RecyclerView schoolFeeList, hostelFeeList, transportFeeList, messFeeList;
    LinearLayoutManager schoolFeeLayoutManager, hostelFeeLayoutManager,
            transportFeeLayoutManager, messFeeLayoutManager;

    /*
    Utils
     */
    SessionManager dataManager;
    Context context;
    /**
     * classNames feeds the class spinner with the prompt at index 0. classIds has no prompt, so
     * spinner position p maps to classIds index p - 1.
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    /**
     * The student lists are paired the same way, with the prompt only in studentNames.
     */
    private ArrayList<String> studentNames;
    private ArrayList<String> studentIds;
    /**
     * These are set by onItemSelected and read by loadStudents and loadStudentFees.
     */
    private String selectedClassId = "";
    private String selectedStudentId = "";
    /**
     * onSuccess sets this from each successful fee reply before calling showFeeReport, and every
     * FeeAdapter receives it.
     */
    private String feeCurrency = "";

    /**
     * The spinners are hidden and the student details shown only when the report has student
     * details, so a report without them leaves the pickers on screen. Each of the four sections is
     * then shown with either a FeeAdapter over its terms or the "No Fee Assigned" text. When
     * getRecords returns null, no section is shown.
     */
    private void showFeeReport(StudentFeeReport studentFeeReport) {
        StudentFeeReport.StudentInfo studentInfo = studentFeeReport.getStudentDetail();
        if (studentInfo != null) {
            spinnersLayout.setVisibility(View.GONE);
            studentDetailsLayout.setVisibility(View.VISIBLE);
            admissionDateView.setText(studentInfo.getDateJoined());
            enrollCodeView.setText(studentInfo.getEnrollCode());
            gradeView.setText(studentInfo.getClassName());
            nameView.setText(studentInfo.getStudentName());
        }
        StudentFeeReport.FeeBreakdown feeBreakdown = studentFeeReport.getRecords();
        if (feeBreakdown != null) {
            // The hostel, mess, school and transport blocks below follow the same pattern: show
            // the container, then fill the list or show the empty text.
            ArrayList<StudentFeeReport.FeeBreakdown.FeeTerm> hostelFee = feeBreakdown.getHostelFee();
            hostelFeeLayout.setVisibility(View.VISIBLE);
            if (hostelFee.size() > 0) {
                // The adapter takes feeCurrency, which onSuccess assigns before calling this
                // method.
                FeeAdapter hostelFeeAdapter = new FeeAdapter(context, hostelFee, feeCurrency);
                hostelFeeList.setAdapter(hostelFeeAdapter);
                hostelFeeList.setVisibility(View.VISIBLE);
            } else {
                emptyHostelFeeView.setText("No Fee Assigned");
                emptyHostelFeeView.setVisibility(View.VISIBLE);
            }
            ArrayList<StudentFeeReport.FeeBreakdown.FeeTerm> messFee = feeBreakdown.getMessFee();
            messFeeLayout.setVisibility(View.VISIBLE);
            if (messFee.size() > 0) {
                FeeAdapter messFeeAdapter = new FeeAdapter(context, messFee, feeCurrency);
                messFeeList.setAdapter(messFeeAdapter);
                messFeeList.setVisibility(View.VISIBLE);
            } else {
                emptyMessFeeView.setText("No Fee Assigned");
                emptyMessFeeView.setVisibility(View.VISIBLE);
            }
            ArrayList<StudentFeeReport.FeeBreakdown.FeeTerm> schoolFee = feeBreakdown.getSchoolFee();
            schoolFeeLayout.setVisibility(View.VISIBLE);
            if (schoolFee.size() > 0) {
                FeeAdapter schoolFeeAdapter = new FeeAdapter(context, schoolFee, feeCurrency);
                schoolFeeList.setAdapter(schoolFeeAdapter);
                schoolFeeList.setVisibility(View.VISIBLE);
            } else {
                emptySchoolFeeView.setText("No Fee Assigned");
                emptySchoolFeeView.setVisibility(View.VISIBLE);
            }
            ArrayList<StudentFeeReport.FeeBreakdown.FeeTerm> transportFee = feeBreakdown.getTransportFee();
            transportFeeLayout.setVisibility(View.VISIBLE);
            if (transportFee.size() > 0) {
                FeeAdapter transportFeeAdapter = new FeeAdapter(context, transportFee, feeCurrency);
                transportFeeList.setAdapter(transportFeeAdapter);
                transportFeeList.setVisibility(View.VISIBLE);
            } else {
                emptyTransportFeeView.setText("No Fee Assigned");
                emptyTransportFeeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both spinners use this fragment as their listener, and onItemSelected tells them apart by
     * view id. A selection of the prompt at position 0 is ignored there.
     */
    private void populateSpinner(ArrayList<String> data, Spinner spinner) {
        ArrayAdapter<String> spinnerAdapter = new SpinnerAdapter(context, R.layout.spinner_item, data);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Finds the views of the fragment, sets up the fee lists and starts loading the classes.
     */
    private void initViews(View rootView) {
        LinearLayout parentLayout = rootView.findViewById(R.id.lin_parent);
        spinnersLayout = rootView.findViewById(R.id.lin_spinners);
        studentDetailsLayout = rootView.findViewById(R.id.lin_student_details);

        schoolFeeLayout = rootView.findViewById(R.id.lin_school_fee);
        hostelFeeLayout = rootView.findViewById(R.id.lin_hostel_fee);
        transportFeeLayout = rootView.findViewById(R.id.lin_transport_fee);
        messFeeLayout = rootView.findViewById(R.id.lin_mess_fee);

        classSpinner = rootView.findViewById(R.id.spinner_class);
        studentSpinner = rootView.findViewById(R.id.spinner_student);

        RubikLight enrollCodeLabel = rootView.findViewById(R.id.lable_enroll_code);
        enrollCodeView = rootView.findViewById(R.id.tv_enroll_code);
        RubikLight nameLabel = rootView.findViewById(R.id.lable_name);
        nameView = rootView.findViewById(R.id.tv_name);
        RubikLight gradeLabel = rootView.findViewById(R.id.lable_grade);
        gradeView = rootView.findViewById(R.id.tv_grade);
        RubikLight admissionDateLabel = rootView.findViewById(R.id.lable_admission_date);
        admissionDateView = rootView.findViewById(R.id.tv_admission_date);

        emptySchoolFeeView = rootView.findViewById(R.id.tv_empty_school_fee);
        emptyHostelFeeView = rootView.findViewById(R.id.tv_empty_hostel_fee);
        emptyTransportFeeView = rootView.findViewById(R.id.tv_empty_transport_fee);
        emptyMessFeeView = rootView.findViewById(R.id.tv_empty_mess_fee);
        schoolFeeList = rootView.findViewById(R.id.recyclerView_school_fee);
        hostelFeeList = rootView.findViewById(R.id.recyclerView_hostel_fee);
        transportFeeList = rootView.findViewById(R.id.recyclerView_transport_fee);
        messFeeList = rootView.findViewById(R.id.recyclerView_mess_fee);

        // This must be assigned before initLists, because loadClasses reads the school, year, user
        // type and user id from it.
        dataManager = SessionManager.getInstance(context);
        classSpinner.setVisibility(View.VISIBLE);
        studentSpinner.setVisibility(View.VISIBLE);
        // The fee lists get their layout managers before any request starts, so showFeeReport can
        // later attach adapters to them.
        initHostelFeeList();
        initMessFeeList();
        initSchoolFeeList();
        initTransportFeeList();
        // Runs last because it starts the network chain, and only then are all the views it relies
        // on found.
        initLists();
    }

    private void loadClasses() {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        // The same four session fields are sent with every request in this fragment. Only the last
        // parameter of each request differs.
        paramsBuilder.add("school_id", dataManager.getSchoolId());
        paramsBuilder.add("running_year", dataManager.getRunningYear());
        paramsBuilder.add("user_type", dataManager.getUserType());
        paramsBuilder.add("user_id", dataManager.getUserId());
        FormBody params = paramsBuilder.build();
        // "getClassesData" must match the tag checked in onSuccess. That check ignores case.
        new ApiClient<ClassListResponse>(this).postRequest(context, "get_classes_with_sections_by_school_wise",
                params, "getClassesData", ClassListResponse.class);
    }

    private void loadStudents() {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", dataManager.getSchoolId());
        paramsBuilder.add("running_year", dataManager.getRunningYear());
        paramsBuilder.add("user_type", dataManager.getUserType());
        paramsBuilder.add("user_id", dataManager.getUserId());
        // onItemSelected assigns selectedClassId just before it calls this method.
        paramsBuilder.add("class_id", selectedClassId);
        FormBody params = paramsBuilder.build();
        new ApiClient<StudentInfoResponse>(this).postRequest(context, "get_all_students_by_class",
                params, "getStudents", StudentInfoResponse.class);
    }

    private void loadStudentFees() {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", dataManager.getSchoolId());
        paramsBuilder.add("running_year", dataManager.getRunningYear());
        paramsBuilder.add("user_type", dataManager.getUserType());
        paramsBuilder.add("user_id", dataManager.getUserId());
        // onItemSelected assigns selectedStudentId just before it calls this method.
        paramsBuilder.add("student_id", selectedStudentId);
        FormBody params = paramsBuilder.build();
        // "getStudentwiseFees" must match the tag checked in onSuccess.
        new ApiClient<StudentFeeReport>(this).postRequest(context, "get_student_wise_dues", params,
                "getStudentwiseFees", StudentFeeReport.class);
    }

    /**
     * The four lists exist before any response arrives. onSuccess clears them and refills them,
     * and does not recreate them.
     */
    private void initLists() {
        // The lists are created before loadClasses so that the reply handler can clear them and
        // add to them.
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        studentNames = new ArrayList<>();
        studentIds = new ArrayList<>();
        // Load the classes of the school and start the fragment.
        loadClasses();
    }

    private void initHostelFeeList() {
        // Sets a vertical, non-reversed layout, turns off nested scrolling and declares a fixed
        // size. The mess, school and transport init methods repeat this setup for their own lists.
        hostelFeeLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        hostelFeeList.setLayoutManager(hostelFeeLayoutManager);
        hostelFeeList.setNestedScrollingEnabled(false);
        hostelFeeList.setHasFixedSize(true);
    }

    private void initMessFeeList() {
        messFeeLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        messFeeList.setLayoutManager(messFeeLayoutManager);
        messFeeList.setNestedScrollingEnabled(false);
        messFeeList.setHasFixedSize(true);
    }

    private void initSchoolFeeList() {
        schoolFeeLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        schoolFeeList.setLayoutManager(schoolFeeLayoutManager);
        schoolFeeList.setNestedScrollingEnabled(false);
        schoolFeeList.setHasFixedSize(true);
    }

    private void initTransportFeeList() {
        transportFeeLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        transportFeeList.setLayoutManager(transportFeeLayoutManager);
        transportFeeList.setNestedScrollingEnabled(false);
        transportFeeList.setHasFixedSize(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_student_fee_report, container, false);
        // initViews also fires the class request, so loading begins as soon as the view is
        // created.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object response, String requestType) {
        super.onSuccess(response, requestType);
        // Tags are compared without regard to case in this fragment.
        if (requestType.equalsIgnoreCase("getClassesData")) {
            ClassListResponse classListResponse = (ClassListResponse) response;
            if (classListResponse.getStatus().equals("1")) {
                // Both lists are cleared and the prompt is added first, so a repeated reply does
                // not pile up entries or shift the position - 1 mapping.
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                // The names shown and the ids come from two AppUtils calls over the same class
                // list. Both must keep the same order for the position - 1 lookup to find the
                // right id.
                classNames.addAll(AppUtils.getScheduleIds(classListResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classListResponse.getClasses()));
                populateSpinner(classNames, classSpinner);
            } else if (classListResponse.getStatus().equals("0")) {
                showMessage(classListResponse.getMessage());
                return;
            }
        } else if (requestType.equalsIgnoreCase("getStudents")) {
            StudentInfoResponse studentInfoResponse = (StudentInfoResponse) response;
            if (studentInfoResponse.getStatus().equals("1")) {
                ArrayList<StudentInfoResponse.StudentInfo> studentInfoList = studentInfoResponse
                        .getStudentInformationList();
                studentNames.clear();
                studentIds.clear();
                studentNames.add("Select Student");
                // Joins the first, middle and last names with single spaces and skips any part
                // that is null or empty. For example, "Ann", "" and "Lee" give "Ann Lee", and a
                // lone last name gives just that name.
                for (StudentInfoResponse.StudentInfo studentInfo : studentInfoList) {
                    String name = "";
                    if (!AppUtils.isNullOrEmpty(studentInfo.getName()))
                        name = studentInfo.getName();
                    if (!AppUtils.isNullOrEmpty(studentInfo.getMname())) {
                        if (TextUtils.isEmpty(name))
                            name = studentInfo.getMname();
                        else
                            name = name + " " + studentInfo.getMname();
                    }
                    if (!AppUtils.isNullOrEmpty(studentInfo.getLname())) {
                        if (TextUtils.isEmpty(name))
                            name = studentInfo.getLname();
                        else
                            name = name + " " + studentInfo.getLname();
                    }
                    studentNames.add(name);
                    // The id is added in the same pass as its name, which keeps studentIds aligned
                    // with studentNames minus the prompt.
                    studentIds.add(studentInfo.getStudentId());
                }
                populateSpinner(studentNames, studentSpinner);
            } else if (studentInfoResponse.getStatus().equals("0")) {
                showMessage(studentInfoResponse.getMessage());
                return;
            }
        } else if (requestType.equalsIgnoreCase("getStudentwiseFees")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // Status "1" shows the report and "0" shows the server message. Any other status
            // changes nothing.
            if (baseResponse.getStatus().equals("1")) {
                StudentFeeReport studentFeeReport = (StudentFeeReport) baseResponse;
                // The currency must be set before showFeeReport, because each FeeAdapter created
                // there reads feeCurrency.
                feeCurrency = studentFeeReport.getCurrency();
                showFeeReport(studentFeeReport);
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
                return;
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the prompt, so selecting it sends no request. Choosing position 3 in the
        // class spinner, for example, reads classIds.get(2).
        if (position > 0) {
            if (parent.getId() == classSpinner.getId()) {
                selectedClassId = classIds.get(position - 1);
                Log.d("StudentwiseFeeFragment", "classid = " + selectedClassId);
                loadStudents();
            } else if (parent.getId() == studentSpinner.getId()) {
                // The same offset applies here: student spinner position p reads studentIds at p -
                // 1.
                selectedStudentId = studentIds.get(position - 1);
                loadStudentFees();
            }
        }
    }

    /**
     * Nothing happens when the selection is cleared, so the last chosen class and student ids stay
     * in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
