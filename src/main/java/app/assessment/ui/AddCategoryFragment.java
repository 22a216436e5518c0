/*
 * Adds one category under an assessment. onClick checks the typed name, hides the keyboard and
 * stores the name, then submitCategory posts it to add_assessment_categories with the session
 * fields and the heading id. The reply reaches onSuccess, which on status "1" clears the field and
 * calls the hosting activity through CategoryListener. The host is captured in onAttach and
 * released in onDetach, and bindViews depends on the context saved in onAttach.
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
 * The class is the submit button's listener and also the ApiClient callback for its single request
 * tag.
 */
public class AddCategoryFragment extends ApiFragment implements View.OnClickListener{

    Button submitButton;
    RubikEditText editText;
    private Context context;
    /**
     * Filled in onCreate from the "assessmentId" argument and sent as heading_id. The assessment id and
     * the heading id are the same value here.
     */
    private String headingId="";
    private SessionManager session;
    /**
     * Written only from a non-empty field in onClick and reset to empty after a successful add.
     */
    private String categoryName="";
    RubikLight labelView;
    /**
     * Set to the hosting activity in onAttach and cleared in onDetach, so a reply that arrives
     * after detaching is not passed on.
     */
    private CategoryListener listener;

    /**
     * The hosting activity must implement this. onCategoryAdded is called once for each reply with
     * status "1".
     */
    public interface CategoryListener {

        public void onCategoryAdded();
    }

    public AddCategoryFragment() {

    }
    /**
     * Reuses the assessment layout and its view ids, giving it the label and hint for categories.
     */
    private void bindViews(View rootView) {
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        editText = (RubikEditText) rootView.findViewById(R.id.edit_assessment);
        labelView = (RubikLight) rootView.findViewById(R.id.label_name);

        labelView.setText("Category");
        editText.setHint("Please enter category");
        session = SessionManager.getInstance(context);

        submitButton.setOnClickListener(this);
    }

    public static AddCategoryFragment newInstance(String assessmentId) {

        AddCategoryFragment fragment = new AddCategoryFragment();
        Bundle args = new Bundle();
        args.putString("assessmentId", assessmentId);
        fragment.setArguments(args);
        return fragment;
    }

    private void submitCategory()
    {
        // The four session fields are followed by heading_id and category_name. The name comes
        // from categoryName, not from the field.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id",session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());

        builder.add("heading_id", headingId);
        builder.add("category_name", categoryName);

        FormBody requestParams = builder.build();

        // onSuccess matches on the "addCategory" tag. Keep the two strings the same.
        new ApiClient<BaseResponse>(this).postRequest(context, "add_assessment_categories", requestParams,
                "addCategory", BaseResponse.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Because the reference is dropped here, onSuccess checks for null before calling the
        // listener.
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
        // The cast throws ClassCastException when the activity does not implement
        // CategoryListener, so this fragment can only be attached to an activity that does.
        listener=(AddCategoryFragment.CategoryListener)context;

    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object response, String apiName) {
        super.onSuccess(response, apiName);
        if(apiName.equalsIgnoreCase("addCategory"))
        {
            BaseResponse baseResponse=(BaseResponse)response;
            // On status "1" the stored name and the field are both reset before the listener is
            // told. Any other status only shows the server's message.
            if(baseResponse.getStatus().equals("1"))
            {
                showMessage("Successfully Added Category");
                categoryName="";
                editText.setText("");
                if(listener!=null)
                {
                    listener.onCategoryAdded();
                }
            }
            else
            {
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
            headingId=getArguments().getString("assessmentId");
        }
    }

    @Override
    public void onClick(View view) {
        if(view==submitButton)
        {
            // An empty field gets an error mark and no request is posted.
            if(TextUtils.isEmpty(editText.getText().toString()))
            {
                editText.setError("Enter Category");
            }
            else
            {
                categoryName=editText.getText().toString();
                AppUtils.hideKeyboard(context);
                submitCategory();
            }
        }
    }
}
