/*
 * Employee home screen. It shows a two-column grid of tiles built from the parallel title, icon
 * and background arrays, and opens the inventory screen when the first tile is tapped. The action
 * bar shows the session user's name on a black background. The options menu offers only sign-out,
 * which asks for confirmation before clearing the session and returning to the login screen.
 */
package com.galletia.staracademics.employee.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.galletia.staracademics.common.interfaces.ItemClickListener;

public class EmployeeDashboardActivity extends TransitionActivity implements ItemClickListener {

    RecyclerView recyclerView;

    GridLayoutManager gridLayoutManager;

    SessionManager session;

    /**
     * titles, icons and backgrounds are parallel arrays and must stay the same length. Index i
     * builds tile i, and onItemClick receives that same index as position.
     */
    String[] titles = {"Inventory"};
    int[] icons = {R.string.fa_cubes};
    int[] backgrounds = {R.drawable.tiles_bg_1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns scrolling vertically; with the single entry in titles, the grid holds one
        // tile.
        gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        DashboardAdapter adapter = new DashboardAdapter(this, titles, icons, backgrounds);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        // session must be set before setupToolbar, which reads the user name from it.
        session = SessionManager.getInstance(this);
        setupToolbar();
    }

    private void setupToolbar() {

        // The status bar colour can only be set from Lollipop on, so older devices keep the
        // theme's status bar. Clearing the translucent flag and adding the system-bar flag are
        // both needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }

        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle(session.getUserName());

        // opaque black
        actionBar.setBackgroundDrawable(new ColorDrawable(0xFF000000));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The inflated profile menu carries more items than this screen uses; onPrepareOptionsMenu
        // hides all of them except sign-out.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // This runs each time the menu is prepared, so these visibilities override whatever the
        // inflated menu declares.
        menu.findItem(R.id.menu_profile).setVisible(false);
        menu.findItem(R.id.menu_signout).setVisible(true);
        menu.findItem(R.id.menu_notifications).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_signout) {
            confirmLogout();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void confirmLogout() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Logout");
        alertDialog.setMessage("Do you want to Logout?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                logout();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        alertDialog.show();
    }

    private void logout() {

        // The session is cleared before the login screen starts. finish then closes the dashboard,
        // so Back from login does not return to it.
        session.clearSession();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {

        // Position 0 is the "Inventory" tile; taps on any other position do nothing.
        if (position == 0) {
            startActivity(new Intent(this, EmpoyeeInventoryActivity.class));
        }
    }
}
