/*
 * Shows a list of message recipients of one type (teachers, students, parents or employees),
 * fetched from the server, and returns the updated selection to the host. newInstance packs the
 * type, the class and section ids and the current receivers into arguments, and onCreate reads
 * them back. onCreateView inflates the layout, and bindViews starts the fetch for that type.
 * onSuccess routes the response by request name to a load method, which pre-marks items already in
 * receivers and installs the adapter. Select-all, deselect-all and search act on that adapter, and
 * OK runs saveReceivers, which merges the flags into receivers, dismisses and calls the host
 * listener.
 */
package app.school.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.base.model.EmployeeListResponse;
import app.base.model.ParentListResponse;
import app.base.model.TextTriple;
import app.net.api.ApiClient;
import app.school.model2.StudentInfoResponse;
import app.school.model2.TeacherListResponse;
import app.ui.adapter.AssignmentAdapter;
import app.ui.adapter.AssignmentAdapter2;
import app.ui.adapter.ManageAssignmentAdapter;
import app.ui.adapter.ParentAdapter;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.RecipientsListener;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.Iterator;

import android.support.v4.app.DialogFragment;

/**
 * Serves as its own click listener for the three buttons and its own TextWatcher for the search
 * field, and overrides the onSuccess, onError and showMessage callbacks of ScaledDialogFragment.
 */
public class RecipientsDialog extends ScaledDialogFragment implements View.OnClickListener, TextWatcher {

    ProgressBar progressBar;
    RubikLight emptyView;
    RecyclerView recyclerView;
    LinearLayout listLayout;
    RubikEditText searchEdit;
    Button selectAllButton, deselectAllButton, okButton;
    LinearLayoutManager layoutManager;

    Context context;
    SessionManager requestHelper;
    /**
     * Only the list and adapter that match recipientType are ever filled in one dialog; the other
     * three stay null, which is why saveReceivers and onClick check for null before touching them.
     */
    ArrayList<TeacherListResponse.TeacherProfile> teacherItems;
    private ArrayList<StudentInfoResponse.StudentInfo> studentItems;
    private ArrayList<ParentListResponse.Parent> parentItems;
    private ArrayList<EmployeeListResponse.Employee> employeeItems;
    private AssignmentAdapter teacherAdapter;
    private ManageAssignmentAdapter studentAdapter;
    private ParentAdapter parentAdapter;
    private AssignmentAdapter2 employeeAdapter;
    RecipientsListener listener;
    /**
     * Selections of every type share this list. In each entry, first is a lower-case singular tag
     * ("teacher", "student", "parent", "employee"), second is the id and third is the display
     * name. saveReceivers changes only entries whose tag matches the loaded type.
     */
    ArrayList<TextTriple> receivers;
    /**
     * Expected to be "Teachers", "Parents", "Students" or "Employees". These capitalised plural
     * strings differ from the singular tags stored in receivers, and both spellings must stay in
     * step with the comparisons below.
     */
    private String recipientType = "";
    /**
     * classId and sectionId are sent only by fetchParents and fetchStudents; the teacher and
     * employee requests ignore them.
     */
    private String classId = "";
    private String sectionId = "";

