package com.galletia.staracademics.student.activities;

import a.b.d.a.i;
import a.b.d.a.s;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import app.homework.model.HomeworkResponse;
import app.homework.ui.HomeworkFragment;
import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.util.SessionManager;

import com.galletia.staracademics.R;

import e.q;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StudentHomeworkActivity extends TransitionActivity implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;
    private Date startDate;
    private Date endDate;
    private Calendar calendar;
    private HomeworkResponse homeworkResponse;
    private Date currentDate;
    ArrayList<HomeworkResponse.Homework> previousHomeworks,todayHomeworks;
    private String runningYear = "";
    private String studentId = "";
    SessionManager session;



    /**
     * Fixes the reference time for filtering, then requests the list. Filtering happens later, in
     * handleResponse.
     */
    private void initCurrentDate() {
        currentDate = calendar.getTime();
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String s1 = currentDateFormat.format(currentDate);
        fetchHomeworks();

    }

    private void fetchHomeworks(){
        q.a_2 builder = new q.a_2();
        builder.a("school_id",session.getSchoolId());
        builder.a("running_year",session.getRunningYear());
        builder.a("user_type",session.getUserType());
        builder.a("user_id",session.getUserId());
        builder.a("student_id",studentId);

        // Class and section are sent only for student users, though they are logged below for
        // every user type.
        if (TextUtils.equals(session.getUserType(),"student")){
            builder.a("class_id",session.getClassId());
            builder.a("section_id",session.getSectionId());
        }

        Log.e("school_id",session.getSchoolId());
        Log.e("running_year",session.getRunningYear());
        Log.e("user_type",session.getUserType());
        Log.e("user_id",session.getUserId());
        Log.e("student_id",studentId);
        Log.e("class_id",session.getClassId());
        Log.e("section_id",session.getSectionId());

        q params = builder.a();

        ApiClient<HomeworkResponse> client = new ApiClient(this);
        client.postRequest(this, "get_class_homework_list", params, "getHomeworks", HomeworkResponse.class);


    }

    private void filterHomeworks() {
        // runningYear takes the response's file path value, and every fragment receives it.
        runningYear = homeworkResponse.getFilePath();
        ArrayList<HomeworkResponse.Homework> homeworks = homeworkResponse.getRecords();

         previousHomeworks = new ArrayList<>();
         todayHomeworks = new ArrayList<>();

        if (homeworks != null) {
            if (homeworks.size() > 0) {

                for (int i = 0; i < homeworks.size(); i++) {
                    HomeworkResponse.Homework publishedHomework = homeworks.get(i);

                    String startDateString = publishedHomework.getStartDate();
                    String endDateString = publishedHomework.getEndDate();

                    Log.e("submissionDescription",publishedHomework.getSubmissionDescription()+"");
                    Log.e("homeworkDescription",publishedHomework.getHwDescription()+"");

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {

                        startDate = format.parse(startDateString);
                        endDate = format.parse(endDateString);

                        // currentDate holds the time of day, but parsed dates are midnight. So a
                        // homework starting today counts as current, while one ending today
                        // already counts as past and goes to Previous. Homeworks starting later
                        // than today land in neither list.
                        if (currentDate.after(startDate) && currentDate.before(endDate)) {
                            todayHomeworks.add(publishedHomework);
                        } else if (currentDate.after(endDate)) {
                            //Previous
                            previousHomeworks.add(publishedHomework);
                        }
                    } catch (ParseException e) {
                        // A homework with an unparseable start or end date is left out of both
                        // lists.
                        e.printStackTrace();
                    }
                }


            } else {
                showMessage("No data available");
            }

        }
        // Tabs are built even when the records are null or empty, so the fragments receive empty
        // lists.
        setupTabs();

    }



    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.a("Homework");
        actionBar.d(true);
    }

    private void setupTabs() {
        TabLayout.Tab previousTab = tabLayout.a();
        previousTab.b("Previous Homeworks");
        tabLayout.a(previousTab);

        TabLayout.Tab todayTab = tabLayout.a();
        todayTab.b("Today's Homeworks");
        tabLayout.a(todayTab);

        tabLayout.a(this);


        TabLayout.Tab pos = tabLayout.b(0);
        // Calls the tab handler below directly, so the first tab's list appears without a tap.
        a(pos);

    }



    private void showFragment(i f) {

        s ft = getSupportFragmentManager().a();

        ft.b(R.id.tab_container, f);

        ft.a();

    }



    @Override
    public void a(TabLayout.Tab tab) {

        HomeworkFragment f;
        // Index 0 is the tab that setupTabs adds first, so the two must keep the same order.
        if (tab.d() == 0) {
            f = HomeworkFragment.newInstance(previousHomeworks, "Previous",runningYear, studentId);
        } else {
            f = HomeworkFragment.newInstance(todayHomeworks, "Todays",runningYear, studentId);
        }

        showFragment(f);

    }

    @Override
    public void b(TabLayout.Tab tab) {

    }

    @Override
    public void c(TabLayout.Tab tab) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);

        Intent intent = getIntent();
        studentId = intent.getStringExtra("studentId");
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        session = SessionManager.getInstance(this);

        // A student user sees their own homework, so the session user id replaces any studentId
        // extra.
        if (TextUtils.equals(session.getUserType(),"student")){
            studentId = session.getUserId();
        }

        calendar = Calendar.getInstance();


        setupToolbar();

        // This must run after session and calendar are set, because the fetch reads the session.
        // currentDate is fixed here once, and all later filtering uses it.
        initCurrentDate();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void handleResponse(Object jsonResponse) {
        super.handleResponse(jsonResponse);
    }

    @Override
    public void handleResponse(Object jsonResponse, String apiTag) {
        super.handleResponse(jsonResponse, apiTag);
        if (apiTag.equalsIgnoreCase("getHomeworks")) {
            homeworkResponse =(HomeworkResponse) jsonResponse;
            // Statuses other than "1" and "0" are ignored.
            if (homeworkResponse.getStatus().equalsIgnoreCase("1")){

                filterHomeworks();


            } else if (homeworkResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(homeworkResponse.getMessage());

            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }
}
