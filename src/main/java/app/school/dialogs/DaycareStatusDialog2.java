/*
 * Loads a student's daycare sick status for one room and date, lets the user set it to No or Yes
 * with a description, and posts the change back. The room, date and student id come from
 * newInstance, which stores them as arguments, and onCreate reads them back. onCreateView calls
 * bindViews, which prepares the views and fills the spinner before it calls fetchStatus. Both
 * requests reply through onSuccess, which tells them apart by the tags "getStatus" and
 * "updateStatus". The fetched record, the spinner and the submit click all write to isSick and
 * sickDescription, and submitStatus sends whatever those two fields hold at that moment.
 */
package app.school.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.ui.base.ScaledDialogFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model2.MealNapResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ReloadListener;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Registers itself as the listener for its own status spinner and submit button, so both kinds of
 * input arrive in this class.
 */
public class DaycareStatusDialog2 extends ScaledDialogFragment
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * These five label and date pairs are bound and then hidden in bindViews, and no other code
     * here touches them.
     */
    RubikLight nappyLabel1, nappyDate1, nappyLabel2, nappyDate2, nappyLabel3, nappyDate3;
    RubikLight nappyLabel4, nappyDate4, nappyLabel5, nappyDate5;
    RubikEditText descriptionEdit;
    Button submitButton;
    Spinner statusSpinner;

    SessionManager session;
    private Context context;

    /**
     * These are filled from the fragment arguments in onCreate and sent with both the fetch
     * request and the update request. They stay null if the dialog was created without arguments.
     */
    private String date, roomId, studentId;

    ReloadListener listener;
    ArrayList<String> statusOptions;

    private MealNapResponse.MealNapRecord statusRecord;

    /**
     * Holds "0", "1" or null. The fetched record sets it, a spinner pick overwrites it, and
     * submitStatus sends it, or an empty string while it is still null.
     */
    String isSick;
    String sickDescription;

    /**
     * Moves the server's value onto the form. "1" selects position 2 (Yes) and "0" selects
     * position 1 (No). Any other value leaves the spinner on the prompt at position 0, and isSick
     * keeps that raw value.
     */
    private void showStatus(MealNapResponse response) {

        statusRecord = response.getRecord();

        isSick = statusRecord.getIsSick();
        if (TextUtils.equals(isSick, "1"))
            statusSpinner.setSelection(2);
        else if (TextUtils.equals(isSick, "0"))
            statusSpinner.setSelection(1);

        sickDescription = statusRecord.getSickDescription();

        // An empty or missing description is not copied into the field. onClick reads the field
        // again before submitting, so the text in the field is what gets sent.
        if (!AppUtils.isNullOrEmpty(sickDescription))
            descriptionEdit.setText(sickDescription);
    }

    /**
     * Uses separate layouts for the closed spinner and its drop-down rows, and sends selections to
     * onItemSelected.
     */
    private void setupSpinner(ArrayList<String> list, Spinner spinner) {
        ArrayAdapter<String> aa = new SpinnerAdapter(context, R.layout.spinner_item, list);
        aa.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(aa);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Runs from onCreateView and needs the context stored in onAttach for SessionManager and the
     * spinner adapter. The fetch comes last so the spinner already has its options when showStatus
     * selects a position.
     */
    private void bindViews(View root) {
        statusSpinner = (Spinner) root.findViewById(R.id.spinner_status);
        nappyLabel1 = (RubikLight) root.findViewById(R.id.lable_nappy_1);
        nappyDate1 = (RubikLight) root.findViewById(R.id.date_nappy_1);
        nappyLabel2 = (RubikLight) root.findViewById(R.id.lable_nappy_2);
        nappyDate2 = (RubikLight) root.findViewById(R.id.date_nappy_2);
        nappyLabel3 = (RubikLight) root.findViewById(R.id.lable_nappy_3);
        nappyDate3 = (RubikLight) root.findViewById(R.id.date_nappy_3);
        nappyLabel4 = (RubikLight) root.findViewById(R.id.lable_nappy_4);
        nappyDate4 = (RubikLight) root.findViewById(R.id.date_nappy_4);
        nappyLabel5 = (RubikLight) root.findViewById(R.id.lable_nappy_5);
        nappyDate5 = (RubikLight) root.findViewById(R.id.date_nappy_5);
        descriptionEdit = (RubikEditText) root.findViewById(R.id.edit_desc);
        submitButton = (Button) root.findViewById(R.id.btn_submit);

        session = SessionManager.getInstance(context);

        descriptionEdit.setHint("Description");
        descriptionEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        nappyLabel1.setVisibility(View.GONE);
        nappyDate1.setVisibility(View.GONE);
        nappyLabel2.setVisibility(View.GONE);
        nappyDate2.setVisibility(View.GONE);
        nappyLabel3.setVisibility(View.GONE);
        nappyDate3.setVisibility(View.GONE);
        nappyLabel4.setVisibility(View.GONE);
        nappyDate4.setVisibility(View.GONE);
        nappyLabel5.setVisibility(View.GONE);
        nappyDate5.setVisibility(View.GONE);

        // The order of these options fixes the positions that showStatus and onItemSelected depend
        // on: 0 is the prompt, 1 maps to "0" and 2 maps to "1".
        statusOptions = new ArrayList<>();
        statusOptions.add("Is Sick");
        statusOptions.add("No");
        statusOptions.add("Yes");

        setupSpinner(statusOptions, statusSpinner);

        submitButton.setOnClickListener(this);

        fetchStatus();
    }

    /**
     * The argument keys used here must match the ones onCreate reads back.
     */
    public static android.support.v4.app.DialogFragment newInstance(String roomId, String date, String studentId) {
        DaycareStatusDialog2 dialog = new DaycareStatusDialog2();
        Bundle args = new Bundle();
        args.putString("room_id", roomId);
        args.putString("date", date);
        args.putString("student_id", studentId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Sends the session's school, year, user type and user id together with the room, date and
     * student. The tag "getStatus" sends the reply to the branch in onSuccess that calls
     * showStatus.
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
        new ApiClient<MealNapResponse>(this)
                .postRequest(context,
                        "daycare_get_student_day_status", params, "getStatus", MealNapResponse.class);
    }

    private void submitStatus() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("room_id", roomId);
        builder.add("date", date);
        builder.add("student_id", studentId);
        builder.add("is_sick", isSick != null ? isSick : "");
        // onClick refreshes this from the edit field just before calling this method.
        builder.add("sick_description", sickDescription);
        FormBody params = builder.build();
        new ApiClient<BaseResponse>(this)
                .postRequest(context,
                        "daycare_update_student_day_nappy_status", params, "updateStatus", BaseResponse.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_daycare_status, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // The hosting activity must implement ReloadListener, or this cast throws
        // ClassCastException when the dialog attaches.
        listener = (ReloadListener) context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    /**
     * A status of "1" applies the result and "0" shows the server message. Any other status,
     * including null (TextUtils.equals accepts null), is ignored.
     */
    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);

        BaseResponse baseResponse;

        if (tag.equals("getStatus")) {
            MealNapResponse res = (MealNapResponse) response;
            baseResponse = res;
            if (TextUtils.equals(baseResponse.getStatus(), "1"))
                showStatus(res);
            else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equals("updateStatus")) {
            baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showMessage("Successfully Updated Status");
                // After a successful update the dialog closes and then asks the host to reload its
                // data.
                dismiss();
                listener.onReload();
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getArguments() != null) {
            roomId = getArguments().getString("room_id");
            date = getArguments().getString("date");
            studentId = getArguments().getString("student_id");
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by id. The submit button is the only view that registers this
        // listener.
        if (v.getId() == submitButton.getId()) {
            sickDescription = descriptionEdit.getText().toString();
            submitStatus();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // position 1 is "No", position 2 is "Yes"
        if (pos > 0) {
            // Position 0, the prompt, never reaches this point, so choosing it leaves the previous
            // isSick value unchanged.
            if (parent.getId() == statusSpinner.getId()) {
                if (pos == 1)
                    isSick = "0";
                else if (pos == 2)
                    isSick = "1";
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
