/*
 * Lets the user rename one assessment of a class in a full-width dialog. newInstance stores the
 * class id, current name and assessment id as arguments, and onCreate reads them before
 * onCreateView runs. bindViews then fills the name field and hides the running-year row of the
 * shared edit layout. Tapping update copies the edited text into assessmentName, and sendUpdate
 * posts it with the class and assessment ids. The reply is routed to onSuccess, which toasts and
 * dismisses on "1" and toasts the server's message on "0".
 */
package app.academics.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import android.support.v4.app.DialogFragment;

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ApiCallback;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

/**
 * Dialog for renaming one assessment. The update is sent only when the name field is non-empty,
 * and only a status "1" reply leads to dismiss().
 */
public class EditAssessmentDialog extends DialogFragment implements View.OnClickListener,
        ApiCallback {

    RubikLight titleView, runningYearLabel, runningYearView, nameLabel;
    RubikEditText nameEdit;
    Button updateButton;
    SessionManager apiHelper;
    private Context context;
    /**
     * onCreate replaces these defaults from the arguments. onClick later overwrites assessmentName
     * with the edited text, and that is the value sendUpdate posts.
     */
    private String assessmentName = "", assessmentId = "", classId = "";

    /**
     * These three keys must stay identical to the ones read back in onCreate. With a mismatched
     * key, getString returns null instead of leaving the "" default.
     */
    public static DialogFragment newInstance(String classId, String assessmentName, String assessmentId) {
        EditAssessmentDialog frag = new EditAssessmentDialog();
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("assessmentName", assessmentName);
        args.putString("assessmentId", assessmentId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Reuses the term edit layout and relabels it for assessments. The running-year label and
     * value are hidden because this dialog has no year to show.
     */
    private void bindViews(View view) {
        titleView = (RubikLight) view.findViewById(R.id.tv_title);
        runningYearLabel = (RubikLight) view.findViewById(R.id.label_running_year);
        runningYearView = (RubikLight) view.findViewById(R.id.tv_running_year);
        nameLabel = (RubikLight) view.findViewById(R.id.label_name);
        nameEdit = (RubikEditText) view.findViewById(R.id.edit_name);
        updateButton = (Button) view.findViewById(R.id.btn_update);

        // Session helper that sendUpdate passes to AppUtils to build the common request
        // parameters.
        apiHelper = SessionManager.getInstance(context);

        titleView.setText("Assessment");
        runningYearLabel.setVisibility(View.GONE);
        runningYearView.setVisibility(View.GONE);
        nameLabel.setText("Edit Assessment");
        nameEdit.setText(assessmentName);

        updateButton.setOnClickListener(this);
    }

    private void sendUpdate() {
        FormBody.Builder builder = AppUtils.buildStudentParams(apiHelper);
        builder.add("class_id", classId);
        // The assessment id travels under the key heading_id, and the new name goes under the key
        // assessment.
        builder.add("heading_id", assessmentId);
        builder.add("assessment", assessmentName);
        FormBody params = builder.build();
        // "updateAssessment" must match the string compared in onSuccess, or the reply is
        // ignored.
        new ApiClient<BaseResponse>(this).postRequest(context, "edit_assessment", params,
                "updateAssessment", BaseResponse.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_edit_term, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // Skips resizing when the fragment is not shown as a dialog or has not been attached yet.
        // The cast below requires the host to be an Activity.
        if (dialog != null && context != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            // The window fills the screen width, and its height wraps the form.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onError(Object object) {
        // Only logs. The dialog stays open with no toast, and tapping update again sends a new
        // request.
        Log.e("error calling api", object.toString());
    }

    @Override
    public void onSuccess(Object object, String requestCode) {
        if (requestCode.equals("updateAssessment")) {
            BaseResponse response = (BaseResponse) object;
            if (response.getStatus().equals("1")) {
                showMessage("Assessment updated successfully");
                dismiss();
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        }

    }

    @Override
    public void showMessage(String error) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            assessmentId = getArguments().getString("assessmentId");
            assessmentName = getArguments().getString("assessmentName");
            classId = getArguments().getString("classId");

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the title bar before DialogFragment adds the content view, which requestFeature
        // needs.
        Dialog face_dialog = super.onCreateDialog(savedInstanceState);
        face_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return face_dialog;
    }

    @Override
    public void onClick(View v) {
        // bindViews registers this listener only on the update button; the identity check keeps
        // any other view from starting a send.
        if (v == updateButton) {
            assessmentName = nameEdit.getText().toString();
            // TextUtils.isEmpty rejects null or zero-length text only. A name of three spaces
            // passes and is sent as it is.
            if (TextUtils.isEmpty(assessmentName)) {
                nameEdit.setError("Enter Assessment Name");
            } else {
                sendUpdate();
            }
        }
    }
}
