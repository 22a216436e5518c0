/*
 * Shows a dialog form that creates a room or, when opened with action "edit", loads an existing
 * room and updates it. onAttach stores the context and the host as the RoomCreatedListener,
 * onCreate reads the room id and action from the arguments, and bindViews picks the mode. Edit
 * mode requests the room first, and its reply fills the form and then requests the staff list;
 * create mode requests the staff list at once. Every server reply comes back through onSuccess,
 * which dispatches on the request tag. The staff list fills the room-head spinner, whose selection
 * sets headTeacherId and the contact number, and the add button validates the fields before
 * posting them.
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
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model2.ClassListResponse;
import app.school.model2.ClassListResponse.ClassRoom;
import app.school.model2.EmployeeListResponse;
import app.school.model2.EmployeeListResponse.Employee;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;

import java.util.ArrayList;

import okhttp3.FormBody;

public class AddRoomFragment extends ScaledDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Context context;
    /**
     * Both default to empty, so create mode holds unless onCreate finds arguments to overwrite
     * them with.
     */
    private String roomId = "", action = "";
    RubikEditText nameEdit, taxEdit, contactEdit, seatsEdit;
    Spinner headTeacherSpinner, storeSpinner, categoriesSpinner;
    private SessionManager userSession;
    Button addButton;
    /**
     * Form values kept between server replies, the spinner and the submit: fillRoom and
     * onItemSelected set them, and onClick re-reads the three text fields before validating.
     */
    private String roomName, seats = "", headTeacherId = "", contactNo = "";
    /**
     * headNames runs alongside headIds and staffList but has an extra placeholder at index 0, so
     * spinner position p maps to index p - 1 in the other two lists.
     */
    ArrayList<String> headIds, headNames;
    private ArrayList<Employee> staffList;

    public AddRoomFragment() {
        // Required empty public constructor
    }

    /**
     * The keys "roomId" and "action" must match the ones read back in onCreate. Any action other
     * than "edit" gives create mode.
     */
    public static android.support.v4.app.DialogFragment newInstance(String roomId, String action) {
        AddRoomFragment fragment = new AddRoomFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If a head is already known, as after fillRoom, it is preselected. indexOf gives -1 when the
     * id is absent, so the +1 lands on position 0, the placeholder; an id at index 2 gives
     * position 3, its name's row.
     */
    private void setupSpinner(Spinner spinner, ArrayList<String> heads) {
        ArrayAdapter<String> adapter = new SpinnerAdapter(context, R.layout.spinner_item, heads);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        if (!TextUtils.isEmpty(headTeacherId)) {
            spinner.setSelection(headIds.indexOf(headTeacherId) + 1);
        }
    }

    /**
     * The placeholder row goes first, then one name per employee with its id added to headIds at
     * the same index, keeping the lists aligned. A null record list leaves only the placeholder.
     */
    private void populateHeads(EmployeeListResponse response) {
        staffList = response.getRecords();
        headNames.add("Select Room Head");
        if (staffList != null) {
            for (Employee employee : staffList) {
                headNames.add(employee.getEmpName());
                headIds.add(employee.getEmpId());
            }
        }
        setupSpinner(headTeacherSpinner, headNames);
    }

    /**
     * Staff are requested only after the room reply, so headTeacherId is already set when
     * setupSpinner looks it up to preselect the head. A null record fills nothing and requests
     * nothing more.
     */
    private void fillRoom(ClassListResponse response) {
        ClassRoom room = response.getRecord();
        if (room != null) {
            roomName = room.getName();
            nameEdit.setText(roomName);
            seats = room.getSeats();
            seatsEdit.setText(seats);
            contactNo = room.getHeadContactNo();
            contactEdit.setText(contactNo);
            headTeacherId = room.getHeadTeacherId();
            loadStaffs();
        }

    }

    /**
     * The layout carries product-style ids, so the seat and contact fields get room hints and the
     * store, category and tax views are hidden. The first request of either mode is started from
     * here.
     */
    private void bindViews(View view) {
        storeSpinner = (Spinner) view.findViewById(R.id.spinner_store);
        categoriesSpinner = (Spinner) view.findViewById(R.id.spinner_categories);
        nameEdit = (RubikEditText) view.findViewById(R.id.edit_name);
        taxEdit = (RubikEditText) view.findViewById(R.id.edit_tax);
        headTeacherSpinner = (Spinner) view.findViewById(R.id.spinner_saleable);
        contactEdit = (RubikEditText) view.findViewById(R.id.edit_notify);
        seatsEdit = (RubikEditText) view.findViewById(R.id.edit_unit_price);
        addButton = (Button) view.findViewById(R.id.btn_add_product);
        userSession = SessionManager.getInstance(context);

        seatsEdit.setHint("Seats");
        contactEdit.setHint("Head Contact No.");
        if (TextUtils.equals(action, "edit")) {
            addButton.setText("Update Room");
            loadRoom();
        } else {
            addButton.setText("Create Room");
            loadStaffs();
        }
        storeSpinner.setVisibility(View.GONE);
        categoriesSpinner.setVisibility(View.GONE);
        taxEdit.setVisibility(View.GONE);

        addButton.setOnClickListener(this);
        headIds = new ArrayList<>();
        headNames = new ArrayList<>();
    }

    /**
     * Room fields are added on top of the session parameters from AppUtils. record_id is added
     * only in edit mode; both modes post to the same endpoint, and the reply is handled under
     * "createRoom". The tag text is passed with the request as the progress dialog text.
     */
    private void submitRoom() {
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        String tag = "Creating Room...";
        if (TextUtils.equals(action, "edit")) {
            builder.add("record_id", roomId);
            tag = "Updating Room...";
        }
        builder.add("name", roomName);
        builder.add("seats", seats);
        builder.add("head_teacher_id", headTeacherId);
        builder.add("head_contact_no", contactNo);
        FormBody params = builder.build();
        new ApiClient<BaseResponse>(this).postRequestWithDialog(context, "daycare_add_room", params, "createRoom", BaseResponse.class, tag);
    }

    /**
     * The reply arrives in onSuccess as "getDaycareRoom" and goes to fillRoom.
     */
    private void loadRoom() {
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("record_id", roomId);
        FormBody params = builder.build();
        new ApiClient<ClassListResponse>(this).postRequest(context, "daycare_get_room", params, "getDaycareRoom", ClassListResponse.class);
    }

    /**
     * Only the session parameters are sent; the reply arrives as "getStaffs" and feeds
     * populateHeads.
     */
    private void loadStaffs() {
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        FormBody params = builder.build();
        new ApiClient<EmployeeListResponse>(this).postRequest(context, "daycare_get_staffs", params, "getStaffs", EmployeeListResponse.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is set again from the context in onAttach.
        listener = null;
    }

    /**
     * Set in onAttach and cleared in onDetach, which is why onSuccess checks it for null before
     * calling it.
     */
    RoomCreatedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_product_dialog, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException unless the hosting context implements
        // RoomCreatedListener.
        listener = (RoomCreatedListener) context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String type) {
        // Status "1" continues or finishes the flow and "0" shows the server's message; any other
        // status, or an unknown tag, is ignored.
        super.onSuccess(response, type);
        BaseResponse resp;
        if (type.equals("getStaffs")) {
            EmployeeListResponse res = (EmployeeListResponse) response;
            resp = res;
            if (TextUtils.equals(resp.getStatus(), "1")) {
                populateHeads(res);
            } else if (TextUtils.equals(resp.getStatus(), "0")) {
                showMessage(resp.getMessage());
            }

        } else if (type.equals("createRoom")) {
            resp = (BaseResponse) response;
            if (TextUtils.equals(resp.getStatus(), "1")) {
                showMessage("Successfully Created Room");
                // The dialog is dismissed before the host is told, and the same success text shows
                // in edit mode too.
                dismiss();
                if (listener != null) {
                    listener.onRoomCreated();
                }
            } else if (TextUtils.equals(resp.getStatus(), "0")) {
                showMessage(resp.getMessage());
            }
        } else if (type.equals("getDaycareRoom")) {
            ClassListResponse res = (ClassListResponse) response;
            resp = res;
            if (TextUtils.equals(resp.getStatus(), "1")) {
                fillRoom(res);
            } else if (TextUtils.equals(resp.getStatus(), "0")) {
                showMessage(resp.getMessage());
            }
        }

    }


    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
            action = getArguments().getString("action");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == addButton.getId()) {
            roomName = nameEdit.getText().toString();
            seats = seatsEdit.getText().toString();
            contactNo = contactEdit.getText().toString();
            // Checks run in order (name, seats, contact, then head) and stop at the first empty
            // one, so one error shows per tap. headTeacherId comes from the spinner or the loaded
            // room, not from a text field.
            if (TextUtils.isEmpty(roomName)) {
                nameEdit.setError("Please Enter Name");
            } else if (TextUtils.isEmpty(seats)) {
                seatsEdit.setError("Please Enter Seats");
            } else if (TextUtils.isEmpty(contactNo)) {
                contactEdit.setError("Please Enter Contact No.");
            } else if (TextUtils.isEmpty(headTeacherId)) {
                showMessage("Please Select Room Head");
            } else {
                submitRoom();
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0, the placeholder, is skipped, so choosing it keeps the previous head.
        // Otherwise position p reads index p - 1 from both lists: position 3 picks the third
        // employee, whose cell phone replaces the contact field.
        if (position > 0 && parent.getId() == headTeacherSpinner.getId()) {
            headTeacherId = headIds.get(position - 1);
            contactNo = staffList.get(position - 1).getCellPhone();
            contactEdit.setText(contactNo);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public interface RoomCreatedListener {
        void onRoomCreated();
    }
}
