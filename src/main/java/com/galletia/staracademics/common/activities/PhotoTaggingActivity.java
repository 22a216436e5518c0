/*
 * Edits one gallery photo: its title, its brief and the people tagged on it, then posts the result
 * as JSON. onCreate reads the gallery item from the launching intent and fills the form. Choosing
 * a user type fetches that group of users into a second spinner, and the add button turns the
 * selected user into a face entry. Tapping the image opens a small popup at the tap point. The
 * popup either names a face stored near there or lets the user pin one of the added people to that
 * spot. The face list is shared by the list adapter, the popup and the JSON builders, and the
 * image's current measured size is used to rescale stored coordinates.
 */
package com.galletia.staracademics.common.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.base.model.GalleryListResponse;
import app.base.model.ParentListResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model3.StudentListResponse;
import app.school.model2.TeacherListResponse;

import com.squareup.picasso.Picasso;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the add and submit buttons, the touch listener for the
 * image and the selection listener for both spinners. Server replies come back through onSuccess,
 * keyed by the purpose string given with each request.
 */
public class PhotoTaggingActivity extends TransitionActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    private String logTag = "PhotoTagging";
    ImageView imageView;
    RubikEditText captionEdit;
    RubikEditText briefEdit;
    Spinner typeSpinner;
    Spinner userSpinner;
    FloatingActionButton addButton;
    RecyclerView tagList;
    Button submitButton;
    private TaggedUsersAdapter tagAdapter;
    LinearLayoutManager layoutManager;
    ArrayList<String> userTypes;     // string array of types like Teacher ,student ,parent etc.
    ArrayList<String> userIds;       // ids of the users of the selected type
    /**
     * Display names for the user spinner. Index 0 holds a prompt, so entry i+1 here matches entry
     * i of userIds and userGenders.
     */
    ArrayList<String> userDisplayNames;
    ArrayList<String> userGenders;
    /**
     * Names of the faceTags entries in the same order. The list is rebuilt on each tap so that the
     * index of a typed name picks the face to pin.
     */
    private ArrayList<String> tagNames;
    GalleryListResponse.GalleryItem galleryImage;
    SessionManager session;
    private Dialog tagDialog;
    private View dialogView;
    /**
     * Lowercase type picked in the type spinner. It is sent with the student and parent requests
     * and copied into each added face.
     */
    private String userType;
    /**
     * Either father or mother; it decides which name fields populateParents reads and which fixed
     * gender it records.
     */
    private String parentRole;
    /**
     * Fetched once from the dialog window with top-left gravity, so x and y are offsets from the
     * top-left corner. They are reset to the tap point on every tap.
     */
    private WindowManager.LayoutParams dialogParams;
    /**
     * Current measured size of the image view in pixels, refreshed before each draw. It is stored
     * into a face when that face is pinned, and it is used to rescale coordinates stored earlier.
     */
    private float imageHeight, imageWidth;
    /**
     * Half the side of the square hit area around a tap, in pixels.
     */
    private float tagTolerance;
    /**
     * Sent in the upload. These start empty and are overwritten from the gallery item and from the
     * form on submit.
     */
    private String imageId = "";
    private String title = "";
    private String brief = "";
    /**
     * Tagged people with their optional coordinates. The list stays null until the gallery item
     * supplies one or the first add creates it. The adapter, the popup and both JSON builders read
     * this same list, so removals and pins show up in the upload.
     */
    private ArrayList<GalleryListResponse.GalleryItem.Face> faceTags;


    private void initToolbar() {
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setTitle("Photo Tagging");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Combines the session identity, the photo id, the form text and both tag arrays into one
     * object. A JSONException is only printed, so the returned string can lack every key after the
     * put that failed.
     */
    private String buildUploadJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("school_id", session.getSchoolId());
            object.put("running_year", session.getRunningYear());
            object.put("user_type", session.getUserType());
            object.put("user_id", session.getUserId());
            object.put("image_id", imageId);
            object.put("title", title);
            object.put("brief", brief);
            // Both arrays walk faceTags in order, so entry i of people_tags and entry i of
            // face_tags describe the same person. faceTags must be non-null by this point.
            object.put("people_tags", buildPeopleTagsJson());
            object.put("face_tags", buildFaceTagsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * One object per face, holding the coordinates stored on it as strings together with the view
     * size they were measured against, so the receiver can rescale them.
     */
    private JSONArray buildFaceTagsJson() {
        JSONArray jsonArray = new JSONArray();
        for (GalleryListResponse.GalleryItem.Face faceTag : faceTags) {
            JSONObject tagObject = new JSONObject();
            try {
                tagObject.put("mouesX", faceTag.getMouseX());
                tagObject.put("mouseY", faceTag.getMouseY());
                tagObject.put("imgW", faceTag.getImgW());
                tagObject.put("imgH", faceTag.getImgH());
                jsonArray.put(tagObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * One object per face, holding the identity set when the person was added: display name,
     * lowercase user type, gender and id.
     */
    private JSONArray buildPeopleTagsJson() {
        JSONArray jsonArray = new JSONArray();
        for (GalleryListResponse.GalleryItem.Face faceTag : faceTags) {
            JSONObject tagObject = new JSONObject();
            try {
                tagObject.put("user_name", faceTag.getUserName());
                tagObject.put("user_type", faceTag.getUserType());
                tagObject.put("user_gender", faceTag.getUserGender());
                tagObject.put("user_id", faceTag.getUserId());
                jsonArray.put(tagObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * The JSON is built and logged before the connectivity check. When offline the method returns
     * with no request and no message. The reply reaches onSuccess under the purpose updateImage.
     */
    private void submitImage() {
        String jsonString = buildUploadJson();
        Log.d(logTag, "json " + jsonString);
        if (!SessionManager.isNetworkConnected()) {
            return;
        }
        // Sent as a raw JSON body, unlike the user list requests, which send form fields.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonString);
        ApiClient<BaseResponse> client = new ApiClient<>(this);
        client.postRequest(this, "photo_gallery_edit_image", body, "updateImage", BaseResponse.class);
    }

    /**
     * Opens the tag popup at a tap point given in image-view pixels. The dialog and its view are
     * built once and reused, and each call refills them from faceTags. The popup then shows either
     * the name of a face stored within tagTolerance of the tap, or a name field with autocomplete
     * plus a tag button that pins the chosen person at this point.
     */
    private void showTagDialog(float actualX, float actualY) {
        // An open popup is closed first so the new tap's contents and position replace it.
        if (tagDialog != null && tagDialog.isShowing())
            tagDialog.dismiss();
        if (tagDialog == null) {
            tagDialog = new Dialog(this);
            tagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogView = getLayoutInflater().inflate(R.layout.dialog_photo_tag, null);
            tagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            tagDialog.getWindow().setDimAmount(0);
            tagDialog.setContentView(dialogView);
            tagDialog.setCanceledOnTouchOutside(true);
        }
        // Gravity LEFT|TOP makes x and y offsets from the window's top-left corner.
        if (dialogParams == null) {
            dialogParams = tagDialog.getWindow().getAttributes();
            dialogParams.gravity = Gravity.LEFT | Gravity.TOP;
        }
        dialogParams.x = (int) (actualX);   //x position
        dialogParams.y = (int) (actualY);   //y position
        if (tagDialog == null)
            return;
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) dialogView.findViewById(R.id.auto_tv);
        RubikLight nameText = (RubikLight) dialogView.findViewById(R.id.tv_name);
        Button tagButton = (Button) dialogView.findViewById(R.id.btn_tag);
        String taggedUserName = "";
        float x, y, faceX, faceY;
        // tagNames is refilled in the same loop as faceTags is read, which keeps index i of both
        // lists on the same face.
        tagNames.clear();
        if (!tagDialog.isShowing() && faceTags != null) {
            for (GalleryListResponse.GalleryItem.Face faceTag : faceTags) {
                tagNames.add(faceTag.getUserName());
                String mouseXString = faceTag.getMouseX();
                String mouseYString = faceTag.getMouseY();
                String heightString = faceTag.getImgH();
                String widthString = faceTag.getImgW();
                x = 0;
                y = 0;
                // These locals shadow the fields of the same name. The locals hold the view size
                // stored with the face, while this.imageWidth and this.imageHeight hold the
                // current size.
                float imageWidth = 0, imageHeight = 0;
                if (!TextUtils.isEmpty(mouseXString))
                    x = Float.valueOf(mouseXString);
                if (!TextUtils.isEmpty(mouseYString))
                    y = Float.valueOf(mouseYString);

                if (!TextUtils.isEmpty(heightString))
                    imageHeight = Float.valueOf(heightString);
                if (!TextUtils.isEmpty(widthString))
                    imageWidth = Float.valueOf(widthString);

                // Scale from the stored size to the current size; a missing or zero stored size
                // leaves the scale at 0, and then the stored coordinate is not used. Example: a
                // stored imgW of 500 and a current width of 1000 give heightScale 2, so a stored x
                // of 100 maps to faceX 200.
                float widthScale = 0;
                if (imageHeight > 0)
                    widthScale = this.imageHeight / imageHeight;
                float heightScale = 0;
                if (imageWidth > 0)
                    heightScale = this.imageWidth / imageWidth;
                faceX = actualX;
                faceY = actualY;
                Log.d(logTag, "mouseX " + x);
                Log.d(logTag, "mouseY " + y);
                if (heightScale > 0 && x > 0) {
                    faceX = x * heightScale;
                }
                if (widthScale > 0 && y > 0) {
                    faceY = y * widthScale;
                }
                Log.d(logTag, "faceX " + faceX);
                Log.d(logTag, "faceY " + faceY);

                // The hit box is a square of side 2*tagTolerance centred on the tap. With a tap at
                // x 230 and tolerance 64 the range is 166 to 294, so the faceX of 200 above
                // counts, provided faceY also falls inside its range.
                float minWidth = actualX - tagTolerance;
                float maxWidth = actualX + tagTolerance;
                float minHeight = actualY - tagTolerance;
                float maxHeight = actualY + tagTolerance;
                Log.d(logTag, "minWidth " + minWidth);
                Log.d(logTag, "maxWidth " + maxWidth);
                Log.d(logTag, "minheight " + minHeight);
                Log.d(logTag, "maxheight " + maxHeight);
                // A face without stored coordinates never matches
                if (x != 0 && y != 0
                        && (faceX < maxWidth && faceX > minWidth && faceY < maxHeight && faceY > minHeight)) {
                    // When several faces match, the one latest in the list wins, because each
                    // match overwrites the name.
                    taggedUserName = faceTag.getUserName();
                }
            }
            // Threshold 1 starts suggestions after one typed character. Suggestions come from
            // every face name, whether pinned or not.
            ArrayAdapter<String> userAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item,
                    tagNames);
            autoCompleteTextView.setThreshold(1);
            autoCompleteTextView.setAdapter(userAdapter);
            Log.d(logTag, "taggedUserName " + taggedUserName);
            if (!TextUtils.isEmpty(taggedUserName)) {
                nameText.setVisibility(View.VISIBLE);
                autoCompleteTextView.setVisibility(View.GONE);
                tagButton.setVisibility(View.GONE);
                nameText.setText(taggedUserName);
            } else {
                nameText.setVisibility(View.GONE);
                autoCompleteTextView.setVisibility(View.VISIBLE);
                tagButton.setVisibility(View.VISIBLE);
                tagButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The typed text must equal a face name exactly. indexOf returns the first
                        // face with that name, so when names repeat, that first face is pinned
                        // each time. The tap point and the current view size are stored together
                        // so a later tap on a resized view can be rescaled. Without a match the
                        // popup stays open.
                        String userName = autoCompleteTextView.getText().toString();
                        if (TextUtils.isEmpty(userName))
                            return;
                        boolean allValuesSet = false;
                        for (String tagName : tagNames) {
                            if (TextUtils.equals(tagName, userName)) {
                                int index = tagNames.indexOf(tagName);
                                faceTags.get(index).setMouseX(String.valueOf(actualX));
                                faceTags.get(index).setMouseY(String.valueOf(actualY));
                                faceTags.get(index).setImgH(String.valueOf(imageHeight));
                                faceTags.get(index).setImgW(String.valueOf(imageWidth));
                                allValuesSet = true;
                            }
                        }
                        if (allValuesSet)
                            tagDialog.dismiss();
                    }
                });
            }
        }
        tagDialog.show();
    }

    /**
     * Creates all the user lists, including tagNames, which showTagDialog clears, so this must run
     * before the first tap. Position 0 of the type list is a prompt, and positions 1 to 4 map to
     * the branches in onItemSelected.
     */
    private void initSpinners() {
        userIds = new ArrayList<>();
        userDisplayNames = new ArrayList<>();
        userTypes = new ArrayList<>();
        tagNames = new ArrayList<>();
        userGenders = new ArrayList<>();
        userTypes.add("Select User Type");
        userTypes.add("Teacher");
        userTypes.add("Student");
        userTypes.add("Parent (Father)");
        userTypes.add("Parent (Mother)");
        populateSpinner(typeSpinner, userTypes);
    }

    /**
     * Each call makes a new adapter over the given list and registers this activity for
     * selections, so a reloaded user list replaces the previous one in the spinner.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> valuesList) {
        ArrayAdapter<String> arrayAdapter = new SpinnerAdapter(PhotoTaggingActivity.this,
                R.layout.spinner_item, valuesList);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Each parent record gives one entry. The name is the mother's or the father's, chosen by
     * parentRole, with a non-empty middle name and last name each appended after a space. For
     * example, first A, an empty middle name and last C give "A C". Gender is fixed: female for
     * mother, male for father.
     */
    private void populateParents(ParentListResponse response) {
        ArrayList<ParentListResponse.Parent> parents = response.getRecords();
        String parentName;
        // The three lists are cleared together and filled in step. Only the display list gets the
        // prompt at index 0.
        userIds.clear();
        userDisplayNames.clear();
        userGenders.clear();
        userDisplayNames.add("Select Parent");
        if (parents != null) {
            for (ParentListResponse.Parent parent : parents) {
                userIds.add(parent.getParentId());
                if (TextUtils.equals(parentRole, "mother")) {
                    parentName = parent.getMotherName();
                    if (!AppUtils.isNullOrEmpty(parent.getMotherMname()))
                        parentName = parentName + " " + parent.getMotherMname();
                    if (!AppUtils.isNullOrEmpty(parent.getMotherLname()))
                        parentName = parentName + " " + parent.getMotherLname();
                    userGenders.add("female");
                } else {
                    parentName = parent.getFatherName();
                    if (!AppUtils.isNullOrEmpty(parent.getFatherMname()))
                        parentName = parentName + " " + parent.getFatherMname();
                    if (!AppUtils.isNullOrEmpty(parent.getFatherLname()))
                        parentName = parentName + " " + parent.getFatherLname();
                    userGenders.add("male");
                }
                userDisplayNames.add(parentName);
            }
        }
        populateSpinner(userSpinner, userDisplayNames);
    }

    /**
     * The name is the first name, plus the last name when one is present, and the gender comes
     * from the profile. A null record list leaves only the prompt.
     */
    private void populateTeachers(TeacherListResponse response) {
        ArrayList<TeacherListResponse.TeacherProfile> teachers = response.getRecords();
        String teacherName;
        userIds.clear();
        userDisplayNames.clear();
        userGenders.clear();
        userDisplayNames.add("Select Teacher");
        if (teachers != null) {
            for (TeacherListResponse.TeacherProfile teacherProfile : teachers) {
                userIds.add(teacherProfile.getTeacherId());
                userGenders.add(teacherProfile.getGender());
                teacherName = teacherProfile.getName();
                String lastName = teacherProfile.getLastName();
                if (!TextUtils.isEmpty(lastName)) {
                    teacherName = teacherName + " " + lastName;
                }
                userDisplayNames.add(teacherName);
            }
        }
        populateSpinner(userSpinner, userDisplayNames);
    }

    /**
     * Students come from getStudents rather than getRecords, and their name and sex are used as
     * returned.
     */
    private void populateStudents(StudentListResponse response) {
        ArrayList<StudentListResponse.StudentDetail> students = response.getStudents();
        userIds.clear();
        userDisplayNames.clear();
        userGenders.clear();
        userDisplayNames.add("Select Student");
        if (students != null) {
            for (StudentListResponse.StudentDetail studentDetail : students) {
                userIds.add(studentDetail.getStudentId());
                userDisplayNames.add(studentDetail.getName());
                userGenders.add(studentDetail.getSex());
            }
        }
        populateSpinner(userSpinner, userDisplayNames);
    }

    /**
     * Form request carrying the session identity, plus userType as a further user_type field; the
     * reply arrives in onSuccess as getParents. Father and mother share this request, and
     * parentRole is applied only when the reply is shown.
     */
    private void loadParents() {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        paramsBuilder.add("user_type", userType);
        FormBody params = paramsBuilder.build();
        ApiClient<ParentListResponse> client = new ApiClient<>(PhotoTaggingActivity.this);
        client.postRequestWithDialog(this, "inventory_get_users_by_user_type", params,
                "getParents", ParentListResponse.class, "Getting Parents...");
    }

    /**
     * Same endpoint and fields as loadParents. The purpose getStudents and the response class
     * decide how the reply is parsed and shown.
     */
    private void loadStudents() {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        paramsBuilder.add("user_type", userType);
        FormBody params = paramsBuilder.build();
        ApiClient<StudentListResponse> client = new ApiClient<>(PhotoTaggingActivity.this);
        client.postRequestWithDialog(this, "inventory_get_users_by_user_type", params,
                "getStudents", StudentListResponse.class, "Getting Students...");
    }


    /**
     * Sends only the session identity, to a separate teacher endpoint. The reply arrives in
     * onSuccess as getTeacher.
     */
    private void loadTeachers() {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        FormBody params = paramsBuilder.build();
        (new ApiClient<TeacherListResponse>(PhotoTaggingActivity.this)).postRequestWithDialog(
                this, "get_all_teachers", params,
                "getTeacher", TeacherListResponse.class, "Getting Teacher...");
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    /**
     * Dispatches on the purpose string given with each request. Status "1" fills the matching
     * spinner or, for the upload, confirms and closes; status "0" shows the server message; any
     * other status does nothing. The cast in each branch must match the class passed with that
     * request.
     */
    @Override
    public void onSuccess(Object result, String purpose) {
        super.onSuccess(result, purpose);
        BaseResponse response;
        String message;
        if (purpose.equals("getTeacher")) {
            TeacherListResponse teacherListResponse = (TeacherListResponse) result;
            response = teacherListResponse;
            if (TextUtils.equals(response.getStatus(), "1"))
                populateTeachers(teacherListResponse);
            else if (TextUtils.equals(response.getStatus(), "0")) {
                message = response.getMessage();
                showMessage(message);
            }
        } else if (purpose.equals("getStudents")) {
            StudentListResponse studentListResponse = (StudentListResponse) result;
            if (TextUtils.equals(studentListResponse.getStatus(), "1"))
                populateStudents(studentListResponse);
            else if (TextUtils.equals(studentListResponse.getStatus(), "0")) {
                message = studentListResponse.getMessage();
                showMessage(message);
            }
        } else if (purpose.equals("getParents")) {
            ParentListResponse parentListResponse = (ParentListResponse) result;
            response = parentListResponse;
            if (TextUtils.equals(response.getStatus(), "1"))
                populateParents(parentListResponse);
            else if (TextUtils.equals(response.getStatus(), "0")) {
                message = response.getMessage();
                showMessage(message);
            }
        } else if (purpose.equals("updateImage")) {
            response = (BaseResponse) result;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showMessage("Successfully Updated");
                // The caller receives RESULT_OK, which it gets only after a successful upload.
                setResult(RESULT_OK);
                finish();
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                message = response.getMessage();
                showMessage(message);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == addButton.getId()) {
            int position = userSpinner.getSelectedItemPosition();
            // Spinner position 0 is the prompt. Position p maps to index p-1 of userIds and
            // userGenders and to index p of userDisplayNames; for example, position 2 uses ids[1]
            // and names[2]. The prompt and out-of-range positions do nothing. The same person can
            // be added more than once.
            if (position < 1 || position > userIds.size() || position > userGenders.size()
                    || position >= userDisplayNames.size())
                return;
            GalleryListResponse.GalleryItem.Face faceTag = new GalleryListResponse.GalleryItem.Face();
            if (faceTags == null)
                faceTags = new ArrayList<>();
            faceTag.setUserType(userType);
            faceTag.setUserId(userIds.get(position - 1));
            faceTag.setUserGender(userGenders.get(position - 1));
            faceTag.setUserName(userDisplayNames.get(position));
            faceTags.add(faceTag);
            // The adapter is created on the first add when the gallery item had no face list.
            if (tagAdapter == null) {
                tagAdapter = new TaggedUsersAdapter();
                tagList.setAdapter(tagAdapter);
            }
            tagAdapter.notifyDataSetChanged();
        } else if (v.getId() == submitButton.getId()) {
            // Title is required, while brief may be empty.
            title = captionEdit.getText().toString();
            brief = briefEdit.getText().toString();
            if (TextUtils.isEmpty(title))
                captionEdit.setError("Please enter title");
            else
                submitImage();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_tagging);
        // The gallery item is read from the intent extra galleryImage. Without it the form starts
        // empty and faceTags stays null until the first add.
        galleryImage = (GalleryListResponse.GalleryItem) getIntent().getSerializableExtra("galleryImage");
        imageView = (ImageView) findViewById(R.id.imageView);
        captionEdit = (RubikEditText) findViewById(R.id.edit_caption);
        briefEdit = (RubikEditText) findViewById(R.id.edit_brief);
        typeSpinner = (Spinner) findViewById(R.id.spinner_type);
        userSpinner = (Spinner) findViewById(R.id.spinner_users);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        tagList = (RecyclerView) findViewById(R.id.recyclerView);
        submitButton = (Button) findViewById(R.id.btn_submit);
        layoutManager = new LinearLayoutManager(this);
        tagList.setNestedScrollingEnabled(false);
        tagList.setLayoutManager(layoutManager);
        tagTolerance = 64;
        session = SessionManager.getInstance(this);
        if (galleryImage != null) {
            brief = galleryImage.getBrief();
            title = galleryImage.getTitle();
            faceTags = galleryImage.getFaces();
            imageId = galleryImage.getId();
            captionEdit.setText(title);
            briefEdit.setText(brief);
            String mainImage = galleryImage.getMain();
            if (!AppUtils.isNullOrEmpty(mainImage))
                Picasso.with(this).load(mainImage).into(imageView);
        }
        if (faceTags != null) {
            tagAdapter = new TaggedUsersAdapter();
            tagList.setAdapter(tagAdapter);
        }

        addButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        imageView.setOnTouchListener(this);
        initSpinners();
        initToolbar();
        // The measured size is recorded before every draw, so tagging and rescaling use the size
        // on screen rather than a value fixed at creation. Returning true lets the draw proceed.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imageHeight = imageView.getMeasuredHeight();
                imageWidth = imageView.getMeasuredWidth();
                return true;
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            if (parent.getId() == typeSpinner.getId()) {
                if (position == 1) {
                    userType = "teacher";
                    loadTeachers();
                } else if (position == 2) {
                    userType = "student";
                    loadStudents();
                } else if (position == 3) {
                    userType = "parent";
                    parentRole = "father";
                    loadParents();
                } else if (position == 4) {
                    userType = "parent";
                    parentRole = "mother";
                    loadParents();
                }
            } else if (parent.getId() == userSpinner.getId()) {

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without submitting, so edits are dropped and no result is set.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        Log.d(logTag, "x " + motionEvent.getX());
        Log.d(logTag, "y " + y);
        if (action == MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_UP) {
                showTagDialog(x, y);
            }
        }
        return true;
    }

    /**
     * Lists faceTags by user name only, reusing a homework row layout with its extra fields
     * hidden. It reads the shared list directly, so it is attached only once faceTags is non-null.
     */
    public class TaggedUsersAdapter extends RecyclerView.Adapter<TaggedUsersAdapter.TagViewHolder> {

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            GalleryListResponse.GalleryItem.Face faceTag = faceTags.get(position);
            holder.nameText.setText(faceTag.getUserName());
        }


        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TagViewHolder(LayoutInflater.from(PhotoTaggingActivity.this)
                    .inflate(R.layout.row_homework_all, parent, false));
        }

        @Override
        public int getItemCount() {
            return faceTags.size();
        }

        public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            FontAwesome deleteIcon;
            FontAwesome eyeIcon;
            RubikLight nameText;
            RubikLight descriptionText;
            LinearLayout datesLayout;

            /**
             * Hides the description, the dates and the eye icon, leaving delete as the only active
             * control.
             */
            public TagViewHolder(View view) {
                super(view);
                deleteIcon = (FontAwesome) view.findViewById(R.id.icon_delete);
                eyeIcon = (FontAwesome) view.findViewById(R.id.icon_eye);
                nameText = (RubikLight) view.findViewById(R.id.tv_name);
                RubikLight startDateText = (RubikLight) view.findViewById(R.id.tv_start_date);
                RubikLight endDateText = (RubikLight) view.findViewById(R.id.tv_end_date);
                descriptionText = (RubikLight) view.findViewById(R.id.tv_description);
                datesLayout = (LinearLayout) view.findViewById(R.id.lin_dates);
                descriptionText.setVisibility(View.GONE);
                datesLayout.setVisibility(View.GONE);
                eyeIcon.setVisibility(View.GONE);
                deleteIcon.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == deleteIcon.getId()) {
                    faceTags.remove(getAdapterPosition());
                    TaggedUsersAdapter.this.notifyItemRemoved(getAdapterPosition());
                }
            }
        }

    }
}
