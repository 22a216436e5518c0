/*
 * Lets a user answer one homework item passed in the launching intent, optionally attaching a
 * camera photo, a gallery image or a document, and posts it to the "student_submit_homework"
 * endpoint. onCreate fills the read-only title and description from that homework. Tapping the
 * file row opens a picker dialog whose choice launches an activity for result, and
 * onActivityResult stores the chosen file, its path and its media type in fields. The submit
 * button, or the countdown finishing, reads the answer text and sends either a plain form or a
 * multipart body, depending on whether a file was chosen. onSuccess matches the reply tag, marks
 * the homework submitted and closes the screen on status "1".
 */
package com.galletia.staracademics.student.activities;

import android.app.Activity;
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.CountDownTimerPausable;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.SessionManager;
import app.homework.model.HomeworkResponse;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;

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
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SubmitHomeworkActivity extends TransitionActivity implements View.OnClickListener {

    RubikEditText titleField, descriptionField,answerField;
    RubikLight durationView;;
    RubikLight submissionLabel, fileField;
    Button submitButton;
    LinearLayout submissionLayout;

    HomeworkResponse.Homework homework;
    CountDownTimerPausable countDownTimer;
    /**
     * Total countdown length in milliseconds, set by startTimer from the homework duration in
     * minutes; being static, it is shared by every instance of this activity.
     */
    private static long durationMillis;
    /**
     * Remaining time from the most recent timer tick, overwritten once per second while the
     * countdown runs.
     */
    private long millisUntilFinished;

    String studentId="";
    String description="";

    SessionManager userSession;

    private String logTag = "SubmitHomework";

    /**
     * These three request codes let onActivityResult tell the camera, gallery and document pickers
     * apart.
     */
    private int takePhotoRequestCode = 10;
    private int pickImageRequestCode = 11;
    private int choosePdfRequestCode = 12;

    /**
     * Content URI given to the camera as its output target; it is kept in saved state together
     * with currentFilePath.
     */
    private Uri fileUri;
    File selectedFile = null;
    /**
     * Absolute path of the chosen or captured file; for the camera it is set by createImageFile
     * before the capture starts.
     */
    private String currentFilePath = "";
    private MediaType mediaType;
    /**
     * Label of the last option picked in the dialog, so onRequestPermissionsResult can launch that
     * same picker after a permission grant.
     */
    private String pendingPickType="";

    private void launchImagePicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, pickImageRequestCode);
    }

    private void launchPdfPicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/*");
        startActivityForResult(intent, choosePdfRequestCode);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir gives the app's own pictures folder on external storage, and the
        // photo is created there.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The prefix is JPEG_ plus the timestamp and an underscore; createTempFile inserts random
        // characters before .jpg, so two captures within the same second still get distinct names.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The camera branch of onActivityResult reads this path.
        currentFilePath = image.getAbsolutePath();
        Log.d(logTag,"mCurrentPhotoPath " + currentFilePath);
        return image;
    }

    /**
     * Sends the answer text without an attachment. The reply reaches onSuccess under the tag
     * "submit_homework". Callers read description from answerField before calling this.
     */
    private void submitHomework(){
        Log.i(logTag,"submit homework");
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("school_id",userSession.getSchoolId());
        builder.add("running_year",userSession.getRunningYear());
        builder.add("user_type",userSession.getUserType());
        builder.add("user_id",userSession.getUserId());
        builder.add("hw_id",homework.getHomeWorkId());
        builder.add("hw_type",homework.getHomeworkMode());
        builder.add("class_id",userSession.getClassId());
        builder.add("section_id",userSession.getSectionId());
        builder.add("subject_id",homework.getSubjectId());
        // For student accounts this is the session user's id; otherwise it is the value passed in
        // the intent (see onCreate).
        builder.add("student_id",studentId);
        builder.add("hw_description",description);
        FormBody params=builder.build();
        ApiClient apiClient=new ApiClient(this);
        apiClient.postRequest(this,"student_submit_homework",params,"submit_homework", BaseResponse.class);
    }

    private void submitHomeworkWithFile(){
        // Nothing is sent when no file is chosen; both callers check selectedFile before choosing
        // this method.
        if(selectedFile!=null){
            Log.i(logTag,"submit homework");
            MultipartBody.Builder multipartRequestBuilder = new MultipartBody.Builder();
            multipartRequestBuilder.setType(MultipartBody.FORM);
            multipartRequestBuilder.addFormDataPart("school_id",userSession.getSchoolId());
            multipartRequestBuilder.addFormDataPart("running_year",userSession.getRunningYear());
            multipartRequestBuilder.addFormDataPart("user_type",userSession.getUserType());
            multipartRequestBuilder.addFormDataPart("user_id",userSession.getUserId());
            multipartRequestBuilder.addFormDataPart("hw_id",homework.getHomeWorkId());
            multipartRequestBuilder.addFormDataPart("hw_type",homework.getHomeworkMode());
            multipartRequestBuilder.addFormDataPart("class_id",userSession.getClassId());
            multipartRequestBuilder.addFormDataPart("section_id",userSession.getSectionId());
            multipartRequestBuilder.addFormDataPart("subject_id",homework.getSubjectId());
            multipartRequestBuilder.addFormDataPart("student_id",studentId);
            multipartRequestBuilder.addFormDataPart("hw_description",description);
            // The file part is named file_name and carries the file's own name, typed by
            // mediaType; for example, a document pick sends it as application/pdf.
            multipartRequestBuilder.addFormDataPart("file_name",selectedFile.getName(),RequestBody.create(mediaType, selectedFile));
            MultipartBody multipartRequest = multipartRequestBuilder.build();
            ApiClient apiClient = new ApiClient(this);
            // Every attachment type, not only camera photos, uses the tag
            // submit_homework_by_camera; onSuccess handles it exactly like submit_homework.
            apiClient.postRequest(this, "student_submit_homework", multipartRequest, "submit_homework_by_camera", BaseResponse.class);
            Log.e("school_id",userSession.getSchoolId());
            Log.e("running_year",userSession.getRunningYear());
            Log.e("user_type",userSession.getUserType());
            Log.e("user_id",userSession.getUserId());
            Log.e("hw_id",homework.getHomeWorkId());
            Log.e("hw_type",homework.getHomeworkMode());
            Log.e("class_id",userSession.getClassId());
            Log.e("section_id",userSession.getSectionId());
            Log.e("subject_id",homework.getSubjectId());
            Log.e("student_id",studentId);
            Log.e("hw_description",description);
        }

    }

    private void setupToolbar(){
        ActionBar actionBar=getSupportActionBar();
        actionBar.setTitle("Submit Homework");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showPickerDialog(){
        // The labels double as identifiers: onClick compares the chosen label and stores it in
        // pendingPickType.
        CharSequence items[] = new CharSequence[] {"Take Photo", "Pick Image","Choose Pdf"};
        final CharSequence[] options = items;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(logTag,"item " + item);
                // Without permission nothing launches here; the label stored in pendingPickType
                // lets onRequestPermissionsResult open the chosen picker later.
                boolean hasPermission=PermissionUtils.checkPermission(SubmitHomeworkActivity.this);
                if (options[item].equals("Take Photo"))
                {
                    pendingPickType="Take Photo";
                    if(hasPermission) {
                        dispatchTakePhoto();
                    }
                }
                else if (options[item].equals("Pick Image"))
                {
                    pendingPickType="Pick Image";
                    if(hasPermission) {
                        launchImagePicker();
                    }
                }
                else if (options[item].equals("Choose Pdf"))
                {
                    pendingPickType="Choose Pdf";
                    if(hasPermission) {
                        launchPdfPicker();
                    }
                }
            }
        });
        builder.show();
    }

    private void startTimer() {
        String duration=homework.getDuration();
        Log.d(logTag, "startTimer " + duration);
        // A blank duration leaves durationView hidden and creates no timer, so the homework is
        // then only submitted through the button.
        if(!AppUtils.isNullOrEmpty(duration)) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(duration);
            // Duration is whole minutes as text; for "30" the timer runs 30 × 1000 × 60 =
            // 1,800,000 ms and ticks every 1000 ms.
            long seconds = Long.valueOf(duration) * 1000 * 60;
            durationMillis = seconds;
            CountDownTimerPausable timer=new CountDownTimerPausable(durationMillis, 1000) {

                @Override
                public void onTick2(long millisUntilFinished) {
                    Log.d(logTag, "millisUntilFinished " + millisUntilFinished);
                    SubmitHomeworkActivity.this.millisUntilFinished=millisUntilFinished;
                    // Remaining time is shown as hours:minutes:seconds without zero padding;
                    // 3,725,000 ms remaining shows as 1:2:5.
                    long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
                    long min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
                    long hrs = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    durationView.setText(hrs + ":" + min + ":" + sec);
                }

                @Override
                public void onFinish2() {
                    Log.d(logTag, "onFinish ");
                    // On expiry the answer is submitted automatically with whatever text and file
                    // are present at that moment, taking the same branch as the submit button.
                    description= answerField.getText().toString();
                    if(selectedFile!=null){
                        submitHomeworkWithFile();
                    }
                    else{
                        submitHomework();
                    }
                }
            };
            timer.start();
            // The timer is kept in a field so onPause and onResume act on this same object instead
            // of building a new one.
            countDownTimer=timer;
        }

    }

    private void dispatchTakePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.i(logTag, "IOException");
            }
            // currentFilePath is set before the camera opens because the capture result carries no
            // file data. onActivityResult reads the file from that path.
            if (photoFile != null) {
                // The authority string passed here has to match a FileProvider declared by the
                // app; the returned content URI is where the camera app writes the photo.
                fileUri = FileProvider.getUriForFile(this,
                        "com.galletia.staracademics.fileprovider", photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        fileUri);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // On API 19 and below the grant flags set on the intent do not reach the
                // EXTRA_OUTPUT URI, so every matching camera package is granted read and write
                // access directly.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, takePhotoRequestCode);
                }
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
        // submitHomework sends the submit_homework tag. Status "1" marks the in-memory homework
        // submitted and then finishes; any other status shows the server's message and keeps the
        // screen open.
        if (message.equalsIgnoreCase("submit_homework")) {
            BaseResponse response1 = (BaseResponse) object;
            if (response1.getStatus().equals("1")) {
                showMessage("Successfully submitted homework");
                homework.setSubmitted("1");
                finish();
            } else {
                showMessage(response1.getMessage());
            }
        }
        if (message.equalsIgnoreCase("submit_homework_by_camera")) {
            BaseResponse response1 = (BaseResponse) object;
            if (response1.getStatus().equals("1")) {
                showMessage("Successfully submitted homework");
                homework.setSubmitted("1");
                finish();
            } else {
                showMessage(response1.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag,"data " + data);
        // Cancelled results are ignored, so any earlier selection and its path stay in place.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode==choosePdfRequestCode){
                if(data!=null){
                    mediaType =MediaType.parse("application/pdf");
                    // FileUtils.getPath turns the returned content URI into a file path, because
                    // the upload body is built from a File; gallery picks below do the same.
                    currentFilePath = FileUtils.getPath(this, data.getData());
                    Log.d(logTag,"mCurrentPhotoPath " + currentFilePath);
                    fileField.setText(currentFilePath);
                    selectedFile = new File(currentFilePath);
                }
            }
            else if(requestCode==pickImageRequestCode){
                if(data!=null){
                    mediaType =MediaType.parse("image/*");
                    currentFilePath = FileUtils.getPath(this, data.getData());
                    Log.d(logTag,"mCurrentPhotoPath " + currentFilePath);
                    fileField.setText(currentFilePath);
                    selectedFile = new File(currentFilePath);
                }
            }
            else if(requestCode==takePhotoRequestCode){
                // Unlike the other branches, this one does not read data; the photo is the file
                // whose path was stored before capture.
                mediaType =MediaType.parse("image/*");
                selectedFile = new File(currentFilePath);
                fileField.setText(selectedFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v==submitButton){
            // The answer is read at click time; it is sent with the file if one was chosen,
            // otherwise as a plain form.
            description= answerField.getText().toString();
            if(selectedFile!=null){
                submitHomeworkWithFile();
            }
            else{
                submitHomework();
            }

        }
        else if(v==fileField){
            showPickerDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_allot_assignment);

        // The homework must arrive as the serializable extra "data"; the title, description, timer
        // and both submit calls read it.
        homework=(HomeworkResponse.Homework) getIntent().getSerializableExtra("data");
        studentId=getIntent().getStringExtra("studentId");

        userSession=SessionManager.getInstance(this);
        // For student accounts the session's own user id replaces any studentId passed in the
        // intent.
        if(TextUtils.equals(userSession.getUserType(),"student")){
            studentId=userSession.getUserId();
        }

        //editText
        titleField=(RubikEditText) findViewById(R.id.edit_title);
        descriptionField=(RubikEditText) findViewById(R.id.edit_desc);
        answerField=(RubikEditText) findViewById(R.id.edit_answer);
        RubikEditText commentField=(RubikEditText) findViewById(R.id.edit_comment);

        //textView
        RubikLight createdTimeView=(RubikLight) findViewById(R.id.time_creation);
        RubikLight createdDateView=(RubikLight) findViewById(R.id.date_creation);
        RubikLight submitTimeView =(RubikLight) findViewById(R.id.time_submission);
        RubikLight submitDateView=(RubikLight) findViewById(R.id.date_submission);

        fileField=(RubikLight) findViewById(R.id.tv_file);

        //button
        submitButton=(Button) findViewById(R.id.btn_allot_assignment);

        //layout
        LinearLayout creationLayout=(LinearLayout)findViewById(R.id.lin_creation);
        RubikLight creationLabel=(RubikLight)findViewById(R.id.lable_creation);

        submissionLabel=(RubikLight)findViewById(R.id.lable_submission);
        submissionLayout=(LinearLayout)findViewById(R.id.lin_submission);

        //timer duration
        durationView=(RubikLight) findViewById(R.id.tv_duration);

        //hide for student
        submissionLabel.setVisibility(View.GONE);
        submissionLayout.setVisibility(View.GONE);
        answerField.setVisibility(View.VISIBLE);

        titleField.setEnabled(false);
        descriptionField.setEnabled(false);

        titleField.setText(homework.getHwName());
        // The homework description is stored as HTML and is rendered through Html.fromHtml.
        descriptionField.setText(Html.fromHtml(homework.getHwDescription()));
        submitButton.setText("Submit");
        submitButton.setOnClickListener(this);

        fileField.setOnClickListener(this);

        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag, "onPause ");
        if(countDownTimer!=null) {
            // Pairs with onResume, which calls start on this same timer object when the activity
            // returns.
            countDownTimer.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled, and only the first grant result is examined.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                int writeStoragePermission = grantResults[0];
                if(writeStoragePermission==PackageManager.PERMISSION_GRANTED) {
                    // Resumes the option recorded by the picker dialog, so the user need not pick
                    // again after granting.
                    if(pendingPickType.equals("Take Photo")){
                        dispatchTakePhoto();
                    }
                    else if(pendingPickType.equals("Pick Image")){
                        launchImagePicker();
                    }
                    else if(pendingPickType.equals("Choose Pdf")){
                        launchPdfPicker();
                    }
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore state members from saved instance
        fileUri= savedInstanceState.getParcelable("file_uri");
        // Restoring the path matters for the camera: if the activity was recreated while the
        // camera was open, onActivityResult runs after this and reads currentFilePath to find the
        // photo.
        currentFilePath= savedInstanceState.getString("file_path", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "onResume ");
        CountDownTimerPausable timer=countDownTimer;
        // The first resume builds the timer through startTimer, and later resumes reuse it; when
        // the duration is blank no timer is stored, so startTimer runs again on each resume.
        if(timer!=null){
            timer.start();
        }
        else {
            startTimer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so the restore above can bring back the camera's target across
        // recreation.
        outState.putParcelable("file_uri", fileUri);
        outState.putString("file_path", currentFilePath);
    }
}
