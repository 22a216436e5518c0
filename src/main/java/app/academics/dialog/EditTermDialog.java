/*
 * Edits a report term's name in a full-width dialog that also shows the running year. newInstance
 * stores the term name, id and running year as arguments. onCreate reads them, and bindViews makes
 * the running-year row visible and fills it and the name field. Tapping update copies the edited
 * name into termName, rejects empty text, hides the keyboard and posts the id and name through
 * sendUpdate. onSuccess handles the reply under the "updateTerm" code. The caller supplies a
 * TermListener through setListener, and onDetach drops it.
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
 * Renames a report term and shows the running year read-only. On success the listener is told
 * before dismiss().
 */
public class EditTermDialog extends DialogFragment implements View.OnClickListener,
        ApiCallback {

    /**
     * Set through setListener and cleared in onDetach; onSuccess checks it for null before calling
     * it.
     */
    TermListener listener;
    RubikLight titleView, runningYearLabel, runningYearView, nameLabel;
    RubikEditText nameEdit;
    Button updateButton;
    SessionManager apiHelper;
    /**
     * onCreate replaces the defaults from the arguments. onClick later overwrites termName with
     * the edited text.
     */
    String termName = "", termId = "", runningYear = "";
    private Context context;

    public static EditTermDialog newInstance(String termName, String termId, String runningYear) {
        EditTermDialog frag = new EditTermDialog();
        Bundle args = new Bundle();
        args.putString("termName", termName);
        args.putString("termId", termId);
        args.putString("runningYear", runningYear);
        frag.setArguments(args);
        return frag;
    }

    private void bindViews(View view) {
        titleView = (RubikLight) view.findViewById(R.id.tv_title);
        runningYearLabel = (RubikLight) view.findViewById(R.id.label_running_year);
        runningYearView = (RubikLight) view.findViewById(R.id.tv_running_year);
        nameLabel = (RubikLight) view.findViewById(R.id.label_name);
        nameEdit = (RubikEditText) view.findViewById(R.id.edit_name);
        updateButton = (Button) view.findViewById(R.id.btn_update);

        apiHelper = SessionManager.getInstance(context);

        // The layout is shared with the other edit dialogs, which hide these two views, so this
        // dialog makes them visible explicitly.
        runningYearLabel.setVisibility(View.VISIBLE);
        runningYearView.setVisibility(View.VISIBLE);

        titleView.setText("Report Term");
        runningYearLabel.setText("Running Year");
        nameLabel.setText("Term Name");
        // The running year is shown as plain text, so the user cannot edit it.
        runningYearView.setText(runningYear);
        nameEdit.setText(termName);

        updateButton.setOnClickListener(this);
    }

    private void sendUpdate() {
        // Only the term name and id are added to the session parameters; the running year is not
        // posted.
        FormBody.Builder builder = AppUtils.buildStudentParams(apiHelper);
        builder.add("term_name", termName);
        builder.add("term_id", termId);
        FormBody params = builder.build();
        // "updateTerm" must equal the string compared in onSuccess, or the reply is ignored.
        new ApiClient<BaseResponse>(this).postRequest(context, "edit_report_term", params,
                "updateTerm", BaseResponse.class);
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
    public void onDetach() {
        super.onDetach();
        // Clears the listener so the fragment stops holding the caller once it leaves its host.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // Resizing needs a dialog and an attached context, and the cast below requires that
        // context to be an Activity.
        if (dialog != null && context != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            // The window spans the screen width, and its height wraps the form.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

        }
    }

    /**
     * Must be called before a success reply arrives, because onSuccess only calls onUpdated
     * when a listener is set.
     */
    public void setListener(TermListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onError(Object object) {
        // Only logs. The dialog stays open, and the listener is not called.
        Log.e("error calling api", object.toString());
    }

    @Override
    public void onSuccess(Object object, String requestCode) {
        if (requestCode.equals("updateTerm")) {
            BaseResponse response = (BaseResponse) object;
            // "1" toasts, notifies the listener, then calls dismiss(). "0" shows the server's message.
            // Other statuses do nothing.
            if (response.getStatus().equals("1")) {
                showMessage("Term name updated successfully");
                if (listener != null) {
                    listener.onUpdated();
                }
                // dismiss() comes after the listener call, so onUpdated runs while the dialog is
                // still showing.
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
            termId = getArguments().getString("termId");
            termName = getArguments().getString("termName");
            runningYear = getArguments().getString("runningYear");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog face_dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before the content view is set, which DialogFragment does after
        // this method returns.
        face_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return face_dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == updateButton) {
            termName = nameEdit.getText().toString();
            // Null or zero-length text gets a field error and nothing is sent. Whitespace-only
            // text passes.
            if (TextUtils.isEmpty(termName)) {
                nameEdit.setError("Enter Term Name");
            } else {
                AppUtils.hideKeyboard(context);
                sendUpdate();
            }
        }
    }

    /**
     * onUpdated carries no data, so a caller that shows the term name must reload it to see the
     * new value.
     */
    public interface TermListener {
        void onUpdated();
    }
}
