/*
 * Shows a two-column grid of inventory tiles and opens a matching screen when a tile is tapped.
 * The three arrays go side by side to DashboardAdapter, so index i gives tile i its title, icon
 * and background. onItemClick maps that same index to an activity class.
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

public class NewInventoryActivity extends TransitionActivity implements ItemClickListener {

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;

    /**
     * Tile order fixes the positions tested in onItemClick. Adding a title needs an icon, a
     * background and a branch there at the same index.
     */
    String[] titles = {"Stores", "Categories", "Supplier Types", "Suppliers", "Products", "Indents", "Purchase Orders", "SRN", "Billing", "Allotment"};
    int[] icons = {R.string.fa_table, R.string.fa_table, R.string.fa_table, R.string.fa_table,
            R.string.fa_table, R.string.fa_table, R.string.fa_table, R.string.fa_table, R.string.fa_table,
            R.string.fa_table};
    /**
     * There are eight drawables, so tiles 9 and 10 reuse the first two backgrounds.
     */
    int[] backgrounds = {R.drawable.tiles_bg_1, R.drawable.tiles_bg_2, R.drawable.tiles_bg_3, R.drawable.tiles_bg_4, R.drawable.tiles_bg_5,
            R.drawable.tiles_bg_6, R.drawable.tiles_bg_7, R.drawable.tiles_bg_8, R.drawable.tiles_bg_1
            , R.drawable.tiles_bg_2
    };

    @Override
    public void onItemClick(View view, int pos) {
        Intent intent = null;

        // Positions follow the titles array: 0 is Stores and 9 is Allotment.
        if (pos == 0) {
            intent = new Intent(this, StoresActivity.class);
        } else if (pos == 1) {
            intent = new Intent(this, ProductCategoriesActivity.class);
        } else if (pos == 2) {
            intent = new Intent(this, SuppliersTypeActivity.class);
        } else if (pos == 3) {
            intent = new Intent(this, SuppliersActivity.class);
        } else if (pos == 4) {
            intent = new Intent(this, InventoryProductsActivity.class);
        } else if (pos == 5) {
            intent = new Intent(this, IndentsActivity.class);
        } else if (pos == 6) {
            intent = new Intent(this, PurchaseOrdersActivity.class);
        } else if (pos == 7) {
            intent = new Intent(this, SRNActivity.class);
        } else if (pos == 8) {
            intent = new Intent(this, BillingActivity.class);
        } else if (pos == 9) {
            intent = new Intent(this, AllotmentActivity.class);
        } else {
            // Any position outside 0 to 9 starts nothing.
            return;
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_student_dashboard);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Two columns filled top to bottom, so the ten tiles form five rows.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        SessionManager.getInstance(this);

        DashboardAdapter adapter = new DashboardAdapter(this, titles, icons, backgrounds);
        recyclerView.setAdapter(adapter);
        // The listener is set on the adapter after it is attached, so taps reach onItemClick.
        adapter.setItemClickListener(this);
    }
}
