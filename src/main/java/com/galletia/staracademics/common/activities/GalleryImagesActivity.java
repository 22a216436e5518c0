/*
 * Shows the images of one gallery, named by the intent's "gallery_id" extra, as a single list or a
 * two-column grid, and offers upload, edit, tagging, full-size view and delete. onCreate reads the
 * extras and the session's user type, then loadGalleryImages posts a request whose reply comes
 * back through onSuccess with a tag. That tag decides whether the reply fills the screen or
 * confirms a delete. The images list is replaced on each successful load and backs the adapter and
 * every tap handler, which index it by adapter position. Every change (a finished upload, a
 * successful delete, or an edit or tagging screen returning RESULT_OK) reloads the whole gallery
 * from the server instead of patching the list locally.
 */
package com.galletia.staracademics.common.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.adapters.GalleryAdapter;
import app.ui.base.TransitionActivity;
import app.ui.dialog.FullImageDialog;
import app.ui.dialog.UploadImageDialog;
import app.base.model.BaseResponse;
import app.base.model.GalleryListResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class GalleryImagesActivity extends TransitionActivity implements View.OnClickListener, ItemClickListener, UploadImageDialog.UploadListener {

    LinearLayout parentLayout;
    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton fab;

    /**
     * Replaced on every successful load, since the column count depends on how many images came
     * back.
     */
    RecyclerView.LayoutManager layoutManager;
    /**
     * Overwritten in onCreate from the intent and sent as the "gallery_id" parameter on every load
     * and to the upload dialog.
     */
    String galleryId = "";
    String title = "";
    private GalleryAdapter galleryAdapter;
    /**
     * Stays null until the first load returns records; the tap handlers and deleteSelectedImage
     * index into it by adapter position.
     */
    private ArrayList<GalleryListResponse.GalleryItem> images;
    /**
     * -1 means no delete is pending; onItemClick sets it for the delete icon and a successful
     * delete resets it.
     */
    private int selectedPosition = -1;
    SessionManager session;
    private String userType;

    /**
     * Reads the position stored by onItemClick, so it must only run from the confirm dialog opened
     * after that tap. The "deleteImage" tag is what routes the reply to onSuccess.
     */
    private void deleteSelectedImage() {
        String selectedId = images.get(selectedPosition).getId();

        // The request starts from the session-based parameters that AppUtils builds, with the
        // image id added on top.
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(session);
        paramsBuilder.add("image_id", selectedId);

        FormBody entity = paramsBuilder.build();
        ApiClient<BaseResponse> apiClient
                = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "photo_gallery_delete_image", entity, "deleteImage", BaseResponse.class, "Deleting...");
    }

    private void loadGalleryImages() {
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(session);
        paramsBuilder.add("gallery_id", galleryId);

        FormBody entity = paramsBuilder.build();
        ApiClient<GalleryListResponse> apiClient
                = new ApiClient<>(this);
        // The "getGalleryImages" tag must match the check in onSuccess, or the reply is
        // ignored.
        apiClient.postRequest(this, "photo_gallery_get_images", entity, "getGalleryImages", GalleryListResponse.class);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * "No" only closes the dialog, and selectedPosition keeps its value until the next delete tap
     * overwrites it.
     */
    private void showDeleteConfirmDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Are you sure you want to delete this Image?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedImage();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();

    }

    /**
     * The dialog gets the gallery id so the upload lands in this gallery, and it reports back
     * through onUploadFinished, which reloads.
     */
    private void openUploadDialog() {
        FragmentManager fm = getSupportFragmentManager();

        // Create dialog and show
        final DialogFragment tagDialog = UploadImageDialog.newInstance(galleryId);
        tagDialog.setCancelable(true);
        tagDialog.show(fm, "dialogUploadImages");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);

        galleryId = getIntent().getStringExtra("gallery_id");
        title = getIntent().getStringExtra("title");

        parentLayout = (LinearLayout) findViewById(R.id.lin_parent);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        session = SessionManager.getInstance(this);
        userType = session.getUserType();

        // Zeroes the shared layout's padding so the list reaches the screen edges.
        parentLayout.setPadding(0, 0, 0, 0);

        // Only school_admin and teacher users see the upload button; for anyone else it is never
        // made visible or given a click listener. TextUtils.equals also copes with a null user
        // type.
        if (TextUtils.equals(userType, "school_admin") || TextUtils.equals(userType, "teacher")) {
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(this);
        }

        setupActionBar();
        // Runs last so the views and session are ready when the reply reaches onSuccess.
        loadGalleryImages();
    }

    /**
     * A null records list changes nothing and leaves the previous screen as it is, while an empty
     * one shows the "No Image Available" text. For example, 1 record gets a one-column
     * LinearLayoutManager and 3 records get a two-column grid with two rows.
     */
    private void showImages(GalleryListResponse galleryListResponse) {
        ArrayList<GalleryListResponse.GalleryItem> records = galleryListResponse.getRecords();

        if (records != null) {
            images = records;
            if (images.size() > 0) {

                if (images.size() == 1) {
                    layoutManager = new LinearLayoutManager(this);
                } else {
                    layoutManager = new GridLayoutManager(this, 2);

                }
                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // A new adapter is built on each load with this activity as its click listener,
                // and the user type is passed along with the images.
                galleryAdapter = new GalleryAdapter(this, images, userType);
                recyclerView.setAdapter(galleryAdapter);
                galleryAdapter.setItemClickListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("No Image Available");
            }

        }
    }

    /**
     * Request code 0 is not checked in onActivityResult; any RESULT_OK reply triggers a reload.
     */
    private void openEditImage(int selectedPosition) {
        GalleryListResponse.GalleryItem galleryImage = images.get(selectedPosition);

        Intent intent = new Intent(this, PhotoTagActivity.class);
        intent.putExtra("galleryImage", galleryImage);
        startActivityForResult(intent, 0);
    }

    /**
     * The image's "main" URL is what the full-screen dialog displays.
     */
    private void showFullImage(int selectedPosition) {
        String imageUrl = images.get(selectedPosition).getMain();

        FragmentManager fm = getSupportFragmentManager();

        // Create dialog and show
        final DialogFragment tagDialog = FullImageDialog.newInstance(imageUrl);
        tagDialog.setCancelable(true);
        tagDialog.show(fm, "dialogFullImage");

    }

    /**
     * Dispatch goes by the id of the tapped child view. Only the delete path stores the position
     * in a field, because the confirm dialog acts on it later.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.icon_delete) {
            selectedPosition = position;
            showDeleteConfirmDialog();

        } else if (view.getId() == R.id.icon_edit) {
            openEditImage(position);

        } else if (view.getId() == R.id.image) {
            showFullImage(position);
        } else if (view.getId() == R.id.tv_title) {
            // A tap on the title opens the tagging screen with the whole item as an extra and the
            // same request code 0.
            Intent intent = new Intent(this, PhotoTaggingActivity.class);
            intent.putExtra("galleryImage", images.get(position));
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onError(Object object) {
        super.onError(object);

    }

    /**
     * Status "1" is handled and returns early, while status "0" falls through to show the server's
     * message. Any other status, or an unknown tag, returns silently. For example, a delete reply
     * with status "0" shows its message and keeps the list unchanged.
     */
    @Override
    public void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        BaseResponse baseResponse;
        if (tag.equals("getGalleryImages")) {
            GalleryListResponse response = (GalleryListResponse) object;
            baseResponse = response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showImages(response);
                return;
            } else if (!TextUtils.equals(baseResponse.getStatus(), "0")) {
                return;
            }

        } else if (tag.equalsIgnoreCase("deleteImage")) {
            baseResponse = (BaseResponse) object;
            if (baseResponse.getStatus().equals("1")) {
                // Clears the pending position before reloading, because the indexes change once
                // the new list arrives.
                selectedPosition = -1;
                showMessage("Successfully Deleted Image");
                loadGalleryImages();
                return;
            } else if (!baseResponse.getStatus().equals("0")) {
                return;
            }
        } else {
            return;
        }
        showMessage(baseResponse.getMessage());


    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);

    }

    @Override
    public void onUploadFinished() {
        // Reloads instead of adding the new image locally, so the layout manager choice is
        // recomputed.
        loadGalleryImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, which covers both the edit and the tagging screens.
        if (resultCode == RESULT_OK) {
            //Refresh images from server.
            loadGalleryImages();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the upload button is registered with this listener, so the id check matches just
        // that button.
        if (view.getId() == fab.getId()) {
            openUploadDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar up arrow closes this screen and goes back to the previous one.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
