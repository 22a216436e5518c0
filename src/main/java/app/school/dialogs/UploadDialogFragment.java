/*
 * Shows a dialog where the user names a document and picks a file for one student, then posts both
 * to the server as one multipart form. Tapping the file label opens a chooser. Each choice stores
 * its label in pendingChoice and starts the camera, gallery or PDF picker only if
 * PermissionUtils.checkPermission passes; otherwise onRequestPermissionsResult replays the stored
 * choice once request 100 is granted. onActivityResult turns the returned item into photoFile,
 * mediaType and filePath, and onClick checks these before submitUpload sends them. The reply
 * reaches onSuccess, which tells the host activity through UploadCallback and closes the dialog.
 */
package app.school.dialogs;

import android.app.Activity;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.ui.base.ScaledDialogFragment;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.SessionManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The host activity must implement UploadCallback (see onAttach). The fragment passes itself to
 * ApiClient, so server replies come back through the onSuccess and onError overrides below.
 */
public class UploadDialogFragment extends ScaledDialogFragment implements View.OnClickListener {

    /**
     * Bound in initViews. fileLabel is both the tap target that opens the chooser and the place
     * where the chosen path is shown.
     */
    RubikEditText nameEdit;
    RubikLight fileLabel;
    Button uploadButton;

    /**
     * Content URI that FileProvider made for the camera output file. It is written to and read
     * back from the saved state under "file_uri".
     */
    private Uri fileUri;
    private Context context;
    private UploadCallback callback;
    private SessionManager session;
    /**
     * Filled from the "studentId" argument in onCreate and sent as student_id. It stays empty when
     * the fragment has no arguments.
     */
    private String studentId = "";
    /**
     * Read from nameEdit on each upload tap and sent as doc_name. An empty value blocks the
     * upload.
     */
    private String fileName = "";
    /**
     * File that will be sent as the userfile part. It stays null until onActivityResult accepts a
     * result, and onClick refuses to upload while it is null.
     */
    private File photoFile;
    private MediaType mediaType;
    private String logTag = "UploadDialogFragment";
    /**
     * Label of the last chooser pick. It must match the labels in showChooser exactly, because
     * onRequestPermissionsResult compares it with equals to decide which picker to start.
     */
    private String pendingChoice = "";
    /**
     * These three codes tell the camera, gallery and PDF results apart in onActivityResult.
     */
    private int cameraRequest = 10;
    private int galleryRequest = 11;
    private int pdfRequest = 12;
    /**
     * Absolute path of the chosen or captured file. For the camera it is the only link between
     * takePhoto and onActivityResult, which is why it is also saved and restored across
     * recreation.
     */
    private String filePath = "";

    /**
     * This needs context, which onAttach sets; onAttach runs before onCreateView, so
     * SessionManager.getInstance gets a non-null context here.
     */
    private void initViews(View v) {
        nameEdit = (RubikEditText) v.findViewById(R.id.edit_name);
        fileLabel = (RubikLight) v.findViewById(R.id.tv_file);
        uploadButton = (Button) v.findViewById(R.id.btn_upload);
        session = SessionManager.getInstance(context);

        uploadButton.setOnClickListener(this);
        fileLabel.setOnClickListener(this);
    }

    /**
     * The id travels in the arguments Bundle rather than a field, so it is still there after the
     * system recreates the fragment; onCreate reads it back.
     */
    public static UploadDialogFragment newInstance(String studentId) {
        UploadDialogFragment fragment = new UploadDialogFragment();
        Bundle args = new Bundle();
        args.putString("studentId", studentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks from the shared external image collection. The chosen item's URI comes back in the
     * result Intent under galleryRequest.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, galleryRequest);
    }

