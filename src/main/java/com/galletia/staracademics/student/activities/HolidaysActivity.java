/*
 * Loads the holidays for the current student and shows them in a list backed by AttendanceAdapter,
 * or an empty-state text when there are none. onCreate binds the views, creates the session and
 * then calls requestHolidays, whose reply arrives in onSuccess tagged "getHolidays". A status of
 * "1" passes it to showHolidays, while "0" shows the server's message. No click listener is set on
 * the list in this screen.
 */
package com.galletia.staracademics.student.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import app.homework.adapters.AttendanceAdapter;
import app.homework.model.HolidaysResponse;
import okhttp3.FormBody;
import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class HolidaysActivity extends TransitionActivity {

    //views
    RubikLight emptyView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    //adapters
    private AttendanceAdapter adapter;

    //classes
    SessionManager session;
    /**
     * Replaced each time showHolidays runs with the list from the latest successful reply.
     */
    private ArrayList<HolidaysResponse.Holiday> holidayItems;

    /**
     * The "getHolidays" tag must match the one checked in onSuccess, or the result never reaches
     * showHolidays.
     */
    private void requestHolidays() {
        // The parameters come only from the session through AppUtils.buildStudentParams; nothing
        // specific to this screen is added.
        FormBody params = AppUtils.buildStudentParams(session).build();
        new ApiClient<HolidaysResponse>(this)
                .postRequest(
                        this,
                        "native_get_holidays",
                        params,
                        "getHolidays",
                        HolidaysResponse.class);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Holidays");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Both branches set the empty view and the list explicitly, so only one of them is visible
     * whatever the layout's initial state; for example an empty list hides the RecyclerView and
     * shows the empty text.
     */
    private void showHolidays(HolidaysResponse response) {
        holidayItems = response.getHolidays();
        if (holidayItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter = new AttendanceAdapter(this, holidayItems);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        if (tag.equals("getHolidays")) {
            HolidaysResponse response = (HolidaysResponse) object;
            // Statuses other than "1" and "0" fall through with no visible change.
            if (response.getStatus().equals("1")) {
                showHolidays(response);
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        setupToolbar();

        //init views
        emptyView = findViewById(R.id.tv_empty);

        //init recyclerview
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The session must exist before requestHolidays, which builds its parameters from it.
        session = SessionManager.getInstance(this);

        requestHolidays();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home (up) button enabled in setupToolbar closes the activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
