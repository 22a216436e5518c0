/*
 * Creates an assignment for the students, class, section and subject passed in the starting
 * intent, with a title, description, creation time and submission deadline, plus an optional
 * attachment. The creation date and time are set to the current moment in onCreate. The deadline
 * comes from a date picker and a time picker, and their callbacks write the formatted strings into
 * fields. The attachment comes from the camera, the image gallery or a document picker. The
 * permission check may delay that choice until onRequestPermissionsResult. Each source ends in
 * onActivityResult, which sets photoFile and mediaType. On submit, a non-null photoFile sends a
 * multipart request with the file; otherwise a plain form is sent. Both replies go to onSuccess.
 */
package com.galletia.staracademics.teacher.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.SessionManager;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AllotAssignmentActivity extends TransitionActivity
        implements View.OnClickListener {

    RubikEditText editTitle,editDesc;
    RubikLight timeCreationView;
    RubikLight dateCreationView;
    RubikLight timeSubmissionView;
    RubikLight dateSubmissionView;
    RubikLight attachmentView;
    Button submitButton;

    /**
     * These ids are read from the intent in onCreate and sent unchanged.
     */
    String classId = "";
    String sectionId = "";
    String subjectId = "";
    String title = "";
    String description = "";
    /**
     * The creation values are filled in onCreate with the current moment, while the submission
     * values stay empty until picked. onClick refuses to submit without both submission values.
     */
    String dateCreation = "";
    String timeCreation = "";
    String dateSubmission = "";
    String timeSubmission = "";

    /**
     * Student ids from the intent extra "students_list". They are sent as the list's toString, so
     * ["12", "15"] goes to the server as "[12, 15]".
     */
    ArrayList<String> studentList;

    private String tag = "AllotAssignmentActivity";
    Calendar calendar;
    SessionManager session;

    private Uri fileUri;
    /**
     * Request codes that let onActivityResult tell the camera, gallery and document results apart.
     */
    private int requestCamera = 10;
    private int requestPickImage = 11;
    private int requestPickPdf = 12;
    /**
     * Stays null until an attachment result arrives, and its null state decides between the
     * multipart and the plain form request.
     */
    File photoFile = null;
    /**
     * Holds either the camera's temporary file path or the resolved path of a picked item. It is
     * also saved across activity recreation.
     */
    private String photoPath = "";

    /**
     * Remembers the last dialog choice, so that onRequestPermissionsResult can run it once
     * permission is granted.
     */
    private String pendingChoice = "";

    /**
     * The content type of the file part. It is set in onActivityResult together with photoFile.
     */
    private MediaType mediaType;

    private void pickImage() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, requestPickImage);
    }

    private void pickPdf() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/*");
        startActivityForResult(intent,requestPickPdf);
    }

    /**
     * createTempFile adds random digits after the prefix, so two photos in the same second get
     * different names. The path goes into photoPath because the camera result may carry no data.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        photoPath = image.getAbsolutePath();
        Log.d(tag, "mCurrentPhotoPath " + photoPath);
        return image;
    }

    /**
     * Used when there is no attachment. file_name and file_type are sent as empty strings, and the
     * reply tag matches the endpoint name.
     */
    private void submitAssignment() {
        Log.d(tag,"students_list " + studentList.toString());
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id",session.getUserId());
        builder.add("class_id",classId);
        builder.add("section_id",sectionId);
        builder.add("subject_id",subjectId);
        builder.add("student_id",studentList.toString());
        builder.add("title",title);
        builder.add("description",description);
        // The date and time are joined with one space, giving "yyyy-MM-dd HH:mm".
        builder.add("date_of_creation",dateCreation + " " + timeCreation);
        builder.add("date_of_submission",dateSubmission + " " + timeSubmission);
        builder.add("file_name","");
        builder.add("file_type","");

        FormBody requestParams = builder.build();
        new ApiClient<BaseResponse>(this).postRequest(this, "create_assignment_by_teacher",
                requestParams,"create_assignment_by_teacher", BaseResponse.class);
    }

    /**
     * Posts to the same endpoint as submitAssignment but uses a separate reply tag. onSuccess
     * treats both tags the same way. Nothing is sent when photoFile is null.
     */
    private void submitAssignmentWithFile() {
        Log.d(tag,"students_list " + studentList.toString());
        if(photoFile != null) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);

            multipartBuilder.addFormDataPart("title",title);
            multipartBuilder.addFormDataPart("school_id",session.getSchoolId());
            multipartBuilder.addFormDataPart("running_year",session.getRunningYear());
            multipartBuilder.addFormDataPart("user_type",session.getUserType());
            multipartBuilder.addFormDataPart("user_id",session.getUserId());
            multipartBuilder.addFormDataPart("class_id",classId);
            multipartBuilder.addFormDataPart("section_id",sectionId);
            multipartBuilder.addFormDataPart("subject_id",subjectId);
            multipartBuilder.addFormDataPart("student_id",studentList.toString());
            multipartBuilder.addFormDataPart("description",description);
            multipartBuilder.addFormDataPart("date_of_creation",dateCreation + " " + timeCreation);
            multipartBuilder.addFormDataPart("date_of_submission",dateSubmission + " " + timeSubmission);
            // The file travels in the part named "file_name" with its own name as the filename.
            // OkHttp reads the file's contents when the request body is written, so the file must
            // still exist at send time.
            multipartBuilder.addFormDataPart("file_name",photoFile.getName(),
                    RequestBody.create(mediaType, photoFile));

            MultipartBody requestBody = multipartBuilder.build();

            Log.e("title",title);
            Log.e("school_id",session.getSchoolId());
            Log.e("running_year",session.getRunningYear());
            Log.e("user_type",session.getUserType());
            Log.e("user_id",session.getUserId());
            Log.e("class_id",classId);
            Log.e("section_id",sectionId);
            Log.e("subject_id",subjectId);
            Log.e("student_id",studentList.toString());
            Log.e("description",description);
            Log.e("date_of_creation",dateCreation + " " + timeCreation);
            Log.e("date_of_submission",dateSubmission + " " + timeSubmission);

            new ApiClient<BaseResponse>(this).postRequest(this, "create_assignment_by_teacher",
                    requestBody,"create_assignment_by_teacher_by_camera", BaseResponse.class);
        }
    }

    /**
     * Both strings come from one calendar snapshot, so the creation date and time describe the
     * same moment.
     */
    private void updateCreationDateTime() {
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        timeCreation = dateFormat.format(date);
        dateFormat.applyPattern("yyyy-MM-dd");
        dateCreation = dateFormat.format(date);
        Log.d(tag,"time_of_creation " + timeCreation + " date_of_creation " + dateCreation);
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setTitle("Allot Assignment");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Permission is checked at each choice. Without it, only pendingChoice is recorded, and the
     * action runs later from onRequestPermissionsResult if a grant arrives under request code 100.
     */
    private void showAttachmentDialog() {
        final CharSequence[] items = { "Take Photo", "Pick Image", "Choose Pdf" };
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(tag,"item " + item);
                boolean hasPermission = PermissionUtils.checkPermission(AllotAssignmentActivity.this);

                if (items[item].equals("Take Photo")) {
                    pendingChoice = "Take Photo";
                    if(hasPermission) {
                        takePhoto();
                    }
                } else if (items[item].equals("Pick Image")) {
                    pendingChoice = "Pick Image";
                    if(hasPermission) {
                        pickImage();
                    }
                } else if (items[item].equals("Choose Pdf")) {
                    pendingChoice = "Choose Pdf";
                    if(hasPermission) {
                        pickPdf();
                    }
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 100 is handled. Once granted, the remembered choice is replayed
        // through the same three methods the dialog calls.
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(pendingChoice.equals("Take Photo")) {
                        takePhoto();
                    }else if(pendingChoice.equals("Pick Image")) {
                        pickImage();
                    }else if(pendingChoice.equals("Choose Pdf")) {
                        pickPdf();
                    }
                }
            }
        }
    }

    /**
     * If no app can handle image capture, or the temporary file cannot be created, nothing is
     * launched; the IOException is only logged.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                Log.i(tag, "IOException");
            }

            if (imageFile != null) {
                // The authority string must match a FileProvider declared by the app, or
                // getUriForFile throws. The camera app writes the photo through this URI into the
                // file whose path is in photoPath.
                fileUri = FileProvider.getUriForFile(this,
                        "com.galletia.staracademics.fileprovider", imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // On KITKAT and lower, each activity that can handle the capture intent also gets
                // an explicit read and write grant on the URI.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    List<ResolveInfo> resInfoList = getPackageManager()
                            .queryIntentActivities(takePictureIntent,
                                    PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, fileUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }

                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, requestCamera);
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera output URI and path in case the activity was recreated while the
        // camera was open.
        fileUri = savedInstanceState.getParcelable("file_uri");
        photoPath = savedInstanceState.getString("photo_path", "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onRestoreInstanceState reads back.
        outState.putParcelable("file_uri", fileUri);
        outState.putString("photo_path", photoPath);
    }

    /**
     * Starts from a fresh Calendar at the current moment and replaces only the hour and minute.
     * The HH:mm pattern gives 24-hour text, so hour 14 and minute 5 become "14:05".
     */
    private void setCreationTime(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE,minute);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        timeCreation = dateFormat.format(date);
        timeCreationView.setText(timeCreation);
    }

    /**
     * The month is zero-based from DatePicker, just like Calendar.MONTH, so it passes through
     * unchanged; month 0 is formatted as "01".
     */
    private void setCreationDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DAY_OF_MONTH,day);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateCreation = dateFormat.format(date);
        dateCreationView.setText(dateCreation);
    }

    private void setSubmissionTime(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
        calendar.set(Calendar.MINUTE,minute);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        timeSubmission = dateFormat.format(date);
        timeSubmissionView.setText(timeSubmission);
    }

    private void setSubmissionDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DAY_OF_MONTH,day);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateSubmission = dateFormat.format(date);
        dateSubmissionView.setText(dateSubmission);
    }

    /**
     * Type 1 sets the creation date and type 2 the submission date. The dialog opens on the day
     * held by the calendar captured in onCreate. Setting the minimum to one second before now
     * disables earlier days, and the callback acts only while the picker view is shown.
     */
    private void showDatePicker(final int type) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if(view.isShown()) {
                    if(type == 1) {
                        setCreationDate(year,month,dayOfMonth);
                    }else if(type == 2) {
                        setSubmissionDate(year,month,dayOfMonth);
                    }
                }
            }
        },year,month,day);
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    /**
     * Type 3 sets the creation time and type 4 the submission time. The false argument asks for a
     * 12-hour dial, but hourOfDay still arrives as 0 to 23, so 2:05 PM gives setSubmissionTime(14,
     * 5), which shows "14:05".
     */
    private void showTimePicker(final int type) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if(view.isShown()) {
                    Log.d(tag,"hourOfDay " + hourOfDay + " minute " + minute);
                    if(type == 3) {
                        setCreationTime(hourOfDay,minute);
                    }else if(type == 4) {
                        setSubmissionTime(hourOfDay,minute);
                    }
                }
            }
        },hour,minute,false);
        dialog.show();
    }

    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    @Override
    public void onSuccess(Object data, String methodName) {
        super.onSuccess(data, methodName);
        // A status of "1" confirms the assignment and closes the screen. Any other status shows
        // the server's message.
        if(methodName.equalsIgnoreCase("create_assignment_by_teacher")) {
            BaseResponse baseResponse = (BaseResponse) data;
            if(baseResponse.getStatus().equals("1")) {
                showMessage("Successfully allotted assignment");
                finish();
            }else {
                showMessage(baseResponse.getMessage());
            }
        }else if(methodName.equalsIgnoreCase("create_assignment_by_teacher_by_camera")) {
            BaseResponse baseResponse = (BaseResponse) data;
            if(baseResponse.getStatus().equals("1")) {
                showMessage("Successfully allotted assignment");
                finish();
            }else {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag,"data " + data);
        if(resultCode == RESULT_OK) {
            if(requestCode == requestPickPdf) {
                if(data != null) {
                    mediaType = MediaType.parse("application/pdf");
                    photoPath = FileUtils.getPath(this,data.getData());
                    Log.d(tag, "mCurrentPhotoPath " + photoPath);
                    attachmentView.setText(photoPath);
                    photoFile = new File(photoPath);
                }
            } else if(requestCode == requestPickImage) {
                if(data != null) {
                    mediaType = MediaType.parse("image/*");
                    photoPath = FileUtils.getPath(this,data.getData());
                    Log.d(tag, "mCurrentPhotoPath " + photoPath);
                    attachmentView.setText(photoPath);
                    photoFile = new File(photoPath);
                }
            } else if(requestCode == requestCamera) {
                // With EXTRA_OUTPUT the result intent may carry no data, so the photo is taken
                // from photoPath set in takePhoto.
                mediaType = MediaType.parse("image/*");
                photoFile = new File(photoPath);
                attachmentView.setText(photoFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The submission time and date views open pickers with type 4 and type 2, which route the
        // picked values to the submission fields.
        if(view == timeSubmissionView) {
            showTimePicker(4);
        }else if(view == dateSubmissionView) {
            showDatePicker(2);
        }else if(view == attachmentView) {
            showAttachmentDialog();
        }else if(view == submitButton) {
            title = editTitle.getText().toString();
            description = editDesc.getText().toString();
            if(TextUtils.isEmpty(title)) {
                editTitle.setError("Please Enter Title");
            }else if(!TextUtils.isEmpty(description)) {
                if(TextUtils.isEmpty(dateSubmission)) {
                    showMessage("Please Choose date of submission");
                }else if(TextUtils.isEmpty(timeSubmission)) {
                    showMessage("Please Choose time of submission");
                }else {
                    if(photoFile != null) {
                        submitAssignmentWithFile();
                    }else{
                        submitAssignment();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allot_assignment);
        setupToolbar();
        Intent intent = getIntent();
        // The intent extras are read before any submit can happen, since both submit methods send
        // them.
        studentList = intent.getStringArrayListExtra("students_list");
        classId = intent.getStringExtra("classId");
        sectionId = intent.getStringExtra("sectionId");
        subjectId = intent.getStringExtra("subjectId");
        session = SessionManager.getInstance(this);
        editTitle = (RubikEditText) findViewById(R.id.edit_title);
        editDesc = (RubikEditText) findViewById(R.id.edit_desc);
        timeCreationView = (RubikLight) findViewById(R.id.time_creation);
        dateCreationView = (RubikLight) findViewById(R.id.date_creation);
        timeSubmissionView = (RubikLight) findViewById(R.id.time_submission);
        dateSubmissionView = (RubikLight) findViewById(R.id.date_submission);
        attachmentView = (RubikLight) findViewById(R.id.tv_file);
        submitButton = (Button) findViewById(R.id.btn_allot_assignment);
        // The calendar must be captured before updateCreationDateTime, which reads it, and the
        // pickers later open on its date and time.
        calendar = Calendar.getInstance();

        submitButton.setOnClickListener(this);
        timeSubmissionView.setOnClickListener(this);
        dateSubmissionView.setOnClickListener(this);
        attachmentView.setOnClickListener(this);
        updateCreationDateTime();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
