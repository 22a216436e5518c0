/*
 * Lists the photo galleries returned by the get_photo_galleries request. Admins and teachers can
 * create a gallery through the floating button, and each row can open, edit or delete its gallery.
 * Requests go through ApiClient with this activity as callback, and the tag sent with each request
 * ("getPhotoGalleries" or "deleteGallery") is what onSuccess matches to decide how to read the
 * result. The galleries list is replaced on every successful load and indexed by row positions.
 * Adding, editing and deleting all end in loadGalleries, which fetches the whole list again.
 */
package com.galletia.staracademics.common.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.adapters.HomeworkAdapter;
import app.ui.base.TransitionActivity;
import app.ui.dialog.AddGalleryFragment;
import app.base.model.BaseResponse;
import app.base.model.ClassListResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class PhotoGalleryActivity extends TransitionActivity implements View.OnClickListener, ItemClickListener, AddGalleryFragment.GalleryListener  {
    RecyclerView recyclerView;
    RubikLight emptyView;
    FloatingActionButton fab;
    LinearLayoutManager layoutManager;
    /**
     * Holds the records of the latest successful load and stays null until a response with a
     * record list arrives; row positions from the adapter index into it.
     */
    private ArrayList<ClassListResponse.ClassItem> galleries;

    SessionManager session;
    private HomeworkAdapter galleryAdapter;
    /**
     * Row index kept between the tap on the delete icon and the Yes button of the confirmation
     * dialog; -1 means no row has been chosen yet.
     */
    private int selectedPosition = -1;
    private String userType = "";
    /**
     * Read from the launching intent's "studentId" extra and sent only when the user type is
     * parent.
     */
    String studentId = "";

    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.icon_delete){
            selectedPosition = position;
            confirmDeleteGallery();
        } else if (view.getId() == R.id.icon_eye){
            showGalleryDialog(galleries.get(position), "edit");
        } else if (view.getId() == R.id.icon_submit) {
            openGalleryImages(position);
        }
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    @Override
    public void onSuccess(Object result, String requestId) {
        // The request tag decides the cast. A status of "1" means success and "0" carries a server
        // message; any other status is dropped without feedback.
        super.onSuccess(result, requestId);
        if (requestId.equals("getPhotoGalleries")){
            ClassListResponse response = (ClassListResponse) result;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showGalleries(response);
            } else if (TextUtils.equals(response.getStatus(), "0")){
                showMessage(response.getMessage());
            }
        } else if (requestId.equals("deleteGallery")){
            BaseResponse response = (BaseResponse) result;
            if (TextUtils.equals(response.getStatus(), "1")){
                // The success text is shown through the same showMessage path as failures.
                showMessage("Successfully deleted gallery");
                // Reloading the whole list removes the deleted row and keeps later row positions
                // in step with the server data.
                loadGalleries();
            } else if (TextUtils.equals(response.getStatus(), "0")){
                showMessage(response.getMessage());
            }
        }
    }


    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == fab.getId()){
            showGalleryDialog(null, "add");
        }
    }

    @Override
    public void onGalleryUpdated() {
        loadGalleries();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);

        emptyView = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerView);
        fab = findViewById(R.id.fab);
        studentId = getIntent().getStringExtra("studentId");

        layoutManager = new LinearLayoutManager(PhotoGalleryActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        session = SessionManager.getInstance(this);
        userType = session.getUserType();
        // Only these two user types get a visible, clickable add button; for others the fab keeps
        // its layout visibility and has no listener.
        if (TextUtils.equals(userType, "school_admin") || TextUtils.equals(userType, "teacher")){
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(this);
        }


        setupActionBar();
        loadGalleries();
    }

    private void loadGalleries() {
        // A parent also names which child's galleries to fetch, using the studentId taken from the
        // intent.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        if (userType.equals("parent"))
            builder.add("student_id", studentId);
        FormBody params = builder.build();
        new ApiClient<ClassListResponse>(this)
                .postRequest(this, "get_photo_galleries", params, "getPhotoGalleries", ClassListResponse.class);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Photo Gallery");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void confirmDeleteGallery() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Delete this Gallery?");

        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelectedGallery();
                    }
                });

        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                }).show();
    }

    private void deleteSelectedGallery() {
        // Relies on galleries and selectedPosition still matching the list that was shown when the
        // delete icon was tapped.
        String galleryId = galleries.get(selectedPosition).getId();
        FormBody.Builder builder = AppUtils.buildStudentParams(session);

        builder.add("gallery_id", galleryId);
        FormBody params = builder.build();
        // While the request runs, the dialog variant shows "Deleting..."; the result returns under
        // the "deleteGallery" tag.
        new ApiClient<BaseResponse>(this)
                .postRequestWithDialog(this, "delete_photo_gallery", params, "deleteGallery", BaseResponse.class, "Deleting...");
    }

    private void showGalleryDialog(ClassListResponse.ClassItem galleryItem, String type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A new gallery passes null with "add", and an edit passes the row's item with "edit"; the
        // fragment reports back through onGalleryUpdated.
        DialogFragment newFragment = AddGalleryFragment.newInstance(galleryItem, type);
        newFragment.setCancelable(true);
        newFragment.show(fragmentManager, "dialogCreateGallery");
    }

    private void showGalleries(ClassListResponse response) {
        ArrayList<ClassListResponse.ClassItem> records = response.getRecords();
        // A null record list leaves the current list and views as they are. Only an empty list
        // switches to the empty text.
        if (records != null){
            galleries = records;
            if (galleries.size() > 0){
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Each non-empty load builds a fresh adapter, so the click listener has to be
                // attached again every time.
                galleryAdapter = new HomeworkAdapter(this, galleries, userType);
                recyclerView.setAdapter(galleryAdapter);
                galleryAdapter.setItemClickListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void openGalleryImages(int position) {
        ClassListResponse.ClassItem galleryItem = galleries.get(position);
        String id = galleryItem.getId();
        String title = galleryItem.getTitle();
        Intent intent = new Intent(this, GalleryImagesActivity.class);
        // GalleryImagesActivity reads the gallery id and title under these extra keys.
        intent.putExtra("gallery_id", id);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
