/*
 * Lets a teacher pick a class, section and date, load that group's attendance, mark students
 * present by RFID, and send the result back. Creating the view stores the views, creates the
 * lists, requests the teacher's classes and formats today's date. The class reply fills the class
 * spinner. Choosing a class refills the section spinner from the stored class response. The manage
 * button checks the selections and requests the student list. That reply swaps the spinners for
 * the list and only then attaches the RFID watcher and the update button. All of these steps share
 * the selected ids, apiDate and the students list, which the update request turns into a JSON
 * body.
 */
package app.assessment.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.common.interfaces.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.ManageAttendanceAdapter;
import app.school.model3.AttendanceResponse;
import app.school.model3.ClassListResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage Attendance
 *
 */
public class ManageAttendanceFragment extends android.support.v4.app.Fragment implements View.OnClickListener, ApiCallback, TextWatcher {
    /**
     * Both are null until a spinner choice is made. The section id is reset to null whenever the
     * class changes, so the manage button's check catches a stale section.
     */
    private String selectedClassId, selectedSectionId;
    /**
     * Starts empty in initLists and is replaced by the server's records when the attendance list
     * loads.
     */
    ArrayList<AttendanceResponse.AttendanceRecord> students;
    Spinner classSpinner, sectionSpinner;
    LinearLayout listLayout, spinnersLayout;
    RubikLight dateView, attendanceForView;
    EditText rfidEditText;
    RecyclerView recyclerView;
    Button manageButton, updateButton;
    Context context;
    LinearLayoutManager layoutManager;
    RecyclerView.ItemDecoration itemDecoration;
    ManageAttendanceAdapter adapter;
    /**
     * today is fixed when the view is built and serves both as the initial date and as the
     * picker's minimum. selectedDate follows the user's picks.
     */
    Calendar today, selectedDate;
    /**
     * The names lists begin with a placeholder at index 0 and the ids lists do not, so spinner
     * position p maps to name p and id p - 1. For example, picking position 2 reads
     * classNames.get(2) and classIds.get(1).
     */
    private ArrayList<String> classNames, classIds;
    private ArrayList<String> sectionNames, sectionIds;
    private SessionManager session;
    ClassListResponse classesResponse;
    private String logTag = "ManageAttendanceFragment";
    ArrayList<ClassListResponse.ClassInfo.Section> sections;
    /**
     * displayDate feeds the date view, headerDate the list title, and apiDate the requests in
     * yyyy-MM-dd form.
     */
    String displayDate = "", apiDate = "", headerDate = "", selectedClassName = "", selectedSectionName = "";
    /**
     * One listener serves both spinners and tells them apart by view id.
     */
    AdapterView.OnItemSelectedListener spinnerSelectionListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Position 0 is the placeholder and is ignored, so choosing it again keeps the earlier
            // selection.
            if (arg2 > 0) {
                if (arg0.getId() == classSpinner.getId()) {
                    selectedClassId = classIds.get(arg2 - 1);
                    selectedClassName = classNames.get(arg2);
                    Log.d(logTag, "classid = " + selectedClassId);

                    sectionNames.clear();
                    sectionIds.clear();
                    selectedSectionId = null;
                    selectedSectionName = "";
                    sectionNames.add("Select Section");

                    // The sections come from the class response saved when "getClassesData"
                    // succeeded, filtered by the chosen class id.
                    sections = AppUtils.filterScheduleItems(selectedClassId, classesResponse);

                    // The list returned by getPeriodIds becomes the shown section names and the
                    // one from getPeriodNames becomes the section ids. The two are paired by
                    // index.
                    ArrayList<String> periodsNames = AppUtils.getPeriodIds(sections);

                    ArrayList<String> periodIds = AppUtils.getPeriodNames(sections);

                    sectionNames.addAll(periodsNames);
                    sectionIds.addAll(periodIds);
                    // A new adapter resets the section spinner to its placeholder, and any
                    // selection callback for position 0 is dropped by the check above.
                    setupSectionSpinner();

                } else if (arg0.getId() == sectionSpinner.getId()) {
                    selectedSectionId = sectionIds.get(arg2 - 1);
                    selectedSectionName = sectionNames.get(arg2);
                    Log.d(logTag, "sectionId = " + selectedSectionId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * The month is zero-based, as both DatePicker and Calendar use it. The method recomputes the
     * same three strings as setTodayDate, but from selectedDate.
     */
    private void updateDate(int year, int month, int date) {
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, date);

        Date dateToDisplay = selectedDate.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

        displayDate = simpleDateFormat.format(dateToDisplay);
        dateView.setText(displayDate);

        simpleDateFormat.applyPattern("ddd,MMM yyyy");
        headerDate = simpleDateFormat.format(dateToDisplay);

        // Only this form is sent to the server. The other two are for display.
        simpleDateFormat.applyPattern("yyyy-MM-dd");
        apiDate = simpleDateFormat.format(dateToDisplay);

        Log.d(logTag, "dateToBeSend " + apiDate);
    }

    private void initViews(View view) {
        classSpinner = (Spinner) view.findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) view.findViewById(R.id.spinner_section);
        spinnersLayout = (LinearLayout) view.findViewById(R.id.lin_spinners);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.lin_select_date);
        listLayout = (LinearLayout) view.findViewById(R.id.lin_list_manage_attendance);
        attendanceForView = (RubikLight) view.findViewById(R.id.tv_attendance_for);
        dateView = (RubikLight) view.findViewById(R.id.tv_date);
        rfidEditText = (EditText) view.findViewById(R.id.edit_rfid);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        manageButton = (Button) view.findViewById(R.id.btn_manage);
        updateButton = (Button) view.findViewById(R.id.btn_update);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setNestedScrollingEnabled(false);
        // The divider follows the layout manager's orientation, which is vertical by default.
        itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);


