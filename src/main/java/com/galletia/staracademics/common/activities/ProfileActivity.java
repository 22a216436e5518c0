/*
 * Shows and edits the signed-in user's profile, with a form that changes by user type. onCreate
 * reads the user type from the session, shapes the form to match it, and starts loadProfile.
 * loadProfile posts to the profile endpoint and fills the views on the UI thread. Only a
 * successful load attaches the click listeners. Tapping the image offers a camera capture or a
 * gallery pick; either result leaves photoFile and mediaType set. The update button then sends a
 * plain form or a multipart upload through ApiClient, and replies come back to onSuccess keyed by
 * tag. userType is the shared switch that every branching method compares against the same literal
 * strings.
 */
package com.galletia.staracademics.common.activities;

import android.app.ProgressDialog;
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import app.school.model.AdminUser;
import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.base.model.ParentListResponse;
import app.base.model.StudentRecord;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.SessionManager;
import app.school.model2.SchoolAdmin;
import app.school.model3.TeacherResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends TransitionActivity implements View.OnClickListener {

    RubikLight firstNameLabel, lastNameLabel, motherFirstNameLabel, motherLastNameLabel;
    RubikEditText firstNameField, lastNameField, emailField,motherFirstNameField,motherLastNameField;
    Button updateButton;
    /**
     * Snapshot of the form taken in onClick just before sending; the two update builders read
     * these fields, not the views, so they must be filled first.
     */
    String email = "", firstName = "", lastName = "";
    private String TAG = ProfileActivity.class.getSimpleName();
    ImageView profileImage;
    private ProgressDialog progressDialog;
    SessionManager session;
    private Uri photoUri;
    /**
     * This code and the one below let onActivityResult tell a camera result from a gallery result;
     * they only need to differ from each other.
     */
    private int takePhotoRequestCode = 10;
    private int pickImageRequestCode = 11;
    /**
     * A non-null value makes onClick choose the multipart upload. It is set by takePhoto, by a
     * gallery pick or by state restore, and is cleared only when a camera request ends without
     * RESULT_OK.
     */
    File photoFile = null;
    private String currentPhotoPath = "";
    private MediaType mediaType;
    /**
     * Remembers the dialog choice so onRequestPermissionsResult can resume the same action after a
     * grant.
     */
    private String selectedImageOption = "";
    /**
     * Copied from the session in onCreate. A value that matches no literal in a given method
     * leaves that method's type-specific steps undone.
     */
    private String userType ="";
    private String motherName="";
    private String motherLastName="";

    /**
     * Opens the system image picker over external media; the chosen item's URI comes back in
     * onActivityResult under pickImageRequestCode.
     */
    private void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, pickImageRequestCode);
    }

    /**
     * Makes an empty .jpg in the app's external pictures directory for the camera to write into,
     * and records its absolute path in currentPhotoPath as a side effect.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Name pattern is "JPEG_" plus a yyyyMMdd_HHmmss stamp and an underscore; createTempFile
        // adds random characters after this prefix, so two captures in the same second still get
        // distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        Log.d(TAG, "mCurrentPhotoPath " + currentPhotoPath);
        return image;
    }

    /**
     * Fetches the current profile once, at the end of onCreate. The request is asynchronous, so
     * onCreate returns while the dialog blocks the screen. Both OkHttp callbacks run off the main
     * thread, which is why every view update is wrapped in runOnUiThread.
     */
    private void loadProfile() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        // Request parameters come from the session through AppUtils, so the server identifies the
        // user from stored session data, not from the form.
        final FormBody formBody = AppUtils.buildStudentParams(session).build();

        Request.Builder builder = new Request.Builder();
        builder.url("https://school-portal.example/index.php/?api/get_profile");
        builder.post(formBody);
        Request request = builder.build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // enqueue returns at once; the callbacks below decide when the progress dialog goes away.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A network failure dismisses the blocking dialog and shows the exception text, so
                // the screen does not stay locked.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(ProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The helper returns null when it has already dealt with the response; in that
                // case nothing here touches the views.
                final String body = AppUtils.readBody(this, call, response);
                if (body == null) {
                    return;
                }
                Log.d(TAG, "response " + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            JSONObject rootObject = new JSONObject(body);

                            // Only the string "1" counts as success; any other status shows the
                            // server's "message". A missing "status" or "message" key throws
                            // JSONException, which is caught below and shown.
                            String status = rootObject.getString("status");
                            if (status.equals("1")) {
                                // Listeners are attached only after a successful load, so the
                                // update button and photo editing stay inert until a profile has
                                // arrived.
                                updateButton.setOnClickListener(ProfileActivity.this);
                                profileImage.setOnClickListener(ProfileActivity.this);
                                // optString yields an empty string when "record" is absent, which
                                // leads to the "No record found" branch.
                                String record = rootObject.optString("record");
                                if (!AppUtils.isNullOrEmpty(record)) {
                                    Gson gson = new Gson();

                                    // Each branch parses the same record JSON into a different
                                    // model class chosen by userType. A bus_driver user matches
                                    // none of them, so its fields stay empty.
                                    if (userType.equals("admin")) {
                                        AdminUser user = gson.fromJson(record, AdminUser.class);
                                        // Admins have a single name, so the last-name field is
                                        // hidden here as well as in onCreate.
                                        lastNameField.setVisibility(View.GONE);
                                        firstNameField.setText(user.getName());
                                        emailField.setText(user.getEmail());
                                        String imageURL = user.getImage();
                                        // An empty image URL is turned into null, which Picasso
                                        // treats as no image, so the placeholder is shown; a
                                        // failed download shows the same drawable through error().
                                        RequestCreator imageRequest = Picasso.with(ProfileActivity.this).load(AppUtils.isNullOrEmpty(imageURL) ? null : imageURL);
                                        imageRequest.placeholder(R.drawable.default_user_cirlce);
                                        imageRequest.error(R.drawable.default_user_cirlce);
                                        imageRequest.transform(new CircleTransform());
                                        imageRequest.into(profileImage);
                                    } else if (userType.equals("school_admin")) {
                                        SchoolAdmin schoolAdmin = gson.fromJson(record, SchoolAdmin.class);
                                        lastNameField.setText(schoolAdmin.getLastName());
                                        firstNameField.setText(schoolAdmin.getFirstName());
                                        emailField.setText(schoolAdmin.getEmail());
                                        String imageURL = schoolAdmin.getProfilePic();
                                        RequestCreator imageRequest = Picasso.with(ProfileActivity.this).load(AppUtils.isNullOrEmpty(imageURL) ? null : imageURL);
                                        imageRequest.placeholder(R.drawable.default_user_cirlce);
                                        imageRequest.error(R.drawable.default_user_cirlce);
                                        imageRequest.transform(new CircleTransform());
                                        imageRequest.into(profileImage);
                                    }else  if (userType.equals("student")) {
                                        StudentRecord student = gson.fromJson(record, StudentRecord.class);
                                        lastNameField.setText(student.getLastName());
                                        firstNameField.setText(student.getName());
                                        emailField.setText(student.getEmail());
                                        String imageURL = student.getStudImage();
                                        RequestCreator imageRequest = Picasso.with(ProfileActivity.this).load(AppUtils.isNullOrEmpty(imageURL) ? null : imageURL);
                                        imageRequest.placeholder(R.drawable.default_user_cirlce);
                                        imageRequest.error(R.drawable.default_user_cirlce);
                                        imageRequest.transform(new CircleTransform());
                                        imageRequest.into(profileImage);
                                    }else  if (userType.equals("parent")) {
                                        ParentListResponse.Parent parent = gson.fromJson(record, ParentListResponse.Parent.class);
                                        // Parents fill four name fields: father names go into the
                                        // generic first and last fields, mother names into the
                                        // extra pair that onCreate made visible.
                                        motherFirstNameField.setText(parent.getMotherName());
                                        motherLastNameField.setText(parent.getMotherLname());
                                        lastNameField.setText(parent.getFatherLname());
                                        firstNameField.setText(parent.getFatherName());
                                        // The preferred contact picks which email is shown. With
                                        // "father" or "mother" (any case) the matching email is
                                        // used; with no preference the generic email is used. Any
                                        // other non-empty value sets neither the email nor the
                                        // image.
                                        if (!AppUtils.isNullOrEmpty(parent.getPreferredContact())) {
                                            if (parent.getPreferredContact().equalsIgnoreCase("father")) {
                                                emailField.setText(parent.getFatherEmail());
                                                String imageURL = parent.getParentImage();
                                                RequestCreator imageRequest = Picasso.with(ProfileActivity.this).load(AppUtils.isNullOrEmpty(imageURL) ? null : imageURL);
                                                imageRequest.placeholder(R.drawable.default_user_cirlce);
                                                imageRequest.error(R.drawable.default_user_cirlce);
                                                imageRequest.transform(new CircleTransform());
                                                imageRequest.into(profileImage);
                                            } else if (parent.getPreferredContact().equalsIgnoreCase("mother")) {
                                                emailField.setText(parent.getMotherEmail());
                                                String imageURL = parent.getParentImage();
                                                RequestCreator imageRequest = Picasso.with(ProfileActivity.this).load(AppUtils.isNullOrEmpty(imageURL) ? null : imageURL);
                                                imageRequest.placeholder(R.drawable.default_user_cirlce);
                                                imageRequest.error(R.drawable.default_user_cirlce);
                                                imageRequest.transform(new CircleTransform());
                                                imageRequest.into(profileImage);
                                            }
                                        } else {
                                            emailField.setText(parent.getEmail());
                                            String imageURL = parent.getParentImage();
                                            RequestCreator imageRequest = Picasso.with(ProfileActivity.this).load(AppUtils.isNullOrEmpty(imageURL) ? null : imageURL);
                                            imageRequest.placeholder(R.drawable.default_user_cirlce);
                                            imageRequest.error(R.drawable.default_user_cirlce);
                                            imageRequest.transform(new CircleTransform());
                                            imageRequest.into(profileImage);
                                        }
                                    } else  if (userType.equals("teacher")) {
                                        // Teachers use the same three fields as students, but read
                                        // them from the teacher model and its own image getter.
                                        TeacherResponse.Teacher teacher = gson.fromJson(record, TeacherResponse.Teacher.class);

                                            lastNameField.setText(teacher.getLastName());
                                            firstNameField.setText(teacher.getName());
                                            emailField.setText(teacher.getEmail());
                                            String imageURL = teacher.getTeacherImage();
                                            RequestCreator imageRequest = Picasso.with(ProfileActivity.this).load(AppUtils.isNullOrEmpty(imageURL) ? null : imageURL);
                                            imageRequest.placeholder(R.drawable.default_user_cirlce);
                                            imageRequest.error(R.drawable.default_user_cirlce);
                                            imageRequest.transform(new CircleTransform());
                                            imageRequest.into(profileImage);
                                    }
                                } else {
                                    showMessage("No record found");
                                }
                            } else {
                                showMessage(rootObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }

                    }
                });

            }
        });
    }

    /**
     * Sends the edited text fields as a url-encoded form. Every type sends the same four session
     * keys, but the name keys differ by type. school_admin sends first_name/last_name, while admin
     * and bus_driver send a single name. parent sends father_ and mother_ keys, student sends
     * name/lname, and teacher sends name/last_name. A type matching no branch sends an empty form.
     */
    private void updateProfile() {
        FormBody.Builder builder = new FormBody.Builder();
        if (userType.equals("school_admin")) {
                builder.add("school_id", session.getSchoolId());
                builder.add("running_year", session.getRunningYear());
                builder.add("user_type", session.getUserType());
                builder.add("user_id", session.getUserId());
                builder.add("first_name", firstName);
                builder.add("last_name", lastName);
                builder.add("email", email);
        }else if (userType.equals("admin")||userType.equals("bus_driver")) {
            builder.add("school_id", session.getSchoolId());
            builder.add("running_year", session.getRunningYear());
            builder.add("user_type", session.getUserType());
            builder.add("user_id", session.getUserId());
            builder.add("name", firstName);
            builder.add("email", email);
        }else  if (userType.equals("parent")) {
            builder.add("school_id", session.getSchoolId());
            builder.add("running_year", session.getRunningYear());
            builder.add("user_type", session.getUserType());
            builder.add("user_id", session.getUserId());
            builder.add("father_name", firstName);
            builder.add("father_lname", lastName);
            builder.add("mother_name", motherName);
            builder.add("mother_lname",motherLastName);
            builder.add("email", email);
        }else  if (userType.equals("student")) {
            builder.add("school_id", session.getSchoolId());
            builder.add("running_year", session.getRunningYear());
            builder.add("user_type", session.getUserType());
            builder.add("user_id", session.getUserId());
            builder.add("name", firstName);
            builder.add("lname", lastName);
            builder.add("email", email);
        }else  if (userType.equals("teacher")) {
            builder.add("school_id", session.getSchoolId());
            builder.add("running_year", session.getRunningYear());
            builder.add("user_type", session.getUserType());
            builder.add("user_id", session.getUserId());
            builder.add("name", firstName);
            builder.add("last_name", lastName);
            builder.add("email", email);
        }
        FormBody formBody = builder.build();
        // The reply comes back through this activity's onSuccess or onError, because the activity
        // is passed as the callback target.
        ApiClient<BaseResponse> apiClient = new ApiClient<>(ProfileActivity.this);
        // The tag "update_profile" routes the reply to the matching branch in onSuccess.
        apiClient.postRequest(ProfileActivity.this, "update_profile", formBody, "update_profile", BaseResponse.class);

    }

    /**
     * Multipart version of updateProfile, with the same per-type keys as form-data parts plus the
     * image. It returns without sending anything when photoFile is null, though onClick only calls
     * it after checking for a file.
     */
    private void updateProfileWithPhoto() {

        if (photoFile != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            if (userType.equals("school_admin")) {
                builder.addFormDataPart("school_id", session.getSchoolId());
                builder.addFormDataPart("running_year", session.getRunningYear());
                builder.addFormDataPart("user_type", session.getUserType());
                builder.addFormDataPart("user_id", session.getUserId());
                builder.addFormDataPart("first_name", firstName);
                builder.addFormDataPart("last_name", lastName);
                builder.addFormDataPart("email", email);
            }  else  if (userType.equals("admin")||userType.equals("bus_driver")) {
            builder.addFormDataPart("school_id", session.getSchoolId());
            builder.addFormDataPart("running_year", session.getRunningYear());
            builder.addFormDataPart("user_type", session.getUserType());
            builder.addFormDataPart("user_id", session.getUserId());
            builder.addFormDataPart("name", firstName);
            builder.addFormDataPart("email", email);
        }else  if (userType.equals("parent")) {
            builder.addFormDataPart("school_id", session.getSchoolId());
            builder.addFormDataPart("running_year", session.getRunningYear());
            builder.addFormDataPart("user_type", session.getUserType());
            builder.addFormDataPart("user_id", session.getUserId());
            builder.addFormDataPart("father_name", firstName);
            builder.addFormDataPart("father_lname", lastName);
            builder.addFormDataPart("mother_name", motherName);
            builder.addFormDataPart("mother_lname",motherLastName);
            builder.addFormDataPart("email", email);

        }else  if (userType.equals("student")) {
            builder.addFormDataPart("school_id", session.getSchoolId());
            builder.addFormDataPart("running_year", session.getRunningYear());
            builder.addFormDataPart("user_type", session.getUserType());
            builder.addFormDataPart("user_id", session.getUserId());
            builder.addFormDataPart("name", firstName);
            builder.addFormDataPart("lname", lastName);
            builder.addFormDataPart("email", email);
        }  else  if (userType.equals("teacher")) {
            builder.addFormDataPart("school_id", session.getSchoolId());
            builder.addFormDataPart("running_year", session.getRunningYear());
            builder.addFormDataPart("user_type", session.getUserType());
            builder.addFormDataPart("user_id", session.getUserId());
            builder.addFormDataPart("name", firstName);
            builder.addFormDataPart("last_name", lastName);
            builder.addFormDataPart("email", email);
        }
            // The image goes in a part named "userfile", using the file's own name and the
            // mediaType chosen when the photo was picked or captured; OkHttp reads the file when
            // the request body is written.
            builder.addFormDataPart("userfile", photoFile.getName(), RequestBody.create(mediaType, photoFile));
            // FORM makes the body multipart/form-data, the encoding a file upload needs.
            builder.setType(MultipartBody.FORM);
            MultipartBody requestBody = builder.build();
            ApiClient<BaseResponse> apiClient = new ApiClient<>(ProfileActivity.this);
            // Same endpoint as the text-only update, but a different tag; onSuccess handles both
            // tags the same way.
            apiClient.postRequest(ProfileActivity.this, "update_profile", requestBody, "update_profile_by_camera", BaseResponse.class);
        }
    }

    /**
     * Titles the screen and shows the up arrow, which onOptionsItemSelected handles by finishing
     * the activity.
     */
    private void setupActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("Edit Profile");
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showImageSourceDialog() {
        // The tapped index is mapped back through this array, so the string comparisons below must
        // match these labels exactly.
        final CharSequence[] items = {"Take Photo", "Pick Image"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                Log.d(TAG, "item " + item);
                // The choice is stored before the permission result is used. When permission is
                // not yet held nothing launches here, and onRequestPermissionsResult replays the
                // stored choice if a grant arrives.
                boolean permission = PermissionUtils.checkPermission(ProfileActivity.this);
                if (items[item].equals("Take Photo")) {
                    selectedImageOption = "Take Photo";
                    if (permission) {
                        takePhoto();
                    }
                } else if (items[item].equals("Pick Image")) {
                    selectedImageOption = "Pick Image";
                    if (permission) {
                        pickImage();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Starts a full-size camera capture into a file this app owns. Without EXTRA_OUTPUT the camera
     * would return only a thumbnail; with it, the image is written to photoFile and
     * onActivityResult previews it from photoUri.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // If file creation throws, photoFile keeps whatever value it had before, and the
                // null check below is what stops the launch.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.i(TAG, "IOException");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // A FileProvider content URI is passed instead of a file path, because other apps
                // can't be handed a raw path to this app's storage; the authority must match the
                // provider declared for the app.
                photoUri = FileProvider.getUriForFile(ProfileActivity.this,
                        "com.galletia.staracademics.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // These flags let the camera app read and write the target URI for the length of
                // the capture request.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // On API 19 and below, grant every matching camera app access to the output URI
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    List<ResolveInfo> resolvedIntentActivities = ProfileActivity.this.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                        String packageName = resolvedIntentInfo.activityInfo.packageName;

                        ProfileActivity.this.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, takePhotoRequestCode);
                }
            }
        }
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    /**
     * Both tags follow the same rule: status "1" shows a success message and "0" shows the
     * server's message. Any other status shows nothing. The cast assumes the client parsed the
     * reply as BaseResponse, as both requests ask.
     */
    @Override
    public void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        if (tag.equals("update_profile")) {
            BaseResponse apiResponse = (BaseResponse) result;
            if (apiResponse.getStatus().equals("1")) {
                showMessage("Successfully updated Profile");
            } else if (apiResponse.getStatus().equals("0")) {
                showMessage(apiResponse.getMessage());
            }
        } else if (tag.equals("update_profile_by_camera")) {
            BaseResponse apiResponse = (BaseResponse) result;
            if (apiResponse.getStatus().equals("1")) {
                showMessage("Successfully updated Profile");
            } else if (apiResponse.getStatus().equals("0")) {
                showMessage(apiResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    /**
     * Handles the picker and camera results. Only a successful result changes the chosen photo,
     * and only a cancelled or failed camera request clears it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "data " + data);
        if (resultCode == RESULT_OK) {
            if (requestCode == pickImageRequestCode) {
                // For a gallery pick, FileUtils turns the content URI into a file path so the
                // upload can read it as a File. The preview loads the URI directly, so it can
                // appear even where that path lookup returns nothing useful.
                if (data != null) {
                    mediaType = MediaType.parse("image/*");
                    Uri imageUri = data.getData();
                    currentPhotoPath = FileUtils.getPath(ProfileActivity.this, imageUri);
                    RequestCreator imageRequest = Picasso.with(ProfileActivity.this).load(imageUri);
                    imageRequest.transform(new CircleTransform());
                    imageRequest.into(profileImage);
                    Log.d(TAG, "mCurrentPhotoPath " + currentPhotoPath);
                    photoFile = new File(currentPhotoPath);
                }
            } else if (requestCode == takePhotoRequestCode) {
                // photoFile was already set in takePhoto before the camera opened, so only the
                // media type and preview are needed here; the image is read back through photoUri.
                mediaType = MediaType.parse("image/*");
                RequestCreator imageRequest = Picasso.with(ProfileActivity.this).load(photoUri);
                imageRequest.transform(new CircleTransform());
                imageRequest.into(profileImage);
            }
        } else if (requestCode == takePhotoRequestCode) {
            // A cancelled capture leaves the empty file from createImageFile behind. Clearing the
            // reference keeps onClick from uploading that empty file. A cancelled gallery pick
            // keeps any earlier choice.
            photoFile = null;
        }
    }

    @Override
    public void onClick(View view) {
        // All five fields are read, even those hidden for this user type, because the builders
        // pick which of them to send. For example, for a student the mother values are read but
        // never added.
        if (view == updateButton) {
            email = emailField.getText().toString();
            firstName = firstNameField.getText().toString();
            lastName = lastNameField.getText().toString();
            motherName=motherFirstNameField.getText().toString();
            motherLastName=motherLastNameField.getText().toString();
            // First name is the only field checked; when it is empty an error is set on the field
            // and no request is made. Admin and bus_driver see "Name", matching their single-name
            // form.
            if (TextUtils.isEmpty(firstName)) {
                if (userType.equals("admin")||userType.equals("bus_driver")) {
                    firstNameField.setError("Please enter Name");
                }else {
                    firstNameField.setError("Please enter First Name");
                }
            } else {
                // With a non-empty first name, a chosen photo sends the multipart upload; with no
                // photo, only the text form is sent.
                if (photoFile != null) {
                    updateProfileWithPhoto();
                } else {
                    updateProfile();
                }
            }

        } else if (view == profileImage) {
            showImageSourceDialog();
        }
    }

    /**
     * Binds the views, reads the user type, shapes the form for that type, then loads the profile.
     * loadProfile comes last because its callbacks use both the bound views and userType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_profile);
        profileImage = (ImageView) findViewById(R.id.img_profile);
        motherFirstNameLabel= (RubikLight) findViewById(R.id.lable_mother_first_name);
        motherLastNameLabel= (RubikLight) findViewById(R.id.lable_mother_last_name);
        motherFirstNameField= (RubikEditText) findViewById(R.id.edit_mother_fname);
        motherLastNameField= (RubikEditText) findViewById(R.id.edit_mother_lname);
        firstNameLabel = (RubikLight) findViewById(R.id.lable_first_name);
        lastNameLabel = (RubikLight) findViewById(R.id.lable_last_name);
        RubikLight emailLabel = (RubikLight) findViewById(R.id.lable_email);
        firstNameField = (RubikEditText) findViewById(R.id.edit_fname);
        lastNameField = (RubikEditText) findViewById(R.id.edit_lname);
        emailField = (RubikEditText) findViewById(R.id.edit_email);
        updateButton = (Button) findViewById(R.id.btn_update);
        session=SessionManager.getInstance(ProfileActivity.this);
        // userType has to be set before the branches below and before loadProfile, since both
        // compare against it.
        userType=session.getUserType();
        // Parents get the extra mother fields and father labels. Admin and bus_driver keep a
        // single "Name" field, and every other type keeps first and last name without the mother
        // fields.
        if (userType.equals("parent")) {
            motherFirstNameLabel.setVisibility(View.VISIBLE);
            motherLastNameLabel.setVisibility(View.VISIBLE);
            motherFirstNameField.setVisibility(View.VISIBLE);
            motherLastNameField.setVisibility(View.VISIBLE);
            firstNameLabel.setText("Father First Name");
            lastNameLabel.setText("Father Last Name");
            firstNameField.setHint("Father First Name");
            lastNameField.setHint("Father Last Name");
        }else  if (userType.equals("admin")||userType.equals("bus_driver")) {
            motherFirstNameLabel.setVisibility(View.GONE);
            motherLastNameLabel.setVisibility(View.GONE);
            motherFirstNameField.setVisibility(View.GONE);
            motherLastNameField.setVisibility(View.GONE);
            lastNameLabel.setVisibility(View.GONE);
            lastNameField.setVisibility(View.GONE);
            firstNameLabel.setText("Name");
            firstNameField.setHint("Name");
        } else {
            motherFirstNameLabel.setVisibility(View.GONE);
            motherLastNameLabel.setVisibility(View.GONE);
            motherFirstNameField.setVisibility(View.GONE);
            motherLastNameField.setVisibility(View.GONE);
            firstNameLabel.setText("First Name");
            lastNameLabel.setText("Last Name");
            firstNameField.setHint("First Name");
            lastNameField.setHint("Last Name");
        }
        setupActionBar();
        loadProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow set in setupActionBar simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code checked here is handled; a grant re-runs the action stored in
        // selectedImageOption, so the user does not have to choose again.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (selectedImageOption.equals("Take Photo")) {
                    takePhoto();
                } else if (selectedImageOption.equals("Pick Image")) {
                    pickImage();
                }
            }
        }
    }

    /**
     * Restores the capture target after the activity is recreated, for example while the camera
     * app was in front. Without this, the result handler would have no photoUri to preview and no
     * photoFile to upload.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoUri = savedInstanceState.getParcelable("file_uri");
        String savedPhotoPath = savedInstanceState.getString("photo_path");
        if (savedPhotoPath != null) {
            currentPhotoPath = savedPhotoPath;
            photoFile = new File(savedPhotoPath);
            // mediaType is not saved, so a restored path also restores the image content type
            // needed by updateProfileWithPhoto.
            mediaType = MediaType.parse("image/*");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves both the content URI and the absolute file path; only the path decides whether a
        // photo is considered chosen after restore.
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", photoUri);
        if (photoFile != null) {
            outState.putString("photo_path", photoFile.getAbsolutePath());
        }
    }
}
