/*
 * Edits up to five nappy times for one student in one room on one date: it loads the saved times
 * when the view is built and posts all five back on submit. onCreate reads the room, date and
 * student that newInstance puts in the arguments, and onAttach keeps the context and
 * ReloadListener. Tapping a time field opens a picker whose result is formatted into that slot's
 * field and view. Replies reach onSuccess by tag; a successful update dismisses the dialog and
 * asks the host to reload.
 */
package app.school.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

import app.school.model2.MealNapResponse;
import app.base.model.BaseResponse;
import app.ui.base.ScaledDialogFragment;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ReloadListener;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

public class DaycareStatusDialog extends ScaledDialogFragment implements View.OnClickListener {

    /**
     * Slot numbers carried from onClick through showTimePicker to the picker callback, which uses
     * them to pick the matching setter.
     */
    private static int SLOT_1 = 1, SLOT_2 = 2, SLOT_3 = 3, SLOT_4 = 4, SLOT_5 = 5;
    Spinner statusSpinner;
    RubikLight nappy1View;
    RubikLight nappy2View;
    RubikLight nappy3View;
    RubikLight nappy4View;
    RubikLight nappy5View;
    RubikEditText descriptionEdit;
    Button submitButton;
    ReloadListener statusListener;
    SessionManager userSession;
    private Context context;
    private Calendar calendar;
    private String roomId, date, studentId;
    /**
     * Each slot's time as displayed text, such as "02:05 PM"; null until it is loaded or picked,
     * and sent as an empty string in that case.
     */
    String nappy1Time, nappy2Time, nappy3Time, nappy4Time, nappy5Time;
    private MealNapResponse.MealNapRecord nappyStatus;

