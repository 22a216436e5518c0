/*
 * Shows the documents stored for one student, named by the studentId extra, and lets the user
 * download, delete or upload them or open the transfer-certificate screen for the same student.
 * onCreate calls loadDocuments, whose getStudentDocuments reply builds the list. Row clicks record
 * selectedPosition, which the delete request and its deleteDocument reply both use to find and
 * then remove the row. Uploads happen in UploadDialogFragment, which calls onUploadSuccess to
 * refetch the whole list, and downloads pass a confirm dialog and a permission check before
 * DownloadTask runs.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.adapter.HomeworkAllAdapter;
import app.school.dialogs.UploadDialogFragment;
import app.school.model2.DocumentResponse;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.DownloadTask;
import app.util.PermissionUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.FontAwesomeSolid;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class StudentDocumentsActivity extends TransitionActivity implements
        View.OnClickListener, ItemClickListener, UploadDialogFragment.UploadCallback {
    LinearLayout tcLayout, uploadLayout, listLayout;
    RubikLight emptyText;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;

    private ArrayList<DocumentResponse.Document> documents;
    private HomeworkAllAdapter documentsAdapter;

    /**
     * Read from the launching intent in onCreate and sent with the list request, the upload dialog
     * and the transfer-certificate screen.
     */
    String studentId = "";
    /**
     * Index into documents set on every row click; deleteDocument and the delete reply both read
     * it, and it is set to -1 after a successful delete.
     */
    private int selectedPosition;

    private SessionManager userSession;

    private void deleteDocument() {
        // The server deletes by the document's url key, not by position.
        String urlKey = documents.get(selectedPosition).getUrlKey();

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        builder.add("url_key", urlKey);
        FormBody requestParams = builder.build();

        new ApiClient<BaseResponse>(this).postRequest(this, "student_document_delete",
                requestParams, "deleteDocument", BaseResponse.class);
    }

    /**
     * Same session fields as the delete request plus the student id; also rerun after an upload,
     * which rebuilds the adapter from the fresh list.
     */
    private void loadDocuments() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", userSession.getSchoolId());
        builder.add("running_year", userSession.getRunningYear());
        builder.add("user_type", userSession.getUserType());
        builder.add("user_id", userSession.getUserId());
        builder.add("student_id", studentId);
        FormBody requestParams = builder.build();

        new ApiClient<DocumentResponse>(this).postRequest(this, "student_documents_list",
                requestParams, "getStudentDocuments", DocumentResponse.class);
    }

    private void setupToolbar() {
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle("Student Documents");
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Deletion starts only from the Yes button; No just closes the dialog and leaves
     * selectedPosition as the click set it.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete document");
        builder.setMessage("Are you sure to delete this document?");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDocument();
            }
        });

        builder.show();
    }

    private void openUploadDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The dialog gets the student id and reports back through onUploadSuccess.
        DialogFragment dialog = UploadDialogFragment.newInstance(studentId);
        dialog.setCancelable(true);
        dialog.show(fragmentManager, "dialogUploadStudentDocument");
    }

    /**
     * Forwards studentId under the same extra key this screen reads, so the opened screen works on
     * the same student.
     */
    private void openActivity(Class mClass) {
        Intent intent = new Intent(this, mClass);
        intent.putExtra("studentId", studentId);
        startActivity(intent);
    }

    private void showDownloadConfirm(final String fileName, final String link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Download File");
        builder.setMessage("Do you want to download this file?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download starts only if the permission check returns true; otherwise this
                // tap does nothing further.
                if (PermissionUtils.checkPermission(StudentDocumentsActivity.this)) {
                    startDownload(fileName, link);
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    private void startDownload(String fileName, String link) {
        // DownloadTask is given the file name up front and run with the full link.
        DownloadTask downloadTask = new DownloadTask(this, fileName);
        downloadTask.execute(link);
    }

    /**
     * Keeps the text after the last '/' or '\'; with neither present both lastIndexOf calls give
     * -1, so the whole name is kept. For example "docs\sub/report.pdf" gives "report.pdf", while
     * ".", ".." or a name ending in a separator give "", which onItemClick treats as no
     * attachment.
     */
    private static String fileNameOf(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Recorded for every tapped icon, since the delete confirm and its reply need this row
        // later.
        selectedPosition = position;
        if (view.getId() == R.id.icon_eye) {
            String link = documents.get(position).getDownloadLink();
            String fileName = fileNameOf(documents.get(position).getName());
            // A missing link, or a file name left empty after dropping folders, shows a message
            // instead of the download prompt.
            if (AppUtils.isNullOrEmpty(link) || AppUtils.isNullOrEmpty(fileName)) {
                showMessage("No attachments available");
            } else {
                // The stored link is relative and gets the fixed server base prepended before
                // download.
                showDownloadConfirm(fileName, "http://school-portal.example/" + link);
            }
        } else if (view.getId() == R.id.icon_delete) {
            showDeleteConfirm();
        }
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String tag) {
        // Unlike the attendance screen, the base handler runs first for every reply.
        super.onSuccess(response, tag);

        if (tag.equalsIgnoreCase("getStudentDocuments")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // Only status "1" fills the list and "0" shows the server message; any other status is
            // ignored.
            if (baseResponse.getStatus().equalsIgnoreCase("1")) {
                // The status is read through BaseResponse before narrowing to DocumentResponse for
                // the list.
                DocumentResponse docResponse = (DocumentResponse) baseResponse;
                listLayout.setVisibility(View.VISIBLE);
                documents = docResponse.getDocuments();

                // With documents the recycler is shown with a new adapter; with none only the
                // empty message is made visible.
                if (documents.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    documentsAdapter = new HomeworkAllAdapter(this, documents);
                    documentsAdapter.setListener(this);
                    recyclerView.setAdapter(documentsAdapter);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }


            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("deleteDocument")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equalsIgnoreCase("1")) {
                showMessage("Successfully Deleted Document");
                // The row leaves the backing list before the adapter is told about the same index,
                // keeping the two in step; an empty result swaps the recycler for the empty
                // message.
                documents.remove(selectedPosition);
                documentsAdapter.notifyItemRemoved(selectedPosition);
                if (documents.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                selectedPosition = -1;
            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onUploadSuccess() {
        loadDocuments();
    }

    @Override
    public void onClick(View v) {
        if (v == tcLayout) {
            openActivity(TransferCertificateActivity.class);
        } else if (v == uploadLayout) {
            openUploadDialog();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_documents);

        studentId = getIntent().getStringExtra("studentId");

        tcLayout = (LinearLayout) this.findViewById(R.id.lin_tc);
        uploadLayout = (LinearLayout) this.findViewById(R.id.lin_upload);
        listLayout = (LinearLayout) this.findViewById(R.id.lin_list);

        RubikLight tcText = (RubikLight) this.findViewById(R.id.tv_tc);
        RubikLight uploadText = (RubikLight) this.findViewById(R.id.tv_upload);

        emptyText = (RubikLight) this.findViewById(R.id.tv_empty);

        FontAwesomeSolid tcIcon = (FontAwesomeSolid) this.findViewById(R.id.icon_tc);
        FontAwesomeSolid uploadIcon = (FontAwesomeSolid) this.findViewById(R.id.icon_upload);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        // The session is created before loadDocuments, which reads its fields.
        userSession = SessionManager.getInstance(this);

        setupToolbar();
        uploadLayout.setOnClickListener(this);
        tcLayout.setOnClickListener(this);

        loadDocuments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for request code 100 arrive here; downloads begin only from the confirm dialog,
        // so after granting the user taps the download icon again.
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    int readPermission = grantResults[0];
                }
        }
    }
}
