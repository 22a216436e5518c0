/*
 * Loads one seller by the id passed in the launching intent, fills an edit form with it, and posts
 * the edited values back to the server. onCreate wires the views and calls loadSeller, and the
 * "getSeller" reply reaches onSuccess, which fills the fields. Tapping the business-card view
 * opens a chooser for camera, gallery or document picker, whose result comes back through
 * onActivityResult and sets photoFile and mediaType. Tapping the button checks the five fields and
 * sends a plain form, or a multipart form carrying the file when photoFile is set.
 * currentPhotoPath and fileUri survive activity recreation through the saved-state bundle, so a
 * camera result can still find its file.
 */
package com.galletia.staracademics.schooladmin.activities;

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

import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.base.model.BaseResponse;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.SessionManager;
import app.school.model2.ImageRecord;
import app.school.model2.SellerResponse;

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

public class EditSellerActivity extends TransitionActivity implements View.OnClickListener {
    /**
     * Log tag for the Log calls; onSuccess has a parameter of the same name that hides this field
     * inside that method.
     */
    private String tag = "AddSellerActivity";
    /**
     * The three request codes differ, and onActivityResult uses them to tell which picker
     * returned.
     */
    private int REQUEST_TAKE_PHOTO = 10;
    private int REQUEST_PICK_IMAGE = 11;
    private int REQUEST_PICK_PDF = 12;
    RubikEditText nameField, phoneField, emailField, contactField, addressField;
    Button addButton;
    RubikLight businessCardView;
    /**
     * Stays null until a file is chosen; a non-null value makes onClick send the multipart
     * request.
     */
    File photoFile = null;
    SessionManager userSession;
    /**
     * The five text values are copied from the form in onClick just before validation and sending;
     * sellerId comes from the intent.
     */
    private String sellerId, sellerName, sellerPhone, sellerEmail, contactPerson, sellerAddress;
    private SellerResponse.Seller sellerDetails;
    /**
     * Set together with photoFile in onActivityResult and used as the content type of the uploaded
     * file part.
     */
    private MediaType mediaType;

