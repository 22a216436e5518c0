/*
 * Dialog that asks for an email address and requests a password reset for it. It reuses the
 * gallery form layout, repurposing its first field and its button, and checks the address on
 * click. It then posts reset_password with the session fields plus the email. A status of "1"
 * shows a confirmation and closes the dialog; "0" shows the server's message.
 */
package app.ui.dialog;

import android.support.v4.app.DialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

public class ResetPasswordFragment extends ScaledDialogFragment implements View.OnClickListener {

    RubikEditText emailEdit;
    RubikLight label;
    LinearLayout layout;
    private Button sendButton;
    private Context context;
    private SessionManager session;
    /**
     * Filled from the input on each Send click and read by submitReset.
     */
    String email = "";

    private void bindViews(View v) {
        layout = (LinearLayout) v.findViewById(R.id.lin_parent);
        emailEdit = (RubikEditText) v.findViewById(R.id.edit_term);
        label = (RubikLight) v.findViewById(R.id.label_term);
        sendButton = (Button) v.findViewById(R.id.btn_add);

        label.setText("Your password will be sent to your email");
        // Relies on the context saved in onAttach, which runs before onCreateView.
        session = SessionManager.getInstance(context);
        emailEdit.setHint("Enter Email");
        sendButton.setText("Send");
        emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Makes the form's root fill the dialog's width and wrap its height.
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        sendButton.setOnClickListener(this);
    }

    /**
     * No arguments are needed, since all input comes from the form.
     */
    public static DialogFragment newInstance() {
        return new ResetPasswordFragment();
    }

    private void submitReset() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("email", email);
        FormBody requestParams = builder.build();

        ApiClient<BaseResponse> client = new ApiClient<>(this);
        // postRequest shows the loading dialog until the reply arrives in onSuccess under the tag
        // resetPassword.
        client.postRequest(context, "reset_password", requestParams,
                "resetPassword", BaseResponse.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_term, container, false);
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
    public void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        // A status other than "1" or "0" gives no feedback and leaves the dialog open.
        if (tag.equals("resetPassword")) {
            BaseResponse response = (BaseResponse) object;
            if (response.getStatus().equals("1")) {
                showMessage("Password Sent to your email");
                dismiss();
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }


    @Override
    public void onClick(View view) {
        // Compared by identity with the stored button, which is the only view given this listener.
        if (view == sendButton) {
            email = emailEdit.getText().toString();
            if (TextUtils.isEmpty(email)) {
                emailEdit.setError("Please Enter Email");
            } else if (!AppUtils.isValidEmail(email))
                emailEdit.setError("Please Enter Valid Email");
            else {
                // Hides the keyboard before the request's loading dialog appears.
                AppUtils.hideKeyboardForced(context);
                submitReset();
            }
        }
    }
}
