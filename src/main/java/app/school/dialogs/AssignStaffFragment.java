/*
 * A dialog that lists teachers, fetched with the not_daycare_staff flag set, lets the user tick
 * several, and posts their employee ids as a JSON body to the daycare_add_staff endpoint.
 * initViews starts the teacher fetch, and the reply either fills the RecyclerView or shows the
 * empty label. On the assign button, selectedIds is rebuilt from each profile's checked state
 * before anything is sent. A successful post shows a message, dismisses the dialog and calls the
 * host's AssignListener.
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

import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.school.model2.TeacherListResponse;
import app.ui.adapter.ManageAssignmentAdapter2;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;
import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.MediaType;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignStaffFragment extends ScaledDialogFragment implements View.OnClickListener {

    RubikLight emptyLabel;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Button assignButton;

    private ArrayList<TeacherListResponse.TeacherProfile> teachers;
    private ManageAssignmentAdapter2 adapter;
    private Context context;
    AssignListener listener;
    SessionManager session;
    /**
     * Created in initViews and refilled on each assign click.
     */
    ArrayList<String> selectedIds;
    private String tag = "AssignStaffDialog";

    /**
     * onClick later reads isChecked from these same teacher entries; an empty list hides the
     * RecyclerView and shows emptyLabel instead.
     */
    private void bindTeachers(TeacherListResponse response) {
        teachers = response.getRecords();
        if (teachers.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLabel.setVisibility(View.GONE);
            adapter = new ManageAssignmentAdapter2(context, teachers);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLabel.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View rootView) {
        emptyLabel = (RubikLight) rootView.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        assignButton = (Button) rootView.findViewById(R.id.btn_assign);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(context);

        assignButton.setVisibility(View.VISIBLE);

        assignButton.setOnClickListener(this);
        selectedIds = new ArrayList<>();

        fetchTeachers();
    }

    /**
     * Sends a raw JSON body rather than form parameters; the assignStaff tag routes the reply in
     * onSuccess.
     */
    private void assignStaff() {
        String employees = buildRequestJson();
        Log.d(tag, "employees " + employees);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), employees);

        new ApiClient(this).postRequestWithDialog(context, "daycare_add_staff",
                requestBody, "assignStaff", BaseResponse.class, "Assigning Staff...");
    }

    private JSONArray buildEmployeesArray() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < selectedIds.size(); i++) {
            array.put(selectedIds.get(i));
        }
        return array;
    }

    /**
     * With ids E1 and E2 selected, this builds an object holding school_id, running_year,
     * user_type, user_id and employees ["E1","E2"]; a JSONException is only printed, so later keys
     * can be missing from the body.
     */
    private String buildRequestJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("school_id", session.getSchoolId());
            object.put("running_year", session.getRunningYear());
            object.put("user_type", session.getUserType());
            object.put("user_id", session.getUserId());
            object.put("employees", buildEmployeesArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private void fetchTeachers() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        // The flag is sent as 1 on top of the session's base parameters.
        builder.add("not_daycare_staff", "1");

        FormBody params = builder.build();
        // Replies arrive under the getTeachers tag.
        new ApiClient(this).postRequestQuiet(context, "get_all_teachers",
                params, "getTeachers", TeacherListResponse.class);
    }

    // Releases the host listener
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_homework_all, container, false);
        initViews(rootView);
        return rootView;
    }

    // The host must implement AssignListener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that does not implement the interface makes this cast throw ClassCastException.
        listener = (AssignListener) context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);

    }

    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        BaseResponse resp = null;
        // Status 1 binds the list, status 0 falls through to the server message, and any other
        // status returns silently.
        if (tag.equals("getTeachers")) {
            TeacherListResponse response2 = (TeacherListResponse) response;
            resp = response2;
            if (resp.getStatus().equals("1")) {
                bindTeachers(response2);
                return;
            } else if (!resp.getStatus().equals("0")) {
                return;
            }
        } else if (tag.equals("assignStaff")) {
            resp = (BaseResponse) response;
            if (TextUtils.equals(resp.getStatus(), "1")) {
                // The success message is shown before dismiss() and the listener call.
                showMessage("Successfully Assigned Staff");
                dismiss();
                // The listener is null-checked because onDetach clears it.
                if (listener != null) {
                    listener.onStaffAssigned();
                }
                return;
            } else if (!TextUtils.equals(resp.getStatus(), "0")) {
                return;
            }
        } else {
            return;
        }
        // Only a failed ("0") response gets here
        showMessage(resp.getMessage());
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View v) {
        if (v == assignButton) {
            // Rebuild the selection from the current check states
            if (selectedIds != null) {
                selectedIds.clear();
            }
            // teachers stays null until the first successful fetch, so an early click gives an
            // empty selection and the Select Teachers message.
            if (teachers != null) {
                for (TeacherListResponse.TeacherProfile profile : teachers) {
                    if (profile.isChecked()) {
                        selectedIds.add(profile.getEmpId());
                    }
                }
            }
            if (selectedIds != null) {
                if (selectedIds.size() > 0) {
                    assignStaff();
                } else {
                    showMessage("Select Teachers");
                }
            }
        }
    }

    /**
     * Implemented by the hosting context and called after a successful assignment.
     */
    public interface AssignListener {
        void onStaffAssigned();
    }
}
