/*
 * Lets a student answer an assignment passed in the intent extra data, optionally attaching a
 * photo, gallery image or document. onCreate shows the assignment's topic and description
 * read-only, with its assigned and submission date and time, and leaves the answer and comment
 * fields editable. Tapping fileView opens a source dialog; the chosen source returns through
 * onActivityResult, which sets selectedFile and mediaType. The submit button requires a non-empty
 * answer, then posts a multipart request when selectedFile is set or a plain form otherwise;
 * either success marks the assignment submitted and closes the screen.
 */
package com.galletia.staracademics.student.activities;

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
import android.widget.LinearLayout;

import app.base.model.BaseResponse;
import app.homework.model.AssignmentResponse;
import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StudentSubmitAssignmentActivity extends TransitionActivity implements View.OnClickListener {
    SessionManager session;
    Button submitButton;
    AssignmentResponse.Assignment assignment;
    LinearLayout creationLayout;
    RubikEditText titleEdit, descriptionEdit, answerEdit, commentEdit;
    RubikLight creationTimeView, creationDateView, submissionTimeView, submissionDateView, fileView, creationLabel;
    String
            title = "",
            creationDate = "",
            creationTime = "",
            submissionDate = "",
            submissionTime = "",
            answer = "",
            comments = "";
    private String logTag = "SubmitAssignment";
    /**
     * FileProvider content URI handed to the camera as its output target; saved and restored with
     * the instance state.
     */
    private Uri fileUri;
    private MediaType mediaType;
    /**
     * Request codes that tell onActivityResult which source a result came from: 10 camera, 11
     * gallery image, 12 document.
     */
    private int requestCamera = 10;
    private int requestPickImage = 11;
    private int requestPickPdf = 12;
    /**
     * When non-null at submit time, the answer goes out as multipart with this file attached; only
     * onActivityResult sets it.
     */
    File selectedFile = null;
    /**
     * Path of the last chosen or captured file; createImageFile sets it before the camera starts,
     * and it is saved across recreation so the camera result can still find the photo.
     */
    private String currentPhotoPath = "";
    /**
     * The source picked in the dialog, kept so onRequestPermissionsResult can start it once
     * permission is granted; one of the three option labels, or empty.
     */
    private String pendingOption = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allot_assignment);
        Intent intent = getIntent();
        String studentId = intent.getStringExtra("studentId");
        setupToolbar();
        // The assignment arrives as a serializable extra under data; populateFields, both submit
        // methods and onSuccess all dereference it.
        assignment = (AssignmentResponse.Assignment) getIntent().getSerializableExtra("data");
        session = SessionManager.getInstance(this);
        titleEdit = (RubikEditText) findViewById(R.id.edit_title);
        descriptionEdit = (RubikEditText) findViewById(R.id.edit_desc);
        answerEdit = (RubikEditText) findViewById(R.id.edit_answer);
        commentEdit = (RubikEditText) findViewById(R.id.edit_comment);
        creationTimeView = (RubikLight) findViewById(R.id.time_creation);
        creationDateView = (RubikLight) findViewById(R.id.date_creation);
        submissionTimeView = (RubikLight) findViewById(R.id.time_submission);
        submissionDateView = (RubikLight) findViewById(R.id.date_submission);
        fileView = (RubikLight) findViewById(R.id.tv_file);
        submitButton = (Button) findViewById(R.id.btn_allot_assignment);

        creationLayout = (LinearLayout) findViewById(R.id.lin_creation);
        creationLabel = (RubikLight) findViewById(R.id.lable_creation);

        // The creation section and the answer and comment fields are made visible, and title and
        // description are disabled, because this screen only answers the assignment.
        creationLayout.setVisibility(View.VISIBLE);
        creationLabel.setVisibility(View.VISIBLE);

        commentEdit.setVisibility(View.VISIBLE);
        answerEdit.setVisibility(View.VISIBLE);

        titleEdit.setEnabled(false);
        descriptionEdit.setEnabled(false);

        submitButton.setText("Submit");
        final Calendar c = Calendar.getInstance();
        submitButton.setOnClickListener(this);
        fileView.setOnClickListener(this);
        populateFields();

    }

    /**
     * Picks from the media store's external images; the result arrives in onActivityResult under
     * requestPickImage.
     */
    private void pickImage() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, requestPickImage);
    }

    private void pickDocument() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/*");
        startActivityForResult(intent, requestPickPdf);

    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external pictures directory
     * (createTempFile inserts characters between the JPEG_<timestamp>_ prefix and the suffix) and
     * records its path in currentPhotoPath for the camera result branch; throws IOException if the
     * file cannot be created.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        currentPhotoPath = image.getAbsolutePath();

        Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);
        return image;
    }


    /**
     * Splits a value like "<date> <time>" on spaces: the first piece becomes the date, the second
     * the time, and any further pieces are ignored. A null or empty value, or one without a space,
     * leaves both views unchanged.
     */
    private void fillCreationFields() {
        String creationDateTime = assignment.getAssignedDate();
        if (!AppUtils.isNullOrEmpty(creationDateTime) && creationDateTime.contains(" ")) {
            String arr[] = creationDateTime.split(" ");
            creationTime = arr[1];
            creationDate = arr[0];
            creationTimeView.setText(creationTime);
            creationDateView.setText(creationDate);
        }
    }

    /**
     * Same split as fillCreationFields, applied to the assignment's submission date.
     */
    private void fillSubmissionFields() {
        String submissionDateTime = assignment.getSubmissionDate();
        if (!AppUtils.isNullOrEmpty(submissionDateTime) && submissionDateTime.contains(" ")) {
            String arr[] = submissionDateTime.split(" ");
            submissionTime = arr[1];
            submissionDate = arr[0];
            submissionTimeView.setText(submissionTime);
            submissionDateView.setText(submissionDate);
        }

    }

    /**
     * Text-only submission: sends the answer and comments with the session fields under the tag
     * submit_assignment; no title or file is included.
     */
    private void submitAnswer(){
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("assignment_id", assignment.getAssignmentId());
        builder.add("answer", answer);
        builder.add("comments", comments);

        FormBody params = builder.build();

        ApiClient<BaseResponse> client = new ApiClient(this);
        client.postRequest(this, "student_submit_assignment", params, "submit_assignment", BaseResponse.class);

    }

    /**
     * Multipart submission with the same fields plus title, and the file as part userfile typed by
     * mediaType; the tag submit_assignment_by_camera is used whatever the file's source. Does
     * nothing when selectedFile is null, though onClick only calls it after checking that.
     */
    private void submitWithFile() {

        if (selectedFile != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("school_id", session.getSchoolId());
            builder.addFormDataPart("running_year", session.getRunningYear());
            builder.addFormDataPart("user_type", session.getUserType());
            builder.addFormDataPart("user_id", session.getUserId());
            builder.addFormDataPart("title", title);
            builder.addFormDataPart("assignment_id", assignment.getAssignmentId());
            builder.addFormDataPart("answer", answer);
            builder.addFormDataPart("comments", comments);

            builder.addFormDataPart("userfile", selectedFile.getName(), RequestBody.create(mediaType, selectedFile));

            MultipartBody params = builder.build();

            ApiClient<BaseResponse> client = new ApiClient(this);
            client.postRequest(this, "student_submit_assignment", params, "submit_assignment_by_camera", BaseResponse.class);


        }
    }

    /**
     * Fills the read-only fields from the assignment: creation and submission date and time, then
     * topic and description.
     */
    private void populateFields() {
        fillCreationFields();
        fillSubmissionFields();

        titleEdit.setText(assignment.getAssignmentTopic());
        descriptionEdit.setText(assignment.getAssignmentDescription());

        String assignmentId = assignment.getAssignmentId();

    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Submit Assignment");

        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onError(Object jsonResponse) {
        super.onError(jsonResponse);
    }

    @Override
    public void onSuccess(Object jsonResponse, String apiTag) {
        super.onSuccess(jsonResponse, apiTag);
        // Both tags are handled identically: status 1 shows a confirmation, sets the assignment's
        // submitted flag to 1 and finishes; any other status shows the server message.
        if (apiTag.equalsIgnoreCase("submit_assignment")) {
        BaseResponse response =(BaseResponse) jsonResponse;
            if (response.getStatus().equals("1")){
                showMessage("Successfully submitted assignment");
                assignment.setIsSubmitted("1");
                finish();
            }else {
                showMessage(response.getMessage());
            }

        }
        if (apiTag.equalsIgnoreCase("submit_assignment_by_camera")) {
            BaseResponse response =(BaseResponse) jsonResponse;
            if (response.getStatus().equals("1")){
                showMessage("Successfully submitted assignment");
                assignment.setIsSubmitted("1");
                finish();
            }else {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    /**
     * The chosen label is stored in pendingOption before the permission check; when
     * PermissionUtils.checkPermission reports missing permissions nothing starts here, and
     * onRequestPermissionsResult resumes the choice later.
     */
    private void showSourceDialog() {
        final CharSequence[] options = {"Take Photo", "Pick Image", "Choose Pdf"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(logTag, "item " + item);
                boolean hasPermissions = PermissionUtils.checkPermission(StudentSubmitAssignmentActivity.this);
                if (options[item].equals("Take Photo")) {
                    pendingOption = "Take Photo";
                    if (hasPermissions) {
                        dispatchTakePhoto();
                    }


                } else if (options[item].equals("Pick Image")) {
                    pendingOption = "Pick Image";
                    if (hasPermissions) {
                        pickImage();
                    }

                } else if (options[item].equals("Choose Pdf")) {
                    pendingOption = "Choose Pdf";
                    if (hasPermissions) {
                        pickDocument();

                    }

                }
            }

        });
        builder.show();
    }

    /**
     * Starts the camera only when a camera app resolves and the output file was created; otherwise
     * the tap has no effect.
     */
    private void dispatchTakePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // If creating the file fails, photoFile stays null and the camera is not
                // started.
                photoFile = createImageFile();
            } catch (IOException e) {
                Log.i(logTag, "IOException");
            }
            if (photoFile != null) {

                // The authority string must match the FileProvider declared for this app, and the
                // file must lie in a path that provider exposes.
                fileUri = FileProvider.getUriForFile(this,
                        "com.galletia.staracademics.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT the camera writes the photo straight into the file at
                // currentPhotoPath. That is why the camera result branch reads currentPhotoPath
                // rather than the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // On API 19 and below the intent's grant flags do not reach the EXTRA_OUTPUT URI,
                // so write and read access is granted explicitly to every activity that can handle
                // the capture.
                if (Build.VERSION.SDK_INT <= 19) {
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, requestCamera);
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "data " + data);
        // Cancelled or failed results are ignored, so any previously selected file stays selected.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestPickPdf) {
                if (data != null) {
                    mediaType = MediaType.parse("application/pdf");
                    // FileUtils.getPath turns the returned content URI into a file path, and
                    // selectedFile is built from that path for the upload.
                    currentPhotoPath = FileUtils.getPath(this, data.getData());
                    Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);
                    fileView.setText(currentPhotoPath);
                    selectedFile = new File(currentPhotoPath);


                }
            } else if (requestCode == requestPickImage) {
                if (data != null) {
                    mediaType = MediaType.parse("image/*");
                    currentPhotoPath = FileUtils.getPath(this, data.getData());
                    Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);
                    fileView.setText(currentPhotoPath);
                    selectedFile = new File(currentPhotoPath);


                }

            } else if (requestCode == requestCamera) {
                mediaType = MediaType.parse("image/*");
                selectedFile = new File(currentPhotoPath);
                fileView.setText(selectedFile.getAbsolutePath());
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            answer = answerEdit.getText().toString();
            comments = commentEdit.getText().toString();

            // The answer is required even when a file is attached; once an answer is present,
            // whether a file is selected decides between multipart and plain form.
            if (TextUtils.isEmpty(answer)) {
                answerEdit.setError("Enter your answer");
            } else if (selectedFile != null) {
                submitWithFile();
            } else {
                submitAnswer();
            }
        } else if (v == fileView) {
            showSourceDialog();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles request code 100 only and looks just at the first result; if it is granted, the
        // option saved in pendingOption is started, and an empty pendingOption starts nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                boolean readExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (readExternalStorage) {
                    if (pendingOption.equals("Take Photo")) {
                        dispatchTakePhoto();
                    } else if (pendingOption.equals("Pick Image")) {
                        pickImage();
                    } else if (pendingOption.equals("Choose Pdf")) {
                        pickDocument();

                    }
                }
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Always call the superclass so it can restore the view hierarchy
          // Restore value of members from saved state
        fileUri = savedInstanceState.getParcelable("file_uri");
        // Defaults to empty when no path was saved.
        currentPhotoPath = savedInstanceState.getString("photo_path", "");
    }

    /**
     * invoked when the activity may be temporarily destroyed, save the instance state here
     */
   @Override
   protected void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState);
       // Always call the superclass so it can save the view hierarchy

       outState.putParcelable("file_uri", fileUri);
       // The saved photo path lets the camera result branch rebuild selectedFile if the activity
       // was recreated while the camera app was open.
       outState.putString("photo_path", currentPhotoPath);

   }
}
