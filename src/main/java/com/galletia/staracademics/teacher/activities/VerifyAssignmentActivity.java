/*
 * Drives a teacher screen that narrows assignment submissions through five chained spinners and
 * then lists them for verifying, downloading or viewing. Each selection in the shared item
 * listener stores the chosen id and name, then either fills the next spinner locally (sections
 * come from the cached class response) or posts a request whose tag routes the reply back through
 * onSuccess. The chain runs class, section, student, subject, topic, and the topic choice loads
 * the assignment list. That list replaces the spinner panel with a RecyclerView whose row icons
 * call onItemClick. Verifying a row posts its id and, on success, marks that row verified in place
 * using the remembered position.
 */
package com.galletia.staracademics.teacher.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.DownloadTask;
import app.util.PermissionUtils;
import app.util.SessionManager;
import app.adapter.AssignmentVerifyAdapter;
import app.school.model3.AssignmentVerifyResponse;
import app.school.model3.ClassListResponse;
import app.school.model3.StudentListResponse;
import app.school.model3.SubjectListResponse;
import app.school.model3.TopicListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * Implements ItemClickListener so the assignment adapter can report icon taps back here; network
 * replies arrive through the inherited onSuccess and onError overrides.
 */
public class VerifyAssignmentActivity extends TransitionActivity implements ItemClickListener {

  Spinner classSpinner, sectionSpinner, subjectSpinner, topicSpinner, studentSpinner;
  private String logTag = "VerifyAssignmentActivity";
  /**
   * Each names list holds a prompt at index 0 followed by one entry per item, while the matching
   * ids list has no prompt, so spinner position p pairs names.get(p) with ids.get(p - 1).
   */
  private ArrayList<String> classNames, classIds, sectionNames, sectionIds, subjectNames,
      subjectIds, topicNames, topicIds, studentNames, studentIds;
  /**
   * Current selection along the chain; the empty-string defaults are what the request builders
   * send for any level not yet chosen.
   */
  private String classId = "", className = "", sectionId = "", sectionName = "", studentName, studentId = "",
      subjectId = "", topicName = "", subjectName = "", topicId = "";
  LinearLayoutManager layoutManager;
  /**
   * Rows of the last assignment response; onItemClick indexes into it by adapter position, so it
   * must stay the same list the adapter was built from.
   */
  ArrayList<AssignmentVerifyResponse.AssignmentAnswer> assignments;
  private SessionManager sessionManager;
  LinearLayout listLayout, spinnersLayout;
  private AssignmentVerifyAdapter assignmentAdapter;
  /**
   * Cached so that picking a class can derive its sections without another request.
   */
  ClassListResponse classResponse;
  RecyclerView recyclerView;
  RubikLight headingView;
  ArrayList<ClassListResponse.ClassInfo.Section> sections;
  /**
   * Row whose verify request is in flight; read back when the verifyAssignments reply arrives to
   * flag that row.
   */
  private int selectedPosition;
  /**
   * Folder part of the download and view URLs, taken from the assignment response; null until that
   * response arrives.
   */
  private String filePath;
  /**
   * One listener serves all five spinners, told apart by the parent view id.
   */
  AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // Position 0 is the prompt entry, so it is ignored, including the selection callback Spinner
      // fires when a new adapter is set; filling a spinner therefore does not trigger the next
      // request. Example: choosing the third row (position 2) reads ids.get(1) and names.get(2).
      if (position > 0) {
        if (parent.getId() == classSpinner.getId()) {
          classId = classIds.get(position - 1);
          className = classNames.get(position);
          Log.d(logTag, "classid = " + classId);
          // A new class invalidates the section, so the section is cleared and its spinner rebuilt
          // without a network call.
          sectionId = "";
          sectionName = "";
          sectionNames.clear();
          sectionIds.clear();
          sectionNames.add("Select Section");
          // Sections are derived from classId and the cached classResponse; names and ids are then
          // filled from the same list in the same order so their indices stay paired.
          sections = AppUtils.filterScheduleItems(classId, classResponse);
          sectionNames.addAll(AppUtils.getPeriodIds(sections));
          sectionIds.addAll(AppUtils.getPeriodNames(sections));
          populateSpinner(sectionSpinner, sectionNames);
        } else if (parent.getId() == sectionSpinner.getId()) {
          sectionId = sectionIds.get(position - 1);
          sectionName = sectionNames.get(position);
          Log.d(logTag, "sectionId = " + sectionId);
          // The previous student is cleared before the new section's students are requested.
          studentId = "";
          loadStudents();
        } else if (parent.getId() == subjectSpinner.getId()) {
          subjectId = subjectIds.get(position - 1);
          subjectName = subjectNames.get(position);
          Log.d(logTag, "subjectId = " + subjectId);
          loadTopics();
        } else if (parent.getId() == studentSpinner.getId()) {
          studentId = studentIds.get(position - 1);
          studentName = studentNames.get(position);
          Log.d(logTag, "studentId = " + studentId);
          // Picking a student loads subjects, and picking a subject (above) loads topics.
          loadSubjects();
        } else if (parent.getId() == topicSpinner.getId()) {
          topicId = topicIds.get(position - 1);
          topicName = topicNames.get(position);
          Log.d(logTag, "topicId = " + topicId);
          // Topic is the last level, so its choice fetches the assignment list.
          loadAssignments();
        }
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
  };

