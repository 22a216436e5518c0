/*
 * Shows a dialog that records a student's nap for one room and date: a status choice, sleep and
 * awake times taken from clock pickers, and a total in minutes typed as text. After onCreate reads
 * the identifiers, initViews sets up the spinner and labels and posts a fetch, and a successful
 * reply fills the spinner, both time labels and the text box. Picks and fetched values share
 * selectedNapStatus, napStartTime and napEndTime, while submitStatus reads the total from the box
 * and posts all four. A successful update closes the dialog and asks the host activity to reload.
 */
package app.school.dialogs;

import android.app.TimePickerDialog;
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
import android.widget.TimePicker;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.model2.MealNapResponse;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ReloadListener;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

public class NapStatusFragment extends ScaledDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Only the status spinner, the first two label and value pairs, the text box and the button
     * are used; initViews hides the third to fifth pairs.
     */
    Spinner statusSpinner;
    RubikLight sleepTimeLabel;
    RubikLight sleepTimeValue;
    RubikLight awakeTimeLabel;
    RubikLight awakeTimeValue;
    RubikLight nappy3Label;
    RubikLight nappy3Time;
    RubikLight nappy4Label;
    RubikLight nappy4Time;
    RubikLight nappy5Label;
    RubikLight nappy5Time;
    RubikEditText descriptionEdit;
    Button submitButton;
    /**
     * Taken from the host activity in onAttach and cleared in onDetach.
     */
    ReloadListener listener;

    private Context context;
    private String roomId;
    private String date;
    private String studentId;

    ArrayList<String> napStatusOptions;
    private MealNapResponse.MealNapRecord napStatus;
    SessionManager session;
    /**
     * Captured once in initViews. Its hour and minute seed every picker, so each picker opens at
     * the time the dialog was built, not at the current time or the last choice.
     */
    private Calendar calendar;
    /**
     * Passed through showTimePicker so that the shared callback knows which label and field to
     * set.
     */
    private static int SLEEP_TIME_REQUEST = 1;
    private static int AWAKE_TIME_REQUEST = 2;
    /**
     * The values that submitStatus sends. The status and both times come from the fetch or from
     * user picks, whichever came later; napTotalTime is overwritten from the text box on submit.
     */
    String selectedNapStatus;
    String napStartTime;
    String napEndTime;
    String napTotalTime;

    /**
     * These keys must match the ones read back in onCreate.
     */
    public static android.support.v4.app.DialogFragment newInstance(String roomId, String date, String studentId) {
        android.support.v4.app.DialogFragment mealStatusFragment = new NapStatusFragment();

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
        View view = inflater.inflate(R.layout.dialog_daycare_status, container, false);
        initViews(view);
        return view;
    }

    private void applyStatus(MealNapResponse response) {
        napStatus = response.getRecord();
        selectedNapStatus = napStatus.getNapStatus();
        // Only undefined and none map to positions 1 and 2. Any other value leaves the prompt
        // showing, but it still sits in selectedNapStatus and is submitted as it came.
        if (TextUtils.equals(selectedNapStatus, "undefined")) {
            statusSpinner.setSelection(1);
        } else if (TextUtils.equals(selectedNapStatus, "none")) {
            statusSpinner.setSelection(2);
        }

        napStartTime = napStatus.getNapStartTime();
        // An empty or null time keeps the placeholder text, but the field still takes the fetched
        // value and submitStatus sends it, null as empty.
        if (!AppUtils.isNullOrEmpty(napStartTime)) {
            sleepTimeValue.setText(napStartTime);
        }
        napEndTime = napStatus.getNapEndTime();
        if (!AppUtils.isNullOrEmpty(napEndTime)) {
            awakeTimeValue.setText(napEndTime);
        }
        napTotalTime = napStatus.getNapTotalTime();
        if (!AppUtils.isNullOrEmpty(napTotalTime)) {
            // The total goes into the text box because submitStatus reads the box, not this field.
            descriptionEdit.setText(napTotalTime);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException unless the hosting activity implements
        // ReloadListener.
        listener = (ReloadListener) context;
    }

    private void setupSpinner(ArrayList<String> options, Spinner spinner) {
        // Setting the adapter makes the spinner report position 0, which onItemSelected ignores.
        ArrayAdapter<String> itemsAdapter = new SpinnerAdapter(context, R.layout.spinner_item, options);
        itemsAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(itemsAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    private void initViews(View view) {
        statusSpinner = (Spinner) view.findViewById(R.id.spinner_status);
        sleepTimeLabel = (RubikLight) view.findViewById(R.id.lable_nappy_1);
        sleepTimeValue = (RubikLight) view.findViewById(R.id.date_nappy_1);
        awakeTimeLabel = (RubikLight) view.findViewById(R.id.lable_nappy_2);
        awakeTimeValue = (RubikLight) view.findViewById(R.id.date_nappy_2);
        nappy3Label = (RubikLight) view.findViewById(R.id.lable_nappy_3);
        nappy3Time = (RubikLight) view.findViewById(R.id.date_nappy_3);
        nappy4Label = (RubikLight) view.findViewById(R.id.lable_nappy_4);
        nappy4Time = (RubikLight) view.findViewById(R.id.date_nappy_4);
        nappy5Label = (RubikLight) view.findViewById(R.id.lable_nappy_5);
        nappy5Time = (RubikLight) view.findViewById(R.id.date_nappy_5);
        descriptionEdit = (RubikEditText) view.findViewById(R.id.edit_desc);
        submitButton = (Button) view.findViewById(R.id.btn_submit);

        // This needs the context stored in onAttach, and the session must be set before
        // fetchStatus below builds its form.
        session = SessionManager.getInstance(context);
        calendar = Calendar.getInstance();

        napStatusOptions = new ArrayList<>();
        // This index order must match applyStatus and onItemSelected: prompt at 0, Undefined at 1,
        // None at 2.
        napStatusOptions.add("Select Nap Status");
        napStatusOptions.add("Undefined");
        napStatusOptions.add("None");
        setupSpinner(napStatusOptions, statusSpinner);
        sleepTimeLabel.setText("Sleep Time");
        sleepTimeValue.setText("Select Sleep Time");
        awakeTimeLabel.setText("Awake Time");
        awakeTimeValue.setText("Select Awake Time");
        descriptionEdit.setHint("Nap Total time(In Minutes)");
        nappy3Label.setVisibility(View.GONE);
        nappy3Time.setVisibility(View.GONE);
        nappy4Label.setVisibility(View.GONE);
        nappy4Time.setVisibility(View.GONE);
        nappy5Label.setVisibility(View.GONE);
        nappy5Time.setVisibility(View.GONE);
        sleepTimeValue.setOnClickListener(this);
        awakeTimeValue.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The fetch comes last, so the spinner adapter exists before the reply can call
        // setSelection.
        fetchStatus();
    }

    private void showTimePicker(final int requestCode) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The final false opens the picker in 12-hour mode. requestCode is final so the anonymous
        // listener can read it and route the chosen time.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        if (requestCode == SLEEP_TIME_REQUEST) {
                            setSleepTime(hour, minute);
                        } else if (requestCode == AWAKE_TIME_REQUEST) {
                            setAwakeTime(hour, minute);
                        }
                    }
                }, hour, minute, false);

        timePickerDialog.show();
    }

    private void setAwakeTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        Date date = calendar.getTime();
        // Only hour and minute are replaced; the rest of the calendar is today. Example: hour 14
        // and minute 5 format as 02:05 PM, with the AM/PM marker taken from the default locale.
        String dateString12 = new SimpleDateFormat("hh:mm aa").format(date);
        napEndTime = dateString12;
        awakeTimeValue.setText(dateString12);
    }

    private void setSleepTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        Date date = calendar.getTime();
        String dateString12 = new SimpleDateFormat("hh:mm aa").format(date);
        // As in setAwakeTime, the label and the field hold the same 12-hour string after each
        // pick.
        napStartTime = dateString12;
        sleepTimeValue.setText(dateString12);
    }


    /**
     * Posts the session and argument identifiers; onSuccess receives the reply under the getStatus
     * tag, parsed as MealNapResponse.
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

    @Override
    public void onSuccess(Object data, String identifier) {
        super.onSuccess(data, identifier);
        // Status 1 applies the record and status 0 shows the server's message; any other status is
        // ignored.
        if (identifier.equals("getStatus")) {
            MealNapResponse response = (MealNapResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                applyStatus(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        } else if (identifier.equals("updateStatus")) {
            BaseResponse response = (BaseResponse) data;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showMessage("Successfully Updated Status");
                // The dialog is closed first, then the host is asked to reload.
                dismiss();
                listener.onReload();
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void onError(Object data) {
        // Both a failed fetch and a failed submit are handled only by the base class.
        super.onError(data);

    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so these values are in place when initViews posts the
        // fetch.
        if (getArguments() != null) {
            roomId = getArguments().getString("room_id");
            date = getArguments().getString("date");
            studentId = getArguments().getString("student_id");
        }
    }

    private void submitStatus() {
        //api call
        napTotalTime = descriptionEdit.getText().toString();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("room_id", roomId);
        builder.add("date", date);
        builder.add("student_id", studentId);
        // Null fields are sent as empty strings; napTotalTime was just read from the box and gets
        // no such guard.
        builder.add("nap_status", selectedNapStatus == null ? "" : selectedNapStatus);
        builder.add("nap_start_time", napStartTime == null ? "" : napStartTime);
        builder.add("nap_end_time", napEndTime == null ? "" : napEndTime);
        builder.add("nap_total_time", napTotalTime);

        FormBody params = builder.build();
        ApiClient apiClient = new ApiClient(this);
        apiClient.postRequest(context, "daycare_update_student_day_nap_status", params, "updateStatus", BaseResponse.class);
    }


    @Override
    public void onClick(View view) {
        int requestCode;

        // Each of the three clickable views leads to one branch; the two time labels differ only
        // in the request code they pass.
        int id = view.getId();
        if (id == sleepTimeValue.getId()) {
            requestCode = SLEEP_TIME_REQUEST;
            showTimePicker(requestCode);
        } else if (view.getId() == awakeTimeValue.getId()) {
            requestCode = AWAKE_TIME_REQUEST;
            showTimePicker(requestCode);
        } else if (id == submitButton.getId()) {
            submitStatus();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the prompt entry
        if (position > 0) {
            if (parent.getId() == statusSpinner.getId()) {
                if (position == 1) {
                    selectedNapStatus = "undefined";
                } else if (position == 2) {
                    selectedNapStatus = "none";
                }
            }
        }
    }

    /**
     * Nothing to clear; selectedNapStatus keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
