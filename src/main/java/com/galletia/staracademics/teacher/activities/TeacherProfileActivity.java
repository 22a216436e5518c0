/*
 * Shows and edits the signed-in teacher's profile. On creation it requests the teacher record from
 * the server, fills the name and email fields, loads the photo with Picasso, and only then wires
 * up the update button and image taps. Tapping the image offers a camera shot or a gallery pick;
 * either result sets imageFile and mediaType, previews the image, and turns the next update into a
 * multipart upload instead of a plain form post. Server replies arrive in onSuccess and are routed
 * by the tag string passed with each request. photoUri and currentPhotoPath are kept in the saved
 * instance state so a camera result survives the activity being recreated.
 */
package com.galletia.staracademics.teacher.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.SessionManager;
import app.school.model3.TeacherResponse;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TeacherProfileActivity extends TransitionActivity implements View.OnClickListener {


    ImageView profileImage;
    RubikEditText firstNameEdit, lastNameEdit, emailEdit;
    Button updateButton;
    SessionManager session;
    /**
     * Hold the values copied from the fields at the last valid update tap; both request builders
     * send these copies, not the live field text.
     */
    String email = "", firstName = "", lastName = "";
    private String logTag = "TeacherProfileActivity";
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private int cameraRequestCode = 10, pickRequestCode = 11;
    private Uri photoUri;
    /**
     * Null until a photo is taken or picked. Once set it is never cleared, so every later update
     * from this screen goes through the multipart path.
     */
    File imageFile = null;
    private String currentPhotoPath = "";
    private MediaType mediaType;
    /**
     * Records the dialog choice by its label so onRequestPermissionsResult can resume it once
     * permission is granted.
     */
    private String pendingAction = "";

    private void pickImage() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, pickRequestCode);
    }


    /**
     * Creates an empty, uniquely named .jpg in the app's external pictures directory for the
     * camera to write into. It stores the absolute path in currentPhotoPath, which
     * onActivityResult later wraps in imageFile.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a generated part between prefix and suffix, so two shots taken in
        // the same second still get separate files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);
        return image;
    }

    private void fetchProfile() {

        // Starts from the shared parameters that AppUtils builds from the session and adds the
        // teacher id; the reply reaches onSuccess under the tag getTeacherProfile.
        FormBody.Builder requestParams = AppUtils.buildStudentParams(session);
        requestParams.add("teacher_id", session.getUserId());
        FormBody params = requestParams.build();
        ApiClient<TeacherResponse> request = new ApiClient<>(this);
        request.postRequest(this, "get_teacher",
                params, "getTeacherProfile", TeacherResponse.class);
    }

    /**
     * Form-encoded update used when no image has been chosen; teacher_id repeats the session user
     * id. The reply reaches onSuccess under the tag update_teacher_profile.
     */
    private void updateProfile() {
        FormBody.Builder requestParams = new FormBody.Builder();
        requestParams.add("school_id", session.getSchoolId());
        requestParams.add("running_year", session.getRunningYear());
        requestParams.add("user_type", session.getUserType());
        requestParams.add("user_id", session.getUserId());
        requestParams.add("teacher_id", session.getUserId());
        requestParams.add("name", firstName);
        requestParams.add("last_name", lastName);
        requestParams.add("email", email);


        FormBody params = requestParams.build();
        ApiClient<BaseResponse> request = new ApiClient<>(this);
        request.postRequest(this, "update_teacher",
                params, "update_teacher_profile", BaseResponse.class);
    }

    /**
     * Sends the same fields as updateProfile, but as multipart with the image attached under
     * userfile, named after the local file. It does nothing when imageFile is null, and its reply
     * uses its own tag.
     */
    private void updateProfileWithImage() {
        if (imageFile != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("school_id", session.getSchoolId());
            builder.addFormDataPart("running_year", session.getRunningYear());
            builder.addFormDataPart("user_type", session.getUserType());
            builder.addFormDataPart("user_id", session.getUserId());
            builder.addFormDataPart("teacher_id", session.getUserId());
            builder.addFormDataPart("name", firstName);
            builder.addFormDataPart("last_name", lastName);
            builder.addFormDataPart("email", email);
            RequestBody body = RequestBody.create(mediaType, imageFile);
            builder.addFormDataPart("userfile", imageFile.getName(), body);
            MultipartBody params = builder.build();

            ApiClient<BaseResponse> request = new ApiClient<>(this);
            request.postRequest(this, "update_teacher",
                    params, "update_teacher_profile_by_camera", BaseResponse.class);
        }
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setTitle("My Profile");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The chosen item is matched by its label, so these strings must stay identical to those
     * compared here and in onRequestPermissionsResult. Without permission the choice is only
     * recorded in pendingAction and nothing opens yet.
     */
    private void showImageSourceDialog() {
        final CharSequence[] items = new CharSequence[]{"Take Photo", "Pick Image"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                Log.d(logTag, "item " + item);
                boolean hasPermission = PermissionUtils.checkPermission(TeacherProfileActivity.this);

                if (items[item].equals("Take Photo")) {
                    pendingAction = "Take Photo";
                    if (hasPermission) {
                        dispatchTakePhoto();
                    }
                } else if (items[item].equals("Pick Image")) {
                    pendingAction = "Pick Image";
                    if (hasPermission) {
                        pickImage();
                    }
                }
            }
        });
        builder.show();
    }

    private void dispatchTakePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a cameraActivity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // The camera writes into this file through photoUri, and the result intent's data
                // is not used. imageFile is set from it only once the camera returns a photo.
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.i(logTag, "IOException");
            }
            // Continue only if an image file is available
            if (photoFile != null) {

                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws. The resulting content uri lets the camera app write into
                // the file.
                photoUri = FileProvider.getUriForFile(this,
                        "com.galletia.staracademics.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);


                // Lets the camera app read and write the uri passed in EXTRA_OUTPUT.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // On these older releases the intent flags do not cover the EXTRA_OUTPUT uri, so
                // each matching camera app is granted access explicitly.
                if (Build.VERSION.SDK_INT <= 19) {
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, cameraRequestCode);
                }
            }
        }
    }

    /**
     * Listeners are attached only here, after a successful fetch, so the update button and image
     * do nothing until the profile has loaded.
     */
    private void populateProfile(TeacherResponse response) {
        updateButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        TeacherResponse.Teacher teacher = response.getTeacher();


        lastNameEdit.setText(teacher.getLastName());
        firstNameEdit.setText(teacher.getName());
        emailEdit.setText(teacher.getEmail());


        String imageUrl = teacher.getTeacherImage();

        // The same circular default drawable is shown while loading and if the url fails to load,
        // and the result is cropped to a circle.
        RequestCreator request = Picasso.with(this).load(imageUrl);
        request.placeholder(R.drawable.default_user_cirlce);
        request.error(R.drawable.default_user_cirlce);
        request.transform(new CircleTransform());
        request.into(profileImage);
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    @Override
    public void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);

        // Routes the reply by the tag given to postRequest; a status other than "1" or "0"
        // produces no message.
        if (tag.equals("getTeacherProfile")) {
            TeacherResponse response = (TeacherResponse) result;
            if (response.getStatus().equals("1")) {
                populateProfile(response);
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        } else if (tag.equals("update_teacher_profile")) {

            BaseResponse response = (BaseResponse) result;
            if (response.getStatus().equals("1")) {
                showMessage("Successfully updated Profile");
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        } else if (tag.equals("update_teacher_profile_by_camera")) {

            BaseResponse response = (BaseResponse) result;
            if (response.getStatus().equals("1")) {
                showMessage("Successfully updated Profile");
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(logTag, "data " + data);

        // Cancelled results leave imageFile and the preview unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == pickRequestCode && data != null) {
                mediaType = MediaType.parse("image/*");

                Uri selectedImageUri = data.getData();
                // The gallery returns a content uri. FileUtils.getPath turns it into a filesystem
                // path so it can be wrapped in a File for upload, while the preview loads straight
                // from the uri.
                currentPhotoPath = FileUtils.getPath(this, selectedImageUri);

                RequestCreator request = Picasso.with(this).load(selectedImageUri);
                request.transform(new CircleTransform());
                request.into(profileImage);

                Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);
                imageFile = new File(currentPhotoPath);

            } else if (requestCode == cameraRequestCode) {
                // Uses currentPhotoPath from createImageFile or from restored state rather than
                // the result intent, and previews from photoUri.
                mediaType = MediaType.parse("image/*");
                imageFile = new File(currentPhotoPath);
                RequestCreator request = Picasso.with(this).load(photoUri);
                request.transform(new CircleTransform());
                request.into(profileImage);
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Fields are checked in the order email, first name, last name; only the first empty one
        // gets an error, and no request is sent until all three are non-empty.
        if (v == updateButton) {
            email = emailEdit.getText().toString();
            firstName = firstNameEdit.getText().toString();
            lastName = lastNameEdit.getText().toString();
            if (TextUtils.isEmpty(email)) {
                emailEdit.setError("Please enter email");
            } else if (TextUtils.isEmpty(firstName)) {
                firstNameEdit.setError("Please enter First Name");
            } else if (TextUtils.isEmpty(lastName)) {
                lastNameEdit.setError("Please enter Last Name");
            } else {
                // A chosen image makes the update multipart; otherwise a plain form post is sent.
                if (imageFile != null) {
                    updateProfileWithImage();
                } else {
                    updateProfile();
                }
            }

        } else if (v == profileImage) {
            showImageSourceDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_profile);
        profileImage = (ImageView) findViewById(R.id.img_profile);
        RubikLight firstNameLabel, lastNameLabel, emailLabel;
        firstNameLabel = (RubikLight) findViewById(R.id.lable_first_name);
        lastNameLabel = (RubikLight) findViewById(R.id.lable_last_name);
        emailLabel = (RubikLight) findViewById(R.id.lable_email);


        firstNameEdit = (RubikEditText) findViewById(R.id.edit_fname);
        lastNameEdit = (RubikEditText) findViewById(R.id.edit_lname);
        emailEdit = (RubikEditText) findViewById(R.id.edit_email);
        updateButton = (Button) findViewById(R.id.btn_update);
        session = SessionManager.getInstance(this);
        setupToolbar();

        // Runs on every creation, so a recreated screen reloads its fields from the server.
        fetchProfile();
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
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only the first result is checked. A denial leaves pendingAction set but starts
                // nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    if (pendingAction.equals("Take Photo")) {
                        dispatchTakePhoto();
                    } else if (pendingAction.equals("Pick Image")) {
                        pickImage();
                    }
                }
                break;

            default:

                break;
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The camera app can cause this activity to be recreated. photoUri and currentPhotoPath
        // are restored so the camera result can still be previewed and uploaded.
        photoUri = savedInstanceState.getParcelable("file_uri");
        // The empty default keeps currentPhotoPath non-null when no path was saved.
        currentPhotoPath = savedInstanceState.getString("photo_path", "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved unconditionally, so photoUri is stored as null if no photo has been started.
        outState.putParcelable("file_uri", photoUri);
        outState.putString("photo_path", currentPhotoPath);
    }
}