    /**
     * Limits the document picker to openable PDF files. The URI comes back under pdfRequest.
     */
    private void pickPdf() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        startActivityForResult(intent, pdfRequest);
    }

    /**
     * Creates an empty file in the app's external Pictures directory for the camera to fill.
     * createTempFile puts random digits between the prefix and ".jpg", so the name is unique even
     * if two photos start within the same second (JPEG_<timestamp>_<digits>.jpg). As a side effect
     * it records the path in filePath, and it throws IOException if the file cannot be made.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        filePath = image.getAbsolutePath();
        Log.d(logTag, "mCurrentPhotoPath " + filePath);
        return image;
    }

    /**
     * The click handler compares the picked label text rather than its index, so the labels here
     * must stay in step with the strings used in the handler and in onRequestPermissionsResult.
     */
    private void showChooser() {
        final CharSequence[] choices = {"Take Photo", "Pick Image", "Choose Pdf"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(logTag, "item " + item);
                // The permission check runs on every pick. When it fails, only pendingChoice is
                // recorded and nothing starts; the picker is then started later from
                // onRequestPermissionsResult.
                boolean hasPermissions = PermissionUtils.checkPermission(context);
                if (choices[item].equals("Take Photo")) {
                    pendingChoice = "Take Photo";
                    if (hasPermissions) {
                        takePhoto();
                    }
                } else if (choices[item].equals("Pick Image")) {
                    pendingChoice = "Pick Image";
                    if (hasPermissions) {
                        pickFromGallery();
                    }
                } else if (choices[item].equals("Choose Pdf")) {
                    pendingChoice = "Choose Pdf";
                    if (hasPermissions) {
                        pickPdf();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Starts the camera only when an app can handle ACTION_IMAGE_CAPTURE and an output file could
     * be created. When file creation fails, the IOException is only logged and no camera opens.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            File newPhoto = null;
            try {
                // Besides returning the file, this sets filePath, which onActivityResult later
                // needs to find the captured image.
                newPhoto = createImageFile();
            } catch (IOException ex) {
                Log.i(logTag, "IOException");
            }
            // Continue only if there is a file to write the photo to
            if (newPhoto != null) {
                // The authority string must equal the one declared for the app's FileProvider, and
                // the Pictures directory must be covered by its paths; otherwise getUriForFile
                // throws IllegalArgumentException.
                fileUri = FileProvider.getUriForFile(context,
                        "com.galletia.staracademics.fileprovider",
                        newPhoto);

                // With EXTRA_OUTPUT the camera writes the full image to fileUri, and the result
                // Intent then carries no data URI. The camera branch of onActivityResult depends
                // on this.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


                // Older platforms need the URI permission granted to each camera app explicitly
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    // The user may pick any matching camera app, so each app that could resolve
                    // the intent is given access to the URI.
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }

                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    startActivityForResult(intent, cameraRequest);
                }
            }
        }
    }

    /**
     * Sends session ids, the student id, the typed name and the chosen file as one multipart form.
     * The reply comes back to onSuccess tagged "uploadFile".
     */
    private void submitUpload() {
        // Session values are read at send time. photoFile is non-null here only because onClick
        // checks it first; its own file name becomes the part's filename, sent with mediaType as
        // its content type.
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("school_id", session.getSchoolId())
                .addFormDataPart("running_year", session.getRunningYear())
                .addFormDataPart("user_type", session.getUserType())
                .addFormDataPart("user_id", session.getUserId())
                .addFormDataPart("student_id", studentId)
                .addFormDataPart("doc_name", fileName)
                .addFormDataPart("userfile", photoFile.getName(), RequestBody.create(mediaType, photoFile))
                .build();
        // The "uploadFile" tag must match the check in onSuccess, or the result is never handled.
        new ApiClient<BaseResponse>(this)
                .postRequest(
                        context,
                        "student_upload_ducument",
                        multipartBody,
                        "uploadFile",
                        BaseResponse.class);
    }

    /**
     * Dropping the callback means the fragment no longer holds a reference to the host activity
     * once its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_upload_dialog, container, false);
        initViews(v);
        return v;
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves any earlier selection in place. The
     * PDF and gallery branches need a data URI, which FileUtils.getPath turns into a file path for
     * photoFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "data " + data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pdfRequest && data != null) {
                mediaType = MediaType.parse("application/pdf");
                Uri uri = data.getData();
                filePath = FileUtils.getPath(context, uri);
                Log.d(logTag, "mCurrentPhotoPath " + filePath);
                fileLabel.setText(filePath);
                photoFile = new File(filePath);
            } else if (requestCode == galleryRequest && data != null) {
                mediaType = MediaType.parse("image/*");
                Uri uri = data.getData();
                filePath = FileUtils.getPath(context, uri);
                Log.d(logTag, "mCurrentPhotoPath " + filePath);
                fileLabel.setText(filePath);
                photoFile = new File(filePath);
            } else if (requestCode == cameraRequest) {
                mediaType = MediaType.parse("image/*");
                // The camera result has no URI. The file was made in takePhoto and its path kept
                // in filePath.
                photoFile = new File(filePath);
                fileLabel.setText(photoFile.getAbsolutePath());
            }
        }
    }

    /**
     * Only grantResults[0] is checked. On a grant, the picker the user chose before the permission
     * prompt is started, using the label stored in pendingChoice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingChoice.equals("Take Photo")) {
                takePhoto();
            } else if (pendingChoice.equals("Pick Image")) {
                pickFromGallery();
            } else if (pendingChoice.equals("Choose Pdf")) {
                pickPdf();
            }
        }
    }

    /**
     * The host context must implement UploadCallback, or this cast throws ClassCastException when
     * the fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.callback = (UploadCallback) context;
    }

    /**
     * No local handling: nothing is cleared, so the chosen file and typed name stay in place and
     * the user can tap upload again.
     */
    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    /**
     * Only replies tagged "uploadFile" are handled. Status "1" shows a confirmation, notifies the
     * host and closes the dialog; status "0" shows the server's message and keeps the dialog open.
     * Any other status produces no visible reaction.
     */
    @Override
    public void onSuccess(Object response, String callback) {
        super.onSuccess(response, callback);
        if (callback.equalsIgnoreCase("uploadFile")) {
            BaseResponse uploadResponse = (BaseResponse) response;
            if (uploadResponse.getStatus().equalsIgnoreCase("1")) {
                showMessage("Successfully uploaded file");
                this.callback.onUploadSuccess();
                dismiss();
            } else if (uploadResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(uploadResponse.getMessage());
            }
        }
    }

    /**
     * Only delegates to the base class's showMessage.
     */
    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // fileUri is written in onSaveInstanceState under the same "file_uri" key.
        if (savedInstanceState != null) {
            // Restore state members from saved instance
            if (savedInstanceState.containsKey("file_uri")) {
                fileUri = savedInstanceState.getParcelable("file_uri");
            }
        }
    }

    /**
     * filePath is restored here so that a camera result delivered after the fragment was recreated
     * still finds the captured file. The default argument keeps the current value when the key is
     * absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            studentId = getArguments().getString("studentId");
        }
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("file_path", filePath);
        }
    }

    /**
     * Both keys written here are read back elsewhere: "file_uri" in onViewStateRestored and
     * "file_path" in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
        outState.putString("file_path", filePath);
    }

    /**
     * The host implements this. onUploadSuccess is called once for each reply with status "1",
     * just before the dialog dismisses itself.
     */
    public interface UploadCallback {
        void onUploadSuccess();
    }

    /**
     * For the upload button, the name is checked before the file, so an empty name is flagged on
     * the field even when no file has been chosen yet.
     */
    @Override
    public void onClick(View v) {
        if (v == uploadButton) {
            fileName = nameEdit.getText().toString();
            if (TextUtils.isEmpty(fileName)) {
                nameEdit.setError("Enter File Name");
            } else if (photoFile == null) {
                showMessage("Choose file to upload");
            } else {
                submitUpload();
            }
        } else if (v == fileLabel) {
            showChooser();
        }
    }
}
