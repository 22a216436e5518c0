/*
 * Shows a two-column grid of six inventory tiles and opens the matching screen when one is tapped.
 * The three tile arrays are handed to DashboardAdapter, which reports each click back through
 * onItemClick by tile index.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.adapters.DashboardAdapter;
import app.ui.base.TransitionActivity;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;

public class InventoryActivity extends TransitionActivity implements ItemClickListener {

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;

    /**
     * labels, icons and backgrounds are parallel arrays: index i of each forms tile i, and
     * onItemClick maps the same index to its screen. All four must change together.
     */
    String[] labels = {"Products", "Teacherwise Allotment", "Classwise Allotment", "Store Inventory List", "Product Service Report", "Seller"};
    int[] icons = {R.string.fa_table, R.string.fa_user_circle, R.string.fa_users, R.string.fa_store, R.string.fa_text_file, R.string.fa_suitcase};
    int[] backgrounds = {R.drawable.tiles_bg_1, R.drawable.tiles_bg_2, R.drawable.tiles_bg_3, R.drawable.tiles_bg_4, R.drawable.tiles_bg_5, R.drawable.tiles_bg_6};

    /**
     * Used for the tiles whose screens need no extras.
     */
    private void openScreen(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        startActivity(intent);
    }

    /**
     * Tiles 0 and 3 both open ProductsActivity and differ only in the available extra: 0 for
     * products and 1 for the store list. type_wise is sent empty in both cases. Indexes above 5
     * open nothing.
     */
    @Override
    public void onItemClick(View v, int pos) {
        Intent intent;
        if (pos == 0) {
            intent = new Intent(this, ProductsActivity.class);
            intent.putExtra("available", "0");
            intent.putExtra("type_wise", "");
            startActivity(intent);

        } else if (pos == 1) {
            intent = new Intent(this, TeacherProductsActivity.class);
            startActivity(intent);

        } else if (pos == 2) {
            intent = new Intent(this, ClasswiseProductsActivity.class);
            startActivity(intent);

        } else if (pos == 3) {
            intent = new Intent(this, ProductsActivity.class);
            intent.putExtra("available", "1");
            intent.putExtra("type_wise", "");
            startActivity(intent);

        } else if (pos == 4) {
            openScreen(ServiceReportActivity.class);

        } else if (pos == 5) {
            openScreen(SellerActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_student_dashboard);

        // The returned session manager is not stored by this activity.
        SessionManager.getInstance(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns with vertical scrolling lay the six tiles out in three rows.
        gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        DashboardAdapter dashBoardAdapter = new DashboardAdapter(this, labels, icons, backgrounds);
        recyclerView.setAdapter(dashBoardAdapter);
        // Clicks arrive as positions that match the array indexes used to build the tiles.
        dashBoardAdapter.setItemClickListener(this);
    }
}
