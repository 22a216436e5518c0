/*
 * Lets the user tag students of one class and section, starting from a list of people already
 * chosen. newInstance packs that list and the two ids, onCreate unpacks them, and onCreateView's
 * initViews builds the views and calls loadStudents. A "getStudents" result goes to showStudents,
 * which flags students already in the list and fills the adapter. Select all, deselect all and the
 * search box then work on the loaded students. OK merges the flags back into selectedPeople and
 * passes the list to the host activity, which onAttach casts to SelectionListener.
 */
package app.ui.dialog;

import android.support.v4.app.DialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.ui.adapter.ManageAssignmentAdapter;
import app.ui.base.ScaledDialogFragment;
import app.net.api.ApiClient;
import app.base.model.GalleryListResponse;
import app.school.model2.StudentInfoResponse;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class TagStudentDialog extends ScaledDialogFragment implements View.OnClickListener, TextWatcher {

    /**
     * Stays null until a successful response reaches showStudents; onClick checks it before
     * touching the list.
     */
    private ArrayList<StudentInfoResponse.StudentInfo> students;

    private String classId = "",
            sectionId = "";

    ProgressBar progressBar;
    RubikLight emptyView;
    RecyclerView recyclerView;
    LinearLayout listLayout;
    RubikEditText searchEdit;
    Button selectAllButton, deselectAllButton;
    Button okButton;
    LinearLayoutManager layoutManager;
    Context context;
    SessionManager session;
    private ManageAssignmentAdapter adapter;
    /**
     * Set from the host context in onAttach and cleared in onDetach.
     */
    SelectionListener listener;
    private String logTag = "TagStudentDialog";
    /**
     * The starting selection from the arguments; submitSelection edits it and returns it through
     * the listener.
     */
    ArrayList<GalleryListResponse.GalleryItem.Person> selectedPeople;

    public TagStudentDialog() {
    }

    public static DialogFragment newInstance(ArrayList<GalleryListResponse.GalleryItem.Person> peoples, String classId, String sectionId) {
        TagStudentDialog fragment = new TagStudentDialog();

        Bundle args = new Bundle();
        args.putSerializable("peoples", peoples);
        args.putString("classId", classId);
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showStudents(StudentInfoResponse response) {

        students = response.getStudentInformationList();
        Log.d(logTag, "studentsDataList size " + students.size());

        searchEdit.addTextChangedListener(this);

        // Flags each student whose id equals a person's user id, so earlier choices start out
        // selected. Each person is compared with every student, so 3 people and 40 students make
        // 120 comparisons. TextUtils.equals counts two nulls as equal.
        if (selectedPeople != null && students != null) {
            for (GalleryListResponse.GalleryItem.Person p : selectedPeople) {

                for (StudentInfoResponse.StudentInfo s : students) {
                    if (TextUtils.equals(p.getUserId(), s.getStudentId())) {
                        s.setFlagged(true);
                    }
                }

            }
        }

        // With an empty list the list layout is hidden and the empty view shown, and no adapter is
        // set.
        if (students.size() > 0) {
            listLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new ManageAssignmentAdapter(context, "Students", students);
            recyclerView.setAdapter(adapter);

        } else {
            listLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.tv_empty);
        recyclerView = view.findViewById(R.id.recyclerView);
        listLayout = view.findViewById(R.id.lin_list);
        searchEdit = view.findViewById(R.id.edit_search);
        selectAllButton = view.findViewById(R.id.btn_select_all);
        deselectAllButton = view.findViewById(R.id.btn_deselect_all);
        okButton = view.findViewById(R.id.btn_ok);
        // Uses the context from onAttach, which the fragment lifecycle runs before onCreateView.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(context);

        deselectAllButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Runs on every view creation, so a recreated view sends the request again.
        loadStudents();
    }


    /**
     * The request is tagged "getStudents", and onSuccess dispatches on that exact tag.
     */
    private void loadStudents() {
        progressBar.setVisibility(View.VISIBLE);
        // Starts from the session's form fields and adds the class and section ids taken from the
        // arguments.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("class_id", classId);
        builder.add("section_id", sectionId);

        FormBody requestParams = builder.build();
        // The fragment is passed to the client, and the answer returns through this fragment's
        // onSuccess or onError.
        ApiClient<StudentInfoResponse> apiClient = new ApiClient<>(TagStudentDialog.this);
        apiClient.postRequestQuiet(context, "get_all_students_by_class_section", requestParams, "getStudents", StudentInfoResponse.class);
    }

    /**
     * Flagged students are appended to selectedPeople, which may already hold the people passed in
     * at creation. Entries matching an unflagged student are removed.
     */
    private void submitSelection() {
        // If the students never loaded, students is null and the loop is skipped, so the list is
        // handed back as it came in. A null list becomes empty.
        if (selectedPeople == null) selectedPeople = new ArrayList<>();

        if (students != null)
        for (StudentInfoResponse.StudentInfo si : students) {
            if (!si.isFlagged()) {
                // Walks backward so that removing index i does not shift an entry that has not
                // been checked yet. Example: the list holds A and B, and the students are A
                // flagged, B unflagged and C flagged. B is removed, A and C are built as new
                // Person objects, and each is added unless contains finds a matching entry.
                for (int i = selectedPeople.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(selectedPeople.get(i).getUserId(), si.getStudentId()))
                        selectedPeople.remove(i);
                }
            }
            if (si.isFlagged()) {

                GalleryListResponse.GalleryItem.Person person = new GalleryListResponse.GalleryItem.Person();
                person.setUserGender(si.getSex());
                person.setUserId(si.getStudentId());

                // Joins the first name with the middle and last names when present, one space
                // apart. "Ana" with an empty middle name and "Ruiz" gives "Ana Ruiz".
                String name = si.getName();
                if (!AppUtils.isNullOrEmpty(si.getMname()))
                    name += " " + si.getMname();
                if (!AppUtils.isNullOrEmpty(si.getLname()))
                    name += " " + si.getLname();
                person.setUserName(name);
                person.setUserType("student");
                // contains compares with Person.equals, so a person already in the list is skipped
                // only if that method matches the new object.
                if (!selectedPeople.contains(person))
                    selectedPeople.add(person);

            }
        }

        Log.d(logTag, "peoples size " + selectedPeople.size());
        // The dialog is dismissed before the host receives the list.
        dismiss();
        listener.onPeopleSelected(selectedPeople);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recipients, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException when the host activity does not implement SelectionListener.
        listener = (SelectionListener) this.context;
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
        // An error only hides the progress bar and leaves the list as it was.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);
        progressBar.setVisibility(View.GONE);

        if (tag.equals("getStudents")) {
            StudentInfoResponse studentInfoResponse = (StudentInfoResponse) result;
            // Status "1" shows the list and "0" shows the server message. Any
            // other status is ignored, with the progress bar already hidden.
            if (studentInfoResponse.getStatus().equals("1")) {
                showStudents(studentInfoResponse);
            } else if (studentInfoResponse.getStatus().equals("0")) {
                showMessage(studentInfoResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classId = getArguments().getString("classId");
            sectionId = getArguments().getString("sectionId");
            // Unchecked cast of whatever was stored under "peoples"; a missing key leaves
            // selectedPeople null.
            selectedPeople = (ArrayList<GalleryListResponse.GalleryItem.Person>) getArguments().getSerializable("peoples");
        }
    }

    @Override
    public void onClick(View v) {
        // Select and deselect change the flag on every loaded student, not only the rows the
        // current filter shows. The OK branch returns early, so only these two branches reach the
        // adapter call below. Before the students have loaded, only OK acts.
        if (students == null && v != okButton) return;
        if (v == deselectAllButton) {
            for (StudentInfoResponse.StudentInfo si : students) {
                si.setFlagged(false);
            }
        } else if (v == selectAllButton) {
            for (StudentInfoResponse.StudentInfo si : students) {
                si.setFlagged(true);
            }
        } else {
            if (v == okButton) {
                submitSelection();
            }
            return;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passes the search text to the adapter's Filter. An Android Filter runs the filtering off
        // the main thread and publishes results afterward.
        adapter.getFilter().filter(s.toString());
    }

    public interface SelectionListener {

        void onPeopleSelected(ArrayList<GalleryListResponse.GalleryItem.Person> peoples);
    }
}
