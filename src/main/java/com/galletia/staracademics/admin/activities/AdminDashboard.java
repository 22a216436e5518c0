/*
 * Shows an admin's home screen as a two-column grid of four tiles, and asks the server for the
 * admin's schools as soon as it is created. onCreate builds the grid and then calls loadSchools.
 * ApiClient delivers the reply to onSuccess, which fills the schools and schoolNames lists. Tile
 * taps and the notifications menu item go through navigateTo, which stores a school id in
 * SessionManager before starting the target activity. It does this directly for a single school,
 * or after a pick in showSchoolChooser. Until the reply has arrived these taps do nothing.
 */
package com.galletia.staracademics.admin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.adapters.DashboardAdapter;
import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model.SchoolListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.LoginActivity;
import com.galletia.staracademics.common.activities.NotificationsActivity;
import com.galletia.staracademics.common.activities.ProfileViewActivity;
import com.galletia.staracademics.common.activities.RecentChatsActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.schooladmin.activities.EmployeesListActivity;
import com.galletia.staracademics.schooladmin.activities.StudentsListActivity;

import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.Arrays;

public class AdminDashboard extends TransitionActivity implements ItemClickListener {

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    SessionManager sessionManager;
    /**
     * Tile labels. titles, icons and backgrounds are parallel arrays indexed by tile position, and
     * onItemClick maps the same positions 0 to 3 to activities, so adding or moving a tile means
     * changing all four places together.
     */
    String[] titles = {
            "Driver Information",
            "Student Information",
            "Employee Information",
            "Messages"
    };
    /**
     * String resource ids (R.string), not drawables, passed to DashboardAdapter as each tile's
     * icon in tile order.
     */
    int[] icons = {
            R.string.fa_id_card,
            R.string.fa_address_book,
            R.string.fa_id_card,
            R.string.fa_mobile
    };
    int[] backgrounds = {
            R.drawable.tiles_bg_1,
            R.drawable.tiles_bg_2,
            R.drawable.tiles_bg_3,
            R.drawable.tiles_bg_4
    };
    /**
     * Null until a getSchools reply with status "1" arrives, and navigateTo treats null as not
     * loaded. Its order matches schoolNames, so a chooser row index is also an index into this
     * list.
     */
    private ArrayList<SchoolListResponse.School> schools;
    private ArrayList<String> schoolNames;
    private ArrayList<String> schoolIds;
    private DashboardAdapter adapter;

    private void loadSchools() {
        FormBody requestParams = AppUtils.buildStudentParams(sessionManager).build();
        // The reply arrives in onSuccess. The "getSchools" tag here must match the check
        // there.
        new ApiClient<SchoolListResponse>(this).postRequest(this, "get_schools", requestParams, "getSchools", SchoolListResponse.class);
    }

    /**
     * Clears the stored session before opening LoginActivity. finish then ends the dashboard so
     * that Back does not return to it.
     */
    private void logout() {
        sessionManager.clearSession();
        Intent intent = new Intent(AdminDashboard.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void setupToolbar() {
        // Set status bar color
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorBlack));
        }

        // Reads sessionManager, so onCreate must assign it before calling this method.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(sessionManager.getUserName());

        ColorDrawable toolColor = new ColorDrawable(Color.BLACK);
        actionBar.setBackgroundDrawable(toolColor);
    }

    private void showLogoutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Logout");
        alertDialog.setMessage("Do you want to Logout?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        // No only closes the dialog; the empty listener leaves the session as it is.
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    private void navigateTo(Class<?> targetClass) {
        // Schools have not been loaded (yet)
        if (schools == null) {
            return;
        }
        // With several schools the user picks one. With exactly one, it is stored and opened at
        // once. An empty list matches neither branch, so nothing opens.
        if (schools.size() > 1) {
            showSchoolChooser(targetClass);
        } else if (schools.size() == 1) {
            sessionManager.setSchoolId(schools.get(0).getSchoolId());
            startActivityOf(targetClass);
        }
    }

    private void startActivityOf(Class<?> targetClass) {
        Intent targetActivity = new Intent(this, targetClass);
        startActivity(targetActivity);
    }

    private void showSchoolChooser(final Class<?> targetClass) {
        // Rows come from schoolNames, which is built in the same order as schools, so the tapped
        // index which picks the matching school. With schools A and B, tapping the second row
        // stores B's id.
        CharSequence[] items = new CharSequence[schoolNames.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = schoolNames.get(i);
        }
        Log.d("AdminDashboard", "items " + Arrays.toString(items));
        AlertDialog.Builder builder = new AlertDialog.Builder(AdminDashboard.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sessionManager.setSchoolId(schools.get(which).getSchoolId());
                startActivityOf(targetClass);
            }
        });
        // The custom title reuses a header row layout, and its tv_category_title view is restyled
        // as a bold 18dp white label on the accent colour.
        View view = getLayoutInflater().inflate(R.layout.row_progress_details_header, null);
        RubikLight label = (RubikLight) view.findViewById(R.id.tv_category_title);
        label.setText("Select Child");
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        label.setTypeface(label.getTypeface(), android.graphics.Typeface.BOLD);
        label.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        label.setTextColor(getResources().getColor(R.color.colorWhite));

        builder.setCustomTitle(view);

        builder.show();
    }

    @Override
    public void onItemClick(View view, int position) {
        Class<?> classToLaunch;
        // Positions follow the titles array: 0 drivers, 1 students, 2 employees, 3 chats. Any
        // other position returns without opening anything.
        switch (position) {
            case 0:
                classToLaunch = BusdriversActivity.class;
                break;
            case 1:
                classToLaunch = StudentsListActivity.class;
                break;
            case 2:
                classToLaunch = EmployeesListActivity.class;
                break;
            case 3:
                classToLaunch = RecentChatsActivity.class;
                break;
            default:
                return;
        }
        navigateTo(classToLaunch);
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        // Only the getSchools reply is handled here; for other tags nothing more is done after the
        // superclass call.
        if (tag.equals("getSchools")) {
            SchoolListResponse response = (SchoolListResponse) object;
            // Status "1" replaces both lists with fresh ones built from the reply. Status "0"
            // forwards the server message to onError. Any other status leaves earlier data
            // untouched.
            if (response.getStatus().equals("1")) {
                schools = response.getSchools();
                schoolIds = new ArrayList<>();
                schoolNames = new ArrayList<>();
                if (schools.size() > 0) {
                    for (SchoolListResponse.School schoolData : schools) {
                        Log.d("AdminDashboard", "SchoolData.getName " + schoolData.getName());
                        schoolNames.add(schoolData.getName());
                        schoolIds.add(schoolData.getSchoolId());

                    }
                }
            } else if (response.getStatus().equals("0")) {
                onError(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Two columns with vertical scrolling, so the four tiles sit in two rows.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DashboardAdapter(this, titles, icons, backgrounds);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Fetched before setupToolbar and loadSchools, because both of them read the session.
        sessionManager = SessionManager.getInstance(this);

        setupToolbar();
        loadSchools();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true. Notifications go through navigateTo and so need loaded
        // schools, while the profile opens without one.
        switch (item.getItemId()) {
            case R.id.menu_signout:
                showLogoutDialog();
                return true;
            case R.id.menu_notifications:
                navigateTo(NotificationsActivity.class);
                return true;
            case R.id.menu_profile:
                startActivityOf(ProfileViewActivity.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
