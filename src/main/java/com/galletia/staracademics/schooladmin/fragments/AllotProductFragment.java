/*
 * Lets the user allot an inventory product to a recipient and posts that allotment to the server.
 * The recipient can be a class with a section, a teacher, a non-teaching employee, or a free-text
 * "other". The user type given to newInstance is read back in onCreate, and initViews uses it to
 * choose which views to show and which list to fetch; classSpinner alone holds classes, teachers
 * or employees. Server replies come back to onSuccess under a request tag, which either fills a
 * spinner or reports the allotment. Spinner picks set id fields through itemSelectedListener, and
 * onClick checks them before posting; on success the host, cast to AllotListener in onAttach, gets
 * onAllotted.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import app.school.model3.ClassListResponse;
import app.school.model2.TeacherListResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.ApiFragment;
import app.base.model.BaseResponse;
import app.base.model.EmployeeListResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;

import okhttp3.FormBody;

import java.util.ArrayList;

public class AllotProductFragment extends ApiFragment implements View.OnClickListener {
    /**
     * The host Activity must implement this, because onAttach casts the context to it; a host that
     * does not implement it fails with a ClassCastException when the fragment attaches.
     */
    public interface AllotListener {
        void onAllotted();
    }

    private String TAG = "AllotProductFragment";
    Spinner classSpinner;
    Spinner sectionSpinner;
    RubikEditText otherEditText;
    /**
     * Both start as "", so when no arguments are given, no user-type branch in initViews or
     * onClick matches and the fragment fetches and posts nothing.
     */
    private String productId = "";
    private String userType = "";
    private Context mContext;
    private SessionManager prefs;
    private ClassListResponse classData;
    /**
     * Each names list has a "Select ..." placeholder at index 0 and its ids list does not, so
     * spinner position p pairs a name at p with an id at p - 1. For example, choosing the second
     * real class (position 2) reads classIds.get(1).
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;
    /**
     * The selected ids stay "" until a real row (position > 0) is picked, and onClick treats "" as
     * "nothing chosen yet".
     */
    private String classId = "";
    private String selectedClassName;
    private String sectionId = "";
    private String selectedSectionName;
    private ArrayList<ClassListResponse.ClassInfo.Section> sections;
    private ArrayList<String> teacherNames;
    private ArrayList<String> teacherIds;
    private String teacherId = "";
    private String selectedTeacherName;
    private String employeeId = "";
    private String selectedEmployeeName;
    private String otherUser = "";

    Button allotButton;
    AllotProductFragment.AllotListener listener;
    /**
     * Both spinners share this one listener and it tells them apart by view id. For classSpinner
     * it also checks userType, because that spinner lists classes, teachers or employees depending
     * on the type.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Position 0 is the "Select ..." placeholder, so id lists are offset by one
            if (position > 0) {
                if (parent.getId() == classSpinner.getId()) {
                    if (userType.equalsIgnoreCase("class")) {
                        classId = classIds.get(position - 1);
                        selectedClassName = classNames.get(position);
                        Log.d(TAG, "classid = " + classId);
                        // Changing the class clears sectionId, so a section picked under the
                        // previous class cannot be posted with the new classId. The section
                        // spinner is then rebuilt from what AppUtils.filterScheduleItems returns
                        // for the new classId.
                        sectionId = "";
                        sectionNames.clear();
                        sectionIds.clear();
                        sectionNames.add("Select Section");
                        sections = AppUtils.filterScheduleItems(classId, classData);

                        sectionNames.addAll(AppUtils.getPeriodIds(sections));
                        sectionIds.addAll(AppUtils.getPeriodNames(sections));
                        // Setting a new adapter makes the spinner report position 0 again, and the
                        // position > 0 check ignores that, so sectionId stays empty until the user
                        // picks a section.
                        setupSpinner(sectionNames, sectionSpinner);


                    } else if (userType.equalsIgnoreCase("teacher")) {
                        teacherId = teacherIds.get(position - 1);
                        selectedTeacherName = teacherNames.get(position);

                    } else if (userType.equalsIgnoreCase("non_teaching")) {
                        // The employee lists are only allocated when userType is "non_teaching",
                        // which is the only case that reaches this branch.
                        employeeId = employeeIds.get(position - 1);
                        selectedEmployeeName = employeeNames.get(position);

                    }


                } else if (parent.getId() == sectionSpinner.getId()) {
                    sectionId = sectionIds.get(position - 1);
                    selectedSectionName = sectionNames.get(position);
                    Log.d(TAG, "sectionId = " + sectionId);


                }
            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Fills classSpinner with employee names in the form "First Last", leaving out an empty last
     * name. Both lists are cleared first, so a repeated reply replaces the entries instead of
     * adding them twice.
     */
    private void populateEmployees(EmployeeListResponse teachers) {
        ArrayList<EmployeeListResponse.Employee> teacherList = teachers.getRecords();


        employeeNames.clear();
        employeeIds.clear();
        employeeNames.add("Select Employee");
        for (EmployeeListResponse.Employee teacher : teacherList
                ) {

            String name = teacher.getFirstName();
            if (!AppUtils.isNullOrEmpty(teacher.getLastName())) {
                name += " " + teacher.getLastName();
            }
            employeeIds.add(teacher.getEmployeeId());
            employeeNames.add(name);
        }

        setupSpinner(employeeNames, classSpinner);


    }
    /**
     * Joins name, middle name and last name with spaces and skips any empty part; for example
     * "Ana", no middle name and "Ruiz" give "Ana Ruiz". The result goes into classSpinner with the
     * "Select Teacher" placeholder first.
     */
    private void populateTeachers(TeacherListResponse teachers) {
        ArrayList<TeacherListResponse.TeacherProfile> teacherList = teachers.getRecords();


        teacherNames.clear();
        teacherIds.clear();
        teacherNames.add("Select Teacher");
        for (TeacherListResponse.TeacherProfile teacher : teacherList
                ) {

            String name = teacher.getName();
            if (!AppUtils.isNullOrEmpty(teacher.getMiddleName())) {
                name += " " + teacher.getMiddleName();
            }
            if (!AppUtils.isNullOrEmpty(teacher.getLastName())) {

                name += " " + teacher.getLastName();
            }
            teacherNames.add(name);
            teacherIds.add(teacher.getTeacherId());
        }

        setupSpinner(teacherNames, classSpinner);

    }

    /**
     * Builds a new adapter on each call and reattaches the shared listener, so refilling a spinner
     * replaces its whole list.
     */
    private void setupSpinner(ArrayList<String> items, Spinner spinner) {
        ArrayAdapter<String> spinnerAdapter = new SpinnerAdapter(mContext, R.layout.spinner_item, items);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_2);

        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);

    }


    /**
     * The "productId" and "user_type" keys must match the ones read back in onCreate.
     */
    public static Fragment newInstance(String productId, String userType) {
        Fragment fragment = new AllotProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("user_type", userType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * mContext is set in onAttach, which runs before onCreateView calls this method, so prefs is
     * ready before any fetch method reads it. Only the lists for the active user type are
     * allocated; the other lists stay null.
     */
    private void initViews(View view) {
        classSpinner = (Spinner) view.findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) view.findViewById(R.id.spinner_section);
        otherEditText = (RubikEditText) view.findViewById(R.id.edit_specify_other);
        allotButton = (Button) view.findViewById(R.id.btn_allot_product);
        prefs = SessionManager.getInstance(mContext);
        Log.d(TAG, "user_type " + userType);

        if (userType.equalsIgnoreCase("class")) {
            classSpinner.setVisibility(View.VISIBLE);
            sectionSpinner.setVisibility(View.VISIBLE);
            classNames = new ArrayList<>();
            classIds = new ArrayList<>();
            sectionNames = new ArrayList<>();
            sectionIds = new ArrayList<>();


            fetchClasses();
        } else if (userType.equalsIgnoreCase("teacher")) {
            classSpinner.setVisibility(View.VISIBLE);
            teacherNames = new ArrayList<>();
            teacherIds = new ArrayList<>();
            fetchTeachers();

        } else if (userType.equalsIgnoreCase("non_teaching")) {
            classSpinner.setVisibility(View.VISIBLE);
            employeeNames = new ArrayList<>();
            employeeIds = new ArrayList<>();
            fetchEmployees();

        } else if (userType.equalsIgnoreCase("other")) {
            // "other" fetches nothing; the recipient is typed into otherEditText and read in
            // onClick.
            otherEditText.setVisibility(View.VISIBLE);

        }

        allotButton.setOnClickListener(this);


    }

    private void allotToClass() {
        // Every allot method starts from AppUtils.buildStudentParams(prefs), adds user_type,
        // product_id and its own target fields, and posts to the same "allot_inventory_product"
        // endpoint. Only the tag differs, and onSuccess uses that tag to pick the success text.
        FormBody.Builder builder = AppUtils.buildStudentParams(prefs);
        builder.add("user_type", userType);
        builder.add("class_id", classId);
        builder.add("section_id", sectionId);
        builder.add("product_id", productId);
        FormBody params = builder.build();

        // The tag "allotProductToClass" must match its branch in onSuccess, or the reply is dropped
        // silently.
        new ApiClient<BaseResponse>(this)
                .postRequest(mContext, "allot_inventory_product", params, "allotProductToClass", BaseResponse.class);

    }

    /**
     * Posts employeeId under "employee_id"; the reply comes back tagged "allotProductToEmployee".
     */
    private void allotToEmployee() {


        FormBody.Builder builder = AppUtils.buildStudentParams(prefs);
        builder.add("user_type", userType);
        builder.add("employee_id", employeeId);
        builder.add("product_id", productId);
        FormBody params = builder.build();

        new ApiClient<BaseResponse>(this)
                .postRequest(mContext, "allot_inventory_product", params, "allotProductToEmployee", BaseResponse.class);
    }

    /**
     * Sends the text read in onClick as "specify_other_user"; the reply is tagged
     * "allotProductToOther".
     */
    private void allotToOther() {

        FormBody.Builder builder = AppUtils.buildStudentParams(prefs);
        builder.add("user_type", userType);
        builder.add("specify_other_user", otherUser);
        builder.add("product_id", productId);
        FormBody params = builder.build();

        new ApiClient<BaseResponse>(this)
                .postRequest(mContext, "allot_inventory_product", params, "allotProductToOther", BaseResponse.class);
    }

    /**
     * Posts teacherId under "teacher_id"; the reply comes back tagged "allotProductToTeacher".
     */
    private void allotToTeacher() {

        FormBody.Builder builder = AppUtils.buildStudentParams(prefs);
        builder.add("user_type", userType);
        builder.add("teacher_id", teacherId);
        builder.add("product_id", productId);
        FormBody params = builder.build();

        new ApiClient<BaseResponse>(this)
                .postRequest(mContext, "allot_inventory_product", params, "allotProductToTeacher", BaseResponse.class);
    }

    /**
     * Builds its form from session values one by one instead of using buildStudentParams. The
     * reply is tagged "getClassesData" and fills classSpinner in onSuccess.
     */
    private void fetchClasses() {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", prefs.getSchoolId());
        builder.add("running_year", prefs.getRunningYear());
        builder.add("user_type", prefs.getUserType());
        builder.add("user_id", prefs.getUserId());
        FormBody params = builder.build();

        new ApiClient<ClassListResponse>(this)
                .postRequest(mContext, "get_classes_with_sections_by_school_wise", params, "getClassesData", ClassListResponse.class);

    }

    private ArrayList<String> employeeNames;
    private ArrayList<String> employeeIds;


    /**
     * The reply is tagged "getEmployees"; on status "1", onSuccess passes it to populateEmployees.
     */
    private void fetchEmployees() {

        FormBody params = AppUtils.buildStudentParams(prefs).build();
        new ApiClient<EmployeeListResponse>(this)
                .postRequest(mContext, "get_all_emloyees", params, "getEmployees", EmployeeListResponse.class);

    }

    /**
     * The reply is tagged "getTeachers"; on status "1", onSuccess passes it to populateTeachers.
     */
    private void fetchTeachers() {
        FormBody params = AppUtils.buildStudentParams(prefs).build();
        new ApiClient<TeacherListResponse>(this)
                .postRequest(mContext, "get_all_teachers", params, "getTeachers", TeacherListResponse.class);

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here means a reply that arrives after detach skips onAllotted,
        // through the null checks in onSuccess.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_allot_product, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        listener = (AllotProductFragment.AllotListener) context;

    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    @Override
    public void onSuccess(Object result, String apiName) {
        // Status "1" is handled inside its branch, which then returns. Status "0" takes the
        // server's message, which is shown at the end. Any other status, and any unknown tag,
        // returns without showing anything.
        super.onSuccess(result, apiName);

        String message;
        BaseResponse response;
        if (apiName.equalsIgnoreCase("getClassesData")) {
            classData = (ClassListResponse) result;
            // When the class list fails, the server message is shown and classSpinner keeps
            // whatever adapter it had, so no class can be selected.
            if (classData.getStatus().equals("1")) {

                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classData.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classData.getClasses()));
                setupSpinner(classNames, classSpinner);
                return;


            } else {
                message = classData.getMessage();
            }

        } else if (apiName.equals("getTeachers")) {
            response = (TeacherListResponse) result;
            if (response.getStatus().equals("1")) {
                TeacherListResponse teachers = (TeacherListResponse) result;
                populateTeachers(teachers);

                return;
            } else if (response.getStatus().equals("0")) {
                message = response.getMessage();
            } else {
                return;
            }

        } else if (apiName.equals("getEmployees")) {
            response = (EmployeeListResponse) result;
            if (response.getStatus().equals("1")) {
                EmployeeListResponse teachers = (EmployeeListResponse) result;
                populateEmployees(teachers);

                return;
            } else if (response.getStatus().equals("0")) {
                message = response.getMessage();
            } else {
                return;
            }

        } else if (apiName.equals("allotProductToClass")) {
            // A successful allotment shows a fixed message and then notifies the host if the
            // fragment is still attached.
            response = (BaseResponse) result;
            if (response.getStatus().equals("1")) {

                message = "Successfully allotted Product to Class";

                showMessage(message);
                if (listener != null) {
                    listener.onAllotted();
                }
                return;
            } else if (response.getStatus().equals("0")) {
                message = response.getMessage();
            } else {
                return;
            }


        } else if (apiName.equals("allotProductToTeacher")) {
            response = (BaseResponse) result;
            if (response.getStatus().equals("1")) {

                message = "Successfully allotted Product to Teacher";

                showMessage(message);
                if (listener != null) {
                    listener.onAllotted();
                }
                return;
            } else if (response.getStatus().equals("0")) {
                message = response.getMessage();
            } else {
                return;
            }


        } else if (apiName.equals("allotProductToEmployee")) {
            response = (BaseResponse) result;
            if (response.getStatus().equals("1")) {

                message = "Successfully allotted Product to Employee";

                showMessage(message);
                if (listener != null) {
                    listener.onAllotted();
                }
                return;
            } else if (response.getStatus().equals("0")) {
                message = response.getMessage();
            } else {
                return;
            }


        } else if (apiName.equals("allotProductToOther")) {
            response = (BaseResponse) result;
            if (response.getStatus().equals("1")) {

                message = "Successfully allotted Product";

                showMessage(message);
                if (listener != null) {
                    listener.onAllotted();
                }
                return;
            } else if (response.getStatus().equals("0")) {
                message = response.getMessage();
            } else {
                return;
            }
        } else {
            return;
        }
        // This line is reached only from a status "0" reply or from a failed class list, with
        // message holding the server's text.
        showMessage(message);

    }


    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, productId and userType keep their "" defaults.
        if (getArguments() != null) {
            productId = getArguments().getString("productId");
            userType = getArguments().getString("user_type");
        }
    }

    @Override
    public void onClick(View v) {

        // Checks that the active user type has its selection before posting. For "class", the
        // class is checked before the section, so the message names the first missing choice.
        if (v == allotButton) {
            String message;

            if (userType.equalsIgnoreCase("class")) {
                if (TextUtils.isEmpty(classId)) {
                    message = "Please Select Class";

                } else if (TextUtils.isEmpty(sectionId)) {

                    message = "Please Select Section";
                } else {
                    allotToClass();
                    return;
                }


            } else if (userType.equalsIgnoreCase("teacher")) {
                if (!TextUtils.isEmpty(teacherId)) {
                    allotToTeacher();
                    return;
                } else {

                    message = "Please Select Teacher";
                }

            } else if (userType.equalsIgnoreCase("non_teaching")) {
                if (!TextUtils.isEmpty(employeeId)) {
                    allotToEmployee();
                    return;
                } else {

                    message = "Please Select Employee";
                }

            } else if (userType.equalsIgnoreCase("other")) {
                // The text is stored in the field because allotToOther reads it there. An empty
                // value puts an error on the edit text instead of using the shared message, which
                // is why this branch returns early.
                otherUser = otherEditText.getText().toString();
                if (TextUtils.isEmpty(otherUser)) {
                    otherEditText.setError("Please Specify Other");
                } else {
                    allotToOther();
                }

                return;
            } else {
                return;
            }
            showMessage(message);


        }


    }
}
