/*
 * Shows a student's homework in two tabs, previous and current. onCreate settles the student id
 * (the session user's own id for student users, otherwise the intent's studentId), fixes the
 * current time and posts a request tagged getHomeworks. When onSuccess sees that tag with status
 * 1, filterHomeworks splits the records by date into previousHomeworks and todayHomeworks, then
 * setupTabs builds the tabs. Each tab selection builds a fresh HomeworkFragment from one of those
 * lists and swaps it into tab_container, so the lists must be filled before setupTabs runs.
 */
package com.galletia.staracademics.student.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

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

import okhttp3.FormBody;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StudentHomeworkActivity extends TransitionActivity implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;
    /**
     * startDate and endDate are scratch values overwritten for each record in filterHomeworks;
     * they carry nothing between calls.
     */
    private Date startDate;
    private Date endDate;
    private Calendar calendar;
    private HomeworkResponse homeworkResponse;
    /**
     * Reference instant for filtering, taken once in initCurrentDate; it keeps its time of day,
     * which the comparisons in filterHomeworks rely on.
     */
    private Date currentDate;
    ArrayList<HomeworkResponse.Homework> previousHomeworks,todayHomeworks;
    /**
     * Set from the response's file path in filterHomeworks and handed to every HomeworkFragment;
     * empty until a successful response arrives.
     */
    private String runningYear = "";
    private String studentId = "";
    SessionManager session;



    /**
     * Fixes the reference time for filtering, then requests the list. Filtering happens later, in
     * onSuccess.
     */
    private void initCurrentDate() {
        currentDate = calendar.getTime();
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String s1 = currentDateFormat.format(currentDate);
        fetchHomeworks();

    }

    /**
     * Posts the session fields plus studentId under the tag getHomeworks, which onSuccess matches
     * to route the response into filterHomeworks.
     */
    private void fetchHomeworks(){
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id",session.getSchoolId());
        builder.add("running_year",session.getRunningYear());
        builder.add("user_type",session.getUserType());
        builder.add("user_id",session.getUserId());
        builder.add("student_id",studentId);

        // class_id and section_id are sent only for student users; other user types send neither.
        if (TextUtils.equals(session.getUserType(),"student")){
            builder.add("class_id",session.getClassId());
            builder.add("section_id",session.getSectionId());
        }

        Log.e("school_id",session.getSchoolId());
        Log.e("running_year",session.getRunningYear());
        Log.e("user_type",session.getUserType());
        Log.e("user_id",session.getUserId());
        Log.e("student_id",studentId);
        Log.e("class_id",session.getClassId());
        Log.e("section_id",session.getSectionId());

        FormBody params = builder.build();

        ApiClient<HomeworkResponse> client = new ApiClient(this);
        client.postRequest(this, "get_class_homework_list", params, "getHomeworks", HomeworkResponse.class);


    }

    private void filterHomeworks() {
        runningYear = homeworkResponse.getFilePath();
        ArrayList<HomeworkResponse.Homework> homeworks = homeworkResponse.getRecords();

         // Both lists are recreated on every call, so a repeated response replaces the earlier
         // lists rather than adding to them.
         previousHomeworks = new ArrayList<>();
         todayHomeworks = new ArrayList<>();

        // A null record list skips filtering but still falls through to setupTabs, which then
        // shows two empty tabs.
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

                        // Example: for a record with start day D and end day D, startDate is D
                        // 00:00 and endDate becomes D+1 00:00; a current time of D 14:30 is after
                        // the first and before the second, so the record goes to todayHomeworks.
                        startDate = format.parse(startDateString);
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.setTime(format.parse(endDateString));
                        endCalendar.add(Calendar.DATE, 1);
                        endDate = endCalendar.getTime();

                        // currentDate holds the time of day, but parsed dates are midnight. So a
                        // homework starting today counts as current, and endDate is moved to the
                        // following midnight so one ending today still counts as current.
                        // Homeworks starting later than today land in neither list.
                        if (currentDate.after(startDate) && currentDate.before(endDate)) {
                            todayHomeworks.add(publishedHomework);
                        } else if (currentDate.after(endDate)) {
                            //Previous
                            previousHomeworks.add(publishedHomework);
                        }
                    } catch (ParseException e) {
                        // A record whose start or end string does not parse is logged and left out
                        // of both lists; the loop goes on with the next record.
                        e.printStackTrace();
                    }
                }


            } else {
                // An empty list shows a message but, like a null one, still reaches setupTabs.
                showMessage("No data available");
            }

        }
        setupTabs();

    }



    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Homework");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs once per successful response; the listener is attached only after both tabs exist, so
     * onTabSelected is called directly for position 0 to show the previous-homework fragment
     * first.
     */
    private void setupTabs() {
        TabLayout.Tab previousTab = tabLayout.newTab();
        previousTab.setText("Previous Homeworks");
        tabLayout.addTab(previousTab);

        TabLayout.Tab todayTab = tabLayout.newTab();
        todayTab.setText("Today's Homeworks");
        tabLayout.addTab(todayTab);

        tabLayout.addOnTabSelectedListener(this);


        TabLayout.Tab pos = tabLayout.getTabAt(0);
        onTabSelected(pos);

    }



    /**
     * replace rather than add, so only the selected tab's fragment stays in tab_container.
     */
    private void showFragment(Fragment f) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.tab_container, f);

        ft.commit();

    }



    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        HomeworkFragment f;
        // Position 0 is the previous tab and any other position the current one, matching the
        // order in which setupTabs adds them.
        if (tab.getPosition() == 0) {
            f = HomeworkFragment.newInstance(previousHomeworks, "Previous",runningYear, studentId);
        } else {
            f = HomeworkFragment.newInstance(todayHomeworks, "Todays",runningYear, studentId);
        }

        showFragment(f);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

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

        // For student users the session's own user id overrides any studentId extra.
        if (TextUtils.equals(session.getUserType(),"student")){
            studentId = session.getUserId();
        }

        calendar = Calendar.getInstance();


        setupToolbar();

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
    public void onError(Object jsonResponse) {
        super.onError(jsonResponse);
    }

    @Override
    public void onSuccess(Object jsonResponse, String apiTag) {
        super.onSuccess(jsonResponse, apiTag);
        // Only responses tagged getHomeworks are handled; status 0 shows the server message, any
        // other status besides 1 does nothing, and in both cases no tabs are built.
        if (apiTag.equalsIgnoreCase("getHomeworks")) {
            homeworkResponse =(HomeworkResponse) jsonResponse;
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
