/*
 * Shows a dialog listing staff as checkable rows and saves which of them are assigned to a room.
 * bindViews starts a chain of requests. The staff list reply fills the list, leaving out the
 * room's head teacher, and only then is the room's current staff requested so that matching rows
 * can be checked. The update button gathers the checked rows and posts their ids in a JSON body
 * with the session fields and room id. Every reply arrives in onSuccess and is dispatched on its
 * request tag.
 */
package app.school.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;
import app.ui.adapter.AssignmentCheckAdapter;
import app.school.model2.EmployeeListResponse;
import app.school.model2.EmployeeListResponse.Employee;
import app.school.model2.RoomStaffResponse;
import app.school.model2.RoomStaffResponse.RoomStaff;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;

public class RoomStaffFragment extends ScaledDialogFragment implements View.OnClickListener {

    private Context context;
    /**
     * Both come from the arguments; headTeacherId names the one employee left out of the
     * checklist.
     */
    private String roomId = "", headTeacherId = "";
    RecyclerView staffRecycler;
    private SessionManager userSession;
    RubikLight emptyView;
    /**
     * allStaff is the server's list and availableStaff the subset shown; selection lives in each
     * Employee's selected flag, which markAssigned sets and onClick reads.
     */
    private ArrayList<Employee> availableStaff, allStaff;
    private AssignmentCheckAdapter staffAdapter;
    Button assignButton;
    private String logTag = "AddDaycareRoomStaff";
    /**
     * Ids of the checked rows, rebuilt on each tap of the update button and sent as the "staff"
     * array.
     */
    private ArrayList<String> selectedIds;
    private ArrayList<RoomStaff> roomStaff;
    LinearLayoutManager layoutManager;

    public RoomStaffFragment() {
        // Required empty public constructor
    }