    /**
     * Written by createImageFile before the camera starts and read back when the camera returns;
     * empty until then.
     */
    private String currentPhotoPath = "";
    private Uri fileUri;
    /**
     * Remembers the last chooser option so onRequestPermissionsResult can start the same action
     * after permission is granted.
     */
    private String selectedOption = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "data " + data);
        // A cancelled or failed result skips every branch, so any earlier selection and its media
        // type stay in place.
        if (resultCode == RESULT_OK) {
            // The document picker returns a content URI, which FileUtils.getPath turns into the
            // path shown on screen and wrapped in photoFile.
            if (requestCode == REQUEST_PICK_PDF && data != null) {
                mediaType = MediaType.parse("application/pdf");
                currentPhotoPath = FileUtils.getPath(this, data.getData());
                Log.d(tag, "mCurrentPhotoPath " + currentPhotoPath);
                businessCardView.setText(currentPhotoPath);
                photoFile = new File(currentPhotoPath);
            } else if (requestCode == REQUEST_PICK_IMAGE && data != null) {
                mediaType = MediaType.parse("image/*");
                currentPhotoPath = FileUtils.getPath(this, data.getData());
                Log.d(tag, "mCurrentPhotoPath " + currentPhotoPath);
                businessCardView.setText(currentPhotoPath);
                photoFile = new File(currentPhotoPath);
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                mediaType = MediaType.parse("image/*");
                photoFile = new File(currentPhotoPath);
                businessCardView.setText(photoFile.getAbsolutePath());
            }
        }
    }

    private void pickImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
    }

    private void pickPdf() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/*");
        startActivityForResult(intent, REQUEST_PICK_PDF);
    }

    private File createImageFile() throws IOException {
        // Timestamp to the second; createTempFile also adds its own unique part between prefix and
        // suffix, so two photos taken in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific pictures folder on external storage.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Stored in the field because the camera result intent does not carry this path back.
        currentPhotoPath = image.getAbsolutePath();
        Log.d(tag, "mCurrentPhotoPath " + currentPhotoPath);
        return image;
    }

    private void loadSeller() {
        // Starts from the shared parameters built from the session and adds seller_id; the reply
        // comes back to onSuccess tagged "getSeller", with no progress dialog.
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(userSession);
        paramsBuilder.add("seller_id", sellerId);
        FormBody params = paramsBuilder.build();
        ApiClient<ImageRecord> request = new ApiClient<>(this);
        request.postRequest(this, "get_inventory_seller", params,
                "getSeller", ImageRecord.class);
    }

    /**
     * The response is routed to onSuccess under the tag "editSeller".
     */
    private void updateSeller() {
        // Session fields are added one by one here; the seller values are the ones onClick read
        // from the form.
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", userSession.getSchoolId());
        paramsBuilder.add("running_year", userSession.getRunningYear());
        paramsBuilder.add("user_type", userSession.getUserType());
        paramsBuilder.add("user_id", userSession.getUserId());
        paramsBuilder.add("seller_id", sellerId);
        paramsBuilder.add("seller_address", sellerAddress);
        paramsBuilder.add("seller_contact_person", contactPerson);
        paramsBuilder.add("seller_email_id", sellerEmail);
        paramsBuilder.add("seller_name", sellerName);
        paramsBuilder.add("seller_phone_number", sellerPhone);
        FormBody params = paramsBuilder.build();
        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "update_inventory_seller",
                params, "editSeller", BaseResponse.class, "Updating Seller...");
    }

    /**
     * Sends the same fields as updateSeller plus the file, so photoFile and mediaType must already
     * be set by onActivityResult.
     */
    private void updateSellerWithFile() {
        MultipartBody.Builder paramsBuilder = new MultipartBody.Builder();
        paramsBuilder.setType(MultipartBody.FORM);
        paramsBuilder.addFormDataPart("school_id", userSession.getSchoolId());
        paramsBuilder.addFormDataPart("running_year", userSession.getRunningYear());
        paramsBuilder.addFormDataPart("user_type", userSession.getUserType());
        paramsBuilder.addFormDataPart("seller_id", sellerId);
        paramsBuilder.addFormDataPart("user_id", userSession.getUserId());
        paramsBuilder.addFormDataPart("seller_address", sellerAddress);
        paramsBuilder.addFormDataPart("seller_contact_person", contactPerson);
        paramsBuilder.addFormDataPart("seller_email_id", sellerEmail);
        paramsBuilder.addFormDataPart("seller_name", sellerName);
        paramsBuilder.addFormDataPart("seller_phone_number", sellerPhone);
        // The part is named attached_document and takes the local file name and the media type
        // chosen for it.
        paramsBuilder.addFormDataPart("attached_document", photoFile.getName(), RequestBody.create(mediaType, photoFile));
        MultipartBody params = paramsBuilder.build();
        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "update_inventory_seller",
                params, "editSellerWithFile", BaseResponse.class, "Updating Seller...");
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Edit Seller");
        // Turns on the home arrow, which onOptionsItemSelected handles by finishing.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showImageSourceDialog() {
        final CharSequence[] items = {"Take Photo", "Pick Image", "Choose Pdf"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(tag, "item " + item);
                // Permission is checked on every tap, and selectedOption is stored before
                // branching. If the check returns false, nothing starts now, and
                // onRequestPermissionsResult resumes the remembered option once request code 100
                // is granted.
                boolean success = PermissionUtils.checkPermission(EditSellerActivity.this);
                selectedOption = items[item].toString();
                if (items[item].equals("Take Photo")) {
                    if (success) {
                        takePhoto();
                    }
                } else if (items[item].equals("Pick Image")) {
                    if (success) {
                        pickImage();
                    }
                } else if (items[item].equals("Choose Pdf")) {
                    if (success) {
                        pickPdf();
                    }
                }
            }
        });
        builder.show();
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no app can handle image capture.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException ex) {
                Log.i(tag, "IOException");
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {
                // The FileProvider authority string must match the provider declared for this app,
                // or getUriForFile throws.
                fileUri = FileProvider.getUriForFile(this,
                        "com.galletia.staracademics.fileprovider", imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                // setFlags replaces any earlier flags with read and write grants for the output
                // URI.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // On KitKat and older, flags on the intent do not grant access to the EXTRA_OUTPUT
                // URI, so each matching camera app is granted permission one by one.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        }
    }

    /**
     * Keeps the record in sellerDetails and copies its five values into the matching fields.
     */
    private void populateFields(ImageRecord homeWorkResponse) {
        sellerDetails = homeWorkResponse.getRecord();
        nameField.setText(sellerDetails.getSellerName());
        addressField.setText(sellerDetails.getSellerAddress());
        contactField.setText(sellerDetails.getSellerContactPerson());
        emailField.setText(sellerDetails.getSellerEmailId());
        phoneField.setText(sellerDetails.getSellerPhoneNumber());
    }

    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    @Override
    public void onSuccess(Object data, String tag) {
        super.onSuccess(data, tag);
        BaseResponse response;
        // For each known tag, status "1" means success and returns early. Any other status falls
        // through to show the server message. An unknown tag returns without any message.
        if (tag.equalsIgnoreCase("getSeller")) {
            // ImageRecord is held as a BaseResponse here and cast back when passed to
            // populateFields.
            response = (ImageRecord) data;
            if (response.getStatus().equals("1")) {
                populateFields((ImageRecord) response);
                return;
            }
        } else if (tag.equalsIgnoreCase("editSeller")) {
            response = (BaseResponse) data;
            if (response.getStatus().equals("1")) {
                showMessage("Successfully Updated Seller");
                // RESULT_OK tells the launching screen that the seller changed before this
                // activity closes.
                setResult(RESULT_OK);
                finish();
                return;
            }
        } else if (tag.equalsIgnoreCase("editSellerWithFile")) {
            response = (BaseResponse) data;
            if (response.getStatus().equals("1")) {
                showMessage("Successfully Updated Seller");
                setResult(RESULT_OK);
                finish();
                return;
            }
        } else {
            return;
        }
        showMessage(response.getMessage());
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Compares view identity, matching the two views that registered this listener in
        // onCreate.
        if (v == businessCardView) {
            showImageSourceDialog();
        } else if (v == addButton) {
            // All five values are read before any check, so the update methods always send the
            // current form contents.
            sellerAddress = addressField.getText().toString();
            contactPerson = contactField.getText().toString();
            sellerEmail = emailField.getText().toString();
            sellerName = nameField.getText().toString();
            sellerPhone = phoneField.getText().toString();
            // Only the first empty field gets an error, in the order name, phone, email, contact,
            // address. For example, a filled name with a blank phone marks only the phone field,
            // and no request is sent.
            if (TextUtils.isEmpty(sellerName)) {
                nameField.setError("Please Enter Seller Name");
            } else if (TextUtils.isEmpty(sellerPhone)) {
                phoneField.setError("Please Enter Seller Phone Number");
            } else if (TextUtils.isEmpty(sellerEmail)) {
                emailField.setError("Please Enter Seller Email");
            } else if (TextUtils.isEmpty(contactPerson)) {
                contactField.setError("Please Enter Contact Person");
            } else if (TextUtils.isEmpty(sellerAddress)) {
                addressField.setError("Please Enter Seller Address");
            } else {
                // A chosen file forces the multipart request, and without one the lighter
                // form-encoded request is used.
                if (photoFile != null) {
                    updateSellerWithFile();
                } else {
                    updateSeller();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the add-seller layout and relabels its button below to "Edit Seller".
        setContentView(R.layout.activity_add_seller);
        // Becomes seller_id in both the load and the update requests.
        sellerId = getIntent().getStringExtra("sellerId");
        nameField = (RubikEditText) findViewById(R.id.edit_name);
        phoneField = (RubikEditText) findViewById(R.id.edit_phone);
        emailField = (RubikEditText) findViewById(R.id.edit_email);
        contactField = (RubikEditText) findViewById(R.id.edit_contact_name);
        addressField = (RubikEditText) findViewById(R.id.edit_address);
        businessCardView = (RubikLight) findViewById(R.id.tv_business_card);
        addButton = (Button) findViewById(R.id.btn_add);
        // The session must exist before loadSeller, which reads school and user values from it.
        userSession = SessionManager.getInstance(this);
        addButton.setText("Edit Seller");
        businessCardView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        setupToolbar();
        loadSeller();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
        // Only request code 100 is handled, and only the first result entry decides whether to go
        // on.
        if (requestCode == 100) {
            if (result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED) {
                // Replays the option stored when the chooser was tapped.
                if (selectedOption.equals("Take Photo")) {
                    takePhoto();
                } else if (selectedOption.equals("Pick Image")) {
                    pickImage();
                } else if (selectedOption.equals("Choose Pdf")) {
                    pickPdf();
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getString falls back to the current value when the key is missing, and the restored path
        // is what a pending camera result uses.
        fileUri = savedInstanceState.getParcelable("file_uri");
        currentPhotoPath = savedInstanceState.getString("photo_path", currentPhotoPath);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", currentPhotoPath);
        // fileUri is saved only when set, so after restore it stays null if no photo was started.
        if (fileUri != null) {
            outState.putParcelable("file_uri", fileUri);
        }
    }
}