  /**
   * Posts every current selection; the reply is routed by the check_verify_assignemnt tag, which
   * onSuccess matches ignoring case.
   */
  private void loadAssignments() {
    FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(sessionManager);
    requestParamsBuilder.add("class_id", classId);
    requestParamsBuilder.add("section_id", sectionId);
    requestParamsBuilder.add("subject_id", subjectId);
    requestParamsBuilder.add("student_id", studentId);
    requestParamsBuilder.add("topic_id", topicId);
    FormBody requestParams = requestParamsBuilder.build();

    ApiClient apiClient = new ApiClient(this);
    apiClient.postRequest(this, "check_verify_assignemnt", requestParams,
        "check_verify_assignemnt", AssignmentVerifyResponse.class);
  }

  /**
   * Built from session values alone, so it can run before any selection; its reply fills the class
   * spinner.
   */
  private void loadClasses() {
    FormBody.Builder requestParamsBuilder = new FormBody.Builder();
    requestParamsBuilder.add("school_id", sessionManager.getSchoolId());
    requestParamsBuilder.add("running_year", sessionManager.getRunningYear());
    requestParamsBuilder.add("user_type", sessionManager.getUserType());
    requestParamsBuilder.add("user_id", sessionManager.getUserId());
    FormBody requestParams = requestParamsBuilder.build();

    ApiClient apiClient = new ApiClient(this);
    apiClient.postRequest(this, "get_class_by_subject_teacher", requestParams,
        "getClassesData", ClassListResponse.class);
  }

  /**
   * Needs classId and sectionId already set; the getStudents reply fills the student spinner.
   */
  private void loadStudents() {
    FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(sessionManager);
    requestParamsBuilder.add("class_id", classId);
    requestParamsBuilder.add("section_id", sectionId);
    FormBody requestParams = requestParamsBuilder.build();

    ApiClient apiClient = new ApiClient(this);
    apiClient.postRequest(this, "get_students_by_class_section", requestParams, "getStudents", StudentListResponse.class);
  }

  /**
   * The getSubjects reply fills the subject spinner.
   */
  private void loadSubjects() {
    FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(sessionManager);
    requestParamsBuilder.add("section_id", sectionId);
    FormBody requestParams = requestParamsBuilder.build();

    ApiClient apiClient = new ApiClient(this);
    apiClient.postRequest(this, "get_subject_by_teach_teacher", requestParams, "getSubjects", SubjectListResponse.class);
  }

  /**
   * Sends class, section, subject and student; the getTopics reply fills the topic spinner.
   */
  private void loadTopics() {
    FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(sessionManager);
    requestParamsBuilder.add("class_id", classId);
    requestParamsBuilder.add("section_id", sectionId);
    requestParamsBuilder.add("subject_id", subjectId);
    requestParamsBuilder.add("student_id", studentId);
    FormBody requestParams = requestParamsBuilder.build();

    ApiClient apiClient = new ApiClient(this);
    apiClient.postRequest(this, "get_assignemnt_topic", requestParams, "getTopics", TopicListResponse.class);
  }

  /**
   * sessionManager is set before initLists because initLists ends by calling loadClasses, which
   * reads it.
   */
  private void initViews() {

    classSpinner = (Spinner) findViewById(R.id.spinner_class);
    sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
    studentSpinner = (Spinner) findViewById(R.id.spinner_student);
    subjectSpinner = (Spinner) findViewById(R.id.spinner_subject);
    topicSpinner = (Spinner) findViewById(R.id.spinner_topic);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    headingView = (RubikLight) findViewById(R.id.tv_list_heading);
    listLayout = (LinearLayout) findViewById(R.id.lin_list_manage_assignment);
    spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);

    // Auto-measure on and nested scrolling off let the RecyclerView size to its content within the
    // surrounding layout.
    layoutManager = new LinearLayoutManager(this);
    layoutManager.setAutoMeasureEnabled(true);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setLayoutManager(layoutManager);