        today = Calendar.getInstance();
        // Both calendars start at the current moment. Only selectedDate changes afterwards.
        selectedDate = Calendar.getInstance();


        dateView.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        session = SessionManager.getInstance(context);

        // initLists must run before any reply arrives, because onSuccess clears and refills these
        // lists. It also sends the class request.
        initLists();
        // Setting today's date up front means apiDate is never empty by the time the manage button
        // is pressed.
        setTodayDate();

    }

    /**
     * Scans every student. Each record whose card id equals the whole text gets status "1" and its
     * own toast, so duplicate card ids mark and announce each match. With no match nothing
     * changes, though the list is still redrawn.
     */
    private void markAttendanceByRfid(String rfid) {
        for (int i = 0; i < students.size(); i++) {
            AttendanceResponse.AttendanceRecord attendanceRecord = students.get(i);
            // Calling equals on rfid, which is never null, means a null card id simply does not
            // match.
            if (rfid.equals(attendanceRecord.getCardId())) {
                students.get(i).setStatus("1");
                String name = "";
                String roll = "";
                // The label joins the first name, last name and roll number. For example, name
                // "A", last name "B" and roll "7" give "RFID Matched Student Name : A B Roll
                // No.:7".
                if (!AppUtils.isNullOrEmpty(attendanceRecord.getName())) {
                    name = attendanceRecord.getName();
                }

                if (!AppUtils.isNullOrEmpty(attendanceRecord.getLastName())) {
                    if (TextUtils.isEmpty(name)) {
                        name = attendanceRecord.getLastName();
                    } else {
                        name += " " + attendanceRecord.getLastName();
                    }
                }

                if (!AppUtils.isNullOrEmpty(attendanceRecord.getRoll())) {
                    roll = " Roll No.:" + attendanceRecord.getRoll();
                }

                showMessage("RFID Matched Student Name : " + name + roll);


            }

        }

        // A single refresh after the loop covers every record changed above.
        adapter.notifyDataSetChanged();
    }

    private void loadTeacherClasses() {
        // The parameters are taken straight from the session rather than from the shared student
        // parameter helper. The reply is tagged "getClassesData".
        okhttp3.FormBody.Builder paramsBuilder = new okhttp3.FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        okhttp3.FormBody requestParams = paramsBuilder.build();
        new ApiClient<ClassListResponse>(this).postRequest(context, "teacher_classes", requestParams, "getClassesData", ClassListResponse.class);
    }

    /**
     * Same three formats as updateDate, taken from today instead of selectedDate.
     */
    private void setTodayDate() {
        //date
        Date dateToDisplay = today.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = simpleDateFormat.format(dateToDisplay);
        dateView.setText(displayDate);

        simpleDateFormat.applyPattern("ddd,MMM yyyy");
        headerDate = simpleDateFormat.format(dateToDisplay);


        simpleDateFormat.applyPattern("yyyy-MM-dd");
        apiDate = simpleDateFormat.format(dateToDisplay);

        Log.d(logTag, "dateToBeSend " + apiDate);
    }

    /**
     * Builds one object per student, in list order, holding student_id and the current status,
     * which includes any RFID marks. A record whose put fails is skipped and the rest are still
     * added.
     */
    private JSONArray buildAttendanceArray() {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < students.size(); i++) {
            AttendanceResponse.AttendanceRecord attendanceRecord = students.get(i);

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("student_id", attendanceRecord.getStudentId());
                jsonObject.put("status", attendanceRecord.getStatus());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * If a put throws, every key after it is missing, but the partial object is still returned as
     * a string.
     */
    private String buildUpdatePayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school_id", session.getSchoolId());
            jsonObject.put("running_year", session.getRunningYear());
            jsonObject.put("user_type", session.getUserType());
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("class_id", selectedClassId);
            jsonObject.put("section_id", selectedSectionId);
            jsonObject.put("date", apiDate);
            JSONArray jsonArray = buildAttendanceArray();
            jsonObject.put("atten", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void loadStudentsAttendance() {
        okhttp3.FormBody.Builder paramsBuilder = new okhttp3.FormBody.Builder();

        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        // onClick only reaches this method after checking that both ids and apiDate are non-empty.
        paramsBuilder.add("class_id", selectedClassId);
        paramsBuilder.add("section_id", selectedSectionId);
        paramsBuilder.add("date", apiDate);

        okhttp3.FormBody requestParams = paramsBuilder.build();
        new ApiClient<AttendanceResponse>(this).postRequest(context, "native_get_attendance_student_list", requestParams, "getStudentsAttendanceList", AttendanceResponse.class);
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();

        students = new ArrayList<>();
        loadTeacherClasses();
    }

    /**
     * Sent as a raw JSON body with a UTF-8 content type, unlike the other requests here, which go
     * through postRequest.
     */
    private void submitAttendance() {
        String jsonString = buildUpdatePayload();
        Log.d(logTag, "json " + jsonString);

        MediaType contentType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(contentType, jsonString);
        new ApiClient<BaseResponse>(this).postRequest(context, "native_update_manual_attendance", requestBody, "updateStudentsAttendanceList", BaseResponse.class);
    }

    /**
     * The adapter is backed by classNames directly, with the placeholder in first position.
     */
    private void setupClassSpinner() {
        ArrayAdapter<String> adapter = new SpinnerAdapter(context, R.layout.spinner_item, classNames);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        classSpinner.setAdapter(adapter);
        classSpinner.setOnItemSelectedListener(spinnerSelectionListener);
    }

    private void setupSectionSpinner() {
        ArrayAdapter<String> adapter = new SpinnerAdapter(context, R.layout.spinner_item, sectionNames);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        sectionSpinner.setAdapter(adapter);
        sectionSpinner.setOnItemSelectedListener(spinnerSelectionListener);
    }

    /**
     * The dialog opens on the currently selected date.
     */
    private void showDatePicker() {
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);
        int pastDateToBeDisabled = selectedDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int day) {
                if (dp.isShown()) {
                    updateDate(year, month, day);
                }
            }
        }, year, month, pastDateToBeDisabled);
        // The earliest date the picker allows is the moment the view was built, so earlier days
        // cannot be chosen.
        datePicker.getDatePicker().setMinDate(today.getTimeInMillis());
        datePicker.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_attendance, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onError(Object error) {
        // Failures are only logged, and the user sees no message.
        Log.e("error calling api", error.toString());
    }

    @Override
    public void onSuccess(Object output, String requestTag) {
        String message = "";
        // The first two tags are compared without regard to case and the update tag exactly. All
        // of them match the tags passed to postRequest here.
        if (requestTag.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassListResponse) output;
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");

                // As with sections, the getScheduleIds list fills the displayed names after the
                // placeholder and the getScheduleNames list fills the ids, paired by index.
                ArrayList<String> classStrings = AppUtils.getScheduleIds(classesResponse.getClasses());
                ArrayList<String> classIdsString = AppUtils.getScheduleNames(classesResponse.getClasses());


                classNames.addAll(classStrings);
                classIds.addAll(classIdsString);

                setupClassSpinner();
            } else {
                message = classesResponse.getMessage();
                showMessage(message);
            }
        } else if (requestTag.equalsIgnoreCase("getStudentsAttendanceList")) {
            AttendanceResponse attendanceResponse = (AttendanceResponse) output;
            if (attendanceResponse.getStatus().equals("1")) {
                students = attendanceResponse.getAttendanceRecords();
                // An empty list changes nothing and shows no message, so the spinners stay
                // visible.
                if (students.size() > 0) {
                    // This switches the screen from selection to list mode. Nothing here switches
                    // it back.
                    spinnersLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                    attendanceForView.setText("Attendance For " + selectedClassName + "-Section " + selectedSectionName + " on " + headerDate);
                    adapter = new ManageAttendanceAdapter(context, students);
                    recyclerView.setAdapter(adapter);
                    // The RFID watcher and the update listener are attached only after students
                    // exist, so an update cannot be sent before a list has loaded.
                    rfidEditText.addTextChangedListener(this);
                    updateButton.setOnClickListener(this);
                }
            } else {
                message = attendanceResponse.getMessage();
                showMessage(message);
            }
        } else if (requestTag.equals("updateStudentsAttendanceList")) {
            BaseResponse baseResponse = (BaseResponse) output;
            if (baseResponse.getStatus().equals("1")) {
                message = "Successfully updated attendance";
            } else {
                message = baseResponse.getMessage();
            }
            showMessage(message);
        }
    }

    @Override
    public void showMessage(String message) {
        // The toast is skipped when getActivity() returns null.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable rfIdText) {
        // Any non-empty text triggers a scan, so each keystroke rescans with the partial text,
        // which matches only when it equals a full card id.
        int total = rfIdText.length();
        if (total > 0) {
            markAttendanceByRfid(rfIdText.toString());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {

        // Views are told apart by reference rather than by id.
        if (v == dateView) {
            showDatePicker();
        } else if (v == manageButton) {
            String message;
            // TextUtils.isEmpty treats null as empty, which covers the section id being reset to
            // null after a class change.
            if (TextUtils.isEmpty(selectedClassId)) {
                message = "Select Class";
                showMessage(message);
            } else if (TextUtils.isEmpty(selectedSectionId)) {
                message = "Select Section";
                showMessage(message);
            } else if (TextUtils.isEmpty(apiDate)) {
                message = "Select Date";
                showMessage(message);
            } else {
                loadStudentsAttendance();
            }
        } else if (v == updateButton) {
            // No checks are made here, because this listener is only set once a list has loaded.
            submitAttendance();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
