/*
 * Dialog for creating or editing a photo gallery with a title, a description and a class.
 * newInstance packs an optional ClassItem and an action into the arguments, and onCreate unpacks
 * them to prefill the form. onAttach keeps the context and the host as GalleryListener.
 * onCreateView relabels a shared form layout and requests the class list, whose reply fills the
 * spinner. The button validates the input and posts add_photo_gallery or edit_photo_gallery; a
 * status of "1" dismisses the dialog and notifies the host. All three replies come back through
 * onSuccess and are told apart by tag.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import android.support.v4.app.DialogFragment;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.base.model.ClassListResponse.ClassItem;
import app.school.model3.ClassListResponse;
import app.net.api.ApiClient;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class AddGalleryFragment extends ScaledDialogFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    RubikEditText termEdit;
    RubikEditText locationEdit;
    RubikLight locationLabel;
    RubikLight termLabel;
    Spinner classSpinner;
    /**
     * Spinner labels: "Select Class", then "Common", then the server's classes. Index i here pairs
     * with classIds index i - 1.
     */
    ArrayList<String> classNames;
    /**
     * Ids for every spinner entry after "Select Class", starting with "0" for Common.
     */
    ArrayList<String> classIds;
    /**
     * Null in create mode until a class is picked; prefilled from the gallery in edit mode. It is
     * sent as class_id.
     */
    private String classId;
    ClassItem gallery;
    Button addButton;
    /**
     * The hosting activity, set in onAttach and cleared in onDetach, so replies that arrive after
     * detaching skip it.
     */
    GalleryListener listener;

    private String title;
    private Context context;
    private SessionManager session;
    /**
     * Stays empty when no gallery argument was given; only the edit request sends it, as
     * gallery_id.
     */
    private String galleryId="";
    private String description;
    /**
     * Only the exact value "edit" selects edit mode; any other value, including null, creates a
     * gallery.
     */
    private String action = "";

    /**
     * The arguments survive fragment re-creation and are read back in onCreate under the same
     * keys.
     */
    public static DialogFragment newInstance(ClassItem timetable, String action) {
        AddGalleryFragment f = new AddGalleryFragment();
        Bundle args = new Bundle();
        args.putSerializable("photoGallery", timetable);
        args.putString("action", action);
        f.setArguments(args);
        return f;
    }

    private void populateSpinner(ArrayList<String> values, Spinner spinner) {
        ArrayAdapter<String> dataAdapter = new SpinnerAdapter(context,
                R.layout.spinner_item, values);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(dataAdapter);
        // Example: with classIds ["0", "12"] and classId "12", the selection below is position 2.
        // An id missing from the list gives indexOf -1 and so position 0, the "Select Class"
        // prompt.
        spinner.setOnItemSelectedListener(this);
        // Spinner positions are shifted by one against the ids because of the "Select Class" entry
        if (!AppUtils.isNullOrEmpty(classId))
            spinner.setSelection(classIds.indexOf(classId) + 1);
    }


    private void bindViews(View v) {
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.lin_parent);
        termLabel = (RubikLight) v.findViewById(R.id.label_term);
        termEdit = (RubikEditText) v.findViewById(R.id.edit_term);
        locationLabel = (RubikLight) v.findViewById(R.id.label_location);
        locationEdit = (RubikEditText) v.findViewById(R.id.edit_location);
        classSpinner = (Spinner) v.findViewById(R.id.spinner);
        addButton = (Button) v.findViewById(R.id.btn_add);
        // Uses the context stored in onAttach, which runs before onCreateView; loadClasses below
        // reads this session, so it must be set first.
        session = SessionManager.getInstance(context);

        classSpinner.setVisibility(View.VISIBLE);
        locationLabel.setVisibility(View.VISIBLE);
        locationEdit.setVisibility(View.VISIBLE);
        termLabel.setText("Title");
        termEdit.setHint("Enter Title");
        locationLabel.setText("Description");
        locationEdit.setHint("Enter Description");
        if (TextUtils.equals(action, "edit")) {
            addButton.setText("Edit Gallery");
        } else {
            addButton.setText("Create Gallery");
        }
        // Created before loadClasses so that the reply handler can clear and refill them.
        classIds = new ArrayList<>();
        classNames = new ArrayList<>();
        // In edit mode these prefill the form from the gallery passed in; in create mode both are
        // null and the fields stay empty.
        if (!AppUtils.isNullOrEmpty(description))
            locationEdit.setText(description);
        if (!AppUtils.isNullOrEmpty(title))
            termEdit.setText(title);
        loadClasses();
        addButton.setOnClickListener(this);
    }

    private void submitNewGallery() {
        // Starts from the session fields that AppUtils.buildStudentParams supplies and adds the
        // gallery values already checked in onClick.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("class_id", classId);
        builder.add("title", title);
        builder.add("description", description);
        FormBody requestParams = builder.build();

        ApiClient<BaseResponse> client = new ApiClient<>(this);
        // The tag must match the onSuccess branch that handles this reply.
        client.postRequestWithDialog(context, "add_photo_gallery", requestParams,
                "addGallery", BaseResponse.class, "Creating Gallery...");
    }

    private void submitEditGallery() {
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("gallery_id", galleryId);
        builder.add("class_id", classId);
        builder.add("title", title);
        builder.add("description", description);
        FormBody requestParams = builder.build();

        ApiClient<BaseResponse> client = new ApiClient<>(this);
        client.postRequestWithDialog(context, "edit_photo_gallery", requestParams,
                "editGallery", BaseResponse.class, "Editing Gallery...");
    }

    /**
     * Asks for the school's classes for the running year. The reply arrives in onSuccess under
     * getClassesData, and a loading dialog shows meanwhile because this uses postRequest.
     */
    private void loadClasses() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());

        FormBody requestParams = builder.build();
        ApiClient<ClassListResponse> client = new ApiClient<>(this);
        client.postRequest(context, "get_classes_with_sections_by_school_wise", requestParams,
                "getClassesData", ClassListResponse.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_term, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException unless the hosting context implements GalleryListener.
        listener = (GalleryListener) context;
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        // This tag is compared ignoring case, the later ones exactly; a status other than "1" or
        // "0" is ignored with no feedback.
        if (tag.equalsIgnoreCase("getClassesData")) {
            ClassListResponse response = (ClassListResponse) object;
            if (response.getStatus().equals("1")) {
                // Clearing first stops the lists from growing if the class list is delivered more
                // than once.
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.add("Common");
                // Only Common gets an id; "Select Class" gets none, which is where the one-place
                // offset between the two lists comes from.
                classIds.add("0");
                classNames.addAll(AppUtils.getScheduleIds(response.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(response.getClasses()));
                populateSpinner(classNames, classSpinner);
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        } else if (TextUtils.equals(tag, "addGallery")) {
            BaseResponse baseResponse = (BaseResponse) object;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showMessage("Successfully Added Gallery");
                // The dialog is dismissed before the host is notified, so the host refreshes after
                // the dialog is gone.
                dismiss();
                if (listener != null) {
                    listener.onGalleryUpdated();
                }
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (TextUtils.equals(tag, "editGallery")) {
            BaseResponse baseResponse = (BaseResponse) object;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showMessage("Successfully Edited Gallery");
                dismiss();
                if (listener != null) {
                    listener.onGalleryUpdated();
                }
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Null when no gallery was passed, which leaves every prefill field unset.
            gallery = (ClassItem) getArguments().getSerializable("photoGallery");
            action = getArguments().getString("action");
            if (gallery != null) {
                galleryId = gallery.getId();
                classId = gallery.getClassId();
                title = gallery.getTitle();
                description = gallery.getDescription();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == addButton.getId()) {
            // Read from the views on every click, replacing any prefilled values.
            title = termEdit.getText().toString();
            description = locationEdit.getText().toString();
            // Checks run in the order title, description, class, and only the first failure is
            // reported.
            if (TextUtils.isEmpty(title))
                termEdit.setError("Please Enter title");
            else if (TextUtils.isEmpty(description))
                locationEdit.setError("Please Enter Description");
            else if (TextUtils.isEmpty(classId))
                showMessage("Please Select Grade");
            else {
                if (TextUtils.equals(action, "edit"))
                    submitEditGallery();
                else
                    submitNewGallery();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "Select Class" prompt and leaves classId as it was. Position 1
        // (Common) maps to classIds[0] = "0", and position 2 maps to classIds[1].
        if (position > 0) {
            if (parent.getId() == classSpinner.getId()) {
                classId = classIds.get(position - 1);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Implemented by the hosting activity so it can refresh after a successful add or edit.
     */
    public interface GalleryListener {
        void onGalleryUpdated();
    }
}
