/*
 * Lets the user type one assessment name and posts it to the add_assessment endpoint. The request
 * carries the session's school, running year, user type and user id, plus the class id passed in
 * at creation. onClick checks the field and stores the text, submitAssessment builds the form, and
 * the ApiClient reply comes back through onSuccess, which clears the field when the status is "1".
 * onAttach has to run before onCreateView, because bindViews gets the session from the context
 * saved there.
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
import app.util.SessionManager;
import okhttp3.FormBody;

/**
 * This fragment is the submit button's click listener, set in bindViews, so onClick only has to
 * compare the clicked view with submitButton.
 */
public class AddAssessmentFragment extends ApiFragment implements View.OnClickListener{

    Button submitButton;
    RubikEditText editText;
    private Context context;
    /**
     * Defaults to empty. It is replaced in onCreate from the "classId" argument, the same key newInstance
     * writes.
     */
    private String classId="";
    private SessionManager session;
    /**
     * Holds the text taken at the last valid click. submitAssessment sends this value and does not
     * read the field again, and a successful reply resets it to empty.
     */
    private String assessmentText;
    private RubikLight labelView;

    public AddAssessmentFragment() {

    }

    /**
     * Looks up the button, field and label in the shared add layout and sets the label and hint
     * for assessments. The session comes from the context stored in onAttach.
     */
    private void bindViews(View rootView) {
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        editText = (RubikEditText) rootView.findViewById(R.id.edit_assessment);
        labelView = (RubikLight) rootView.findViewById(R.id.label_name);

        labelView.setText("Assessment");
        editText.setHint("Please enter assessment");
        session = SessionManager.getInstance(context);

        submitButton.setOnClickListener(this);
    }

    public static AddAssessmentFragment newInstance(String classId) {

        AddAssessmentFragment fragment = new AddAssessmentFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putString("classId", classId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The four session values go first, then the class id and the typed text. The ApiClient is
     * given this fragment, so the reply arrives in onSuccess or onError.
     */
    private void submitAssessment()
    {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id",session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());

        builder.add("class_id", classId );
        builder.add("assessment", assessmentText);
        FormBody requestParams = builder.build();
        // onSuccess recognises this reply by the "addAssessment" tag. Keep both strings the same.
        new ApiClient<BaseResponse>(this).postRequest(context, "add_assessment", requestParams,
                "addAssessment", BaseResponse.class);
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
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object response, String apiName) {
        super.onSuccess(response, apiName);
        if(apiName.equalsIgnoreCase("addAssessment")){
            BaseResponse baseResponse=(BaseResponse)response;
            // Only status "1" counts as success. Any other status shows the server's message and
            // leaves the typed text in the field, so it can be sent again.
            if(baseResponse.getStatus().equals("1"))
            {
                showMessage("Successfully Added Assessment");
                assessmentText="";
                editText.setText("");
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
            classId=getArguments().getString("classId");
        }
    }

    @Override
    public void onClick(View view) {
        if(view==submitButton)
        {
            // An empty field only marks an error on the field. For example, tapping submit with no
            // text sends no request and leaves assessmentText unchanged.
            if(TextUtils.isEmpty(editText.getText().toString()))
            {
                editText.setError("Enter Assessment");
            }
            else
            {
                assessmentText=editText.getText().toString();
                submitAssessment();
            }
        }
    }
}
