/*
 * Renames an assessment category. newInstance stores the category id and name as arguments, and
 * onCreate reads them. onCreateView then inflates the shared edit layout, and bindViews relabels
 * it, fills in the name and hides the running-year row. Tapping update copies the edited text into
 * categoryName and rejects empty text with a field error. Otherwise it hides the keyboard and
 * sends the id and the new name, and the reply returns to onSuccess under the request code that
 * sendUpdate passes. Unlike the other edit dialogs here, this class overrides neither onResume nor
 * onCreateDialog, so both come from ScaledDialogFragment.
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

public class EditCategoryDialog extends ScaledDialogFragment implements View.OnClickListener {

    RubikLight titleView, runningYearLabel, runningYearView, nameLabel;
    RubikEditText nameEdit;
    Button updateButton;
    SessionManager apiHelper;
    private Context context;
    /**
     * onCreate sets both from the arguments. onClick overwrites categoryName with the edited text
     * before sendUpdate reads it.
     */
    private String categoryId = "", categoryName = "";

    /**
     * These keys must match the ones read in onCreate. A mismatched key yields null, not "".
     */
    public static EditCategoryDialog newInstance(String categoryId, String categoryName) {
        EditCategoryDialog frag = new EditCategoryDialog();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("categoryName", categoryName);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Fills the name field from categoryName, which onCreate has already set because the lifecycle
     * runs onCreate before onCreateView.
     */
    private void bindViews(View view) {
        titleView = (RubikLight) view.findViewById(R.id.tv_title);
        runningYearLabel = (RubikLight) view.findViewById(R.id.label_running_year);
        runningYearView = (RubikLight) view.findViewById(R.id.tv_running_year);
        nameLabel = (RubikLight) view.findViewById(R.id.label_name);
        nameEdit = (RubikEditText) view.findViewById(R.id.edit_name);
        updateButton = (Button) view.findViewById(R.id.btn_update);

        apiHelper = SessionManager.getInstance(context);

        titleView.setText("Category");
        runningYearLabel.setVisibility(View.GONE);
        runningYearView.setVisibility(View.GONE);
        nameLabel.setText("Assessment Category");
        nameEdit.setText(categoryName);

        updateButton.setOnClickListener(this);
    }

    private void sendUpdate() {
        // Adds the category id and new name to the common session parameters.
        FormBody.Builder builder = AppUtils.buildStudentParams(apiHelper);
        builder.add("category_id", categoryId);
        builder.add("category_name", categoryName);
        FormBody params = builder.build();
        // "updateCategoryName" must match the check in onSuccess.
        new ApiClient<BaseResponse>(this).postRequest(context, "edit_assessment_categories", params,
                "updateCategoryName", BaseResponse.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_edit_term, container, false);
        bindViews(view);
        return view;
    }

    public void setListener(CategoryListener listener) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onError(Object object) {
        // Only logs; the dialog stays open, so the user can tap update again.
        Log.e("error calling api", object.toString());
    }

    @Override
    public void onSuccess(Object object, String requestCode) {
        if (requestCode.equals("updateCategoryName")) {
            BaseResponse response = (BaseResponse) object;
            // "1" toasts and calls dismiss(). "0" shows the server's message. Any other status does
            // nothing.
            if (response.getStatus().equals("1")) {
                showMessage("Category updated successfully");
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
            categoryId = getArguments().getString("categoryId");
            categoryName = getArguments().getString("categoryName");

        }
    }

    @Override
    public void onClick(View v) {
        if (v == updateButton) {
            // The text is copied into the field before the check, so sendUpdate posts exactly what
            // was typed.
            categoryName = nameEdit.getText().toString();
            // Only null or zero-length text is rejected; whitespace-only names are sent.
            if (TextUtils.isEmpty(categoryName)) {
                nameEdit.setError("Enter Category Name");
            } else {
                // The soft keyboard is hidden before the request goes out.
                AppUtils.hideKeyboard(context);
                sendUpdate();
            }
        }
    }

    public interface CategoryListener {
    }
}
