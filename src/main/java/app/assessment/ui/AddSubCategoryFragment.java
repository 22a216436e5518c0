/*
 * Adds one subcategory under a category. onClick rejects an empty field, otherwise hides the
 * keyboard, stores the name and calls submitSubCategory. That method posts the name to
 * add_assessment_subcategories with the session fields and the category id read from the
 * arguments. onSuccess clears the field on status "1" and notifies the hosting
 * SubCategoryListener. The listener and context are set in onAttach, and the listener is cleared
 * again in onDetach.
 */
package app.assessment.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import app.ui.base.ApiFragment;
import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.util.AppUtils;
import app.util.SessionManager;
import okhttp3.FormBody;

/**
 * Acts as both the button's click listener and the ApiClient callback for the addSubCategory
 * request.
 */
public class AddSubCategoryFragment extends ApiFragment implements View.OnClickListener {

    Button submitButton;
    RubikEditText editText;
    private Context context;
    /**
     * Defaults to empty. It is replaced in onCreate from the "categoryId" argument, the same key
     * newInstance writes.
     */
    private String categoryId = "";
    private SessionManager session;
    /**
     * Holds the name captured in onClick and sent by submitSubCategory. A successful reply resets
     * it to empty.
     */
    private String subCategoryName = "";
    RubikLight labelView;
    /**
     * The host activity, cast in onAttach and set to null in onDetach. onSuccess skips the
     * callback while it is null.
     */
    private SubCategoryListener listener;

    /**
     * The activity hosting this fragment must implement this interface. onSubCategoryAdded runs
     * once per successful add.
     */
    public interface SubCategoryListener {

        public void onSubCategoryAdded();
    }

    public AddSubCategoryFragment() {

    }

    /**
     * The same add layout is reused here, relabelled for subcategories. The session lookup needs
     * the context from onAttach, which the lifecycle supplies before onCreateView.
     */
    private void bindViews(View rootView) {
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        editText = (RubikEditText) rootView.findViewById(R.id.edit_assessment);
        labelView = (RubikLight) rootView.findViewById(R.id.label_name);

        labelView.setText("SubCategory");
        editText.setHint("Please enter subcategory");
        session = SessionManager.getInstance(context);
        submitButton.setOnClickListener(this);
    }

    public static AddSubCategoryFragment newInstance(String categoryId) {

        AddSubCategoryFragment fragment = new AddSubCategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The session fields go first, then subcategory_name, then category_id. The request is tagged
     * addSubCategory.
     */
    private void submitSubCategory() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id",session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());

        builder.add("subcategory_name", subCategoryName);
        builder.add("category_id", categoryId);

        FormBody requestParams = builder.build();

        // onSuccess matches on the "addSubCategory" tag. Keep the two strings the same.
        new ApiClient<BaseResponse>(this).postRequest(context, "add_assessment_subcategories", requestParams,
                "addSubCategory", BaseResponse.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means a reply that arrives after detach shows its message but
        // does not call the activity.
        listener=null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_assessments, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the activity does not implement SubCategoryListener.
        listener=(AddSubCategoryFragment.SubCategoryListener)context;
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object response, String apiName) {
        super.onSuccess(response, apiName);
        if(apiName.equalsIgnoreCase("addSubCategory")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // Status "1" clears the stored name and the field, then calls the listener. Any other
            // status shows the server's message and keeps the text.
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Successfully Added SubCategory");
                subCategoryName="";
                editText.setText("");
                if (listener != null) {
                    listener.onSubCategoryAdded();
                }
            } else {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            categoryId=getArguments().getString("categoryId");
        }
    }

    @Override
    public void onClick(View view) {
        if(view==submitButton)
        {
            // An empty field is marked with an error and nothing is sent.
            if(TextUtils.isEmpty(editText.getText().toString()))
            {
                editText.setError("Enter SubCategory");
            }
            else
            {
                // The keyboard is hidden and the name captured before the request is built.
                AppUtils.hideKeyboard(context);
                subCategoryName=editText.getText().toString();
                submitSubCategory();
            }
        }
    }
}