    /**
     * The keys "roomId" and "headTeacherId" must match the ones read in onCreate.
     */
    public static android.support.v4.app.DialogFragment newInstance(String roomId, String headId) {
        RoomStaffFragment fragment = new RoomStaffFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("headTeacherId", headId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Requesting the room's staff only at the end here ensures availableStaff exists when
     * markAssigned runs. With a null record list the views stay as they are, but the room staff
     * are still requested.
     */
    private void populateStaff(EmployeeListResponse response) {
        allStaff = response.getRecords();
        availableStaff = new ArrayList<>();
        if (allStaff != null) {
            for (Employee employee : allStaff) {
                if (!TextUtils.equals(headTeacherId, employee.getEmpId())) {
                    availableStaff.add(employee);
                }
            }
            if (availableStaff.size() > 0) {
                staffRecycler.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                staffAdapter = new AssignmentCheckAdapter(context, availableStaff);
                staffRecycler.setAdapter(staffAdapter);
            } else {
                staffRecycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        loadRoomStaff();
    }

    /**
     * Each displayed employee whose id matches an assigned staff id is checked; an assignment with
     * no matching row, such as the head teacher, changes nothing.
     */
    private void markAssigned(RoomStaffResponse response) {
        roomStaff = response.getRecords();
        if (roomStaff != null) {
            for (RoomStaff staff : roomStaff) {
                for (Employee empl : availableStaff) {
                    if (TextUtils.equals(empl.getId(), staff.getStaffId())) {
                        empl.setSelected(true);
                    }
                }
            }
        }
        // no adapter exists when there is no staff besides the head teacher
        if (staffAdapter != null) {
            staffAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Sets up a vertical list, fixes the button label and makes it visible, then starts the
     * request chain with loadStaffs.
     */
    private void bindViews(View view) {
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        staffRecycler = (RecyclerView) view.findViewById(R.id.recyclerView);
        FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab);
        assignButton = (Button) view.findViewById(R.id.btn_assign);
        layoutManager = new LinearLayoutManager(context);
        staffRecycler.setLayoutManager(layoutManager);
        userSession = SessionManager.getInstance(context);
        assignButton.setText("Update Staff");
        assignButton.setVisibility(View.VISIBLE);

        assignButton.setOnClickListener(this);
        selectedIds = new ArrayList<>();
        loadStaffs();


    }


    /**
     * The JSON text goes out as an application/json body rather than as form fields, under tag
     * "addRoomStaff", with a progress dialog.
     */
    private void saveStaff() {
        String params = buildStaffJson();
        Log.d(logTag, "staff " + params);
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), params);
        new ApiClient<BaseResponse>(this).postRequestWithDialog(context, "daycare_add_room_staff", requestBody, "addRoomStaff", BaseResponse.class, "Updating Staff...");
    }

    /**
     * Copies the ids into a JSON array of strings, keeping the order in which they were collected.
     */
    private JSONArray buildStaffArray() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selectedIds.size(); i++) {
            jsonArray.put(selectedIds.get(i));
        }
        return jsonArray;
    }

    /**
     * The session fields and the room id sit at the top level next to the "staff" array of ids. If a put throws,
     * whatever was added before it is still returned and sent.
     */
    private String buildStaffJson() {
        JSONObject params = new JSONObject();
        try {
            params.put("school_id", userSession.getSchoolId());
            params.put("running_year", userSession.getRunningYear());
            params.put("user_type", userSession.getUserType());
            params.put("user_id", userSession.getUserId());
            params.put("room_id", roomId);
            params.put("staff", buildStaffArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * The "getRoomStaff" reply goes to markAssigned to check the rows already assigned to this
     * room.
     */
    private void loadRoomStaff() {
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        builder.add("room_id", roomId);
        FormBody params = builder.build();
        new ApiClient<RoomStaffResponse>(this).postRequestQuiet(context, "daycare_get_room_staff", params, "getRoomStaff", RoomStaffResponse.class);
    }

    /**
     * Only the session parameters are sent; the "getStaffs" reply starts populateStaff.
     */
    private void loadStaffs() {
        FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
        FormBody params = builder.build();
        new ApiClient<EmployeeListResponse>(this).postRequest(context, "daycare_get_staffs", params, "getStaffs", EmployeeListResponse.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException unless the hosting context implements
        // RoomStaffListener; the result is held only in a local variable.
        RoomStaffListener listener = (RoomStaffListener) context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String type) {
        // Status "1" moves the chain on or finishes it, "0" shows the server's message, and any
        // other status does nothing.
        super.onSuccess(response, type);
        BaseResponse resp;
        if (type.equals("getStaffs")) {
            EmployeeListResponse res = (EmployeeListResponse) response;
            resp = res;
            if (TextUtils.equals(resp.getStatus(), "1")) {
                populateStaff(res);
            } else if (TextUtils.equals(resp.getStatus(), "0")) {
                showMessage(resp.getMessage());
            }

        } else if (type.equals("getRoomStaff")) {
            RoomStaffResponse res = (RoomStaffResponse) response;
            resp = res;
            if (resp.getStatus().equals("1")) {
                markAssigned(res);
            } else if (resp.getStatus().equals("0")) {
                showMessage(resp.getMessage());
            }
        } else if (type.equals("addRoomStaff")) {
            resp = (BaseResponse) response;
            if (TextUtils.equals(resp.getStatus(), "1")) {
                // The success text goes through the same showMessage path as failure messages.
                showMessage("Successfully Updated Room Staff");
                dismiss();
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
            headTeacherId = getArguments().getString("headTeacherId");
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == assignButton.getId()) {
            // rebuild the selection from the current check state
            if (selectedIds != null) {
                selectedIds.clear();
            }
            // Only rows in availableStaff are read, so the head teacher's id is never sent. An
            // empty selection is not posted; a message asks for a choice instead.
            if (availableStaff != null) {
                for (Employee empl : availableStaff) {
                    if (empl.isSelected()) {
                        selectedIds.add(empl.getId());
                    }
                }
            }
            if (selectedIds != null) {
                if (selectedIds.size() > 0) {
                    saveStaff();
                } else {
                    showMessage("Select Staff");
                }
            }
        }
    }


    /**
     * The host activity must implement this interface for the cast in onAttach to succeed.
     */
    public interface RoomStaffListener {

    }
}