    sessionManager = SessionManager.getInstance(this);
    setupToolbar();
    initLists();
  }

  /**
   * The lists must exist before any reply arrives, since onSuccess clears and refills them.
   */
  private void initLists() {
    classNames = new ArrayList<>();
    classIds = new ArrayList<>();
    sectionNames = new ArrayList<>();
    sectionIds = new ArrayList<>();
    subjectNames = new ArrayList<>();
    subjectIds = new ArrayList<>();
    topicNames = new ArrayList<>();
    topicIds = new ArrayList<>();
    studentNames = new ArrayList<>();
    studentIds = new ArrayList<>();

    loadClasses();

  }

  private void setupToolbar() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle("Verify Assignment");
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  /**
   * A new adapter is built on every call, so a rebuilt list shows immediately; the shared listener
   * is attached each time.
   */
  private void populateSpinner(Spinner spinner, ArrayList<String> dataList) {
    ArrayAdapter<String> spinnerAdapter = new SpinnerAdapter(this, R.layout.spinner_item, dataList);
    spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_2);
    spinner.setAdapter(spinnerAdapter);
    spinner.setOnItemSelectedListener(itemSelectedListener);
  }

  /**
   * Asks before downloading; "No" only dismisses the dialog.
   */
  private void confirmDownload(final String fileName, final String fileUrl) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setTitle("Download File");
    builder.setMessage("Do you want to download this file?");
    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        // The download starts only if the permission check passes at tap time; otherwise nothing
        // further happens from this tap.
        if (PermissionUtils.checkPermission(VerifyAssignmentActivity.this)) {
          downloadFile(fileName, fileUrl);
        }
      }
    });
    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {

      }
    });

    builder.show();
  }

  /**
   * The reply comes back tagged verifyAssignments and is matched to the row through
   * selectedPosition.
   */
  private void verifyAssignment(String assignmentId) {
    Log.d(logTag, "assignmentId "+assignmentId);
    FormBody.Builder requestParamsBuilder = AppUtils.buildStudentParams(sessionManager);
    requestParamsBuilder.add("assignment_id", assignmentId);

    FormBody requestParams = requestParamsBuilder.build();
    ApiClient apiClient = new ApiClient(this);
    apiClient.postRequest(this, "verify_assignment", requestParams, "verifyAssignments", BaseResponse.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_verify_assignment);
    initViews();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow closes this screen.
      case android.R.id.home:
        // finish current activity
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void downloadFile(String fileName, String fileUrl) {
    // DownloadTask receives the display file name at construction and the full URL as its execute
    // argument.
    new DownloadTask(this, fileName).execute(fileUrl);
  }

  private void openWebView(String httpUrl) {
    Intent webViewIntent = new Intent(this, WebViewActivity.class);
    // The viewer reads the URL from the file_url extra.
    webViewIntent.putExtra("file_url", httpUrl);
    startActivity(webViewIntent);
  }

  @Override
  public void onItemClick(View view, int position) {
    AssignmentVerifyResponse.AssignmentAnswer assignment = assignments.get(position);
    // Both flags are string values compared against "1" and "0".
    String isSubmitted = assignment.getIsSubmitted();
    String isVerified = assignment.getIsVerified();

    if (view.getId() == R.id.icon_verify) {
      // Only a submitted, unverified row sends a request; a submitted and verified row gets a
      // notice, and any other combination is ignored.
      if (isSubmitted.equals("1") && isVerified.equals("0")) {
        selectedPosition = position;
        verifyAssignment(assignment.getAssignmentId());
      } else if (isSubmitted.equals("1") && isVerified.equals("1")) {
        showMessage("Already Verified");
      }

    } else if (view.getId() == R.id.icon_download) {
      String fileName = assignment.getFileDesc();
      // The URL joins the fixed base, the response's file path and the row's file name with
      // slashes; it is used only when both parts are non-empty.
      String httpUrl = "http://files.example/" + filePath + "/" + fileName;

      if (AppUtils.isNullOrEmpty(filePath) || AppUtils.isNullOrEmpty(fileName)) {
        showMessage("No attachments available");
      } else {
        confirmDownload(fileName, httpUrl);
      }
    } else if (view.getId() == R.id.icon_eye) {
      String fileName = assignment.getFileDesc();
      String httpUrl = "http://files.example/" + filePath + "/" + fileName;

      if (AppUtils.isNullOrEmpty(filePath) || AppUtils.isNullOrEmpty(assignment.getFileDesc())) {
        showMessage("No attachments available");
      } else {
        // Same URL as the download branch, but opened in the in-app web view instead of saved.
        openWebView(httpUrl);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 100:
        if (grantResults.length > 0) {
          int grantState = grantResults[0];
          // nothing for now
        }
        break;
    }
  }

  @Override
  public void onError(Object response) {
    super.onError(response);
  }

  @Override
  public void showMessage(String message) {
    super.showMessage(message);
  }

  @Override
  public void onSuccess(Object response, String tag) {
    // Base handling runs first, then the tag chosen at request time selects the cast and what to
    // refresh; an unmatched tag has no further effect here.
    super.onSuccess(response, tag);
    if(tag.equalsIgnoreCase("getClassesData")){
      classResponse = (ClassListResponse) response;
      // Status "1" means success; any other status shows the server's message and leaves the
      // spinner unchanged.
      if (classResponse.getStatus().equals("1")) {
          classNames.clear();
          classIds.clear();
          // Prompt first, then names and ids from the same class list, keeping the one-slot offset
          // described on the lists.
          classNames.add("Select Class");
          classNames.addAll(AppUtils.getScheduleIds(classResponse.getClasses()));
          classIds.addAll(AppUtils.getScheduleNames(classResponse.getClasses()));
          populateSpinner(classSpinner, classNames);
      } else {
        showMessage(classResponse.getMessage());
      }
    }else if (tag.equalsIgnoreCase("getStudents")) {
      StudentListResponse studentResponse = (StudentListResponse) response;
      if (studentResponse.getStatus().equals("1")) {
        ArrayList<StudentListResponse.StudentDetail> students = studentResponse.getStudents();
        studentNames.clear();
        studentIds.clear();
        // Same rebuild pattern: clear both lists, add the prompt, then refill from one response
        // list so indices stay paired.
        studentNames.add("Select Student");
        studentNames.addAll(AppUtils.getGuardianFullNames(students));
        studentIds.addAll(AppUtils.getGuardianNames(students));
        populateSpinner(studentSpinner, studentNames);
      } else {
        showMessage(studentResponse.getMessage());
      }
    } else if (tag.equalsIgnoreCase("getSubjects")) {
      SubjectListResponse subjectResponse = (SubjectListResponse) response;
      if (subjectResponse.getStatus().equals("1")) {
        ArrayList<SubjectListResponse.Subject> subjects = subjectResponse.getSubjects();
        subjectNames.clear();
        subjectIds.clear();
        subjectNames.add("Select Subject");
        subjectNames.addAll(AppUtils.getEventIds(subjects));
        subjectIds.addAll(AppUtils.getEventNames(subjects));
        populateSpinner(subjectSpinner, subjectNames);

      } else {
        showMessage(subjectResponse.getMessage());
      }
    } else if (tag.equalsIgnoreCase("getTopics")) {
      TopicListResponse topicResponse = (TopicListResponse) response;
      if (topicResponse.getStatus().equals("1")) {
        ArrayList<TopicListResponse.Topic> topics = topicResponse.getTopicList();
        topicNames.clear();
        topicIds.clear();
        topicNames.add("Select Topic");
        topicNames.addAll(AppUtils.getNoticeIds(topics));
        topicIds.addAll(AppUtils.getNoticeNames(topics));
        populateSpinner(topicSpinner, topicNames);
      } else {
        showMessage(topicResponse.getMessage());
      }
    }else if(tag.equalsIgnoreCase("check_verify_assignemnt")){
      AssignmentVerifyResponse verifyResponse = (AssignmentVerifyResponse) response;
      if(verifyResponse.getStatus().equals("1")) {
        // filePath is stored with the rows because download and view URLs need it later.
        assignments = verifyResponse.getVerifyAssignment();
        filePath = verifyResponse.getFileUrl();
        // A non-empty list swaps the spinner panel for the list, with the heading echoing the
        // stored names; an empty list leaves the spinners visible and shows "No data".
        if(assignments.size()>0){
          spinnersLayout.setVisibility(View.GONE);
          listLayout.setVisibility(View.VISIBLE);
          headingView.setText("Assignment for Class - " + className + " " + sectionName + " \nSubject - "+ subjectName+" \nTopic - "+topicName);
          // A fresh adapter over the same list onItemClick reads, with this activity as listener
          // so icon taps come back here.
          assignmentAdapter = new AssignmentVerifyAdapter(this, assignments);
          recyclerView.setAdapter(assignmentAdapter);
          assignmentAdapter.setListener(this);
        }
        else {
          showMessage("No data");
        }
      }
      else {
        showMessage(verifyResponse.getMessage());
      }
    }else if(tag.equalsIgnoreCase("verifyAssignments")){
      BaseResponse baseResponse = (BaseResponse) response;
      if(baseResponse.getStatus().equals("1")){
        showMessage("Successfully verified assignment");
        // Only the local row at selectedPosition is flagged and redrawn; the list is not reloaded
        // from the server.
        assignments.get(selectedPosition).setIsVerified("1");
        assignmentAdapter.notifyDataSetChanged();
      }
      else
        showMessage(baseResponse.getMessage());
    }
  }
}
