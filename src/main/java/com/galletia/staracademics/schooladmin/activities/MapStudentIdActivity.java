/*
 * Maps card ids to students in three stages: class, then section, then student list. bindViews
 * triggers the class request. The class spinner only gets an adapter once that reply is stored in
 * classesResponse, and a class pick fills the section spinner from that cached response without
 * another request. A section pick requests the students. A non-empty reply hides the spinners,
 * shows the list and only then wires the update button. Confirming sends the current students list
 * as JSON, with the session fields and an rfid array of student-to-card pairs.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.school.model3.ClassListResponse;
import app.ui.adapter.SubjectMarksAdapter;
import app.school.model2.StudentInfoResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.galletia.staracademics.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapStudentIdActivity extends TransitionActivity implements View.OnClickListener {

	Spinner classSpinner, sectionSpinner, subjectSpinner;
	/**
	 * The name lists carry a prompt at index 0 and the id lists do not, so a spinner position p
	 * maps to id index p - 1.
	 */
	private ArrayList<String> classNames, classIds, sectionNames, sectionIds;
	ArrayList<ClassListResponse.ClassInfo.Section> sections;

	LinearLayout listContainer, spinnersContainer;
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	private SessionManager apiHelper;

	private String logTag = MapStudentIdActivity.class.getSimpleName();
	Button updateButton;
	private ArrayList<StudentInfoResponse.StudentInfo> students;
	private SubjectMarksAdapter studentAdapter;
	/**
	 * Both ids are written only by spinnerSelectionListener, just before the requests that send
	 * them.
	 */
	private String selectedClassId, selectedSectionId = "";
	ClassListResponse classesResponse;

	/**
	 * One listener serves both spinners and tells them apart by the parent's view id.
	 */
	AdapterView.OnItemSelectedListener spinnerSelectionListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position > 0) {
				if (parent.getId() == classSpinner.getId()) {

					selectedClassId = classIds.get(position - 1);
					Log.d(logTag, "classid = " + selectedClassId);

					// The section lists are rebuilt on every class pick, so sections of a
					// previously chosen class never linger.
					sectionNames.clear();
					sectionIds.clear();

					sectionNames.add("Select Section");
					// The sections are taken from the cached class reply for the chosen class id.
					// The names list gets getPeriodIds and the ids list gets getPeriodNames, in
					// the same order after the prompt.
					sections = AppUtils.filterScheduleItems(selectedClassId, classesResponse);
					sectionNames.addAll(AppUtils.getPeriodIds(sections));
					sectionIds.addAll(AppUtils.getPeriodNames(sections));

					setupSpinner(sectionNames, sectionSpinner);

				} else if (parent.getId() == sectionSpinner.getId()) {

					// Offset by one because sectionIds has no prompt entry.
					selectedSectionId = sectionIds.get(position - 1);

					Log.d(logTag, "sectionId = " + selectedSectionId);

					loadStudents();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private void loadClasses() {
		FormBody params = new FormBody.Builder().add("school_id", apiHelper.getSchoolId())
				.add("running_year", apiHelper.getRunningYear()).add("user_type", apiHelper.getUserType())
				.add("user_id", apiHelper.getUserId()).build();

		// The reply comes back tagged "getClassesData"; it fills the class spinner and is cached
		// for the section lookups.
		new ApiClient<ClassListResponse>(this).postRequest(this, "get_classes_with_sections_by_school_wise",
				params, "getClassesData", ClassListResponse.class);
	}

	/**
	 * A JSONException is only printed, so the string returned holds whatever fields were put
	 * before the failure.
	 */
	private String buildUpdateJson() {

		JSONObject object = new JSONObject();

		try {
			object.put("school_id", apiHelper.getSchoolId());
			object.put("running_year", apiHelper.getRunningYear());
			object.put("user_type", apiHelper.getUserType());
			object.put("user_id", apiHelper.getUserId());

			object.put("rfid", buildRfidArray());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	// One object per student, keyed by the student's id with the card id as value
	private JSONArray buildRfidArray() {
		JSONArray array = new JSONArray();

		// Uses the list as last set by the "getStudentsList" reply. Example: students with ids
		// "12" and "15" and cards "A1" and "B2" give [{"12":"A1"},{"15":"B2"}].
		for (int i = 0; i < students.size(); i++) {

			StudentInfoResponse.StudentInfo studentInfo = students.get(i);

			JSONObject object = new JSONObject();
			try {
				object.put(studentInfo.getStudentId(), studentInfo.getCardId());
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return array;
	}

	private void loadStudents() {
		FormBody params = new FormBody.Builder().add("school_id", apiHelper.getSchoolId())
				.add("running_year", apiHelper.getRunningYear()).add("user_type", apiHelper.getUserType())
				.add("user_id", apiHelper.getUserId()).add("class_id", selectedClassId)
				.add("section_id", selectedSectionId).build();

		// Tagged "getStudentsList"; the reply decides whether the list replaces the spinners.
		new ApiClient<StudentInfoResponse>(this).postRequest(this,
				"get_all_students_by_class_section", params, "getStudentsList",
				StudentInfoResponse.class);
	}

	private void bindViews() {
		classSpinner = (Spinner) findViewById(R.id.spinner_class);
		sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
		subjectSpinner = (Spinner) findViewById(R.id.spinner_subject);
		updateButton = (Button) findViewById(R.id.btn_add_progress_report);
		listContainer = (LinearLayout) findViewById(R.id.lin_list);
		spinnersContainer = (LinearLayout) findViewById(R.id.lin_spinners);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setAutoMeasureEnabled(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setNestedScrollingEnabled(false);

		// The layout is shared with a subject-wise screen, so its subject spinner is hidden and
		// its button is relabelled "Update".
		subjectSpinner.setVisibility(View.GONE);
		apiHelper = SessionManager.getInstance(this);
		updateButton.setText("Update");

		// initLists also starts the class request, so the lists exist before that reply tries to
		// clear and fill them.
		initLists();
		setupToolbar();
	}

	private void initLists() {

		classNames = new ArrayList<>();
		classIds = new ArrayList<>();
		sectionNames = new ArrayList<>();
		sectionIds = new ArrayList<>();

		loadClasses();

	}

	private void setupToolbar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Map Student's ID");
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void confirmUpdate() {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage("Do you want to update Student's Card Ids");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				sendCardUpdate();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		builder.show();

	}

	private void sendCardUpdate() {
		String json = buildUpdateJson();

		Log.d(logTag, "json " + json);

		// Sent as a JSON body rather than form fields, because the rfid pairs are a nested array.
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

		new ApiClient<BaseResponse>(this).postRequest(this, "update_rfid_cards", body,
				"updateCards", BaseResponse.class);
	}

	private void setupSpinner(ArrayList<String> spinnerData, Spinner spinner) {
		SpinnerAdapter adapter = new SpinnerAdapter(MapStudentIdActivity.this, R.layout.spinner_item, spinnerData);

		adapter.setDropDownViewResource(R.layout.spinner_item_2);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(spinnerSelectionListener);
	}

	@Override
	public void onError(Object response) {
		super.onError(response);
	}

	@Override
	public void onSuccess(Object object, String tag) {
		super.onSuccess(object, tag);

		BaseResponse baseResponse;

		// Tags are matched case-insensitively here.
		if (tag.equalsIgnoreCase("getClassesData")) {
			classesResponse = (ClassListResponse) object;
			if (TextUtils.equals(classesResponse.getStatus(), "1")) {
				classNames.clear();
				classIds.clear();

				classNames.add("Select Class");
				// classNames is filled from getScheduleIds and classIds from getScheduleNames;
				// after the prompt both follow the order of getClasses.
				classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
				classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));

				setupSpinner(classNames, classSpinner);

			} else {
				showMessage(classesResponse.getMessage());
			}
		} else if (tag.equalsIgnoreCase("getStudentsList")) {

			StudentInfoResponse infoResponse = (StudentInfoResponse) object;
			if (TextUtils.equals(infoResponse.getStatus(), "1")) {

				students = infoResponse.getStudentInformationList();
				// An empty student list leaves the spinners on screen and the update button
				// without a listener.
				if (students.size() > 0) {
					spinnersContainer.setVisibility(View.GONE);
					listContainer.setVisibility(View.VISIBLE);

					studentAdapter = new SubjectMarksAdapter(this, students);
					recyclerView.setAdapter(studentAdapter);
					// The listener is attached only here, so confirmUpdate cannot run before a
					// student list has been received.
					updateButton.setOnClickListener(this);

				}

			} else if (TextUtils.equals(infoResponse.getStatus(), "0")) {
				showMessage(infoResponse.getMessage());
			}

		} else if (tag.equalsIgnoreCase("updateCards")) {

			baseResponse = (BaseResponse) object;
			if (TextUtils.equals(baseResponse.getStatus(), "1")) {

				showMessage("Card Ids Updated Successfully");

			} else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
				showMessage(baseResponse.getMessage());
			}

		}

	}

	@Override
	public void showMessage(String message) {
		super.showMessage(message);
	}

	@Override
	public void onClick(View v) {
		// Matched by view id.
		if (updateButton.getId() == v.getId()) {
			confirmUpdate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_wise);

		bindViews();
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
}
