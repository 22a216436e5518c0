/*
 * Shows the fee terms for a class, fee type and fee group as a list, and hands the tapped term
 * back to the fragment that opened the dialog. onCreate reads the three values from the arguments,
 * and onCreateView calls bindViews, which sets up the list and starts fetchTerms with the progress
 * bar showing. When the reply has status "1", showTerms keeps only the groups that contain terms
 * and shows either the list or the empty label. A tap goes to onItemClick, which sends the term's
 * name and value to the target fragment through onActivityResult and then closes the dialog.
 */
package app.school.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.ui.base.ScaledDialogFragment;
import okhttp3.FormBody;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.ui.adapter.ProgressDetailsAdapter;
import app.school.model2.TypeTermsResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class FeeTermsDialog extends ScaledDialogFragment implements ProgressDetailsAdapter.ProgressItemClickListener {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProgressBar progressBar;
    RubikLight emptyLabel, titleLabel;

    /**
     * Holds only the groups that have at least one term. Adapter positions index this filtered
     * list, not the raw response records.
     */
    ArrayList<TypeTermsResponse.TypeTerms> terms;

    SessionManager session;
    private Context context;

    /**
     * These start as empty strings, but onCreate replaces them with whatever the arguments hold,
     * which is null for a missing key.
     */
    private String classId = "", feeType = "", feeGroupId = "";

    private void showTerms(TypeTermsResponse response) {

        // Skips groups with no terms. For example, records with 2, 0 and 1 terms leave two entries
        // here, so adapter position 1 refers to the third record.
        for (TypeTermsResponse.TypeTerms ite : response.getRecords()) {
            if (ite.getTerms().size() > 0)
                terms.add(ite);
        }

        if (terms.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLabel.setVisibility(View.GONE);

            ProgressDetailsAdapter adapter = new ProgressDetailsAdapter(context, terms);
            recyclerView.setAdapter(adapter);
            adapter.setListener(this);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLabel.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews(View root) {
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        titleLabel = (RubikLight) root.findViewById(R.id.tv_title);
        emptyLabel = (RubikLight) root.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);

        session = SessionManager.getInstance(context);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The shared attendance layout's title is not used in this dialog.
        titleLabel.setVisibility(View.GONE);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, layoutManager.getOrientation()));

        terms = new ArrayList<>();

        fetchTerms();
    }

    public static android.support.v4.app.DialogFragment newInstance(String classId, String feeType, String feeGroupId) {
        FeeTermsDialog dialog = new FeeTermsDialog();
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("feeType", feeType);
        args.putString("fee_group_id", feeGroupId);
        dialog.setArguments(args);
        return dialog;
    }

    private void fetchTerms() {
        // Hidden again in both onError and onSuccess, so either reply path clears it.
        progressBar.setVisibility(View.VISIBLE);
        // Starts from the shared parameter set built from the session and adds the class, fee type
        // and fee group filters.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("class_id", classId);
        builder.add("fee_type", feeType);
        builder.add("fee_group_id", feeGroupId);
        FormBody params = builder.build();
        // The tag "getTerms" is the only one onSuccess handles here.
        new ApiClient<TypeTermsResponse>(this)
                .postRequestQuiet(context,
                        "get_class_wise_terms", params, "getTerms", TypeTermsResponse.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the attendance report layout for its progress bar, title, empty label and list.
        View root = inflater.inflate(R.layout.dialog_attendance_report, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onItemClick(int position, int subPosition) {

        // position selects the group in the filtered terms list, and subPosition selects the term
        // inside that group.
        TypeTermsResponse.TypeTerms.TermValue value = terms.get(position).getTerms().get(subPosition);
        String name = value.getName();
        String val = value.getValue();

        // hand the picked term back to the target fragment
        Intent intent = new Intent().putExtra("name", name).putExtra("value", val);
        // A target fragment must have been set on this dialog before it is shown. The term's name
        // and value arrive there as extras "name" and "value", with RESULT_OK.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);
        // The progress bar is hidden before the status is checked, so it is also hidden when the
        // reply is a failure.
        progressBar.setVisibility(View.GONE);

        BaseResponse baseResponse;

        if (tag.equals("getTerms")) {
            baseResponse = (BaseResponse) response;
            // On "0" the list stays unfilled and only the server message is shown.
            if (baseResponse.getStatus().equals("1")) {
                TypeTermsResponse res = (TypeTermsResponse) response;
                showTerms(res);
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getArguments() != null) {
            classId = getArguments().getString("classId");
            feeType = getArguments().getString("feeType");
            feeGroupId = getArguments().getString("fee_group_id");
        }
    }

}