    /**
     * Values go into the argument bundle so they survive re-creation; onCreate reads them back
     * under the same keys.
     */
    public static android.support.v4.app.DialogFragment newInstance(String roomId, String date, String studentId) {
        DaycareStatusDialog dialog = new DaycareStatusDialog();
        Bundle bundle = new Bundle();
        bundle.putString("room_id", roomId);
        bundle.putString("date", date);
        bundle.putString("student_id", studentId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Each field takes the server value even when it is empty, so a later submit sends it back
     * unchanged. A view's text is replaced only when that value is non-empty, so empty slots keep
     * their layout text.
     */
    private void bindStatus(MealNapResponse response) {
        nappyStatus = response.getRecord();
        nappy1Time = nappyStatus.getNappy1Time();
        if (!AppUtils.isNullOrEmpty(nappy1Time)) {
            nappy1View.setText(nappy1Time);
        }
        nappy2Time = nappyStatus.getNappy2Time();
        if (!AppUtils.isNullOrEmpty(nappy2Time)) {
            nappy2View.setText(nappy2Time);
        }
        nappy3Time = nappyStatus.getNappy3Time();
        if (!AppUtils.isNullOrEmpty(nappy3Time)) {
            nappy3View.setText(nappy3Time);
        }
        nappy4Time = nappyStatus.getNappy4Time();
        if (!AppUtils.isNullOrEmpty(nappy4Time)) {
            nappy4View.setText(nappy4Time);
        }
        nappy5Time = nappyStatus.getNappy5Time();
        if (!AppUtils.isNullOrEmpty(nappy5Time)) {
            nappy5View.setText(nappy5Time);
        }
    }

    /**
     * The status spinner and description field are hidden because only the nappy times are edited
     * here. loadStatus runs last because it needs userSession, set just above, and the ids read in
     * onCreate.
     */
    private void bindViews(View view) {
        statusSpinner = (Spinner) view.findViewById(R.id.spinner_status);
        RubikLight nappy1Label = (RubikLight) view.findViewById(R.id.lable_nappy_1);
        nappy1View = (RubikLight) view.findViewById(R.id.date_nappy_1);
        RubikLight nappy2Label = (RubikLight) view.findViewById(R.id.lable_nappy_2);
        nappy2View = (RubikLight) view.findViewById(R.id.date_nappy_2);
        RubikLight nappy3Label = (RubikLight) view.findViewById(R.id.lable_nappy_3);
        nappy3View = (RubikLight) view.findViewById(R.id.date_nappy_3);
        RubikLight nappy4Label = (RubikLight) view.findViewById(R.id.lable_nappy_4);
        nappy4View = (RubikLight) view.findViewById(R.id.date_nappy_4);
        RubikLight nappy5Label = (RubikLight) view.findViewById(R.id.lable_nappy_5);
        nappy5View = (RubikLight) view.findViewById(R.id.date_nappy_5);
        descriptionEdit = (RubikEditText) view.findViewById(R.id.edit_desc);
        submitButton = (Button) view.findViewById(R.id.btn_submit);

        userSession = SessionManager.getInstance(context);
        calendar = Calendar.getInstance();
        statusSpinner.setVisibility(View.GONE);
        descriptionEdit.setVisibility(View.GONE);

        nappy1View.setOnClickListener(this);
        nappy2View.setOnClickListener(this);
        nappy3View.setOnClickListener(this);
        nappy4View.setOnClickListener(this);
        nappy5View.setOnClickListener(this);

        submitButton.setOnClickListener(this);

        loadStatus();
    }

    /**
     * The picker opens at the hour and minute stored in calendar when the view was bound, in
     * 12-hour mode. The slot is captured as final so the callback knows which field to set.
     */
    private void showTimePicker(final int slot) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (slot == SLOT_1) {
                    setNappy1Time(hourOfDay, minute);
                } else if (slot == SLOT_2) {
                    setNappy2Time(hourOfDay, minute);
                } else if (slot == SLOT_3) {
                    setNappy3Time(hourOfDay, minute);
                } else if (slot == SLOT_4) {
                    setNappy4Time(hourOfDay, minute);
                } else if (slot == SLOT_5) {
                    setNappy5Time(hourOfDay, minute);
                }
            }
        }, hour, minute, false);
        dialog.show();
    }

    /**
     * Builds today's date at the chosen hour and minute and formats it as "hh:mm aa" in the
     * default locale; for example, 14 and 5 become "02:05 PM". The other four setters repeat this
     * for their own slot.
     */
    private void setNappy1Time(int hourOfDay, int minute) {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);

        Date time = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
        nappy1Time = format.format(time);

        nappy1View.setText(nappy1Time);
    }

    /**
     * Same steps as setNappy1Time, writing slot 2's field and view.
     */
    private void setNappy2Time(int hourOfDay, int minute) {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);

        Date time = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
        nappy2Time = format.format(time);

        nappy2View.setText(nappy2Time);
    }

    /**
     * Same steps as setNappy1Time, writing slot 3's field and view.
     */
    private void setNappy3Time(int hourOfDay, int minute) {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);

        Date time = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
        nappy3Time = format.format(time);

        nappy3View.setText(nappy3Time);
    }

    /**
     * Same steps as setNappy1Time, writing slot 4's field and view.
     */
    private void setNappy4Time(int hourOfDay, int minute) {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);

        Date time = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
        nappy4Time = format.format(time);

        nappy4View.setText(nappy4Time);
    }

    /**
     * Same steps as setNappy1Time, writing slot 5's field and view.
     */
    private void setNappy5Time(int hourOfDay, int minute) {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);

        Date time = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
        nappy5Time = format.format(time);

        nappy5View.setText(nappy5Time);
    }

    /**
     * Requests the saved day status. The reply is handled in onSuccess under the tag
     * "getStatus".
     */
    private void loadStatus() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        builder.add("room_id", roomId);
        builder.add("date", date);
        builder.add("student_id", studentId);

        FormBody params = builder.build();

        ApiClient<MealNapResponse> client = new ApiClient<>(this);
        // Uses postRequest rather than postRequestWithDialog, so no progress message is passed for
        // this load.
        client.postRequest(context, "daycare_get_student_day_status", params, "getStatus", MealNapResponse.class);
    }

    /**
     * Sends all five slots every time, with null turned into an empty string, so slots that were
     * never loaded or picked go out as empty fields. Nothing is validated before posting.
     */
    private void submitNappyStatus() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        builder.add("room_id", roomId);
        builder.add("date", date);
        builder.add("student_id", studentId);
        builder.add("nappy_1_time", nappy1Time == null ? "" : nappy1Time);
        builder.add("nappy_2_time", nappy2Time == null ? "" : nappy2Time);
        builder.add("nappy_3_time", nappy3Time == null ? "" : nappy3Time);
        builder.add("nappy_4_time", nappy4Time == null ? "" : nappy4Time);
        builder.add("nappy_5_time", nappy5Time == null ? "" : nappy5Time);

        FormBody params = builder.build();

        ApiClient<BaseResponse> client = new ApiClient<>(this);
        client.postRequest(context, "daycare_update_student_day_nappy_status", params, "updateStatus", BaseResponse.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.statusListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_daycare_status, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement ReloadListener; otherwise the cast throws
        // ClassCastException when the dialog attaches.
        this.statusListener = (ReloadListener) context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);

    }

    /**
     * Status "1" binds the loaded times or finishes the update and returns. Status "0" falls
     * through to show the server message, and the dialog stays open. Any other status or tag
     * returns quietly.
     */
    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        BaseResponse baseResponse;
        if (tag.equals("getStatus")) {
            MealNapResponse r = (MealNapResponse) response;
            baseResponse = r;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                bindStatus(r);
                return;
            } else if (!TextUtils.equals(baseResponse.getStatus(), "0")) {
                return;
            }
        } else if (tag.equals("updateStatus")) {
            baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showMessage("Successfully Updated Status");
                // The message and dismiss come before onReload, so the host reloads only after the
                // dialog is closing.
                dismiss();
                statusListener.onReload();
                return;
            } else if (!TextUtils.equals(baseResponse.getStatus(), "0")) {
                return;
            }
        } else {
            return;
        }
        showMessage(baseResponse.getMessage());
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    /**
     * Runs before onCreateView, so roomId, date and studentId are set by the time bindViews starts
     * loadStatus.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getString("room_id");
            date = getArguments().getString("date");
            studentId = getArguments().getString("student_id");
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id, so each time field opens its own slot and the submit button
        // posts the current five values.
        if (view.getId() == nappy1View.getId()) {
            showTimePicker(SLOT_1);
        } else if (view.getId() == nappy2View.getId()) {
            showTimePicker(SLOT_2);
        } else if (view.getId() == nappy3View.getId()) {
            showTimePicker(SLOT_3);
        } else if (view.getId() == nappy4View.getId()) {
            showTimePicker(SLOT_4);
        } else if (view.getId() == nappy5View.getId()) {
            showTimePicker(SLOT_5);
        } else if (view.getId() == submitButton.getId()) {
            submitNappyStatus();
        }
    }
}
