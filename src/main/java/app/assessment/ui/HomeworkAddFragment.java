/*
 * Collects the details of a new homework assignment for one class, section and subject, and posts
 * them to the "home_work_allot" endpoint. It sends a plain form when nothing is attached and a
 * multipart form when a file is attached. When the view is created, bindViews wires the listeners
 * and requests the homework type list, and the reply fills the type spinner. The date pickers,
 * mode radio group, spinner listener and attachment flows write into shared fields that
 * validateAndSubmit reads back before it picks a request. The host context must implement
 * Listener, which is told when the server reports a successful add.
 */
package app.assessment.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import app.adapters.SpinnerAdapter;
import app.ui.base.ApiFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.PermissionUtils;
import app.util.SessionManager;
import app.school.model3.HomeworkTypeResponse;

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

public class HomeworkAddFragment extends ApiFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

  private String classId = "";
  private String sectionId = "";
  private String subjectId = "";
  private Context context;
  private Listener listener;
  private String typeName = "";
  private String typeId = "";
  private String logTag = "HomeworkAddFragment";
  private String startDate = "";
  private String endDate = "";
  /**
   * Request codes for the three attachment sources. onActivityResult tells the results apart by
   * comparing against these values, so they must stay distinct.
   */
  private int cameraRequestCode = 10;
  private int pickImageRequestCode = 11;
  private int pickPdfRequestCode = 12;
  /**
   * The chosen or captured attachment. It stays null until onActivityResult sets it, and
   * validateAndSubmit sends the multipart request only when it is non-null.
   */
  File photoFile = null;
  /**
   * Absolute path of the attachment. In the camera flow, createImageFile sets it before the
   * capture starts, and it is saved across recreation so onActivityResult can still build
   * photoFile from it.
   */
  private String photoPath = "";
  /**
   * Label of the last attachment option picked. onRequestPermissionsResult runs that option again
   * when permission request code 100 is granted.
   */
  private String pendingOption = "";
  private String homeworkName = "";
  private String duration = "";
  private String description = "";
  /**
   * Replaced by the marks field text in validateAndSubmit, so the "0" default is never sent on its
   * own.
   */
  private String totalMarks = "0";
  private SessionManager session;
  private Uri photoUri;
  /**
   * Starts as "offline" and is switched by onCheckedChanged. Only "online" makes a duration
   * required.
   */
  private String homeworkMode = "offline";
  /**
   * Content type of the multipart file part. onActivityResult sets it together with photoFile.
   */
  private MediaType mediaType;
  /**
   * Parallel lists filled from the type response. typeNames carries a leading "Select Type" hint
   * and typeIds does not, so name index n matches id index n-1.
   */
  private ArrayList<String> typeIds;
  private ArrayList<String> typeNames;
  /**
   * Captured once in bindViews. Every date picker opens on this moment's date, not on a date
   * picked earlier.
   */
  private Calendar calendar;

  /**
   * Packs the identifiers into the argument bundle under the keys that onCreate reads back; the
   * date goes under "dateToBeSend".
   */
  public static HomeworkAddFragment newInstance(String classId, String sectionId,
      String subjectId, String date) {
    HomeworkAddFragment fragment = new HomeworkAddFragment();
    Bundle args = new Bundle();
    args.putString("classId", classId);
    args.putString("sectionId", sectionId);
    args.putString("subjectId", subjectId);
    args.putString("dateToBeSend", date);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Callback the host must implement. onAttach casts the context to this type, so a host that does
   * not implement it fails with ClassCastException on attach.
   */
  public interface Listener {

    void onHomeworkAdded();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.fragment_homework_add, container, false);
    bindViews(view);
    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(logTag, "data " + data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == pickPdfRequestCode && data != null) {
        mediaType = MediaType.parse("application/pdf");
        Uri selectedUri = data.getData();
        photoPath = FileUtils.getPath(context, selectedUri);
        Log.d(logTag, "mCurrentPhotoPath " + photoPath);
        fileText.setText(photoPath);
        photoFile = new File(photoPath);
      } else if (requestCode == pickImageRequestCode && data != null) {
        mediaType = MediaType.parse("image/*");
        Uri selectedUri = data.getData();
        photoPath = FileUtils.getPath(context, selectedUri);
        Log.d(logTag, "mCurrentPhotoPath " + photoPath);
        fileText.setText(photoPath);
        photoFile = new File(photoPath);
      } else if (requestCode == cameraRequestCode) {
        mediaType = MediaType.parse("image/*");
        photoFile = new File(photoPath);
        fileText.setText(photoFile.getAbsolutePath());
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
      case 100:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          if (pendingOption.equals("Take Photo")) {
            takePhoto();
          } else if (pendingOption.equals("Pick Image")) {
            pickImage();
          } else if (pendingOption.equals("Choose Pdf")) {
            pickPdf();
          }
        }
        break;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
    listener = (Listener) context;
  }

  @Override
  public void onError(Object response) {
    super.onError(response);
  }

  @Override
  public void onSuccess(Object response, String requestCode) {
    super.onSuccess(response, requestCode);
    if (requestCode.equals("getHomeworkType")) {
      HomeworkTypeResponse typeResponse = (HomeworkTypeResponse) response;
      if (typeResponse.getStatus().equals("1")) {
        // The lists are cleared before refilling so a repeated type load does not duplicate
        // entries. The hint is added first to keep the one-off alignment that typeSelectedListener
        // relies on.
        typeNames.clear();
        typeIds.clear();
        typeNames.add("Select Type");
        typeNames.addAll(AppUtils.getMessageIds(typeResponse.getHomeworkTypes()));
        typeIds.addAll(AppUtils.getMessageNames(typeResponse.getHomeworkTypes()));
        setupTypeSpinner(typeNames, typeSpinner);
      }
    } else if (requestCode.equalsIgnoreCase("add_homework")) {
      BaseResponse baseResponse = (BaseResponse) response;
      if (baseResponse.getStatus().equals("1")) {
        showMessage("Successfully Added Homework");
        listener.onHomeworkAdded();
      } else {
        showMessage(baseResponse.getMessage());
      }
    }

    // Checked apart from the chain above. The codes differ, so at most one of the blocks runs for
    // a response.
    if (requestCode.equalsIgnoreCase("add_homework_by_camera")) {
      BaseResponse baseResponse = (BaseResponse) response;
      if (baseResponse.getStatus().equals("1")) {
        showMessage("Successfully Added Homework");
        listener.onHomeworkAdded();
      } else {
        showMessage(baseResponse.getMessage());
      }
    }
  }

  @Override
  public void showMessage(String message) {
    super.showMessage(message);
  }

  // Restores the camera output uri and path stored in onSaveInstanceState
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (savedInstanceState != null) {
      photoUri = savedInstanceState.getParcelable("file_uri");
      photoPath = savedInstanceState.getString("file_path", "");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      classId = getArguments().getString("classId");
      sectionId = getArguments().getString("sectionId");
      subjectId = getArguments().getString("subjectId");
      getArguments().getString("dateToBeSend");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The key "file_uri" must match the one read back in onActivityCreated.
    if (photoUri != null) {
      outState.putParcelable("file_uri", photoUri);
    }
    // The path is saved even when empty. A camera result that arrives after recreation depends on
    // this restored path to find the image.
    outState.putString("file_path", photoPath);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int id) {
    int checkedRadioButtonId = modeGroup.getCheckedRadioButtonId();
    if (checkedRadioButtonId == onlineRadio.getId()) {
      homeworkMode = "online";
      durationEdit.setVisibility(View.VISIBLE);
    } else {
      homeworkMode = "offline";
      durationEdit.setVisibility(View.GONE);
    }
  }

  /**
   * Routes clicks from the four views registered in bindViews. Date picker type 1 fills the start
   * date and type 2 fills the end date.
   */
  @Override public void onClick(View v) {
    if (v == addButton) {
      validateAndSubmit();
    } else if (v == startDateLayout) {
      showDatePicker(1);
    } else if (v == endDateLayout) {
      showDatePicker(2);
    } else if (v == fileText) {
      showAttachmentOptions();
    }
  }

  /**
   * Set on the type spinner by setupTypeSpinner. Example: with types A and B the spinner holds
   * [Select Type, A, B]; picking position 2 gives typeNames.get(2) = B and typeIds.get(1), B's id.
   * Picking the hint leaves the previous typeId and typeName unchanged.
   */
  AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener() {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // position 0 is the "Select Type" hint, so the id list is offset by one
      if (position > 0) {
        if (parent.getId() == typeSpinner.getId()) {
          typeId = typeIds.get(position - 1);
          typeName = typeNames.get(position);
          Log.d(logTag, "typeId = " + typeId);
        }
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  };

  /**
   * Builds a new adapter over the given list on each call, so a later type load replaces the
   * spinner contents and re-attaches the shared listener.
   */
  private void setupTypeSpinner(ArrayList<String> list, Spinner spinner) {
    ArrayAdapter<String> dataAdapter =
        new SpinnerAdapter(context, R.layout.spinner_item, list);
    dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
    spinner.setAdapter(dataAdapter);
    spinner.setOnItemSelectedListener(typeSelectedListener);
  }

  Spinner typeSpinner;
  RubikEditText nameEdit;
  RubikEditText durationEdit;
  RubikEditText descEdit;
  RubikEditText marksEdit;
  RubikLight fileText;
  LinearLayout startDateLayout;
  LinearLayout endDateLayout;
  Button addButton;
  RadioGroup modeGroup;
  RadioButton onlineRadio;
  RubikLight startDateText;
  RubikLight endDateText;

  /**
   * Finds the views, registers this fragment as the click and mode listener, creates the type
   * lists and the calendar, then starts the type request. The lists must exist before
   * loadHomeworkTypes runs, because onSuccess writes into them. session comes from context, which
   * onAttach has already set by the time onCreateView runs.
   */
  private void bindViews(View view) {
    typeSpinner = (Spinner) view.findViewById(R.id.spinner_homework_type);
    nameEdit = (RubikEditText) view.findViewById(R.id.edit_homework_name);
    durationEdit = (RubikEditText) view.findViewById(R.id.edit_duration);
    descEdit = (RubikEditText) view.findViewById(R.id.edit_desc);
    marksEdit = (RubikEditText) view.findViewById(R.id.edit_marks);
    fileText = (RubikLight) view.findViewById(R.id.tv_file);
    endDateText = (RubikLight) view.findViewById(R.id.tv_end_date);
    startDateText = (RubikLight) view.findViewById(R.id.tv_start_date);
    startDateLayout = (LinearLayout) view.findViewById(R.id.lin_start_date);
    endDateLayout = (LinearLayout) view.findViewById(R.id.lin_end_date);
    addButton = (Button) view.findViewById(R.id.btn_add_homework);
    modeGroup = (RadioGroup) view.findViewById(R.id.radio_homework_mode);
    RadioButton offlineButton = (RadioButton) view.findViewById(R.id.radio_offline);
    onlineRadio = (RadioButton) view.findViewById(R.id.radio_online);
    session = SessionManager.getInstance(context);
    addButton.setOnClickListener(this);
    startDateLayout.setOnClickListener(this);
    endDateLayout.setOnClickListener(this);
    fileText.setOnClickListener(this);
    typeIds = new ArrayList<String>();
    typeNames = new ArrayList<String>();
    calendar = Calendar.getInstance();
    modeGroup.setOnCheckedChangeListener(this);
    loadHomeworkTypes();
  }

  /**
   * Formats the picked date as dd-MM-yyyy and stores it in startDate for type 1 or endDate for
   * type 2; any other type is ignored. The month is zero-based, as DatePicker gives it, so mon 0
   * and day 5 give a string that starts "05-01-".
   */
  private void setDate(int type, int year, int mon, int day) {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, mon);
    cal.set(Calendar.DATE, day);
    Date date = cal.getTime();
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    switch (type) {
      case 1:
        startDate = dateFormat.format(date);
        startDateText.setText(startDate);
        break;
      case 2:
        endDate = dateFormat.format(date);
        endDateText.setText(endDate);
        break;
    }
  }

  /**
   * Opens a picker on the date held in calendar and blocks past days. The minimum is one second
   * before now, so today stays selectable.
   */
  private void showDatePicker(final int type) {
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    DatePickerDialog datePickerDialog =
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int month, int day) {
            // The date is stored only while the picker view is on screen.
            if (view.isShown()) {
              setDate(type, year, month, day);
            }
          }
        }, year, month, day);
    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
    datePickerDialog.show();
  }

  /**
   * Copies the form text into the fields. It then checks type, name, start date, end date, mode
   * and description in that order, and stops at the first missing one with a field error or a
   * toast. Online mode also needs a duration. When every check passes, it sends the multipart
   * request if an attachment exists and the plain form request otherwise.
   */
  private void validateAndSubmit() {
    homeworkName = nameEdit.getText().toString();
    duration = durationEdit.getText().toString();
    description = descEdit.getText().toString();
    totalMarks = marksEdit.getText().toString();
    if (!TextUtils.isEmpty(typeName)) {
      if (!TextUtils.isEmpty(homeworkName)) {
        if (!TextUtils.isEmpty(startDate)) {
          if (!TextUtils.isEmpty(endDate)) {
            if (!TextUtils.isEmpty(homeworkMode)) {
              if (!TextUtils.isEmpty(description)) {
                if (TextUtils.equals(homeworkMode, "online")) {
                  if (!TextUtils.isEmpty(duration)) {
                    if (photoFile != null) {
                      addHomeworkWithCamera();
                    } else {
                      addHomework();
                    }
                  } else {
                    durationEdit.setError("Enter duration");
                  }
                } else {
                  if (photoFile != null) {
                    addHomeworkWithCamera();
                  } else {
                    addHomework();
                  }
                }
              } else {
                descEdit.setError("Enter homework description");
              }
            } else {
              showMessage("Choose homework mode");
            }
          } else {
            showMessage("Choose end date");
          }
        } else {
          showMessage("Choose start date");
        }
      } else {
        nameEdit.setError("Enter homework name");
      }
    } else {
      showMessage("Select Homework Type");
    }
  }

  /**
   * Opens the gallery. The result returns to onActivityResult under pickImageRequestCode.
   */
  private void pickImage() {
    startActivityForResult(
        new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
        pickImageRequestCode);
  }

  /**
   * Asks for an openable document limited to PDF. onActivityResult resolves the returned Uri to a
   * path.
   */
  private void pickPdf() {
    Intent intent;
    intent = new Intent();

    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("application/pdf");

    startActivityForResult(intent, pickPdfRequestCode);
  }

  /**
   * Creates the taken image file in the app's external pictures directory
   */
  private File createImageFile() throws IOException {
    // Create an image file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    // createTempFile appends a unique suffix, so two captures within the same second still get
    // separate files.
    String imageFileName = "JPEG_" + timeStamp + "_";
    File image =
        File.createTempFile(imageFileName, ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));

    // photoPath must be set here, before the camera starts, because the camera result carries no
    // path of its own.
    photoPath = image.getAbsolutePath();
    Log.d(logTag, "mCurrentPhotoPath " + photoPath);
    return image;
  }

  /**
   * Posts the session's standard parameters to "get_home_work_type". The reply arrives in
   * onSuccess under "getHomeworkType".
   */
  private void loadHomeworkTypes() {
    FormBody builder = AppUtils.buildStudentParams(session).build();
    new ApiClient<HomeworkTypeResponse>(this).postRequest(context, "get_home_work_type", builder, "getHomeworkType",
        HomeworkTypeResponse.class);
  }

  /**
   * Sends the form without a file and passes empty file_name and file_type. duration is sent in
   * offline mode too, where it may be empty.
   */
  private void addHomework() {
    FormBody.Builder params = new FormBody.Builder();
    params.add("school_id", session.getSchoolId());
    params.add("running_year", session.getRunningYear());
    params.add("user_type", session.getUserType());
    params.add("user_id", session.getUserId());
    params.add("class_id", classId);
    params.add("section_id", sectionId);
    params.add("subject_id", subjectId);
    params.add("homework_type_id", typeId);
    params.add("homework_mode", homeworkMode);
    params.add("name", homeworkName);
    params.add("start_date", startDate);
    params.add("end_date", endDate);
    params.add("duration", duration);
    params.add("hw_description", description);
    params.add("file_name", "");
    params.add("file_type", "");
    params.add("total_marks", totalMarks);
    FormBody requestParams = params.build();
    new ApiClient<BaseResponse>(this).postRequest(context, "home_work_allot", requestParams, "add_homework",
        BaseResponse.class);
  }

  /**
   * Multipart form of addHomework. It sends the same fields except file_type, plus the attachment
   * under file_name, typed by mediaType. Because of the null check, a call without an attachment
   * sends nothing.
   */
  private void addHomeworkWithCamera() {
    if (photoFile != null) {
      MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
      multipartBuilder.setType(MultipartBody.FORM);
      multipartBuilder.addFormDataPart("school_id", session.getSchoolId());
      multipartBuilder.addFormDataPart("running_year", session.getRunningYear());
      multipartBuilder.addFormDataPart("user_type", session.getUserType());
      multipartBuilder.addFormDataPart("user_id", session.getUserId());
      multipartBuilder.addFormDataPart("class_id", classId);
      multipartBuilder.addFormDataPart("section_id", sectionId);
      multipartBuilder.addFormDataPart("subject_id", subjectId);
      multipartBuilder.addFormDataPart("homework_type_id", typeId);
      multipartBuilder.addFormDataPart("homework_mode", homeworkMode);
      multipartBuilder.addFormDataPart("total_marks", totalMarks);
      multipartBuilder.addFormDataPart("name", homeworkName);
      multipartBuilder.addFormDataPart("start_date", startDate);
      multipartBuilder.addFormDataPart("end_date", endDate);
      multipartBuilder.addFormDataPart("duration", duration);
      multipartBuilder.addFormDataPart("hw_description", description);
      multipartBuilder.addFormDataPart("file_name", photoFile.getName(),
          RequestBody.create(mediaType, photoFile));
      MultipartBody requestBody = multipartBuilder.build();
      new ApiClient<BaseResponse>(this).postRequest(context, "home_work_allot", requestBody,
          "add_homework_by_camera", BaseResponse.class);
    }
  }

  /**
   * Offers three sources and stores the chosen label in pendingOption before checking permission.
   * If checkPermission reports false, nothing starts here, and onRequestPermissionsResult can run
   * the stored option after a grant. The labels must match the strings compared there.
   */
  private void showAttachmentOptions() {
    final CharSequence[] items = { "Take Photo", "Pick Image", "Choose Pdf" };
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setItems(items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int item) {
        Log.d(logTag, "item " + item);
        boolean permission = PermissionUtils.checkPermission(context);
        pendingOption = items[item].toString();
        if (items[item].equals("Take Photo")) {
          if (permission) {
            takePhoto();
          }
        } else if (items[item].equals("Pick Image")) {
          if (permission) {
            pickImage();
          }
        } else if (items[item].equals("Choose Pdf")) {
          if (permission) {
            pickPdf();
          }
        }
      }
    });
    builder.show();
  }

  /**
   * Starts the camera only when an app can handle the capture intent and the output file was
   * created. A failed createImageFile just logs and returns. The FileProvider Uri goes in as
   * EXTRA_OUTPUT and stays in photoUri so onSaveInstanceState can keep it.
   */
  private void takePhoto() {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
      // Create the File where the photo should go
      File imageFile = null;
      try {
        imageFile = createImageFile();
      } catch (IOException ex) {
        // Error occurred while creating the File
        Log.i(logTag, "IOException");
      }
      // Continue only if the File was successfully created
      if (imageFile != null) {
        photoUri = FileProvider.getUriForFile(context, "com.galletia.staracademics.fileprovider",
            imageFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // On KitKat and lower, the intent's grant flags do not cover the Uri placed in
        // EXTRA_OUTPUT, so each matching camera app is granted read and write access explicitly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
          List<ResolveInfo> resInfoList =
              context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
          for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
          }
        }
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
          startActivityForResult(takePictureIntent, cameraRequestCode);
        }
      }
    }
  }
}
