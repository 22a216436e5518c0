/*
 * Lets the user pick one image, by camera or gallery, and upload it to the gallery whose id
 * newInstance stores. It reuses an entry layout, hides the spinner, button and list it does not
 * need, and makes the text field a tap target. Tapping the field opens a two-option chooser. The
 * camera path writes into a temp file shared through a FileProvider, the gallery path turns the
 * picked content URI into a file path, and onActivityResult sets photoFile and mediaType from
 * either one. Upload posts a multipart form, and status "1" dismisses the dialog and notifies the
 * host's UploadListener. fileUri and currentPhotoPath are kept in the saved instance state.
 */
package app.ui.dialog;

import android.support.v4.app.DialogFragment;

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
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.ui.base.ScaledDialogFragment;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UploadImageDialog extends ScaledDialogFragment implements View.OnClickListener {

    private Context context;

    RubikEditText fileEdit;
    Spinner typeSpinner;
    FloatingActionButton addFab;
    RecyclerView recyclerView;
    Button uploadButton;

    SessionManager session;

    private String galleryId = "";

    private String logTag = "UploadImageDialog";

    /**
     * The two request codes tell onActivityResult which path produced the result.
     */
    private int cameraRequestCode = 10, galleryRequestCode = 11;
    /**
     * Null until an image is chosen; the upload click does nothing while it is null.
     */
    private File photoFile = null;
    /**
     * Set before the camera starts and read when it returns, so it is also written to the saved
     * state in case the fragment is recreated in between.
     */
    private String currentPhotoPath = "";

    private MediaType mediaType;

    /**
     * Holds the chosen option label so onRequestPermissionsResult can resume that option after a
     * grant.
     */
    private String pendingOption = "";
    private Uri fileUri;
    UploadListener listener;

    private void initViews(View view) {

        fileEdit = view.findViewById(R.id.edit_name);
        typeSpinner = view.findViewById(R.id.spinner_type);
        addFab = view.findViewById(R.id.fab_add_meal_item);
        recyclerView = view.findViewById(R.id.recyclerView);
        uploadButton = view.findViewById(R.id.btn_add_meal);

        session = SessionManager.getInstance(context);

        typeSpinner.setVisibility(View.GONE);
        addFab.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        uploadButton.setText("Upload");
        // A non-focusable field brings up no keyboard, so a tap reaches onClick and opens the
        // chooser instead.
        fileEdit.setFocusable(false);
        fileEdit.setClickable(true);
        fileEdit.setHint("Select File");
        fileEdit.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    public UploadImageDialog() {
    }

    public static DialogFragment newInstance(String galleryId) {
        UploadImageDialog fragment = new UploadImageDialog();
        Bundle args = new Bundle();
        args.putString("gallery_id", galleryId);
        fragment.setArguments(args);
        return fragment;
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, galleryRequestCode);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // An app-specific pictures folder. If it is null, createTempFile falls back to the system
        // temp directory.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts a random part between the prefix and ".jpg", giving names like
        // JPEG_<date>_<time>_<random>.jpg.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        currentPhotoPath = image.getAbsolutePath();

        Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);
        return image;
    }

    private void uploadImage() {

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // Session fields identify the school, year and user, and are sent with the gallery id
        // before the file part.
        multipartBuilder.addFormDataPart("school_id", session.getSchoolId());
        multipartBuilder.addFormDataPart("running_year", session.getRunningYear());
        multipartBuilder.addFormDataPart("user_type", session.getUserType());
        multipartBuilder.addFormDataPart("user_id", session.getUserId());

        multipartBuilder.addFormDataPart("gallery_id", galleryId);

        multipartBuilder.addFormDataPart("images[]", photoFile.getName(),
                RequestBody.create(mediaType, photoFile));

        MultipartBody requestBody = multipartBuilder.build();


        ApiClient<BaseResponse> apiClient = new ApiClient<>(this);
        // The tag "uploadImage" is matched case-insensitively in onSuccess.
        apiClient.postRequestWithDialog(context, "photo_gallery_add_images", requestBody,
                "uploadImage", BaseResponse.class, "Uploading...");
    }

    private void showPickerDialog() {
        final CharSequence[] options = {"Take Photo", "Pick Image"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Log.d(logTag, "item " + item);

                // The permission is checked before either option runs. When the check fails
                // nothing opens here, and the saved pendingOption lets onRequestPermissionsResult
                // start it later.
                boolean canSaveToSdCard = PermissionUtils.checkPermission(context);
                pendingOption = options[item].toString();

                if (options[item].equals("Take Photo")) {
                    if (canSaveToSdCard)
                        openCamera();
                } else if (options[item].equals("Pick Image")) {
                    if (canSaveToSdCard)
                        openGallery();
                }
            }
        });
        builder.show();
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no app can take pictures, and starting such an intent
        // would throw ActivityNotFoundException.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File cameraFile = null;
            try {
                cameraFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.i(logTag, "IOException");
            }
            // Continue only if the File was successfully created
            if (cameraFile != null) {
                // The camera app gets a content URI rather than a raw file path. getUriForFile
                // throws IllegalArgumentException unless the authority and folder match a declared
                // provider.
                fileUri = FileProvider.getUriForFile(context,
                        "com.galletia.staracademics.fileprovider",
                        cameraFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // On these older versions the intent flags do not grant access to the output URI,
                // so every app that can handle the intent is granted read and write access by
                // hand.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    // Grant URI access to every app that can handle the capture intent
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }

                if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, cameraRequestCode);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_add_meal, container, false);
        // fileUri is restored under the same "file_uri" key that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
            currentPhotoPath = savedInstanceState.getString("photo_path", "");
        }
        initViews(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "data " + data);
        // Canceled results are ignored, and any earlier photoFile stays in place.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == galleryRequestCode && data != null) {
                mediaType = MediaType.parse("image/*");
                Uri selectedImage = data.getData();

                // The field shows the path returned by FileUtils.getPath for the picked URI.
                currentPhotoPath = FileUtils.getPath(context, selectedImage);
                Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);

                fileEdit.setText(currentPhotoPath);
                photoFile = new File(currentPhotoPath);

            } else if (requestCode == cameraRequestCode) {
                mediaType = MediaType.parse("image/*");
                photoFile = new File(currentPhotoPath);
                fileEdit.setText(photoFile.getAbsolutePath());
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 100 is handled, and only the first grant result is checked.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingOption.equals("Take Photo")) {
                    openCamera();
                } else if (pendingOption.equals("Pick Image")) {
                    openGallery();
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException when the host activity does not implement UploadListener.
        listener = (UploadListener) this.context;
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    @Override
    public void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);

        if (tag.equalsIgnoreCase("uploadImage")) {
            BaseResponse baseResponse = (BaseResponse) result;
            if (baseResponse.getStatus().equals("1")) {
                // The success text is shown as a message. The dialog closes
                // before the host is notified.
                showMessage("Successfully Uploaded");
                dismiss();
                listener.onUploadFinished();
            } else {
                // Any status other than "1" shows the server message and keeps the dialog open for
                // another try.
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            galleryId = getArguments().getString("gallery_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fileUri != null) {
            outState.putParcelable("file_uri", fileUri);
        }
        // The path is always written, even when empty, and onCreateView reads it back with "" as
        // the default.
        outState.putString("photo_path", currentPhotoPath);
    }

    @Override
    public void onClick(View v) {

        // Views are matched by id, so only the file field and the upload button react.
        if (v.getId() == fileEdit.getId()) {
            showPickerDialog();
        } else if (v.getId() == uploadButton.getId()) {
            if (photoFile != null)
                uploadImage();
        }
    }

    public interface UploadListener{
        void onUploadFinished();
    }
}
