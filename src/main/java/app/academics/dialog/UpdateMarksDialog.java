/*
 * Shows one homework submission's update date and marks in a dialog and lets the marks be edited
 * and saved. newInstance packs the homework id, current marks, date and attachment URL into the
 * arguments, and onCreate unpacks them into fields before initViews fills the views. The dialog is
 * its own click listener: the eye icon, which gets a listener only when a URL exists, opens that
 * URL in WebViewActivity, and save checks the input, copies it into marks and posts it. The same
 * object is the ApiCallback, so on status "1" onSuccess confirms with a toast and closes the
 * dialog. onResume stretches the window to the full screen width.
 */
package app.academics.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import android.support.v4.app.DialogFragment;

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.common.interfaces.ApiCallback;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

/**
 * Dialog for viewing a homework submission's attachment and updating its marks.
 */

public class UpdateMarksDialog extends DialogFragment implements View.OnClickListener, ApiCallback {

    Button saveButton;
    RubikLight submittedDateView;
    LinearLayout eyeContainer;
    FontAwesome eyeButton;
    RubikEditText marksInput;
    /**
     * These four are set from the arguments in onCreate; marks is also overwritten by onClick just
     * before it is sent.
     */
    private String homeworkId;
    private String marks;
    private String updatedDate;
    private String attachmentUrl;
    /**
     * Set in onAttach and used for the session, the intent, toasts and the Activity cast in
     * onResume.
     */
    private Context context;
    private SessionManager session;

    /**
     * The key "attachementsUrl" is spelled this way here and in onCreate, so both must change
     * together.
     */
    public static DialogFragment newInstance(String homeworkId, String marks, String updatedDate, String attachementsUrl) {

        DialogFragment f = new UpdateMarksDialog();
        Bundle args = new Bundle();
        args.putString("homeworkId", homeworkId);
        args.putString("marks", marks);
        args.putString("updatedDate", updatedDate);
        args.putString("attachementsUrl", attachementsUrl);
        f.setArguments(args);
        return f;
    }

    private void initViews(View view) {

        submittedDateView = (RubikLight) view.findViewById(R.id.tv_submitted_date);
        eyeButton = (FontAwesome) view.findViewById(R.id.fa_eye);
        marksInput = (RubikEditText) view.findViewById(R.id.edit_marks);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        eyeContainer = (LinearLayout) view.findViewById(R.id.lin_eye);
        session = SessionManager.getInstance(context);

         // With no URL, the container keeps its layout visibility and the eye gets no listener, so
         // onClick never reaches openAttachment.
         if (!AppUtils.isNullOrEmpty(attachmentUrl)) {
             eyeContainer.setVisibility(View.VISIBLE);
             eyeButton.setOnClickListener(this);
         }

        saveButton.setOnClickListener(this);
        submittedDateView.setText(updatedDate);
        // The field starts with the current marks, and onClick reads the edited text back from it.
        marksInput.setText(marks);
    }

    private void submitMarks() {
        // The request combines the session's student parameters with the homework id, the
        // submission id read from the arguments, and the marks.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("home_work_id", homeworkId);
        builder.add("hw_submission_id", getArguments().getString("submissionId"));
        // This is the value onClick just copied from the input, not the original argument.
        builder.add("marks", marks);
        FormBody params = builder.build();
        // onSuccess handles the reply only when its tag is "updateMarks".
        new ApiClient(this).postRequest(context, "home_work_marks_update", params, "updateMarks", BaseResponse.class);

    }

    private void openAttachment() {
            Intent intent = new Intent(context, WebViewActivity.class);
            // WebViewActivity gets the URL under the extra "file_url".
            intent.putExtra("file_url",attachmentUrl);
            context.startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog d = getDialog();
        // Skipped when no dialog exists yet or the fragment has no attached context.
        if (d != null && context != null) {
            int width, height;
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            width = (displaymetrics.widthPixels);
            height = (displaymetrics.heightPixels);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(d.getWindow().getAttributes());
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the window spans the screen width and
            // its height fits the content, while copyFrom keeps the other attributes.
            lp.width = -1;
            lp.height = -2;
            d.getWindow().setAttributes(lp);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update_marks, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onError(Object errorResponse) {
        // Failures are only logged, so no toast tells the user and the dialog stays open.
        Log.e("error calling api", errorResponse.toString());
    }

    @Override
    public void onSuccess(Object response, String callingFunction) {

        // Replies under any other tag are ignored.
        if (callingFunction.equals("updateMarks")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // Status "1" confirms and then calls dismiss(). Status "0" shows the server message. Any
            // other status is silently ignored.
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Marks Updated Successfully");
                dismiss();
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }

        }

    }

    @Override
    public void showMessage(String message) {
        // Toasts use the attached context, so this relies on onAttach having run.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, all four fields stay null and initViews shows a null date and null
        // marks.
        if (getArguments() != null) {
            homeworkId = getArguments().getString("homeworkId");
            marks = getArguments().getString("marks");
            updatedDate = getArguments().getString("updatedDate");
            attachmentUrl = getArguments().getString("attachementsUrl");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Dropping the title bar has to happen here, before the content view is set, because
        // requestFeature is not accepted after that.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onClick(View view) {

        // The clicked view is compared by identity with the fields that initViews set.
        if (view == eyeButton) {
            openAttachment();
        } else if (view == saveButton) {
            // For example, an empty input puts the "Enter Marks" error on the field and sends
            // nothing, while "18" sets marks to "18" and submits it.
            if (AppUtils.isNullOrEmpty(marksInput.getText().toString())) {
                marksInput.setError("Enter Marks");
            } else {
                marks = marksInput.getText().toString();
                submitMarks();
            }
        }
    }
}
