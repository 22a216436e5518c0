/*
 * Collects a room, a class, a student and a pickup person's name and contact, and posts them as a
 * new allocation. Loading runs as a chain: building the view requests the rooms, and a successful
 * room reply fills the room spinner and then requests the classes. Choosing a class then requests
 * that class's students. Every reply arrives in onSuccess and is routed by the string tag passed
 * with its request. The chosen ids live in fields set by onItemSelected and are checked in onClick
 * before the post, and a successful save closes the dialog and tells the host activity through
 * OnAllocationAddedListener.
 */
package app.school.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.model2.ClassListResponse;
import app.school.model2.StudentInfoResponse;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Each spinner is paired with a names list and an ids list, and the names list holds a placeholder
 * at position 0, so spinner position i matches id index i - 1.
 */
public class AddAllocationFragment extends ScaledDialogFragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Stays null until a real entry is picked in its spinner, and onClick refuses to submit while
     * studentId or roomId is empty.
     */
    private String studentId;
    private String classId;
    private String roomId;
    /**
     * Copied from the edit fields only when the button is tapped.
     */
    private String pickupName = "";
    private String pickupContact = "";
    Spinner classSpinner, studentSpinner, roomSpinner;
    RubikEditText nameEdit, taxEdit, notifyEdit, contactEdit;
    Button addButton;
    private SessionManager session;
    ArrayList<String> roomNames, classNames, studentNames;
    ArrayList<String> roomIds, classIds, studentIds;
    private Context context;
    /**
     * Set in onAttach from the host context and cleared in onDetach.
     */
    OnAllocationAddedListener listener;

    /**
     * Packs both strings into the fragment arguments, which the framework keeps when it re-creates
     * the fragment.
     */
    public static android.support.v4.app.DialogFragment newInstance(String allocationId, String action) {
        AddAllocationFragment fragment = new AddAllocationFragment();
        Bundle args = new Bundle();
        args.putString("allocationId", allocationId);
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Appends a placeholder, then one name and one id per record, so roomIds stays one shorter
     * than roomNames; a null record list leaves only the placeholder. Example: records A (id r1)
     * and B (id r2) give names [Select Room, A, B] and ids [r1, r2].
     */
    private void populateRooms(ClassListResponse response) {
        ArrayList<ClassListResponse.ClassRoom> classes = response.getRecords();
        roomNames.add("Select Room");
        if (classes != null) {
            for (ClassListResponse.ClassRoom classItem : classes) {
                roomNames.add(classItem.getName());
                roomIds.add(classItem.getId());
            }
        }
        setupSpinner(roomNames, roomSpinner);
    }

    /**
     * Registers this fragment as the selection listener, so every spinner built here reports into
     * onItemSelected, which tells them apart by view id.
     */
    private void setupSpinner(ArrayList<String> list, Spinner spinner) {
        final ArrayAdapter<String> adapter = new SpinnerAdapter(context,
                R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Uses the context field set in onAttach to get the session, and ends by creating the lists
     * and starting the room request, which begins the whole load chain.
     */
    private void bindViews(View view) {
        classSpinner = view.findViewById(R.id.spinner_store);
        studentSpinner = view.findViewById(R.id.spinner_categories);
        nameEdit = view.findViewById(R.id.edit_name);
        taxEdit = view.findViewById(R.id.edit_tax);
        roomSpinner = view.findViewById(R.id.spinner_saleable);
        notifyEdit = view.findViewById(R.id.edit_notify);
        contactEdit = view.findViewById(R.id.edit_unit_price);
        addButton = view.findViewById(R.id.btn_add_product);
        session = SessionManager.getInstance(context);

        nameEdit.setHint("Pickup Person Name");
        contactEdit.setHint("Pickup Person Contact");
        addButton.setText("Create Allocation");

        // This dialog does not send the tax and notify fields from the shared layout, so they are
        // hidden.
        taxEdit.setVisibility(View.GONE);
        notifyEdit.setVisibility(View.GONE);
        addButton.setOnClickListener(this);

        initLists();
    }

    private void submitAllocation() {
        // Starts from the session-based parameters built by AppUtils and adds the chosen room, the
        // student and the pickup details; the reply comes back tagged addAllocation.
        FormBody.Builder rb = AppUtils.buildStudentParams(session);
        rb.add("room_id", roomId);
        rb.add("student_id", studentId);
        rb.add("pickup_person_name", pickupName);
        rb.add("pickup_person_contact", pickupContact);
        FormBody rp = rb.build();
        ApiClient<BaseResponse> tagSubmitRequest = new ApiClient<>(this);
        tagSubmitRequest.postRequestWithDialog(context, "daycare_add_allocation", rp,
                "addAllocation", BaseResponse.class,
                "Creating Allocation...");
    }

    private void loadClasses() {
        // Builds the session fields by hand rather than through buildStudentParams, and the reply
        // type is the model3 ClassListResponse, not the model2 one used for rooms.
        FormBody.Builder rb = new FormBody.Builder();
        rb.add("school_id", session.getSchoolId());
        rb.add("running_year", session.getRunningYear());
        rb.add("user_type", session.getUserType());
        rb.add("user_id", session.getUserId());
        FormBody rp = rb.build();
        ApiClient<app.school.model3.ClassListResponse> classRequest =
                new ApiClient<>(this);
        classRequest.postRequest(context, "get_classes_with_sections_by_school_wise", rp, "getClassesData",
                app.school.model3.ClassListResponse.class);
    }

    private void loadRooms() {
        FormBody rp = AppUtils.buildStudentParams(session).build();
        ApiClient<ClassListResponse> pRequest = new ApiClient<>(this);
        pRequest.postRequest(context, "daycare_get_rooms", rp, "getRooms",
                ClassListResponse.class);
    }

    /**
     * Sends the classId chosen in the class spinner; the reply tagged getStudents replaces the
     * student lists.
     */
    private void loadStudents() {
        FormBody.Builder rb = new FormBody.Builder();
        rb.add("school_id", session.getSchoolId());
        rb.add("running_year", session.getRunningYear());
        rb.add("user_type", session.getUserType());
        rb.add("user_id", session.getUserId());
        rb.add("class_id", classId);
        FormBody rp = rb.build();
        ApiClient<StudentInfoResponse> studentRequest =
                new ApiClient<>(this);
        studentRequest.postRequest(context, "get_all_students_by_class", rp, "getStudents",
                StudentInfoResponse.class);
    }

    /**
     * Must run before any reply arrives, since each onSuccess branch writes into these lists.
     */
    private void initLists() {
        roomNames = new ArrayList<>();
        roomIds = new ArrayList<>();
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        studentNames = new ArrayList<>();
        studentIds = new ArrayList<>();
        loadRooms();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater
                .inflate(R.layout.fragment_add_product_dialog, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host activity to implement OnAllocationAddedListener; otherwise
        // attaching throws ClassCastException.
        listener = (OnAllocationAddedListener) context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String type) {
        super.onSuccess(response, type);
        BaseResponse r;

        // Classes are requested only after rooms load with status 1, so a failed room reply stops
        // the chain. A status other than 1 or 0 shows nothing.
        if (type.equals("getRooms")) {
            r = (ClassListResponse) response;
            if (TextUtils.equals(r.getStatus(), "1")) {
                ClassListResponse sr = (ClassListResponse) r;
                populateRooms(sr);
                loadClasses();
            } else if (TextUtils.equals(r.getStatus(), "0")) {
                showMessage(r.getMessage());
            }
            return;
        }

        //get classes
        if (type.equalsIgnoreCase("getClassesData")) {
            app.school.model3.ClassListResponse studentInfoResponse = (app.school.model3.ClassListResponse) response;
            if (studentInfoResponse.getStatus().equals("1")) {
                // Cleared before refilling so a repeated reply does not stack duplicate entries
                // behind the placeholder.
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(studentInfoResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(studentInfoResponse.getClasses()));
                setupSpinner(classNames, classSpinner);
            } else if (studentInfoResponse.getStatus().equals("0")) {
                showMessage(studentInfoResponse.getMessage());
            }
        }

        //get students
        else if (type.equalsIgnoreCase("getStudents")) {
            StudentInfoResponse studentInfoResponse = (StudentInfoResponse) response;
            if (studentInfoResponse.getStatus().equals("1")) {
                ArrayList<StudentInfoResponse.StudentInfo> studentInformationList =
                        studentInfoResponse.getStudentInformationList();
                // Cleared because each class choice brings a new reply that replaces the previous
                // class's students.
                studentNames.clear();
                studentIds.clear();
                studentNames.add("Select Student");
                // Joins first, middle and last names with single spaces and skips null or empty
                // parts. Example: first Ana, no middle name and last Ruiz give "Ana Ruiz". If all
                // three are empty, the entry is an empty string but still keeps its place next to
                // its id.
                for (StudentInfoResponse.StudentInfo student : studentInformationList) {
                    String name = "";
                    if (!AppUtils.isNullOrEmpty(student.getName()))
                        name = student.getName();
                    if (!AppUtils.isNullOrEmpty(student.getMname())) {
                        if (TextUtils.isEmpty(name))
                            name = student.getMname();
                        else
                            name += " " + student.getMname();
                    }
                    if (!AppUtils.isNullOrEmpty(student.getLname())) {
                        if (TextUtils.isEmpty(name))
                            name = student.getLname();
                        else
                            name += " " + student.getLname();
                    }
                    studentNames.add(name);
                    studentIds.add(student.getStudentId());
                }
                setupSpinner(studentNames, studentSpinner);
            } else {
                // Unlike the other branches, this one shows the server message for any status
                // other than 1.
                showMessage(studentInfoResponse.getMessage());
            }
        }

        //add allocation
        else if (type.equals("addAllocation")) {
            r = (BaseResponse) response;
            if (TextUtils.equals(r.getStatus(), "1")) {
                // On status 1 the dialog is dismissed first, a confirmation is shown, and then the
                // host is notified through onAllocated.
                dismiss();
                showMessage("Room Allocated Successfully");
                listener.onAllocated();
            } else if (TextUtils.equals(r.getStatus(), "0")) {
                showMessage(r.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String allocationId = getArguments().getString("allocationId");
            String action = getArguments().getString("action");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == addButton.getId()) {
            // Checks run in the order student, room, name, contact, and only the first missing one
            // is reported; after a class change the cleared studentId makes the first check fail.
            pickupName = nameEdit.getText().toString();
            pickupContact = contactEdit.getText().toString();
            if (TextUtils.isEmpty(studentId)) {
                showMessage("Please Select Student");
            } else if (TextUtils.isEmpty(roomId)) {
                showMessage("Please Select Room");
            } else if (TextUtils.isEmpty(pickupName)) {
                nameEdit.setError("Please Pickup Person Name");
            } else if (TextUtils.isEmpty(pickupContact)) {
                contactEdit.setError("Please Pickup Person Contact");
            } else {
                AppUtils.hideKeyboardForced(context);
                submitAllocation();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // position 0 is the placeholder entry of each spinner
        if (i > 0) {
            if (adapterView.getId() == roomSpinner.getId()) {
                // Example: with ids [r1, r2], picking position 2 reads roomIds.get(1), which is
                // r2. Choosing the placeholder leaves the earlier id in place.
                roomId = roomIds.get(i - 1);
            } else if (adapterView.getId() == classSpinner.getId()) {
                classId = classIds.get(i - 1);
                // A new class replaces the student list. The previously chosen studentId is
                // cleared until another student is picked.
                studentId = null;
                loadStudents();
            } else if (adapterView.getId() == studentSpinner.getId()) {
                studentId = studentIds.get(i - 1);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public interface OnAllocationAddedListener {
        void onAllocated();
    }
}
