package com.galletia.staracademics.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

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

/**
 * School admin home screen: a grid of tiles, one per school admin section.
 */
public class SchoolAdminDashboardActivity extends TransitionActivity implements ItemClickListener {

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    SessionManager sessionManager;
    /**
     * titles, icons and backgrounds are parallel arrays indexed by tile position, in the same order
     * as the screens in onItemClick.
     */
    String[] titles = {
            "Attendance",
            "Daycare",
            "Fee Reports",
            "Inventory",
            "Purchase & Stores",
            "Map Student's ID",
            "Add New Student",
            "Edit Student Profile",
            "Photo Gallery",
            "Message"
    };
    int[] icons = {
            R.string.fa_calendar,
            R.string.fa_users,
            R.string.fa_money_bill_alt,
            R.string.fa_inventory,
            R.string.fa_store,
            R.string.fa_id_card,
            R.string.fa_user_plus,
            R.string.fa_pencil_square,
            R.string.fa_image,
            R.string.fa_mobile
    };
    int[] backgrounds = {
            R.drawable.tiles_bg_1,
            R.drawable.tiles_bg_2,
            R.drawable.tiles_bg_3,
            R.drawable.tiles_bg_4,
            R.drawable.tiles_bg_5,
            R.drawable.tiles_bg_6,
            R.drawable.tiles_bg_7,
            R.drawable.tiles_bg_8,
            R.drawable.tiles_bg_1,
            R.drawable.tiles_bg_2
    };
    Class<?>[] screens = {
            AttendanceMenuActivity.class,
            DaycareActivity.class,
            FeesReportsActivity.class,
            InventoryActivity.class,
            NewInventoryActivity.class,
            MapStudentIdActivity.class,
            AddNewStudentActivity.class,
            StudentEditProfileActivity.class,
            PhotoGalleryActivity.class,
            RecentChatsActivity.class
    };

    private void logout() {
        // The session is cleared before login opens, and this screen is closed so Back cannot
        // return to it.
        sessionManager.clearSession();
        Intent intent = new Intent(SchoolAdminDashboardActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(sessionManager.getUserName());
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
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    private void startActivityOf(Class<?> targetClass) {
        Intent targetActivity = new Intent(this, targetClass);
        startActivity(targetActivity);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position >= 0 && position < screens.length) {
            startActivityOf(screens[position]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_admin_dashboard);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // A two-column vertical grid.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        DashboardAdapter adapter = new DashboardAdapter(this, titles, icons, backgrounds);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        sessionManager = SessionManager.getInstance(this);
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_signout:
                showLogoutDialog();
                return true;
            case R.id.menu_notifications:
                startActivityOf(NotificationsActivity.class);
                return true;
            case R.id.menu_profile:
                startActivityOf(ProfileViewActivity.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
