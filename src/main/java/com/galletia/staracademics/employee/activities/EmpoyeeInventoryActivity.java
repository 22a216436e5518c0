/*
 * Inventory menu: a two-column grid of three tiles, each opening its own screen for indents,
 * applied indents or purchase orders. A tile's order in the parallel arrays fixes the position the
 * adapter reports. onItemClick maps that position to the screen to open.
 */
package com.galletia.staracademics.employee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.adapters.DashboardAdapter;
import app.ui.base.TransitionActivity;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.schooladmin.activities.IndentsActivity;

public class EmpoyeeInventoryActivity extends TransitionActivity implements ItemClickListener {

    RecyclerView recyclerView;

    GridLayoutManager gridLayoutManager;

    /**
     * These three arrays are parallel; positions 0, 1 and 2 match the cases in onItemClick. Adding
     * a tile means adding an entry to each array and a case below.
     */
    String[] titles = {"Indents", "Applied Indents", "Purchase Orders"};
    int[] icons = {R.string.fa_cubes, R.string.fa_cubes, R.string.fa_cubes};
    int[] backgrounds = {R.drawable.tiles_bg_1, R.drawable.tiles_bg_2,
            R.drawable.tiles_bg_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // With two columns, the three tiles fill one full row and half of a second.
        gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        DashboardAdapter adapter = new DashboardAdapter(this, titles, icons, backgrounds);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        SessionManager.getInstance(this);
    }

    @Override
    public void onItemClick(View view, int position) {

        switch (position) {
            case 0:
                // The indents list opened here comes from the school-admin package, not the
                // employee one.
                openActivity(IndentsActivity.class);
                break;
            case 1:
                openActivity(AppliedIndentsActivity.class);
                break;
            case 2:
                // A position outside 0 to 2 opens nothing.
                openActivity(PurchaseOrderRequestsActivity.class);
            default:
                break;
        }
    }

    private void openActivity(Class<?> activity) {

        // Each tap starts a new screen on top. This one stays in the back stack, so Back returns
        // to the grid.
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }
}