    /**
     * The argument keys written here must match the ones read back in onCreate.
     */
    public static DialogFragment newInstance(String recipient, String classId, String sectionId, ArrayList<TextTriple> receivers) {
        RecipientsDialog fragment = new RecipientsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("recipient",recipient);
        bundle.putString("classId",classId);
        bundle.putString("sectionId",sectionId);
        bundle.putSerializable("receiversList", receivers);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pre-checks each employee whose id already appears in receivers under the "employee" tag, so
     * reopening the dialog restores earlier picks. The nested loop makes items × receivers
     * comparisons; for example, 40 employees and 5 receivers give 200 checks. A null record list
     * leaves the views as they were, and an empty list shows the empty view with no adapter.
     */
    private void loadEmployees(EmployeeListResponse response){
        employeeItems=  response.getRecords();
        // Attached only once a response has arrived, so typing before the data loads never reaches
        // onTextChanged.
        searchEdit.addTextChangedListener(this);
        if (employeeItems != null){
            if (employeeItems.size() > 0){

                for(EmployeeListResponse.Employee employee: employeeItems){
                    for(TextTriple receiver: receivers){
                        // Both id and tag must match, because the shared list can hold an id of
                        // another type that happens to equal this employee's id.
                        if (TextUtils.equals(receiver.getSecond(),employee.getEmployeeId())
                                && TextUtils.equals(receiver.getFirst(),"employee")){
                            employee.setChecked(true);
                        }
                    }
                }
                listLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The adapter gets recipientType together with the list. saveReceivers later reads
                // the checked flags from employeeItems.
                employeeAdapter = new AssignmentAdapter2(context,recipientType,employeeItems);
                recyclerView.setAdapter(employeeAdapter);
            }else {
                listLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Same flow as loadEmployees, but parents carry their mark through setSelected/isSelected.
     * onClick and saveReceivers use that same pair for parents.
     */
    private void loadParents(ParentListResponse response){
        parentItems =  response.getRecords();
        searchEdit.addTextChangedListener(this);
        if (parentItems != null){
            if (parentItems.size() > 0){

                for(ParentListResponse.Parent parent: parentItems){
                    for(TextTriple receiver: receivers){
                        if (TextUtils.equals(receiver.getSecond(),parent.getParentId())
                                && TextUtils.equals(receiver.getFirst(),"parent")){
                            parent.setSelected(true);
                        }
                    }
                }
                listLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                parentAdapter = new ParentAdapter(context,recipientType, parentItems);
                recyclerView.setAdapter(parentAdapter);
            }else {
                listLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same flow for students, whose mark is the flagged property. Students, like parents, come
     * from a request scoped by class and section.
     */
    private void loadStudents(StudentInfoResponse response){
        studentItems =  response.getStudentInformationList();
        searchEdit.addTextChangedListener(this);
        if (studentItems != null){
            if (studentItems.size() > 0){

                for(StudentInfoResponse.StudentInfo student: studentItems){
                    for(TextTriple receiver: receivers){
                        if (TextUtils.equals(receiver.getSecond(),student.getStudentId())
                                && TextUtils.equals(receiver.getFirst(),"student")){
                            student.setFlagged(true);
                        }
                    }
                }
                listLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                studentAdapter = new ManageAssignmentAdapter(context,recipientType, studentItems);
                recyclerView.setAdapter(studentAdapter);
            }else {
                listLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same flow for teachers, who use the checked property.
     */
    private void loadTeachers(TeacherListResponse response){
        teacherItems =  response.getRecords();
        searchEdit.addTextChangedListener(this);
        if (teacherItems != null){
            if (teacherItems.size() > 0){

                for(TeacherListResponse.TeacherProfile teacher: teacherItems){
                    for(TextTriple receiver: receivers){
                        if (TextUtils.equals(receiver.getSecond(),teacher.getTeacherId())
                                && TextUtils.equals(receiver.getFirst(),"teacher")){
                            teacher.setChecked(true);
                        }
                    }
                }
                listLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                teacherAdapter = new AssignmentAdapter(context,recipientType, teacherItems);
                recyclerView.setAdapter(teacherAdapter);
            }else {
                listLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scans receivers linearly and returns true at the first entry whose id and tag both match; on
     * an empty list it returns false. saveReceivers uses it so that a checked item already present
     * is not appended twice.
     */
    private boolean hasReceiver(String receiverId, String type){
        boolean hasReceiver = false;
        for (TextTriple receiver : receivers){
            if (TextUtils.equals(receiver.getSecond(),receiverId) && TextUtils.equals(receiver.getFirst(),type)){
                return true;
            }
        }
        return hasReceiver;
    }

    /**
     * Binds views and then starts the fetch for recipientType. This relies on onCreate having
     * read the arguments before the view is created.
     */
    private void bindViews(View view){
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        listLayout = (LinearLayout) view.findViewById(R.id.lin_list);
        searchEdit = (RubikEditText) view.findViewById(R.id.edit_search);
        selectAllButton = (Button) view.findViewById(R.id.btn_select_all);
        deselectAllButton = (Button) view.findViewById(R.id.btn_deselect_all);
        okButton = (Button) view.findViewById(R.id.btn_ok);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        requestHelper = SessionManager.getInstance(context);

        deselectAllButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // The comparison is exact and case-sensitive. Any other value starts no request, so the
        // progress bar stays hidden and no adapter is ever set.
        if (recipientType.equals("Teachers")){
            fetchTeachers();
        }else if (recipientType.equals("Parents")){
            fetchParents();
        }else if (recipientType.equals("Students")){
            fetchStudents();
        }else if (recipientType.equals("Employees")){
            fetchEmployees();
        }else {
            recipientType.equals("School_Admin");
        }
    }

    /**
     * Teachers and employees use only the base session params. Parents and students are also
     * scoped by class_id and section_id. The request name passed here must match a branch in
     * onSuccess, which casts the response by that name.
     */
    private void fetchEmployees(){
        progressBar.setVisibility(View.VISIBLE);
        // All four fetches start from the same session-based form builder taken from
        // requestHelper, which is set just above in bindViews.
        FormBody.Builder builder = AppUtils.buildStudentParams(requestHelper);
        FormBody params = builder.build();
        // The request name "getEmployees" is the key onSuccess uses to cast the response to
        // EmployeeListResponse.
        new ApiClient<EmployeeListResponse>(this).postRequestQuiet(
                context,
                "get_all_emloyees",
                params,
                "getEmployees",
                EmployeeListResponse.class
        );
    }
    private void fetchParents(){
        // The progress bar is shown before the request; onSuccess or onError hides it again.
        progressBar.setVisibility(View.VISIBLE);
        FormBody.Builder builder = AppUtils.buildStudentParams(requestHelper);
        // The class and section ids come straight from the dialog arguments read in onCreate.
        builder.add("class_id",classId);
        builder.add("section_id",sectionId);
        FormBody params = builder.build();
        new ApiClient<ParentListResponse>(this).postRequestQuiet(
                context,
                "get_all_parents",
                params,
                "getParents",
                ParentListResponse.class
        );
    }
    private void fetchStudents(){
        progressBar.setVisibility(View.VISIBLE);
        FormBody.Builder builder = AppUtils.buildStudentParams(requestHelper);
        builder.add("class_id",classId);
        builder.add("section_id",sectionId);
        FormBody params = builder.build();
        // The request name "getStudents" routes the reply to loadStudents through onSuccess.
        new ApiClient<StudentInfoResponse>(this).postRequestQuiet(
                context,
                "get_all_students_by_class_section",
                params,
                "getStudents",
                StudentInfoResponse.class
        );
    }
    private void fetchTeachers(){
        progressBar.setVisibility(View.VISIBLE);
        FormBody.Builder builder = AppUtils.buildStudentParams(requestHelper);
        FormBody params = builder.build();
        // Like the employee fetch, this sends only the base session params, with request name
        // "getTeachers".
        new ApiClient<TeacherListResponse>(this).postRequestQuiet(
                context,
                "get_all_teachers",
                params,
                "getTeachers",
                TeacherListResponse.class
        );
    }

    /**
     * Reconciles receivers with the current flags of the loaded type only. Each marked item not
     * yet present is appended with a composed name, and each unmarked item has every matching
     * entry removed. Entries of other types, and ids not in the loaded list, are kept. For
     * example, receivers [parent P1, teacher T1] with T1 unchecked and T2 checked becomes [parent
     * P1, teacher T2]. If the loaded list is null, nothing changes before dismissing.
     */
    private void saveReceivers(){
            if (recipientType.equals("Teachers") && teacherItems != null){
                for (TeacherListResponse.TeacherProfile teacher : teacherItems){
                    if (teacher.isChecked()){
                        if (!hasReceiver(teacher.getTeacherId(),"teacher")){
                            TextTriple mReceiver = new TextTriple();
                            // Builds the name from the first name, then the middle and last names
                            // when they are non-empty, separated by single spaces. For example,
                            // first "A", middle empty and last "C" give "A C".
                            String name = teacher.getName();
                            if (!AppUtils.isNullOrEmpty(teacher.getMiddleName())){
                                name=name+" "+teacher.getMiddleName();
                            }
                            if (!AppUtils.isNullOrEmpty(teacher.getLastName())){
                                name=name+" "+teacher.getLastName();
                            }
                            mReceiver.setThird(name);
                            mReceiver.setIgnored(true);
                            mReceiver.setSecond(teacher.getTeacherId());
                            mReceiver.setFirst("teacher");
                            receivers.add(mReceiver);
                        }
                    }else {
                        // Removal goes through the iterator because deleting from receivers inside
                        // a for-each would throw ConcurrentModificationException. Every matching
                        // entry is removed, not only the first.
                        Iterator<TextTriple> iterator = receivers.iterator();
                        while (iterator.hasNext()){
                            TextTriple mReceiver = iterator.next();
                            if(TextUtils.equals(mReceiver.getSecond(),teacher.getTeacherId())
                                    && TextUtils.equals(mReceiver.getFirst(),"teacher")){
                                iterator.remove();
                            }
                        }
                    }
                }
            }else if (recipientType.equals("Students") && studentItems != null){
                for (StudentInfoResponse.StudentInfo student : studentItems){
                    if (student.isFlagged()){
                        if (!hasReceiver(student.getStudentId(),"student")){
                            TextTriple mReceiver = new TextTriple();
                            // Students use getMname and getLname for the middle and last name,
                            // joined the same way as for teachers.
                            String name = student.getName();
                            if (!AppUtils.isNullOrEmpty(student.getMname())){
                                name = name + " " + student.getMname();
                            }
                            if (!AppUtils.isNullOrEmpty(student.getLname())){
                                name = name + " " + student.getLname();
                            }
                            mReceiver.setThird(name);
                            mReceiver.setIgnored(true);
                            mReceiver.setSecond(student.getStudentId());
                            mReceiver.setFirst("student");
                            receivers.add(mReceiver);
                        }
                    }else {
                        Iterator<TextTriple> iterator = receivers.iterator();
                        while (iterator.hasNext()){
                            TextTriple mReceiver = iterator.next();
                            if(TextUtils.equals(mReceiver.getSecond(),student.getStudentId())
                                    && TextUtils.equals(mReceiver.getFirst(),"student")){
                                iterator.remove();
                            }
                        }
                    }
                }
            }else if (recipientType.equals("Parents") && parentItems != null){
                for (ParentListResponse.Parent parent : parentItems){
                    if (parent.isSelected()){
                        // The parent's name depends on preferredContact. "father" takes the
                        // father's names, "mother" takes the mother's names, and null or empty
                        // falls back to the father's names. Any other non-empty value leaves the
                        // name as "".
                        String name = "";
                        if (!AppUtils.isNullOrEmpty(parent.getPreferredContact())){
                            if (parent.getPreferredContact().equals("father")){
                                name = parent.getFatherName();
                                if (!AppUtils.isNullOrEmpty(parent.getFatherMname())){
                                    name = name+" "+ parent.getFatherMname();
                                }
                                if (!AppUtils.isNullOrEmpty(parent.getFatherLname())){
                                    name = name+" "+ parent.getFatherLname();
                                }
                            }else if (parent.getPreferredContact().equals("mother")){
                                name = parent.getMotherName();
                                if (!AppUtils.isNullOrEmpty(parent.getMotherMname())){
                                    name = name+" "+ parent.getMotherMname();
                                }
                                if (!AppUtils.isNullOrEmpty(parent.getMotherLname())){
                                    name = name+" "+ parent.getMotherLname();
                                }
                            }
                        }else {
                            name = parent.getFatherName();
                            if (!AppUtils.isNullOrEmpty(parent.getFatherMname())){
                                name = name+" "+ parent.getFatherMname();
                            }
                            if (!AppUtils.isNullOrEmpty(parent.getFatherLname())){
                                name = name+" "+ parent.getFatherLname();
                            }
                        }

                        // Unlike teachers and students, the name is composed before the duplicate
                        // check, so it is built even when the parent is already present.
                        if (!hasReceiver(parent.getParentId(),"parent")){
                            TextTriple mReceiver = new TextTriple();
                            mReceiver.setThird(name);
                            mReceiver.setIgnored(true);
                            mReceiver.setSecond(parent.getParentId());
                            mReceiver.setFirst("parent");
                            receivers.add(mReceiver);
                        }
                    }else {
                        Iterator<TextTriple> iterator = receivers.iterator();
                        while (iterator.hasNext()){
                            TextTriple mReceiver = iterator.next();
                            if(TextUtils.equals(mReceiver.getSecond(),parent.getParentId())
                                    && TextUtils.equals(mReceiver.getFirst(),"parent")){
                                iterator.remove();
                            }
                        }
                    }
                }
            }else if (recipientType.equals("Employees") && employeeItems != null){
                for (EmployeeListResponse.Employee employee : employeeItems){
                    if (employee.isChecked()){
                        // Employee names use only the first and last names; no middle name is
                        // read.
                        String name = employee.getFirstName();
                        if (!AppUtils.isNullOrEmpty(employee.getLastName())){
                            name = name + " " + employee.getLastName();
                        }
                        if (!hasReceiver(employee.getEmployeeId(),"employee")){
                            TextTriple mReceiver = new TextTriple();
                            mReceiver.setThird(name);
                            mReceiver.setIgnored(true);
                            mReceiver.setSecond(employee.getEmployeeId());
                            mReceiver.setFirst("employee");
                            receivers.add(mReceiver);
                        }
                    }else {
                        Iterator<TextTriple> iterator = receivers.iterator();
                        while (iterator.hasNext()){
                            TextTriple mReceiver = iterator.next();
                            if(TextUtils.equals(mReceiver.getSecond(),employee.getEmployeeId())
                                    && TextUtils.equals(mReceiver.getFirst(),"employee")){
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            // Dismisses first, then hands the updated receivers list to the host listener that
            // onAttach obtained.
            dismiss();
        listener.onRecipientsSelected(receivers);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host taken in onAttach.
        listener =null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recipients,container,false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        // The cast throws ClassCastException at attach time if the host context does not implement
        // RecipientsListener.
        listener =(RecipientsListener)ctx;
    }

    @Override
    public void onError(Object response) {
        super.onError(response);
        // Hidden here and also in onSuccess, whichever runs.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object response, String requestName) {
        // The requestName passed by each fetch picks the branch, and the cast inside it assumes
        // the matching response class.
        super.onSuccess(response, requestName);
        progressBar.setVisibility(View.GONE);
        // Status "1" loads the list and "0" passes the server message to showMessage. Any other
        // status hides the progress bar and changes nothing else.
        if (requestName.equals("getTeachers")){
            TeacherListResponse response1 = (TeacherListResponse) response;
            if (response1.getStatus().equals("1")){
                loadTeachers(response1);
            }else if (response1.getStatus().equals("0")){
                showMessage(response1.getMessage());
            }
        }else if (requestName.equals("getParents")){
            ParentListResponse response2 = (ParentListResponse) response;
            if (response2.getStatus().equals("1")){
                loadParents(response2);
            }else if (response2.getStatus().equals("0")){
                showMessage(response2.getMessage());
            }
        }else if (requestName.equals("getEmployees")){
            EmployeeListResponse response3 = (EmployeeListResponse) response;
            if (response3.getStatus().equals("1")){
                loadEmployees(response3);
            }else if (response3.getStatus().equals("0")){
                showMessage(response3.getMessage());
            }
        }else if (requestName.equals("getStudents")){
            StudentInfoResponse response4 = (StudentInfoResponse) response;
            if (response4.getStatus().equals("1")){
                loadStudents(response4);
            }else if (response4.getStatus().equals("0")){
                showMessage(response4.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String errorMessage) {
        // Only forwards to the superclass; it exists as a hook for onSuccess.
        super.showMessage(errorMessage);
    }

    /**
     * Filtering happens in onTextChanged, so this and beforeTextChanged are left empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, recipientType stays "" and receivers stays null.
        if (getArguments() != null){
            recipientType = getArguments().getString("recipient");
            classId = getArguments().getString("classId");
            sectionId = getArguments().getString("sectionId");
            // An unchecked cast from Serializable; it relies on newInstance having stored an
            // ArrayList of TextTriple under this key.
            receivers = (ArrayList<TextTriple>) getArguments().getSerializable("receiversList");
        }



    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by reference, comparing against the fields bound in bindViews.
        if (view == deselectAllButton){
            // Each branch needs its adapter to exist, which happens only after a non-empty list
            // has loaded. It sets the flag on every item and calls notifyDataSetChanged to redraw
            // the rows. Only in-memory flags change here; receivers is not touched until OK.
            if (recipientType.equals("Teachers") && teacherAdapter != null){
                for (TeacherListResponse.TeacherProfile teacher : teacherItems){
                    teacher.setChecked(false);
                }
                teacherAdapter.notifyDataSetChanged();
            }else if (recipientType.equals("Students") && studentAdapter != null){
                for (StudentInfoResponse.StudentInfo student : studentItems){
                    student.setFlagged(false);
                }
                studentAdapter.notifyDataSetChanged();
            }else if (recipientType.equals("Parents") && parentAdapter != null){
                for (ParentListResponse.Parent parent : parentItems){
                    parent.setSelected(false);
                }
                parentAdapter.notifyDataSetChanged();
            }else if (recipientType.equals("Employees") && employeeAdapter != null){
                for (EmployeeListResponse.Employee employee : employeeItems){
                    employee.setChecked(false);
                }
                employeeAdapter.notifyDataSetChanged();
            }
        }else if (view == selectAllButton){
            // Mirrors deselect-all, but sets every item's mark to true for the loaded type.
            if (recipientType.equals("Teachers") && teacherAdapter != null){
                for (TeacherListResponse.TeacherProfile teacher : teacherItems){
                    teacher.setChecked(true);
                }
                teacherAdapter.notifyDataSetChanged();
            }else if (recipientType.equals("Students") && studentAdapter != null){
                for (StudentInfoResponse.StudentInfo student : studentItems){
                    student.setFlagged(true);
                }
                studentAdapter.notifyDataSetChanged();
            }else if (recipientType.equals("Parents") && parentAdapter != null){
                for (ParentListResponse.Parent parent : parentItems){
                    parent.setSelected(true);
                }
                parentAdapter.notifyDataSetChanged();
            }else if (recipientType.equals("Employees") && employeeAdapter != null){
                for (EmployeeListResponse.Employee employee : employeeItems){
                    employee.setChecked(true);
                }
                employeeAdapter.notifyDataSetChanged();
            }
        }else if (view == okButton){
            // OK is the only path that writes the selection back to receivers and closes the
            // dialog.
            saveReceivers();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Passes the whole current search text to the loaded adapter's filter on every change; how
        // items are matched is up to each adapter.
        if (recipientType.equals("Teachers")){
            teacherAdapter.getFilter().filter(s.toString());
        }else if (recipientType.equals("Students")){
            studentAdapter.getFilter().filter(s.toString());
        }else if (recipientType.equals("Parents")){
            parentAdapter.getFilter().filter(s.toString());
        }else if (recipientType.equals("Employees")){
            employeeAdapter.getFilter().filter(s.toString());
        }
    }
}
