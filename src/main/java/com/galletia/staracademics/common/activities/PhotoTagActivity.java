/*
 * Edits one gallery image passed in the intent: its caption, its brief and the students tagged in
 * it, then posts them all as a single JSON body. onCreate fills the caption fields, the
 * tagged-student list and the image from the intent's galleryImage, then fetches the class list
 * for the user type. Picking a class refills the section spinner from the cached classesResponse.
 * Once a class and a section are both chosen, the floating button opens TagStudentDialog, whose
 * onPeopleSelected merges new students into selectedStudents. That one list backs both the
 * TagAdapter rows and the people_tags array, so removing a row also removes that tag from the
 * submitted update.
 */
package com.galletia.staracademics.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.school.model3.ClassListResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.ui.dialog.TagStudentDialog;
import app.base.model.BaseResponse;
import app.base.model.GalleryListResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;
import com.squareup.picasso.Picasso;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoTagActivity extends TransitionActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener, TagStudentDialog.SelectionListener {

    private String TAG = "PhotoTagActivity";
    FloatingActionButton fab;
    ImageView imageView;
    RecyclerView recyclerView;
    Button submitButton;
    LinearLayoutManager layoutManager;
    /**
     * All people tagged on the image as received; only those whose user type is "student" are
     * copied into selectedStudents.
     */
    private ArrayList<GalleryListResponse.GalleryItem.Person> taggedPeople;
    GalleryListResponse.GalleryItem galleryImage;
    /**
     * Face entries of the image, sent back in face_tags without any change made in this activity.
     */
    private ArrayList<GalleryListResponse.GalleryItem.Face> faces;
    private TagAdapter tagAdapter;

    RubikEditText captionEdit, briefEdit;

    private String imageId = "";
    private String title = "";
    private String brief = "";

    SessionManager session;
    private String userType = "";
    /**
     * Shared by TagAdapter, TagStudentDialog and buildPeopleTagsJson, so the rows on screen are
     * exactly the people_tags that will be submitted.
     */
    private ArrayList<GalleryListResponse.GalleryItem.Person> selectedStudents;

    Spinner classSpinner, sectionSpinner;
    private ClassListResponse classesResponse;
    /**
     * Parallel lists in which index 0 of each name list is a prompt entry, so the id for spinner
     * position p sits at p - 1 in the matching id list.
     */
    ArrayList<String> classNames, sectionNames, classIds, sectionIds;
    private ArrayList<ClassListResponse.ClassInfo.Section> sectionsResponse;

    /**
     * Both stay empty until a real spinner entry is picked, and the fab refuses to open the tag
     * dialog while either is empty.
     */
    private String selectedClassId = "";
    private String selectedSectionId = "";

    /**
     * Turns each face into an object holding its position and image size. A face whose put throws
     * is logged and left out instead of aborting the array. faces must be non-null, which holds
     * only when an image came with the intent.
     */
    private JSONArray buildFaceTagsJson() {
        JSONArray object = new JSONArray();
        for (GalleryListResponse.GalleryItem.Face face: faces){
            JSONObject obj = new JSONObject();
            try {
                obj.put("mouesX", face.getMouseX());
                obj.put("mouseY", face.getMouseY());
                obj.put("imgW", face.getImgW());
                obj.put("imgH", face.getImgH());
                object.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return object;
    }

    /**
     * Assembles the whole update from the session identity fields, the image id, the title and
     * brief last read from the edit fields, and the two tag arrays. A JSONException is only
     * logged, so the returned string lacks every key after the put that failed.
     */
    private String buildUpdateJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("school_id", session.getSchoolId());
            object.put("running_year", session.getRunningYear());
            object.put("user_type", session.getUserType());
            object.put("user_id", session.getUserId());
            object.put("image_id", imageId);
            object.put("title", title);
            object.put("brief", brief);

            object.put("face_tags", buildFaceTagsJson());
            object.put("people_tags", buildPeopleTagsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Builds one object per selected student holding name, type, gender and id, in list order.
     */
    private JSONArray buildPeopleTagsJson() {
        JSONArray object = new JSONArray();
        for (GalleryListResponse.GalleryItem.Person person: selectedStudents){
            JSONObject obj = new JSONObject();
            try {
                obj.put("user_name", person.getUserName());
                obj.put("user_type", person.getUserType());
                obj.put("user_gender", person.getUserGender());
                obj.put("user_id", person.getUserId());
                object.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return object;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_tagging);

        // May be null when the extra is absent; the caption fields and image are then not filled,
        // and faces stays null.
        galleryImage = (GalleryListResponse.GalleryItem) getIntent().getSerializableExtra("galleryImage");

        imageView = findViewById(R.id.imageView);
        captionEdit = findViewById(R.id.edit_caption);
        briefEdit = findViewById(R.id.edit_brief);
        classSpinner = findViewById(R.id.spinner_type);
        sectionSpinner = findViewById(R.id.spinner_users);
        fab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.recyclerView);
        submitButton = findViewById(R.id.btn_submit);

        layoutManager = new LinearLayoutManager(this);
        // The list does not take part in nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        session = SessionManager.getInstance(this);
        selectedStudents = new ArrayList<>();

        if (galleryImage != null){
            faces = galleryImage.getFaces();

            taggedPeople = galleryImage.getPeoples();
            // Because the list starts from the existing student tags, a submit with no changes
            // sends them back as they were.
            for (GalleryListResponse.GalleryItem.Person person: taggedPeople) {
                if (TextUtils.equals(person.getUserType(), "student"))
                    selectedStudents.add(person);
            }
            brief = galleryImage.getBrief();
            title = galleryImage.getTitle();
            imageId = galleryImage.getId();

            captionEdit.setText(title);
            briefEdit.setText(brief);

            String imageUrl = galleryImage.getMain();
            // Picasso loads the main image asynchronously; a null or empty URL leaves the image
            // view unfilled.
            if (!AppUtils.isNullOrEmpty(imageUrl))
                Picasso.with(this).load(imageUrl).into(imageView);
        }

        if (selectedStudents != null){
            tagAdapter = new TagAdapter();
            recyclerView.setAdapter(tagAdapter);
        }

        fab.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        loadClasses();

        setupActionBar();
    }

    private void loadClasses() {
        // The lists exist before the request returns, so onSuccess can clear and refill them.
        classIds = new ArrayList<String>();
        classNames = new ArrayList<String>();
        sectionIds = new ArrayList<String>();
        sectionNames = new ArrayList<String>();

        userType = session.getUserType();
        // Teachers and school admins use different endpoints, but both answers arrive under the
        // "getClassesData" tag. Other user types send no request, so the spinners get no entries.
        if (TextUtils.equals(userType, "teacher")){
            requestClasses("teacher_classes");
        } else if (TextUtils.equals(userType, "school_admin")){
            requestClasses("get_classes_with_sections_by_school_wise");
        }
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Photo Tagging");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void submitImageUpdate() {
        String json = buildUpdateJson();
        Log.d(TAG, "json " + json);
        // Without a network connection nothing is sent and no message is shown.
        if (SessionManager.isNetworkConnected()) {
            // The update is posted as a raw JSON body rather than as form parameters.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            new ApiClient<BaseResponse>(this)
                    .postRequest(this, "photo_gallery_edit_image", body, "updateImage", BaseResponse.class);
        }
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    @Override
    public void onSuccess(Object result, String requestId) {
        super.onSuccess(result, requestId);
        // A status of "1" rebuilds the class lists from scratch with the prompt entry first; any
        // other status shows the server message.
        if (requestId.equalsIgnoreCase("getClassesData")){
            classesResponse = (ClassListResponse) result;
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));
                populateSpinner(classSpinner, classNames);
            } else {
                showMessage(classesResponse.getMessage());
            }

        } else if (requestId.equals("updateImage")){
            // On success, RESULT_OK tells the calling screen that the image changed before this
            // activity closes.
            BaseResponse response = (BaseResponse) result;
            if (TextUtils.equals(response.getStatus(), "1")){
                showMessage("Successfully Updated");
                setResult(Activity.RESULT_OK);
                finish();
            } else if (TextUtils.equals(response.getStatus(), "0")){
                showMessage(response.getMessage());
            }
        }
    }

    private void populateSpinner(Spinner spinner, ArrayList<String> items) {
        // Setting the listener on each fill sends both spinners to onItemSelected, which tells
        // them apart by view id.
        ArrayAdapter<String> adapter = new SpinnerAdapter(PhotoTagActivity.this, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }


    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

    private void requestClasses(String URL) {
        // Sends the same four session fields as the JSON update, here as form parameters.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        FormBody params = builder.build();
        new ApiClient<ClassListResponse>(this)
                .postRequest(this, URL, params, "getClassesData", ClassListResponse.class);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == fab.getId()){
            String errorMessage;
            // The class has to be checked before the section, because the section spinner is
            // filled only after a class is chosen.
            if (TextUtils.isEmpty(selectedClassId)){
                errorMessage = "Please Select Class";
                showMessage(errorMessage);
            } else if (TextUtils.isEmpty(selectedSectionId)){
                errorMessage = "Please Select Section";
                showMessage(errorMessage);
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The dialog receives the current selection together with the class and section
                // whose students it should list.
                DialogFragment newFragment = TagStudentDialog.newInstance(selectedStudents, selectedClassId, selectedSectionId);
                newFragment.setCancelable(true);
                newFragment.show(fragmentManager, "dialogStudentAttendance");
            }
        } else if (view.getId() == submitButton.getId()){
            // Caption and brief are read only at submit time. An empty caption shows a field error
            // and blocks the request, while an empty brief is allowed.
            title = captionEdit.getText().toString();
            brief = briefEdit.getText().toString();
            if (TextUtils.isEmpty(title))
                captionEdit.setError("Please enter Caption");
            else
                submitImageUpdate();
        }
    }



    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 0 is the prompt entry and is ignored, so picking it never clears an earlier
        // choice.
        if (position > 0) {
            if (adapterView.getId() == classSpinner.getId()) {
                // For example, with two classes, spinner positions 1 and 2 map to classIds indexes
                // 0 and 1.
                selectedClassId = classIds.get(position - 1);
                Log.d(TAG, "classid = " + selectedClassId);
                // A new class makes the old section meaningless. The section choice is therefore
                // reset and the section spinner rebuilt from this class's sections in
                // classesResponse.
                selectedSectionId = "";
                sectionNames.clear();
                sectionIds.clear();
                sectionNames.add("Select Section");
                sectionsResponse = AppUtils.filterScheduleItems(selectedClassId, classesResponse);
                sectionNames.addAll(AppUtils.getPeriodIds(sectionsResponse));
                sectionIds.addAll(AppUtils.getPeriodNames(sectionsResponse));
                populateSpinner(sectionSpinner, sectionNames);
            } else if (adapterView.getId() == sectionSpinner.getId()) {
                selectedSectionId = sectionIds.get(position-1);
                Log.d(TAG, "sectionId = " + selectedSectionId);

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onPeopleSelected(ArrayList<GalleryListResponse.GalleryItem.Person> newPeoples) {
        ArrayList<GalleryListResponse.GalleryItem.Person> dataList = new ArrayList<>();
        if (newPeoples != null) {
            for (GalleryListResponse.GalleryItem.Person person : newPeoples) {
                if (!selectedStudents.contains(person)){
                    dataList.add(person);
                }
            }
        }
        Log.d(TAG, "newPeoples size " + dataList.size());

        selectedStudents.addAll(dataList);
        if (tagAdapter == null) {
            tagAdapter = new TagAdapter();
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                tagAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Shows one row per entry of selectedStudents, reusing the homework row layout with only the
     * name and the delete icon visible.
     */
    public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

        public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
            FontAwesome eyeIcon, deleteIcon;
            RubikLight nameView, descriptionView;
            LinearLayout datesLayout;

            public TagViewHolder(View itemView) {
                super(itemView);
                deleteIcon = itemView.findViewById(R.id.icon_delete);
                eyeIcon = itemView.findViewById(R.id.icon_eye);
                nameView = itemView.findViewById(R.id.tv_name);
                RubikLight startDateView = itemView.findViewById(R.id.tv_start_date);
                RubikLight endDateView = itemView.findViewById(R.id.tv_end_date);
                descriptionView = itemView.findViewById(R.id.tv_description);
                datesLayout = itemView.findViewById(R.id.lin_dates);

                // Hides the parts of the shared row layout that a tag has no data for.
                descriptionView.setVisibility(View.GONE);
                datesLayout.setVisibility(View.GONE);
                eyeIcon.setVisibility(View.GONE);

                deleteIcon.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == deleteIcon.getId()){
                    selectedStudents.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                }
            }
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PhotoTagActivity.this).inflate(R.layout.row_homework_all, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            GalleryListResponse.GalleryItem.Person person = selectedStudents.get(position);
            holder.nameView.setText(person.getUserName());
        }

        @Override
        public int getItemCount() {
            return selectedStudents.size();
        }


    }
}
