/*
 * Renames an assessment subcategory. newInstance stores the subcategory id and name as arguments,
 * and onCreate reads them before onCreateView. bindViews then relabels the shared edit layout,
 * hides its running-year row and fills in the current name. Tapping update copies the edited text
 * into subCategoryName and shows a field error when it is empty. Otherwise sendUpdate posts the id
 * and name, and onSuccess handles the reply under the matching request code. Window setup comes
 * from ScaledDialogFragment, since this class does not override onResume or onCreateDialog.
 */
package app.academics.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import app.ui.base.ScaledDialogFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

public class EditSubCategoryDialog extends ScaledDialogFragment implements View.OnClickListener {

    RubikLight titleView, runningYearLabel, runningYearView, nameLabel;
    RubikEditText nameEdit;
    Button updateButton;
    SessionManager apiHelper;
    private Context context;
    /**
     * onCreate sets both from the arguments. onClick replaces subCategoryName with the edited
     * text, which is the value sendUpdate posts.
     */
    private String subCategoryId = "", subCategoryName = "";

    /**
     * These keys must match the ones read in onCreate. A mismatched key yields null, not "".
     */
    public static EditSubCategoryDialog newInstance(String subCategoryId, String subCategoryName) {
        EditSubCategoryDialog frag = new EditSubCategoryDialog();
        Bundle args = new Bundle();
        args.putString("subCategoryId", subCategoryId);
        args.putString("subCategoryName", subCategoryName);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The layout is the term edit form, so the year views are hidden and the labels are rewritten
     * for subcategories.
     */
    private void bindViews(View view) {
        titleView = (RubikLight) view.findViewById(R.id.tv_title);
        runningYearLabel = (RubikLight) view.findViewById(R.id.label_running_year);
        runningYearView = (RubikLight) view.findViewById(R.id.tv_running_year);
        nameLabel = (RubikLight) view.findViewById(R.id.label_name);
        nameEdit = (RubikEditText) view.findViewById(R.id.edit_name);
        updateButton = (Button) view.findViewById(R.id.btn_update);

        apiHelper = SessionManager.getInstance(context);

        titleView.setText("SubCategory");
        runningYearLabel.setVisibility(View.GONE);
        runningYearView.setVisibility(View.GONE);
        nameLabel.setText("Assessment SubCategory");
        nameEdit.setText(subCategoryName);

        updateButton.setOnClickListener(this);
    }

    private void sendUpdate() {
        FormBody.Builder builder = AppUtils.buildStudentParams(apiHelper);
        // The id key has an underscore between sub and category while the name key does not; both
        // keys are sent exactly as written.
        builder.add("sub_category_id", subCategoryId);
        builder.add("subcategory_name", subCategoryName);
        FormBody params = builder.build();
        // "updateSubCategoryName" must match the check in onSuccess.
        new ApiClient<BaseResponse>(this).postRequest(context, "edit_assessment_subcategories", params,
                "updateSubCategoryName", BaseResponse.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_edit_term, container, false);
        bindViews(view);
        return view;
    }

    public void setListener(SubCategoryListener listener) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onError(Object object) {
        // Only logs; nothing is shown to the user and the dialog stays open.
        Log.e("error calling api", object.toString());
    }

    @Override
    public void onSuccess(Object object, String requestCode) {
        if (requestCode.equals("updateSubCategoryName")) {
            BaseResponse response = (BaseResponse) object;
            // "1" toasts and calls dismiss(). "0" shows the server's message. Other statuses do
            // nothing.
            if (response.getStatus().equals("1")) {
                showMessage("SubCategory updated successfully");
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
        // Arguments are read here, before onCreateView, so bindViews can fill the field with
        // subCategoryName.
        if (getArguments() != null) {
            subCategoryId = getArguments().getString("subCategoryId");
            subCategoryName = getArguments().getString("subCategoryName");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == updateButton) {
            // Copied before the check so the edited name, not the original argument, is what
            // sendUpdate posts.
            subCategoryName = nameEdit.getText().toString();
            // Rejects null or zero-length text only. Unlike the category and term dialogs, this
            // one does not hide the keyboard before sending.
            if (TextUtils.isEmpty(subCategoryName)) {
                nameEdit.setError("Enter SubCategory Name");
            } else {
                sendUpdate();
            }
        }
    }

    public interface SubCategoryListener {
    }
}
