/*
 * Lists the day's topics for a chosen date. Tapping the date label opens a picker; the chosen date
 * is formatted into createdDate, shown on the label and sent to the server, and the reply fills a
 * RecyclerView through HomeworkAdapter3 or shows an empty message. Nothing is fetched on creation,
 * so the list stays empty until a date is picked. Teachers also get a button that opens
 * AddTodaysTopicActivity, and a successful return from it repeats the fetch for the current date.
 */
package com.galletia.staracademics.teacher.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.adapter.HomeworkAdapter3;
import app.school.model3.DiaryResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TodaysTopicActivity extends TransitionActivity implements View.OnClickListener {

    RubikLight emptyView, dateLabel;
    RecyclerView recyclerView;
    LinearLayout listContainer;
    FloatingActionButton addTopicButton;
    SessionManager session;
    /**
     * Initial date shown by the picker, set to today in onCreate with a zero-based month as
     * Calendar returns it. Picking a date does not update these, so the picker reopens on today.
     */
    private int year, month, day;
    private Calendar calendar;
    private Date selectedDate;
    /**
     * Empty until a date is picked and sent as created_date. A refresh after adding a topic before
     * any date was picked sends it empty.
     */
    private String createdDate = "";
    LinearLayoutManager layoutManager;
    /**
     * Read from the studentId extra of the starting intent; only parent users send it.
     */
    private String studentId = "";

    private void fetchTopics() {

        FormBody.Builder requestParams = AppUtils.buildStudentParams(session);
        // Parents view a particular student's topics, so the student id is added only for that
        // user type.
        if (TextUtils.equals(session.getUserType(), "parent")) {
            requestParams.add("student_id", studentId);
        }
        requestParams.add("created_date", createdDate);

        FormBody params = requestParams.build();
        ApiClient<DiaryResponse> request = new ApiClient<>(this);
        request.postRequest(this, "get_todays_topics",
                params, "getTodaysTopics", DiaryResponse.class);
    }


    private void setupToolbar() {
        android.support.v7.app.ActionBar ab = getSupportActionBar();

        ab.setTitle("Today's Topic");

        ab.setDisplayHomeAsUpEnabled(true);
    }


    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int pickYear,
                                          int pickMonth, int pickDay) {
                        // The listener acts only while the picker's view is shown.
                        if (view.isShown()) {
                            onDateChosen(pickYear, pickMonth, pickDay);
                        }
                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Builds the date on a fresh Calendar, leaving the field calendar and the stored year, month
     * and day as they were. pickMonth arrives zero-based, which is what Calendar.MONTH expects, so
     * no offset is needed.
     */
    private void onDateChosen(int pickYear, int pickMonth, int pickDay) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, pickYear);
        calendar.set(Calendar.MONTH, pickMonth);
        calendar.set(Calendar.DAY_OF_MONTH, pickDay);
        selectedDate = calendar.getTime();
        // Locale.US keeps the digits in the formatted date independent of the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy", Locale.US);
        createdDate = dateFormat.format(selectedDate);
        dateLabel.setText(createdDate);
        fetchTopics();
    }

    /**
     * A null record list leaves every view as it was. A non-null list shows the container and then
     * either a new adapter over the records or the empty text when there are no entries.
     */
    private void showTopics(DiaryResponse response) {

        ArrayList<DiaryResponse.DiaryEntry> records = response.getRecords();
        if (records != null) {
            listContainer.setVisibility(View.VISIBLE);
            if (records.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                HomeworkAdapter3 adapter = new HomeworkAdapter3(this, records, session.getUserType());
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("No data available");
            }
        }
    }


    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    @Override
    public void onSuccess(Object result, String tag) {
        super.onSuccess(result, tag);

        // Only the topics reply is handled; a status other than "1" or "0" produces no message.
        if (TextUtils.equals(tag, "getTodaysTopics")) {
            DiaryResponse response = (DiaryResponse) result;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showTopics(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // Request code 0 matches the one used to start AddTodaysTopicActivity in onClick.
            if (requestCode == 0) {
                fetchTopics();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == dateLabel) {
            showDatePicker();
        } else if (v == addTopicButton) {
            Intent addTopic = new Intent(this, AddTodaysTopicActivity.class);
            startActivityForResult(addTopic, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below, including the date label and the add button, come from this layout.
        setContentView(R.layout.activity_pay_slips);
        studentId = getIntent().getStringExtra("studentId");
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        dateLabel = (RubikLight) findViewById(R.id.tv_date);
        listContainer = (LinearLayout) findViewById(R.id.lin_list);
        LinearLayout spinnerContainer = (LinearLayout) findViewById(R.id.lin_spinner);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addTopicButton = (FloatingActionButton) findViewById(R.id.fab);
        session = SessionManager.getInstance(this);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);


        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dateLabel.setHint("Select Date");

        // Only teachers can add topics; for other users the button keeps its layout visibility and
        // gets no listener.
        if (TextUtils.equals(session.getUserType(), "teacher")) {
            addTopicButton.setVisibility(View.VISIBLE);
            addTopicButton.setOnClickListener(this);
        }

        setupToolbar();
        dateLabel.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
