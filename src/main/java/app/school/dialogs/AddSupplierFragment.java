/*
 * Shows a dialog that adds a supplier or, when the "action" argument is "edit", edits the supplier
 * named by "supplierId". Edit mode first loads the supplier, and that reply fills the fields and
 * then requests supplier types. Create mode requests the types at once, and the types reply fills
 * a spinner whose first entry is a placeholder. The business-card label lets the user take a
 * photo, pick an image or pick a document, and onActivityResult turns the result into photoFile
 * and mediaType. The add button validates every field and sends a plain form post, or a multipart
 * post with the file when photoFile is set. onSuccess handles each reply according to the tag its
 * request passed.
 */
package app.school.dialogs;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.ui.base.ScaledDialogFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.SessionManager;
import app.school.model2.StoreDetailResponse;
import app.school.model2.SupplierListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

public class AddSupplierFragment extends ScaledDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    private static String TAG = "AddSupplierDialog";
    RubikEditText nameEdit, phoneEdit, emailEdit, contactNameEdit, addressEdit;
    RubikLight businessCardLabel;
    Spinner typeSpinner;
    Button addButton;
    ImageView supplierCardImage;
    SupplierSavedListener listener;
    private String supplierId = "", action = "";
    /**
     * onClick copies the edit fields into these before submitting, and fillSupplier sets them from
     * a loaded record. supplierTypeId is set only by the spinner or a loaded record, and a submit
     * needs it to be non-empty.
     */
    private String supplierTypeId = "", name = "", phone = "", email = "", vatNumber = "", address = "";
    /**
     * Set in onActivityResult together with photoFile, and used as the content type of the
     * uploaded file part.
     */
    private okhttp3.MediaType mediaType;
    private Context context;
    private ArrayList<StoreDetailResponse.StoreDetail> supplierTypes;
    /**
     * typeIds[i] matches typeNames[i + 1], because typeNames starts with the placeholder and
     * typeIds does not.
     */
    private ArrayList<String> typeIds, typeNames;
    private Uri fileUri;
    private SessionManager sessionManager;
    /**
     * Request codes that onActivityResult compares to tell which picker returned.
     */
    private int requestTakePhoto = 10, requestPickImage = 11, requestPickPdf = 12;
    /**
     * Non-null once a file has been picked or captured. onClick uses this alone to choose between
     * the multipart and form submissions.
     */
    File photoFile = null;
    /**
     * mCurrentPhotoPath is saved under "photo_path" so a camera result can still find its file
     * after the fragment is recreated. chosenOption keeps the last attachment choice for
     * onRequestPermissionsResult.
     */
    private String mCurrentPhotoPath = "", chosenOption = "", cardUrl = "";


    /**
     * The keys must match the ones onCreate reads.
     */
    public static android.support.v4.app.DialogFragment newInstance(String supplierId, String action) {
        AddSupplierFragment fragment = new AddSupplierFragment();
        Bundle arguments = new Bundle();
        arguments.putString("supplierId", supplierId);
        arguments.putString("action", action);
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * Runs for a "getSupplier" reply with status "1". The VAT/GSTN value goes into
     * contactNameEdit, the field whose hint asks for that number.
     */
    private void fillSupplier(SupplierListResponse response) {
        SupplierListResponse.SupplierItem supplier = response.getRecord();
        if (supplier != null) {
            name = supplier.getName();
            nameEdit.setText(name);
            phone = supplier.getPhoneNumber();
            phoneEdit.setText(phone);
            email = supplier.getEmail();
            emailEdit.setText(email);
            vatNumber = supplier.getBusinessVatGstn();
            contactNameEdit.setText(vatNumber);
            address = supplier.getAddress();
            addressEdit.setText(address);
            supplierTypeId = supplier.getSupplierTypeId();

            cardUrl = supplier.getBusinessCard();
            if (cardUrl != null) {
                // The card is shown only when its URL contains ".png", ".jpg" or ".jpeg". Any
                // other URL, a PDF for example, leaves the image view as it was.
                if (cardUrl.contains(".png") || cardUrl.contains(".jpg") || cardUrl.contains(".jpeg")) {
                    supplierCardImage.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.with(context).load(cardUrl).into(supplierCardImage);
                }
            }
            // Types are requested only after supplierTypeId is set, so setupSpinner can preselect
            // the loaded type when the types reply arrives.
            fetchSupplierTypes();

        }
    }


    /**
     * A null records list gives a spinner holding only the placeholder, which leaves no type to
     * choose.
     */
    private void loadSupplierTypes(StoreDetailResponse response) {
        supplierTypes = response.getRecords();
        typeIds = new ArrayList<>();
        typeNames = new ArrayList<>();
        typeNames.add("Select Supplier Type");
        if (supplierTypes != null) {
            for (StoreDetailResponse.StoreDetail type : supplierTypes) {
                typeIds.add(type.getId());
                typeNames.add(type.getName());
            }
        }

        setupSpinner();
    }

    private void initViews(View v) {
        LinearLayout parentLayout = v.findViewById(R.id.lin_parent);
        nameEdit = v.findViewById(R.id.edit_name);
        phoneEdit = v.findViewById(R.id.edit_phone);
        emailEdit = v.findViewById(R.id.edit_email);
        contactNameEdit = v.findViewById(R.id.edit_contact_name);
        addressEdit = v.findViewById(R.id.edit_address);
        businessCardLabel = v.findViewById(R.id.tv_business_card);
        typeSpinner = v.findViewById(R.id.spinner_supplier_type);

        supplierCardImage = v.findViewById(R.id.image_supplier_card);

        nameEdit.setHint("Supplier Name");
        phoneEdit.setHint("Phone Number");
        emailEdit.setHint("Email");
        addButton = v.findViewById(R.id.btn_add);
        contactNameEdit.setHint("Business VAT/GSTN Number");
        sessionManager = SessionManager.getInstance(context);

        // Types are requested in both branches below, directly or after the supplier loads, so the
        // spinner is always filled by a reply.
        typeSpinner.setVisibility(View.VISIBLE);


        // Any action other than exactly "edit", including null, gives create mode.
        if (TextUtils.equals(action, "edit")) {
            addButton.setText("Update Supplier");
            loadSupplier();
        } else {
            addButton.setText("Create Supplier");
            fetchSupplierTypes();
        }

        addButton.setOnClickListener(this);
        businessCardLabel.setOnClickListener(this);
    }


    private void pickImageFromGallery() {
        // Uses the same requestPickImage code that onActivityResult checks for a gallery pick.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestPickImage);
    }

    private void pickDocument() {
        Intent pickIntent = new Intent();
        pickIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("application/*");
        startActivityForResult(pickIntent, requestPickPdf);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        // File.createTempFile adds a unique string between this prefix and ".jpg", so repeated
        // captures get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // The path is kept because, for a camera result, onActivityResult rebuilds photoFile from
        // mCurrentPhotoPath rather than from the returned intent.
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.d(TAG, "mCurrentPhotoPath " + mCurrentPhotoPath);
        return image;
    }

    private void loadSupplier() {
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(sessionManager);
        paramsBuilder.add("record_id", supplierId);
        FormBody requestParams = paramsBuilder.build();
        // Its "getSupplier" reply goes to fillSupplier, which then requests the types.
        new ApiClient<SupplierListResponse>(this).postRequest(context, "get_inventory_supplier", requestParams, "getSupplier", SupplierListResponse.class);
    }

    private void fetchSupplierTypes() {
        FormBody requestParams = AppUtils.buildStudentParams(sessionManager).build();
        new ApiClient<StoreDetailResponse>(this).postRequest(context, "get_inventory_supplier_types", requestParams, "getSuppliersType", StoreDetailResponse.class);
    }


    /**
     * Form post used when no file is attached. record_id is added whenever supplierId is
     * non-empty, not only in edit mode, and the progress text then reads "Updating Supplier...".
     * The session fields are added one by one here.
     */
    private void submitNewSupplier() {
        String message = "Adding Supplier...";
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        if (!TextUtils.isEmpty(supplierId)) {
            paramsBuilder.add("record_id", supplierId);
            message = "Updating Supplier...";
        }
        paramsBuilder.add("school_id", sessionManager.getSchoolId());
        paramsBuilder.add("running_year", sessionManager.getRunningYear());
        paramsBuilder.add("user_type", sessionManager.getUserType());

        paramsBuilder.add("user_id", sessionManager.getUserId());
        paramsBuilder.add("supplier_type_id", supplierTypeId);
        paramsBuilder.add("name", name);
        paramsBuilder.add("phone_number", phone);
        paramsBuilder.add("email", email);
        paramsBuilder.add("address", address);
        paramsBuilder.add("business_vat_gstn", vatNumber);
        FormBody requestParams = paramsBuilder.build();
        new ApiClient<BaseResponse>(this).postRequestWithDialog(context, "add_inventory_supplier", requestParams, "addSupplier", BaseResponse.class, message);

    }

    /**
     * Sends the same fields as submitNewSupplier plus a "business_card" part built from photoFile
     * and mediaType. It reads photoFile without a check, so onClick calls it only when photoFile
     * is non-null.
     */
    private void submitSupplierWithFile() {
        String message = "Adding Supplier...";
        okhttp3.MultipartBody.Builder paramsBuilder = new okhttp3.MultipartBody.Builder();
        paramsBuilder.setType(okhttp3.MultipartBody.FORM);
        if (!TextUtils.isEmpty(supplierId)) {
            paramsBuilder.addFormDataPart("record_id", supplierId);
            message = "Updating Supplier...";
        }
        paramsBuilder.addFormDataPart("school_id", sessionManager.getSchoolId());
        paramsBuilder.addFormDataPart("running_year", sessionManager.getRunningYear());
        paramsBuilder.addFormDataPart("user_type", sessionManager.getUserType());

        paramsBuilder.addFormDataPart("user_id", sessionManager.getUserId());
        paramsBuilder.addFormDataPart("supplier_type_id", supplierTypeId);
        paramsBuilder.addFormDataPart("name", name);
        paramsBuilder.addFormDataPart("phone_number", phone);
        paramsBuilder.addFormDataPart("email", email);
        paramsBuilder.addFormDataPart("address", address);
        paramsBuilder.addFormDataPart("business_vat_gstn", vatNumber);
        paramsBuilder.addFormDataPart("business_card",
                photoFile.getName(),
                okhttp3.RequestBody.create(mediaType, photoFile));
        paramsBuilder.build();
        okhttp3.MultipartBody requestParamsFile = paramsBuilder.build();
        new ApiClient<BaseResponse>(this).postRequestWithDialog(context, "add_inventory_supplier", requestParamsFile, "addSupplierWithFile", BaseResponse.class, message);

    }


    private void setupSpinner() {
        SpinnerAdapter arrayAdapter;

        arrayAdapter = new SpinnerAdapter(
                context, R.layout.spinner_item, typeNames
        );
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);

        typeSpinner.setAdapter(arrayAdapter);
        typeSpinner.setOnItemSelectedListener(this);

        // Adds one to the index to skip the placeholder. If typeIds is ["3","7"] and
        // supplierTypeId is "7", indexOf gives 1 and position 2 is selected. An id missing from
        // the list gives -1 and position 0, the placeholder.
        if (!TextUtils.isEmpty(supplierTypeId)) {
            int index = typeIds.indexOf(supplierTypeId);
            typeSpinner.setSelection(index + 1);
        }
    }

    private void showAttachmentDialog() {
        final CharSequence[] options = new CharSequence[]{"Take Photo", "Pick Image", "Choose Pdf"};
        android.support.v7.app.AlertDialog.Builder builder_ = new android.support.v7.app.AlertDialog.Builder(context);
        builder_.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d(TAG, "item " + item);
                // chosenOption is stored before the permission check. Without permission nothing
                // starts here, and onRequestPermissionsResult can later repeat the same choice
                // after a grant.
                boolean hasPermission = PermissionUtils.checkPermission(context);
                chosenOption = options[item].toString();
                if (options[item].equals("Take Photo")) {
                    if (hasPermission)
                        takePhoto();
                } else if (options[item].equals("Pick Image")) {
                    if (hasPermission)
                        pickImageFromGallery();
                } else if (options[item].equals("Choose Pdf")) {
                    if (hasPermission)
                        pickDocument();
                }

            }
        });
        builder_.show();
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens if no app handles image capture or if the file cannot be created.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.i(TAG, "IOException");
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {
                // The camera app gets a FileProvider content URI instead of a file path. The
                // authority string must match the provider the app declares.
                fileUri = FileProvider.getUriForFile(context,
                        "com.galletia.staracademics.fileprovider",
                        imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // On KitKat and below, each activity that can handle the intent is given read and
                // write access to the URI explicitly.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, requestTakePhoto);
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
        View v = inflater.inflate(R.layout.activity_add_seller, container, false);


        initViews(v);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "data " + data);
        // -1 is Activity.RESULT_OK. A cancelled or failed result leaves photoFile, mediaType and
        // the label unchanged.
        if (resultCode == -1) {
            // Document and gallery results turn the returned URI into a filesystem path through
            // FileUtils.getPath and show that path in the label. Both need a non-null data intent.
            if (requestCode == requestPickPdf && data != null) {
                mediaType = okhttp3.MediaType.parse("application/pdf");
                Uri uri = data.getData();
                mCurrentPhotoPath = FileUtils.getPath(context, uri);

                Log.d(TAG, "mCurrentPhotoPath " + mCurrentPhotoPath);
                businessCardLabel.setText(mCurrentPhotoPath);
                photoFile = new File(mCurrentPhotoPath);
            } else if (requestCode == requestPickImage && data != null) {
                mediaType = okhttp3.MediaType.parse("image/*");
                Uri uri = data.getData();
                mCurrentPhotoPath = FileUtils.getPath(context, uri);

                Log.d(TAG, "mCurrentPhotoPath " + mCurrentPhotoPath);
                businessCardLabel.setText(mCurrentPhotoPath);
                photoFile = new File(mCurrentPhotoPath);
            } else if (requestCode == requestTakePhoto) {
                mediaType = okhttp3.MediaType.parse("image/*");
                photoFile = new File(mCurrentPhotoPath);
                businessCardLabel.setText(photoFile.getAbsolutePath());
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                  String[] permissions, int[] grantResults) {
        // Only request code 100 is handled, and only when the first result is a grant. Then the
        // choice kept in chosenOption is carried out.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (chosenOption.equals("Take Photo")) {
                    takePhoto();
                } else if (chosenOption.equals("Pick Image")) {
                    pickImageFromGallery();
                } else if (chosenOption.equals("Choose Pdf")) {
                    pickDocument();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the host context does not implement
        // SupplierSavedListener.
        listener = (SupplierSavedListener) context;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String tag) {
        super.onSuccess(response, tag);

        // For the two load tags, status "1" applies the data, "0" shows the server message and any
        // other status is ignored. For the two save tags, status "1" shows a success text,
        // dismisses and notifies the host, and any other status shows the server message. Other
        // tags return with no action.
        BaseResponse baseResponse;
        if (TextUtils.equals(tag, "getSuppliersType")) {
            StoreDetailResponse storeResponse = (StoreDetailResponse) response;
            baseResponse = storeResponse;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                loadSupplierTypes(storeResponse);
                return;
            }

            if (!TextUtils.equals(baseResponse.getStatus(), "0"))
                return;
        } else if (TextUtils.equals(tag, "getSupplier")) {
            SupplierListResponse supplierResponse = (SupplierListResponse) response;
            baseResponse = supplierResponse;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                fillSupplier(supplierResponse);
                return;
            }

            if (!TextUtils.equals(baseResponse.getStatus(), "0"))
                return;
        } else if (tag.equalsIgnoreCase("addSupplierWithFile")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // The success text goes through the same showMessage path as failure messages.
                String msg = TextUtils.equals(action, "edit") ? "Successfully Updated Supplier" : "Successfully Added Supplier";
                showMessage(msg);
                dismiss();
                listener.onSupplierSaved();
                return;
            }
        } else if (tag.equalsIgnoreCase("addSupplier")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                String msg = TextUtils.equals(action, "edit") ? "Successfully Updated Supplier" : "Successfully Added Supplier";
                showMessage(msg);
                dismiss();
                listener.onSupplierSaved();
                return;
            }

        } else
            return;
        showMessage(baseResponse.getMessage());
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the fileUri that onSaveInstanceState writes under "file_uri". mCurrentPhotoPath is
        // restored in onCreate; photoFile is not restored.
        if (savedInstanceState != null && savedInstanceState.containsKey("file_uri")) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            supplierId = getArguments().getString("supplierId");
            action = getArguments().getString("action");
        }
        if (savedInstanceState != null) {
            // Restored before the view exists, so a camera result that arrives after recreation
            // can still rebuild photoFile from this path.
            mCurrentPhotoPath = savedInstanceState.getString("photo_path", mCurrentPhotoPath);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // fileUri is saved only when set, and onViewStateRestored reads it back only when the key
        // is present.
        if (null != fileUri) {
            outState.putParcelable("file_uri", fileUri);
        }
        outState.putString("photo_path", mCurrentPhotoPath);
    }

    @Override
    public void onClick(View view) {
        // The label opens the attachment chooser. The add button reads all fields and checks them
        // in order, stopping at the first failure, so each tap shows at most one error.
        if (view == businessCardLabel) {
            showAttachmentDialog();
        } else if (view == addButton) {
            address = addressEdit.getText().toString();
            vatNumber = contactNameEdit.getText().toString();
            email = emailEdit.getText().toString();
            name = nameEdit.getText().toString();
            phone = phoneEdit.getText().toString();

            if (TextUtils.isEmpty(name)) {
                nameEdit.setError("Please Enter Supplier Name");
                return;
            } else if (TextUtils.isEmpty(phone)) {
                phoneEdit.setError("Please Enter Supplier Phone Number");
                return;
            } else if (TextUtils.isEmpty(email)) {
                emailEdit.setError("Please Enter Supplier Email");
                return;
            } else if (!AppUtils.isValidEmail(email)) {
                emailEdit.setError("Please Enter Valid Email");
                return;
            } else if (TextUtils.isEmpty(vatNumber)) {
                contactNameEdit.setError("Please Enter Supplier VAT/GSTN number");
                return;
            } else if (TextUtils.isEmpty(address)) {
                addressEdit.setError("Please Enter Supplier Address");
                return;
            } else if (TextUtils.isEmpty(supplierTypeId)) {
                showMessage("Select Supplier Type");
                return;
            }

            AppUtils.hideKeyboardForced(context);
            // Any attached file, whether photo, image or document, selects the multipart request.
            if (photoFile != null) {
                submitSupplierWithFile();
            } else {
                submitNewSupplier();
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        // Position 0 is the placeholder and is ignored, so choosing it keeps any earlier type.
        // Other positions map back by subtracting one: position 2 gives typeIds[1]. The id check
        // limits this to the type spinner.
        if (position > 0 && adapterView.getId() == typeSpinner.getId()) {
            supplierTypeId = typeIds.get(position - 1);
            addButton.setOnClickListener(this);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    public interface SupplierSavedListener {
        void onSupplierSaved();
    }

}
