/*
 * Lists the report terms returned for the session's student parameters and lets the user edit or
 * delete each. initViews, run from onCreateView, sets up the list and posts the load request.
 * onSuccess routes replies by the tags "getAllTerms" and "deleteTerm". Row icon taps reach
 * onItemClick, which opens the edit dialog or asks to confirm a delete. The TermListener callback
 * onUpdated reloads the whole list from the server.
 */
package app.assessment.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.TermsEditAdapter;
import app.academics.dialog.EditTermDialog;
import app.school.model3.ReportTermResponse;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.ui.base.ApiFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class TermFragment extends ApiFragment implements ItemClickListener, EditTermDialog.TermListener {

    RecyclerView recyclerView;

    RubikLight emptyView;

    LinearLayoutManager layoutManager;
    private Context context;
    private SessionManager session;
    private ArrayList<ReportTermResponse.ReportTerm> terms;
    private TermsEditAdapter adapter;
    /**
     * Row index of the term chosen for deletion, used in onSuccess to drop that row once the
     * server replies with status "1". Only the latest request is remembered.
     */
    private int selectedPosition;


    /**
     * Passes the term's name, id and running year to the dialog in that order and registers this
     * fragment to receive its callback. The dialog is added under the tag "dialogEditTerms".
     */
    private void showEditDialog(ReportTermResponse.ReportTerm term) {
        String termName = term.getName();
        String termId = term.getTermId();
        String termTo = term.getRunningYear();

        android.support.v4.app.FragmentManager fm = getFragmentManager();
        EditTermDialog filterFragment = EditTermDialog.newInstance(termName, termId, termTo);
        filterFragment.setListener(this);
        filterFragment.setCancelable(true);
        filterFragment.show(fm, "dialogEditTerms");
    }

    private void initViews(View view) {
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The session is created before loadTerms, because the request body is built from it.
        session = SessionManager.getInstance(context);
        loadTerms();
    }

    /**
     * Posts term_id with the student parameters. The reply comes back to onSuccess tagged
     * "deleteTerm".
     */
    private void deleteTerm(String termId) {
        okhttp3.FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("term_id", termId);

        okhttp3.FormBody params = builder.build();
        new ApiClient<BaseResponse>(this).postRequest(context,
                "delete_report_term",
                params,
                "deleteTerm",
                BaseResponse.class);
    }

    /**
     * Sends only the common student parameters, with no category or other filter. The reply is
     * tagged "getAllTerms" so onSuccess can route it.
     */
    private void loadTerms() {
        okhttp3.FormBody params = AppUtils.buildStudentParams(session)
                .build();

        new ApiClient<ReportTermResponse>(this).postRequest(context,
                "get_report_term",
                params,
                "getAllTerms",
                ReportTermResponse.class);
    }


    /**
     * deleteTerm is called only on Yes. No does nothing beyond closing the dialog.
     */
    private void confirmDelete(final String termId) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("Delete Term");
        builder.setMessage("Do you want to delete this Term?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteTerm(termId);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position maps straight into terms, the list the adapter was built from. Clicks on
        // anything but the delete or edit icon are ignored.
        ReportTermResponse.ReportTerm reportTerm = terms.get(position);
        if (v.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete(reportTerm.getTermId());

        } else if (v.getId() == R.id.icon_edit) {
            showEditDialog(reportTerm);
        }
    }

    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    @Override
    public void onSuccess(Object response, String url) {
        super.onSuccess(response, url);
        // For example, status "1" with four terms shows the list and hides the empty view. Status
        // "1" with none shows the empty view. Any other status shows the server's message.
        if (url.equals("getAllTerms")) {
            ReportTermResponse ob = (ReportTermResponse) response;
            if (ob.getStatus().equals("1")) {
                terms = ob.getReportTerm();
                if (terms.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter is replaced on every load, including reloads from onUpdated, and
                    // the listener is reattached each time.
                    adapter = new TermsEditAdapter(context, terms);
                    recyclerView.setAdapter(adapter);
                    emptyView.setVisibility(View.GONE);
                    adapter.setListener(this);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                showMessage(ob.getMessage());
            }
        } else if (url.equals("deleteTerm")) {
            BaseResponse deleteResponse = (BaseResponse) response;
            if (deleteResponse.getStatus().equals("1")) {
                showMessage("Term Deleted Successfully");
                // Removes the row locally rather than refetching, keeping list and adapter
                // positions aligned. A status that is neither "1" nor "0" produces no message.
                terms.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
            } else if (deleteResponse.getStatus().equals("0")) {
                showMessage(deleteResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }


    @Override
    public void onUpdated() {
        // Refetches every term rather than patching one row, so onSuccess rebuilds the adapter
        // with the server's current data.
        loadTerms();
    }
}
