/*
 * Registers an inventory seller on an Android screen, with an optional attached document. The
 * attachment comes from a three-choice dialog: a camera photo written to a new app-specific file
 * through a FileProvider URI, an image from the gallery, or a document from the system picker;
 * onActivityResult turns each result into photoFile and mediaType. If the permission check fails,
 * the choice stays in pendingAttachmentChoice and is replayed when onRequestPermissionsResult sees
 * a grant. Submit checks five text fields in order, then sends multipart when a file is attached
 * and a plain form otherwise; status "1" closes with RESULT_OK.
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
import android.widget.EditText;

import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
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
import java.util.Date;
import java.util.List;

public class AddSellerActivity extends TransitionActivity implements View.OnClickListener {

    RubikEditText nameEdit, phoneEdit, emailEdit, contactNameEdit, addressEdit;
    RubikLight businessCardView;
    Button addButton;
    SessionManager session;
    private String sellerName;
    private String sellerPhone;
    private String sellerEmail;
    private String contactPerson;
    private String sellerAddress;
    private String logTag = "AddSellerActivity";
    /**
     * The three request codes let onActivityResult tell camera, gallery and document results
     * apart.
     */
    private int REQUEST_IMAGE_CAPTURE = 10;
    private int REQUEST_PICK_IMAGE = 11;
    private int REQUEST_PICK_PDF = 12;
    /**
     * Content URI handed to the camera; it is saved and restored with the instance state.
     */
    private Uri photoUri;
    /**
     * Content type for the attached part, set together with photoFile in onActivityResult.
     */
    private MediaType mediaType;
    /**
     * Stays null until an attachment result arrives; a non-null value switches submission to the
     * multipart path.
     */
    File photoFile = null;
    /**
     * For a camera photo this path is set before the camera starts and read when it returns, so it
     * is kept in the saved instance state in case the activity is recreated in between.
     */
    private String currentPhotoPath = "";
    /**
     * Holds the dialog label itself, which onRequestPermissionsResult compares as text.
     */
    private String pendingAttachmentChoice = "";

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void pickPdf() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/*");
        startActivityForResult(intent, REQUEST_PICK_PDF);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageName,  /* prefix */
                ".jpg",        /* suffix */
                storageDir      /* directory */
        );
        // Recorded before the camera runs because the capture result carries no path back.
        currentPhotoPath = image.getAbsolutePath();
        Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);
        return image;
    }

    /**
     * Plain form request built from the session identity plus the five seller fields, all of which
     * onClick has checked as non-empty.
     */
    private void submitSeller() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("seller_address", sellerAddress);
        builder.add("seller_contact_person", contactPerson);
        builder.add("seller_email_id", sellerEmail);
        builder.add("seller_name", sellerName);
        builder.add("seller_phone_number", sellerPhone);
        FormBody params = builder.build();
        new ApiClient<BaseResponse>(this).
                postRequestWithDialog(this, "add_inventory_seller", params, "addSeller", BaseResponse.class, "Adding Seller...");
    }

    /**
     * Same fields as submitSeller plus the file part; it relies on photoFile and mediaType, which
     * onActivityResult always sets together.
     */
    private void submitSellerWithFile() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("school_id", session.getSchoolId());
        builder.addFormDataPart("running_year", session.getRunningYear());
        builder.addFormDataPart("user_type", session.getUserType());
        builder.addFormDataPart("user_id", session.getUserId());
        builder.addFormDataPart("seller_address", sellerAddress);
        builder.addFormDataPart("seller_contact_person", contactPerson);
        builder.addFormDataPart("seller_email_id", sellerEmail);
        builder.addFormDataPart("seller_name", sellerName);
        builder.addFormDataPart("seller_phone_number", sellerPhone);
        builder.addFormDataPart("attached_document", photoFile.getName(),
                RequestBody.create(mediaType, photoFile));
        MultipartBody params = builder.build();
        // A separate tag lets onSuccess tell this reply from the plain-form one.
        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "add_inventory_seller", params, "addSellerWithFile", BaseResponse.class, "Adding Seller...");
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Add Seller");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showAttachmentDialog() {
        // The labels double as keys: this dialog and onRequestPermissionsResult compare this exact
        // text, so a renamed label must change in every comparison too.
        final CharSequence[] attachmentChoices = {"Take Photo", "Pick Image", "Choose Pdf"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(attachmentChoices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(logTag, "item " + item);
                boolean hasPermission = PermissionUtils.checkPermission(AddSellerActivity.this);
                // Stored before the permission result is known, so a later grant can launch the
                // same choice.
                pendingAttachmentChoice = attachmentChoices[item].toString();
                if (attachmentChoices[item].equals("Take Photo")) {
                    if (hasPermission)
                        dispatchTakePhoto();
                } else if (attachmentChoices[item].equals("Pick Image")) {
                    if (hasPermission)
                        pickImage();
                } else if (attachmentChoices[item].equals("Choose Pdf")) {
                    if (hasPermission)
                        pickPdf();
                }
            }
        });
        builder.show();
    }

    private void dispatchTakePhoto() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Skips everything when no app can handle image capture; if the file cannot be created,
        // the camera is not started either.
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {

            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException ex) {
// Error occurred while creating the File
                Log.i(logTag, "IOException");
            }
