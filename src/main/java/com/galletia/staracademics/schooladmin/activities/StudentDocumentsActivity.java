package com.galletia.staracademics.schooladmin.activities;

import a.b.d.a.h;
import a.b.d.a.n;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.a_2;
import android.support.v7.app.c_2;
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

import e.q;

import java.util.ArrayList;

public class StudentDocumentsActivity extends TransitionActivity implements
        View.OnClickListener, ItemClickListener, UploadDialogFragment.UploadCallback {
    LinearLayout tcLayout, uploadLayout, listLayout;
    RubikLight emptyText;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;

    private ArrayList<DocumentResponse.Document> documents;
    private HomeworkAllAdapter documentsAdapter;

    String studentId = "";
    private int selectedPosition;

    private SessionManager userSession;

    private void deleteDocument() {
        String urlKey = documents.get(selectedPosition).getUrlKey();

        q.a_2 builder = new q.a_2();
        builder.a("school_id", userSession.getSchoolId());
        builder.a("running_year", userSession.getRunningYear());
        builder.a("user_type", userSession.getUserType());
        builder.a("user_id", userSession.getUserId());
        builder.a("url_key", urlKey);
        q requestParams = builder.a();

        new ApiClient<>(this).postRequest(this, "student_document_delete",
                requestParams, "deleteDocument", BaseResponse.class);
    }

    private void loadDocuments() {
        q.a_2 builder = new q.a_2();
        builder.a("school_id", userSession.getSchoolId());
        builder.a("running_year", userSession.getRunningYear());
        builder.a("user_type", userSession.getUserType());
        builder.a("user_id", userSession.getUserId());
        builder.a("student_id", studentId);
        q requestParams = builder.a();

        new ApiClient<>(this).postRequest(this, "student_documents_list",
                requestParams, "getStudentDocuments", DocumentResponse.class);
    }

    private void setupToolbar() {
        a_2 actionbar = I();
        actionbar.a("Student Documents");
        actionbar.d(true);
    }

    private void showDeleteConfirm() {
        c_2.a_2 builder = new c_2.a_2(this);
        builder.b("Delete document");
        builder.a("Are you sure to delete this document?");
        builder.a("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        builder.b("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDocument();
            }
        });

        builder.c();
    }

    private void openUploadDialog() {
        n fragmentManager = C();
        h dialog = UploadDialogFragment.newInstance(studentId);
        dialog.i(true);
        dialog.a(fragmentManager, "dialogUploadStudentDocument");
    }

    private void openActivity(Class mClass) {
        Intent intent = new Intent(this, mClass);
        intent.putExtra("studentId", studentId);
        startActivity(intent);
    }

    private void showDownloadConfirm(final String fileName, final String link) {
        c_2.a_2 builder = new c_2.a_2(this);
        builder.b("Download File");
        builder.a("Do you want to download this file?");
        builder.b("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PermissionUtils.checkPermission(StudentDocumentsActivity.this)) {
                    startDownload(fileName, link);
                }
            }
        });

        builder.a("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.c();
    }

    private void startDownload(String fileName, String link) {
        DownloadTask downloadTask = new DownloadTask(this, fileName);
        downloadTask.execute(link);
    }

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
        selectedPosition = position;
        if (view.getId() == R.id.icon_eye) {
            String link = "http://school-portal.example/" + documents.get(position).getDownloadLink();
            String fileName = fileNameOf(documents.get(position).getName());
            if (AppUtils.isNullOrEmpty(link) || AppUtils.isNullOrEmpty(fileName)) {
                onMessage("No attachments available");
            } else {
                showDownloadConfirm(fileName, link);
            }
        } else if (view.getId() == R.id.icon_delete) {
            showDeleteConfirm();
        }
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
    }

    @Override
    public void onResponseReceived(Object response, String tag) {
        super.onResponseReceived(response, tag);

        if (tag.equalsIgnoreCase("getStudentDocuments")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equalsIgnoreCase("1")) {
                DocumentResponse docResponse = (DocumentResponse) baseResponse;
                listLayout.setVisibility(View.VISIBLE);
                documents = docResponse.getDocuments();

                if (documents.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    documentsAdapter = new HomeworkAllAdapter(this, documents);
                    documentsAdapter.setListener(this);
                    recyclerView.setAdapter(documentsAdapter);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }


            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                onMessage(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("deleteDocument")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equalsIgnoreCase("1")) {
                onMessage("Successfully Deleted Document");
                documents.remove(selectedPosition);
                documentsAdapter.e(selectedPosition);
                if (documents.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                selectedPosition = -1;
            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                onMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onMessage(String message) {
        super.onMessage(message);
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
        layoutManager.a(true);
        recyclerView.setLayoutManager(layoutManager);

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
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    int readPermission = grantResults[0];
                }
        }
    }
}
