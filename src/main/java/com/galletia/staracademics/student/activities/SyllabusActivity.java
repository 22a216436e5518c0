/*
 * Lists the syllabus files for the logged-in student and lets each one be viewed in a web view or
 * downloaded. onCreate sets up the list and requests the records. onSuccess passes a status "1"
 * reply to showSyllabus, which keeps the server's base URL and the records for later clicks.
 * onItemClick builds each file's address from that base URL plus the record's file name, then
 * either opens WebViewActivity or asks for confirmation before starting a DownloadTask.
 */
package com.galletia.staracademics.student.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.DownloadTask;
import app.util.PermissionUtils;
import app.util.SessionManager;
import app.homework.adapters.HomeworkDownloadAdapter;
import app.homework.model.SyllabusResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class SyllabusActivity extends TransitionActivity implements ItemClickListener {

    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    RubikLight emptyView;
    /**
     * Records from the last reply; onItemClick indexes this list by adapter position, so it must
     * stay in step with the adapter.
     */
    private ArrayList<SyllabusResponse.Syllabus> syllabusItems;
    private HomeworkDownloadAdapter adapter;
    SessionManager userSession;
    /**
     * Folder URL from the reply; each record's file name is appended to it to form the file's
     * address.
     */
    private String baseUrl = "";

    private void loadSyllabus(){
        // Request fields come from AppUtils.buildStudentParams with the session, and the reply is
        // tagged getSyllabus for onSuccess.
        FormBody params= AppUtils.buildStudentParams(userSession).build();
        ApiClient apiClient=new ApiClient(this);
        apiClient.postRequest(this, "get_student_academic_syllabus", params, "getSyllabus", SyllabusResponse.class);
    }

    private void setupToolbar(){
        ActionBar actionBar=getSupportActionBar();
        actionBar.setTitle("Syllabus");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showSyllabus(SyllabusResponse response){
        baseUrl = response.getUrl();
        syllabusItems = response.getRecords();
        // With records, the adapter is built and this activity receives its icon clicks; with
        // none, only the empty-state text is shown.
        if(syllabusItems.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            adapter=new HomeworkDownloadAdapter(this,syllabusItems);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        }
        else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The download starts only if permissions are already held. Otherwise, Yes requests them and
     * closes the dialog without downloading.
     */
    private void confirmDownload(final String fileName, final String downloadUrl){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Download File");
        builder.setMessage("Do you want to download this file?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean hasPermission = PermissionUtils.checkPermission(SyllabusActivity.this);
                if(hasPermission) {
                    downloadFile(fileName, downloadUrl);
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

    private void openWebView(final String url){
        Intent intent = new Intent(this, WebViewActivity.class);
        // The address is passed to WebViewActivity under the key file_url.
        intent.putExtra("file_url",url);
        startActivity(intent);
    }

    private void downloadFile(String fileName,String downloadUrl){
        new DownloadTask(this,fileName).execute(downloadUrl);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The eye icon opens the file in a web view and needs only a non-empty address.
        if(view.getId()==R.id.icon_eye){
            //open in webview
            String fileName = syllabusItems.get(position).getFileName();
            // The file name is appended directly to baseUrl, the folder URL the server gives.
            String url = baseUrl + fileName;
            if(!AppUtils.isNullOrEmpty(url)){
                openWebView(url);
            }
            else{
                showMessage("No attachments available");
            }
        }
        else if(view.getId()==R.id.icon_delete){
            //download
            String fileName = syllabusItems.get(position).getFileName();
            String url = baseUrl + fileName;
            String fileName1 = syllabusItems.get(position).getFileName();
            // A download needs both a non-empty address and a non-empty file name, because the
            // name is also passed on to DownloadTask.
            if(!AppUtils.isNullOrEmpty(url) && !AppUtils.isNullOrEmpty(fileName1)){
                confirmDownload(fileName1,url);
            }
            else{
                showMessage("No attachments available");
            }
        }
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object object, String message) {
        super.onSuccess(object,message);
        if(message.equals("getSyllabus")){
            SyllabusResponse response = (SyllabusResponse) object;
            // Status "0" shows the server message; any other status leaves the screen unchanged.
            if(response.getStatus().equals("1")){
                showSyllabus(response);
            }
            else if(response.getStatus().equals("0")){
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        setupToolbar();
        emptyView= (RubikLight) findViewById(R.id.tv_empty);
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        userSession = SessionManager.getInstance(this);
        loadSyllabus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        switch (id){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                int writeStoragePermission = grantResults[0];
            }
        }
    }
}