// Continue only if the File was successfully created
            if (imageFile != null) {
                // The authority string has to match a FileProvider the app declares, or no URI can
                // be made for the file.
                photoUri = FileProvider.getUriForFile(this,
                        "com.galletia.staracademics.fileprovider",
                        imageFile);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Lets the camera app read and write the content URI it receives as output.
                pictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // On KitKat and older the intent flags are not relied on, so each activity that
                // can handle the intent is granted access to the URI directly.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(pictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                if (pictureIntent.resolveActivity(getPackageManager()) != null) {
                    this.startActivityForResult(pictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }

    @Override
    public void onError(final Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(final Object response, final String methodName) {
        super.onSuccess(response, methodName);
        BaseResponse baseResponse;
        // Both tags handle replies the same way; unlike the product screen, any status other than
        // "1" shows the server message.
        if (methodName.equalsIgnoreCase("addSellerWithFile")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Successfully Added Seller");
                setResult(RESULT_OK);
                finish();
            } else {
                showMessage(baseResponse.getMessage());
            }
        } else if (methodName.equalsIgnoreCase("addSeller")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                showMessage("Successfully Added Seller");
                setResult(RESULT_OK);
                finish();
            } else {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(final String message) {
        super.showMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        Log.d(logTag, "data " + imageReturnedIntent);
        // Cancelled or failed results leave any earlier attachment in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_PDF && imageReturnedIntent != null) {
//grab the path from uri
                Uri uri = imageReturnedIntent.getData();
                // The document path comes from FileUtils.getPath, and the file is rebuilt from
                // that path.
                mediaType = MediaType.parse("application/pdf");
                currentPhotoPath = FileUtils.getPath(this, uri);
                Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);
                businessCardView.setText(currentPhotoPath);
                photoFile = new File(currentPhotoPath);
            } else if (requestCode == REQUEST_PICK_IMAGE && imageReturnedIntent != null) {
                mediaType = MediaType.parse("image/*");
                //grab the path from uri
                Uri uri = imageReturnedIntent.getData();
                currentPhotoPath = FileUtils.getPath(this, uri);
                Log.d(logTag, "mCurrentPhotoPath " + currentPhotoPath);
                businessCardView.setText(currentPhotoPath);
                photoFile = new File(currentPhotoPath);
            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                mediaType = MediaType.parse("image/*");
                photoFile = new File(currentPhotoPath);
                businessCardView.setText(photoFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void onClick(final View view) {
        if (view == businessCardView) {
            showAttachmentDialog();
        } else if (view == addButton) {
            sellerAddress = addressEdit.getText().toString();
            contactPerson = contactNameEdit.getText().toString();
            sellerEmail = emailEdit.getText().toString();
            sellerName = nameEdit.getText().toString();
            sellerPhone = phoneEdit.getText().toString();
            // Fields are checked in the order name, phone, email, contact person, address, and
            // only the first empty one gets an error. Example: with the name filled and the phone
            // empty, phoneEdit is marked "Please Enter Seller Phone Number" and checking stops
            // there. Every failing branch assigns errorField, and the passing branch returns
            // before it is used.
            EditText errorField;
            String message = "";
            if (TextUtils.isEmpty(sellerName)) {
                message = "Please Enter Seller Name";
                errorField = nameEdit;
            } else if (TextUtils.isEmpty(sellerPhone)) {
                message = "Please Enter Seller Phone Number";
                errorField = phoneEdit;
            } else if (TextUtils.isEmpty(sellerEmail)) {
                message = "Please Enter Seller Email";
                errorField = emailEdit;
            } else if (TextUtils.isEmpty(contactPerson)) {
                message = "Please Enter Contact Person";
                errorField = contactNameEdit;
            } else if (TextUtils.isEmpty(sellerAddress)) {
                message = "Please Enter Seller Address";
                errorField = addressEdit;
            } else {
                // An attachment picked earlier decides which request goes out.
                if (photoFile != null)
                    submitSellerWithFile();
                else submitSeller();
                return;
            }

            errorField.setError(message);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_seller);
        nameEdit = (RubikEditText) findViewById(R.id.edit_name);
        phoneEdit = (RubikEditText) findViewById(R.id.edit_phone);
        emailEdit = (RubikEditText) findViewById(R.id.edit_email);
        contactNameEdit = (RubikEditText) findViewById(R.id.edit_contact_name);
        addressEdit = (RubikEditText) findViewById(R.id.edit_address);
        businessCardView = (RubikLight) findViewById(R.id.tv_business_card);
        addButton = (Button) findViewById(R.id.btn_add);
        session = SessionManager.getInstance(this);
        businessCardView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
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
        // Only request code 100 is handled, and only a granted first result replays the stored
        // choice; a denial does nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingAttachmentChoice.equals("Take Photo")) {
                    dispatchTakePhoto();
                } else if (pendingAttachmentChoice.equals("Pick Image")) {
                    pickImage();
                } else if (pendingAttachmentChoice.equals("Choose Pdf")) {
                    pickPdf();
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getParcelable yields null when no URI was saved, matching the unset state.
        photoUri = savedInstanceState.getParcelable("file_uri");
        currentPhotoPath = savedInstanceState.getString("photo_path", "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URI is written only once a photo has been set up, but the path is always saved,
        // possibly as "".
        if (photoUri != null) {
            outState.putParcelable("file_uri", photoUri);
        }
        outState.putString("photo_path", currentPhotoPath);
    }
}
