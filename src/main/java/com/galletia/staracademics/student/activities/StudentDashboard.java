/*
 * Builds the student's home screen: a two-column grid of ten tiles plus a profile menu with
 * sign-out. Three parallel arrays supply each tile's title, icon string and background to
 * DashboardAdapter. The adapter reports taps back to onItemClick with the same index, which picks
 * the screen to open. onCreate obtains the session before setupActionBar, which reads the user
 * name from it. Signing out goes through a confirmation dialog to logout, which clears the session
 * and returns to the login screen.
 */
package com.galletia.staracademics.student.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.adapters.DashboardAdapter;
import app.ui.base.TransitionActivity;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.LoginActivity;
import com.galletia.staracademics.common.activities.NotificationsActivity;
import com.galletia.staracademics.common.activities.PhotoGalleryActivity;
import com.galletia.staracademics.common.activities.ProfileViewActivity;
import com.galletia.staracademics.common.activities.RecentChatsActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.parent.activities.AttendanceActivity;

public class StudentDashboard extends TransitionActivity implements ItemClickListener {

    //views
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;

    //classes
    SessionManager session;

    //vars
    String[] menuTitles = {
            "Attendance",
            "Time Table",
            "Online Exam",
            "Home Work",
            "Assignment",
            "Holidays",
            "Syllabus",
            "Help Page",
            "Photo Gallery",
            "Messages",
    };
    /**
     * Entry i of menuTitles, menuIcons and menuBackgrounds describes the same tile, so all three
     * must keep the same order and length (ten each); the icons are string resources, not
     * drawables.
     */
    int[] menuIcons = {
            R.string.fa_bar_chart,
            R.string.fa_pencil_square,
            R.string.fa_clock,
            R.string.fa_home,
            R.string.fa_tachometer,
            R.string.fa_calendar,
            R.string.fa_text_file,
            R.string.fa_question,
            R.string.fa_image,
            R.string.fa_mobile,
    };
    /**
     * Tiles nine and ten reuse backgrounds 1 and 2.
     */
    int[] menuBackgrounds = {
            R.drawable.tiles_bg_1,
            R.drawable.tiles_bg_2,
            R.drawable.tiles_bg_3,
            R.drawable.tiles_bg_4,
            R.drawable.tiles_bg_5,
            R.drawable.tiles_bg_6,
            R.drawable.tiles_bg_7,
            R.drawable.tiles_bg_8,
            R.drawable.tiles_bg_1,
            R.drawable.tiles_bg_2,
    };

    /**
     * The session is cleared before the login screen starts, and finish removes the dashboard so
     * Back does not return to it.
     */
    private void logout() {
        session.clearSession();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void setupActionBar() {
        // setStatusBarColor needs API 21; the translucent flag is cleared and the system-bar flag
        // set so that the black color actually shows.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }

        ActionBar actionBar = getSupportActionBar();
        // The title is the logged-in user's name, and the bar is painted black to match the status
        // bar set above.
        actionBar.setTitle(session.getUserName());

        Drawable colorDrawable = new ColorDrawable(Color.BLACK);
        actionBar.setBackgroundDrawable(colorDrawable);
    }

    private void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Do you want to Logout?");
        // Only Yes calls logout; No closes the dialog and leaves the session intact.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Used for the tiles and menu items that need no extras.
     */
    private void openActivity(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position 0 is handled separately because the attendance screen gets the student's own id
        // as an extra; the others open with a plain intent.
        if (position == 0) {
            Intent intent = new Intent(this, AttendanceActivity.class);
            intent.putExtra("studentId", session.getUserId());
            startActivity(intent);
        } else {
            Class activityClass;
            if (position == 1) {
                activityClass = TimeTableActivity.class;
            } else if (position == 3) {
                activityClass = StudentHomeworkActivity.class;
            } else if (position == 4) {
                activityClass = StudentAssignmentsActivity.class;
            } else if (position == 5) {
                activityClass = HolidaysActivity.class;
            } else if (position == 6) {
                activityClass = SyllabusActivity.class;
            } else if (position == 7) {
                activityClass = HelpActivity.class;
            } else if (position == 8) {
                activityClass = PhotoGalleryActivity.class;
            } else if (position == 9) {
                activityClass = RecentChatsActivity.class;
            } else {
                // Positions with no mapped screen, position 2 among them, return without opening
                // anything.
                return;
            }
            openActivity(activityClass);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);

        //views
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns in vertical orientation lay the ten tiles out as five rows.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        DashboardAdapter adapter = new DashboardAdapter(this, menuTitles, menuIcons, menuBackgrounds);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        //init
        session = SessionManager.getInstance(this);

        setupActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class activityClass;
        // Profile and notifications share the openActivity call after the switch; sign-out returns
        // early because it only shows a dialog, and other items go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_profile:
                activityClass = ProfileViewActivity.class;
                break;
            case R.id.menu_notifications:
                activityClass = NotificationsActivity.class;
                break;
            case R.id.menu_signout:
                confirmLogout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        openActivity(activityClass);
        return true;
    }
}
