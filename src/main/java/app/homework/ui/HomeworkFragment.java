/*
 * Shows one list of homework records in a RecyclerView, or a text message when the list is empty.
 * The list, a type label, a file path prefix and a student id arrive only through the arguments
 * Bundle built by newInstance. onCreateView reads them back before initViews runs. Clicks on row
 * icons come back from HomeworkDoneAdapter through onItemClick and open a description dialog, a
 * submission dialog or the submit screen. Both dialogs can open an attachment in a web view by
 * joining the file path prefix with the attachment name.
 */
package app.homework.ui;


import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.homework.adapters.HomeworkDoneAdapter;
import app.homework.model.HomeworkResponse;
import app.ui.base.ApiFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import butterknife.ButterKnife;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.student.activities.SubmitHomeworkActivity;

import java.util.ArrayList;

/**
 * Receives row icon clicks as HomeworkDoneAdapter.HomeworkDoneClickListener; initViews registers
 * this fragment as the adapter's listener.
 */
public class HomeworkFragment extends ApiFragment implements HomeworkDoneAdapter.HomeworkDoneClickListener {

    /**
     * Static, so all instances share one value, and each onCreateView overwrites it with its own
     * argument; the last fragment whose view was created sets it.
     */
    public static String homeworkType = "";

    /**
     * Bundle key for the serialized homework list. The other arguments use literal keys that must
     * stay identical in newInstance and onCreateView.
     */
    private static final String ARG_LIST = "dataList";
    ArrayList<HomeworkResponse.Homework> homeworkList;

    RecyclerView recyclerView;
    RubikLight emptyView;

    private HomeworkDoneAdapter adapter;
    LinearLayoutManager layoutManager;
    private Context context;

    /**
     * Both stay empty until onCreateView copies them from the arguments; getString returns null
     * for a key that is absent.
     */
    private String filePath = "";
    private String studentId = "";

    /**
     * Stores every input in the arguments Bundle so the framework can restore them when it
     * recreates the fragment. The list is stored with putSerializable, so its Homework items, and
     * through them their enclosing response, must be Serializable.
     */
    public static HomeworkFragment newInstance(ArrayList<HomeworkResponse.Homework> dataList, String homeworkType, String filePath, String studentId) {
        HomeworkFragment fragment = new HomeworkFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIST, dataList);
        args.putString("homeworkType", homeworkType);
        args.putString("filePath", filePath);
        args.putString("studentId", studentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hands the chosen record to the submit screen under the data key, and the student id taken
     * from the arguments under studentId.
     */
    private void startSubmit(HomeworkResponse.Homework homework) {
        Intent intent = new Intent(context, SubmitHomeworkActivity.class);
        intent.putExtra("data", homework);
        intent.putExtra("studentId", studentId);
        startActivity(intent);
    }

    /**
     * Needs homeworkList set by onCreateView and context set by onAttach. A non-empty list gets a
     * new adapter with this fragment as its click listener. An empty list hides the RecyclerView
     * and shows No Data Available instead.
     */
    private void initViews(View v) {

        recyclerView = v.findViewById(R.id.recyclerView);
        emptyView = v.findViewById(R.id.tv_empty);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setVisibility(View.VISIBLE);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);

        SessionManager manager = SessionManager.getInstance(context);

        if (homeworkList.size() > 0) {
            adapter = new HomeworkDoneAdapter(context, homeworkList);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Data Available");
        }

    }

    /**
     * Shows the homework description rendered from HTML, and adds an Open File button only when
     * hwAttachments is non-empty.
     */
    private void showHomeworkDialog(HomeworkResponse.Homework homework) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Homework");

        alertDialogBuilder.setMessage(Html.fromHtml(homework.getHwDescription()));

        String attachments = homework.getHwAttachments();
        // Built before the check, so with a null attachment it holds the prefix followed by the
        // text null; it is used only when the button is added. Example: filePath files/ and
        // attachment a.pdf give files/a.pdf.
        String fileUrl = filePath + homework.getHwAttachments();

        // isNullOrEmpty rules out both a null and an empty attachment, so records without a file
        // get only the Close button.
        if (!AppUtils.isNullOrEmpty(attachments)) {
            alertDialogBuilder.setPositiveButton("Open File", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openWebView(fileUrl);
                }
            });
        }

        alertDialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        alertDialogBuilder.show();

    }

    /**
     * Same shape as showHomeworkDialog, but it shows the submission: the message and the file come
     * from submissionDescription and attachments instead of hwDescription and hwAttachments.
     */
    private void showSubmitDialog(HomeworkResponse.Homework homework) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Submit Homework");

        // The message is set only when present; otherwise the dialog shows just its title and
        // buttons.
        if (!AppUtils.isNullOrEmpty(homework.getSubmissionDescription()))
            alertDialogBuilder.setMessage(Html.fromHtml(homework.getSubmissionDescription()));

        String attachments = homework.getAttachments();
        String fileUrl = filePath + homework.getAttachments();

        if (!AppUtils.isNullOrEmpty(attachments)) {
            alertDialogBuilder.setPositiveButton("Open File", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openWebView(fileUrl);
                }
            });
        }

        alertDialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * WebViewActivity reads the address from the file_url extra.
     */
    private void openWebView(String url) {
        Intent submitIntent = new Intent(context, WebViewActivity.class);
        submitIntent.putExtra("file_url", url);
        startActivity(submitIntent);
    }

    /**
     * The arguments must be read before initViews, because initViews reads homeworkList; the views
     * themselves are still looked up by id inside initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_homework_all, container, false);
        ButterKnife.bind(this, v);

        if (getArguments() != null) {
            homeworkList = (ArrayList<HomeworkResponse.Homework>) getArguments().getSerializable(ARG_LIST);
            homeworkType = getArguments().getString("homeworkType");
            filePath = getArguments().getString("filePath");
            studentId = getArguments().getString("studentId");
        }

        initViews(v);

        return v;
    }

    /**
     * In the fragment lifecycle this runs before onCreateView, so context is ready when initViews
     * and the dialogs use it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Dispatches on the id of the clicked view: the eye icon opens the description dialog,
     * icon_submit opens the submit screen, and icon_submithomework shows what was submitted. Any
     * other id is ignored.
     */
    @Override
    public void onItemClick(View view, HomeworkResponse.Homework homework) {
        if (view.getId() == R.id.icon_eye) {
            showHomeworkDialog(homework);
        } else if (view.getId() == R.id.icon_submit) {
            startSubmit(homework);
        } else if (view.getId() == R.id.icon_submithomework) {
            showSubmitDialog(homework);
        }
    }
}
