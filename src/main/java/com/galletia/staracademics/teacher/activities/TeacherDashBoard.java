/*
 * Shows the teacher's home screen: a two-column grid of 15 tiles built from three parallel arrays,
 * where tapping a tile opens the screen chosen by its position. DashboardAdapter draws the arrays
 * and reports taps back through onItemClick, while onClick handles a few fixed layout views by id
 * with some of the same targets. The options menu opens notifications or the profile, or asks
 * before logging out, which clears the session and returns to the login screen. The session must
 * be fetched in onCreate before setupToolbar, which reads the user name from it.
 */
package com.galletia.staracademics.teacher.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.galletia.staracademics.common.activities.MainActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;

/**
 * Taps arrive two ways: grid tiles through ItemClickListener.onItemClick by position, and fixed
 * views through View.OnClickListener.onClick by id.
 */
public class TeacherDashBoard extends TransitionActivity implements View.OnClickListener, ItemClickListener{

    RecyclerView dashboardList;
    GridLayoutManager gridManager;
    SessionManager session;

    /**
     * titles, labelIds and tileBackgrounds are parallel arrays read by index and must all have the
     * same length (15). Background drawables repeat: tiles 8–14 reuse backgrounds 1–7.
     */
    String [] titles = {"Message","Leaves","Progress Report","Attendance","Assignment","Home Work","View Payslip","Students Info","Photo Gallery","Today's Topic","Subject-Wise Marks","Student Pick Alerts","School Passcode","Progress Report Menu","Teacher Dashboard"};
    /**
     * labelIds[i] is the label resource shown on the tile titled titles[i].
     */
    int [] labelIds = {R.string.fa_mobile,R.string.fa_database,R.string.fa_bar_chart,R.string.fa_calendar,R.string.fa_hourglass_half,R.string.fa_home,R.string.fa_money_bill_alt,R.string.fa_user_circle,R.string.fa_image,R.string.fa_text_file,R.string.fa_book,R.string.fa_user_circle,R.string.fa_id_card,R.string.fa_list,R.string.fa_calendar};
    int [] tileBackgrounds = {R.drawable.tiles_bg_1,R.drawable.tiles_bg_2,R.drawable.tiles_bg_3,R.drawable.tiles_bg_4,R.drawable.tiles_bg_5,R.drawable.tiles_bg_6,R.drawable.tiles_bg_7,R.drawable.tiles_bg_8,R.drawable.tiles_bg_1,R.drawable.tiles_bg_2,R.drawable.tiles_bg_3,R.drawable.tiles_bg_4,R.drawable.tiles_bg_5,R.drawable.tiles_bg_6,R.drawable.tiles_bg_7};

    /**
     * The session is cleared before the login screen starts, and finish() then closes this
     * dashboard.
     */
    private void logout(){
        session.clearSession();
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The version check is needed because setStatusBarColor exists only from Lollipop; the
     * translucent flag is cleared and the system-bar flag set so the black color is drawn. The
     * action bar title is the logged-in user's name from the session.
     */
    private void setupToolbar(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(session.getUserName());
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    /**
     * Positions must follow the order of titles. Inserting or reordering a tile means updating
     * this chain too. Positions beyond 14 do nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        // Positions 3 and 4 open the same DailyAttendanceActivity and differ only in the
        // "activity_name" extra, "attendance" or "assignment".
        if(position == 0){
            openScreen(RecentChatsActivity.class);
        } else if(position == 1){
            openScreen(LeavesActivity.class);
        } else if(position == 2){
            openScreen(SubjectWiseActivity.class);
        } else if(position == 3){
            openScreenNamed("attendance",DailyAttendanceActivity.class);
        } else if(position == 4){
            openScreenNamed("assignment",DailyAttendanceActivity.class);
        } else if(position == 5){
            openScreen(HomeWorksActivity.class);
        } else if(position == 6){
            openScreen(PaySlipsActivity.class);
        } else if(position == 7){
            openScreen(StudentListActivity.class);
        } else if(position == 8){
            openScreen(PhotoGalleryActivity.class);
        } else if(position == 9){
            openScreen(TodaysTopicActivity.class);
        } else if(position == 10){
            openScreen(SubjectwiseMarksActivity.class);
        } else if(position == 11){
            openScreen(PickupMessagesActivity.class);
        } else if(position == 12){
            openScreen(MainActivity.class);
        } else if(position == 13){
            openScreen(ProgressReportActivity.class);
        } else if(position == 14){
            openScreen(DashBoardTeacher.class);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles views found by id in the layout; an id not listed here, like rel_message, opens
        // nothing.
        if(view.getId() == R.id.rel_message){
            // no screen is opened for messages here
        } else if(view.getId() == R.id.rel_progress){
            openScreen(SubjectWiseActivity.class);
        } else if(view.getId() == R.id.rel_leaves){
            openScreen(LeavesActivity.class);
        } else if(view.getId() == R.id.rel_attendance){
            openScreenNamed("attendance",DailyAttendanceActivity.class);
        } else if(view.getId() == R.id.rel_assign){
            openScreenNamed("assignment",DailyAttendanceActivity.class);
        } else if(view.getId() == R.id.rel_homework){
            openScreen(HomeWorksActivity.class);
        }
    }

    /**
     * The negative button is labelled "Yes" and is the one that logs out; the positive "No" button
     * has an empty handler, so it only closes the dialog.
     */
    private void confirmLogout(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Do you want to Logout?");
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Starts the given activity with a plain intent carrying no extras.
     */
    private void openScreen(Class screen){
        Intent intent = new Intent(this,screen);
        startActivity(intent);
    }

    /**
     * The name is attached as "activity_name" only when the target is DailyAttendanceActivity; for
     * any other class this behaves like openScreen.
     */
    private void openScreenNamed(String screenName,Class screen){
        Intent intent = new Intent(this,screen);
        if(screen == DailyAttendanceActivity.class){
            intent.putExtra("activity_name",screenName);
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);
        dashboardList = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns scrolling vertically, so the 15 tiles fill 8 rows with one tile in the last
        // row.
        gridManager = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
        dashboardList.setLayoutManager(gridManager);
        DashboardAdapter adapter = new DashboardAdapter(this,titles,labelIds,tileBackgrounds);
        dashboardList.setAdapter(adapter);
        adapter.setItemClickListener(this);
        // Must come before setupToolbar, which reads the user name from this session, and before
        // any menu action can call logout.
        session = SessionManager.getInstance(this);
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the event consumed; other items fall through to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.menu_notifications:
                openScreen(NotificationsActivity.class);
                return true;
            case R.id.menu_profile:
                openScreen(ProfileViewActivity.class);
                return true;
            case R.id.menu_signout:
                confirmLogout();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
