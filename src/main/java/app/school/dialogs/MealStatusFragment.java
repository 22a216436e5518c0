/*
 * Shows a dialog where staff record how much of each of four meals a student ate for one room and
 * date, and saves it to the server. onCreate reads the three identifiers, onCreateView builds four
 * spinners and at once posts a fetch of the stored day status, and a successful reply preselects
 * the spinners. Fetched values and spinner picks write the same four status fields, the later one
 * winning, and the submit button posts those fields. A successful update closes the dialog and
 * asks the host activity, which must implement ReloadListener, to reload.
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
import app.school.model2.MealNapResponse;
import app.ui.base.ScaledDialogFragment;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ReloadListener;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import okhttp3.FormBody;

public class MealStatusFragment extends ScaledDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * The first four spinners carry the morning, noon, evening and night meal lists, in that
     * order, and feed meal1Status to meal4Status; productSpinner is hidden and never read.
     */
    Spinner departmentSpinner;
    Spinner employeeSpinner;
    Spinner storeSpinner;
    Spinner categorySpinner;
    Spinner productSpinner;
    RubikEditText quantityEdit;
    RubikLight indentNoLabel;
    Button submitButton;

    /**
     * Taken from the host activity in onAttach and cleared in onDetach; onSuccess calls it after a
     * successful update.
     */
    ReloadListener listener;

    /**
     * Label lists for the four spinners, rebuilt by populateSpinners; index 0 is a prompt and
     * indexes 1 to 3 stand for the three status codes.
     */
    ArrayList<String> morningMeals;
    ArrayList<String> noonMeals;
    ArrayList<String> eveningMeals;
    ArrayList<String> nightMeals;
    private Context context;
    /**
     * Server codes for meals one to four, or whatever the fetch returned. applyStatus and
     * onItemSelected write them and only submitStatus reads them.
     */
    private String meal1Status;
    private String meal2Status;
    private String meal3Status;
    private String meal4Status;
    private String roomId;
    private String date;
    private String studentId;

    SessionManager session;
    private MealNapResponse.MealNapRecord mealStatus;

    /**
     * These three keys must match the ones read back in onCreate. A renamed key leaves that field
     * null, and it is then sent as null in both requests.
     */
    public static android.support.v4.app.DialogFragment newInstance(String roomId, String date, String studentId) {
        android.support.v4.app.DialogFragment mealStatusFragment = new MealStatusFragment();

        Bundle args = new Bundle();
        args.putString("room_id", roomId);
        args.putString("date", date);
        args.putString("student_id", studentId);

        mealStatusFragment.setArguments(args);
        return mealStatusFragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_indent_dialog, container, false);
        initViews(view);
        return view;
    }

    /**
     * Maps server values to spinner positions. This must stay the inverse of onItemSelected and
     * follow the list order in populateSpinners. A null or unknown value leaves the spinner on the
     * prompt, but the field still holds the raw value, and submitStatus sends it unchanged (null
     * as empty).
     */
    private void applyStatus(MealNapResponse response) {
        mealStatus = response.getRecord();
        meal1Status = mealStatus.getMeal1Status();
        // Example: a fetched meal1Status of half_eaten selects position 2, Half Eaten; the spinner
        // then reports that position to onItemSelected, which writes the same code back.
        if (TextUtils.equals(meal1Status, "not_eaten")) {
            departmentSpinner.setSelection(1);
        } else if (TextUtils.equals(meal1Status, "half_eaten")) {
            departmentSpinner.setSelection(2);
        } else if (TextUtils.equals(meal1Status, "full_eaten")) {
            departmentSpinner.setSelection(3);
        }
        meal2Status = mealStatus.getMeal2Status();
        if (TextUtils.equals(meal2Status, "not_eaten")) {
            employeeSpinner.setSelection(1);
        } else if (TextUtils.equals(meal2Status, "half_eaten")) {
            employeeSpinner.setSelection(2);
        } else if (TextUtils.equals(meal2Status, "full_eaten")) {
            employeeSpinner.setSelection(3);
        }
        meal3Status = mealStatus.getMeal3Status();
        if (TextUtils.equals(meal3Status, "not_eaten")) {
            storeSpinner.setSelection(1);
        } else if (TextUtils.equals(meal3Status, "half_eaten")) {
            storeSpinner.setSelection(2);
        } else if (TextUtils.equals(meal3Status, "full_eaten")) {
            storeSpinner.setSelection(3);
        }
        meal4Status = mealStatus.getMeal4Status();
        if (TextUtils.equals(meal4Status, "not_eaten")) {
            categorySpinner.setSelection(1);
        } else if (TextUtils.equals(meal4Status, "half_eaten")) {
            categorySpinner.setSelection(2);
        } else if (TextUtils.equals(meal4Status, "full_eaten")) {
            categorySpinner.setSelection(3);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException unless the hosting activity implements
        // ReloadListener, so the dialog can only be shown from such an activity.
        listener = (ReloadListener) context;
    }

    private void setupSpinner(ArrayList<String> options, Spinner spinner) {
        // Each spinner gets its own adapter over its own list. Registering this fragment as the
        // listener routes all four spinners to one onItemSelected, which tells them apart by view
        // id. Setting the adapter makes a spinner report position 0, which onItemSelected ignores.
        ArrayAdapter<String> itemsAdapter = new SpinnerAdapter(context, R.layout.spinner_item, options);
        itemsAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(itemsAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    private void initViews(View view) {
        // This relies on the context stored in onAttach, so that must have run first. The
        // session has to be set here, before populateSpinners triggers fetchStatus.
        session = SessionManager.getInstance(context);

        departmentSpinner = (Spinner) view.findViewById(R.id.spinner_department);
        employeeSpinner = (Spinner) view.findViewById(R.id.spinner_employee);
        storeSpinner = (Spinner) view.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_category);
        productSpinner = (Spinner) view.findViewById(R.id.spinner_product);
        quantityEdit = (RubikEditText) view.findViewById(R.id.edit_quantity);
        indentNoLabel = (RubikLight) view.findViewById(R.id.label_indent_no);
        submitButton = (Button) view.findViewById(R.id.btn_add);

        // These views are part of the layout but have no role in the meal form, so they are hidden
        // rather than filled.
        quantityEdit.setVisibility(View.GONE);
        indentNoLabel.setVisibility(View.GONE);
        productSpinner.setVisibility(View.GONE);

        submitButton.setText("Submit");

        submitButton.setOnClickListener(this);
        // populateSpinners sets the adapters before it starts the fetch, so they exist by the time
        // the reply calls setSelection.
        populateSpinners();
    }

    /**
     * Posts the session identifiers plus the room, date and student from the arguments; onSuccess
     * receives the reply under the getStatus tag, parsed as MealNapResponse.
     */
    private void fetchStatus() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("room_id", roomId);
        builder.add("date", date);
        builder.add("student_id", studentId);

        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(this);

        apiClient.postRequest(context, "daycare_get_student_day_status", params, "getStatus", MealNapResponse.class);
    }

    private void populateSpinners() {
        morningMeals = new ArrayList<>();
        noonMeals = new ArrayList<>();
        eveningMeals = new ArrayList<>();
        nightMeals = new ArrayList<>();

        // The order is fixed: applyStatus and onItemSelected both assume the prompt at 0, Not
        // Eaten at 1, Half Eaten at 2 and Full Eaten at 3.
        morningMeals.add("Select Morning Meal");
        morningMeals.add("Not Eaten");
        morningMeals.add("Half Eaten");
        morningMeals.add("Full Eaten");

        noonMeals.add("Select Noon Meal");
        noonMeals.add("Not Eaten");
        noonMeals.add("Half Eaten");
        noonMeals.add("Full Eaten");

        eveningMeals.add("Select Evening Meal");
        eveningMeals.add("Not Eaten");
        eveningMeals.add("Half Eaten");
        eveningMeals.add("Full Eaten");

        nightMeals.add("Select Night Meal");
        nightMeals.add("Not Eaten");
        nightMeals.add("Half Eaten");
        nightMeals.add("Full Eaten");

        setupSpinner(morningMeals, departmentSpinner);
        setupSpinner(noonMeals, employeeSpinner);
        setupSpinner(eveningMeals, storeSpinner);
        setupSpinner(nightMeals, categorySpinner);

        fetchStatus();
    }

    @Override
    public void onSuccess(Object data, String identifier) {
        super.onSuccess(data, identifier);
        // Both requests report to this one callback, and the tag given in each postRequest call
        // picks the branch. A status other than 1 or 0 is ignored.
        if (identifier.equals("getStatus")) {
            MealNapResponse response = (MealNapResponse) data;
            // Status 1 means there is a record to apply; status 0 shows the server's message and
            // leaves the spinners as they are.
            if (TextUtils.equals(response.getStatus(), "1")) {
                applyStatus(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (identifier.equals("updateStatus")) {
            BaseResponse response = (BaseResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showMessage("Successfully Updated Status");
                // The dialog is closed first, then the host is asked to reload its data.
                dismiss();
                listener.onReload();
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void onError(Object data) {
        // No handling is added beyond the base class, for a failed fetch and a failed submit
        // alike; the status fields keep whatever they hold.
        super.onError(data);

    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so these values are set when initViews starts the
        // fetch. With no arguments they stay null.
        if (getArguments() != null) {
            roomId = getArguments().getString("room_id");
            date = getArguments().getString("date");
            studentId = getArguments().getString("student_id");
        }
    }


    /**
     * Each status is sent as currently held. A meal that was neither fetched nor chosen is still
     * null and is sent empty.
     */
    private void submitStatus() {
        //api call
        FormBody.Builder builder = new FormBody.Builder();
        // These are the same identifying fields that fetchStatus sends, so the update targets the
        // record that was loaded.
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("room_id", roomId);
        builder.add("date", date);
        builder.add("student_id", studentId);
        // Example: if the fetch returned status 0 and the user picks only Half Eaten for the noon
        // meal, meal_2_status is sent as half_eaten and the other three as empty strings.
        builder.add("meal_1_status", meal1Status == null ? "" : meal1Status);
        builder.add("meal_2_status", meal2Status == null ? "" : meal2Status);
        builder.add("meal_3_status", meal3Status == null ? "" : meal3Status);
        builder.add("meal_4_status", meal4Status == null ? "" : meal4Status);

        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(this);
        apiClient.postRequest(context, "daycare_update_student_day_meal_status", params, "updateStatus", BaseResponse.class);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == submitButton.getId()) {
            submitStatus();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the prompt entry
        if (position > 0) {
            // The parent's view id picks the meal field. The four spinners need distinct ids, or a
            // pick would go to the first field whose id matches.
            if (parent.getId() == departmentSpinner.getId()) {
                if (position == 1) {
                    meal1Status = "not_eaten";
                } else if (position == 2) {
                    meal1Status = "half_eaten";
                } else if (position == 3) {
                    meal1Status = "full_eaten";
                }
            } else if (parent.getId() == employeeSpinner.getId()) {
                if (position == 1) {
                    meal2Status = "not_eaten";
                } else if (position == 2) {
                    meal2Status = "half_eaten";
                } else if (position == 3) {
                    meal2Status = "full_eaten";
                }
            } else if (parent.getId() == storeSpinner.getId()) {
                if (position == 1) {
                    meal3Status = "not_eaten";
                } else if (position == 2) {
                    meal3Status = "half_eaten";
                } else if (position == 3) {
                    meal3Status = "full_eaten";
                }
            } else if (parent.getId() == categorySpinner.getId()) {
                if (position == 1) {
                    meal4Status = "not_eaten";
                } else if (position == 2) {
                    meal4Status = "half_eaten";
                } else if (position == 3) {
                    meal4Status = "full_eaten";
                }
            }
        }
    }

    /**
     * Nothing to clear; the status fields keep their last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
