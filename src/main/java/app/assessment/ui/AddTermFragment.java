/*
 * Collects a report term name and posts it to add_report_term with the session's school, running
 * year, user type and user id. onClick rejects an empty field; otherwise it hides the keyboard,
 * stores the name and calls submitTerm. onSuccess clears the field on status "1" and notifies the
 * hosting TermListener. It uses its own fragment_add_term layout and takes no creation arguments.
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

import app.ui.base.ApiFragment;
import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.util.AppUtils;
import app.util.SessionManager;
import okhttp3.FormBody;

public class AddTermFragment extends ApiFragment implements View.OnClickListener {
    private Button addButton;
    RubikEditText termEditText;
    private SessionManager session;
    /**
     * Written only from a non-empty field in onClick and reset to empty after a successful add.
     */
    String termName = "";
    Context context;
    /**
     * Set from the host activity in onAttach and cleared in onDetach. onSuccess checks it for
     * null.
     */
    private TermListener listener;

    /**
     * The hosting activity must implement this. onTermAdded is called once for each reply with
     * status "1".
     */
    public interface TermListener {

        public void onTermAdded();
    }

    public AddTermFragment() {
        // Required empty public constructor
    }


    /**
     * The session is fetched with the context stored in onAttach, which runs before onCreateView
     * calls this method.
     */
    private void bindViews(View rootView) {
        addButton = (Button) rootView.findViewById(R.id.btn_add);
        termEditText = (RubikEditText) rootView.findViewById(R.id.edit_term);
        session = SessionManager.getInstance(context);

        addButton.setOnClickListener(this);
    }
    private void submitTerm() {

        // Only the session fields and term_name are sent, so the term is not tied to any class or
        // assessment id.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id",session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());

        builder.add("term_name", termName);
        FormBody requestParams = builder.build();
        // onSuccess matches on the "addTerms" tag. Keep the two strings the same.
        new ApiClient<BaseResponse>(this).postRequest(context, "add_report_term",
                requestParams, "addTerms", BaseResponse.class);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_add_term, container, false);
        bindViews(rootView);
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        // The cast throws ClassCastException when the activity does not implement TermListener.
        listener = (AddTermFragment.TermListener) context;
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object response, String apiName) {
        super.onSuccess(response, apiName);

        if (apiName.equalsIgnoreCase("addTerms")) {
            BaseResponse baseResponse = (BaseResponse) response;

            // Status "1" clears the stored name and the field before notifying. Any other status
            // only shows the server's message.
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Successfully Added Term");
                termName="";
                termEditText.setText("");
                if (listener != null) {
                    listener.onTermAdded();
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
    public void onClick(View view) {
        if (view == addButton) {

            // Empty input sets an error on the field and sends nothing.
            if (TextUtils.isEmpty(termEditText.getText().toString())) {
                termEditText.setError("Enter term Name");
            } else {
                AppUtils.hideKeyboard(context);
                termName = termEditText.getText().toString();
                submitTerm();
            }
        }
    }
}
