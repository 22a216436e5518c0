/*
 * Shows the daycare admin dashboard as a two-column grid of eight tiles and opens the matching
 * screen when a tile is tapped. The titles, icons and backgrounds arrays are parallel:
 * DashboardAdapter receives all three, and a tapped tile's position is their shared index. For
 * example, position 3 is "Meals" with tiles_bg_4 and leads to MealSettingsActivity.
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

public class DaycareActivity extends TransitionActivity implements ItemClickListener {

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;

    /**
     * Order matters because onItemClick maps each index to a screen. Reordering or inserting a
     * title needs the same change in icons, backgrounds and the position chain below.
     */
    String[] titles = {"Staffs", "Rooms", "Room Allocation", "Meals", "Meal Timetable", "Attendance", "Attendance Report", "Day Status"};


    int[] icons = {R.string.fa_table, R.string.fa_table, R.string.fa_table, R.string.fa_table
            ,R.string.fa_table,R.string.fa_table,R.string.fa_table,R.string.fa_table};

    int[] backgrounds = {R.drawable.tiles_bg_1, R.drawable.tiles_bg_2, R.drawable.tiles_bg_3,
            R.drawable.tiles_bg_4, R.drawable.tiles_bg_5, R.drawable.tiles_bg_6,
            R.drawable.tiles_bg_7, R.drawable.tiles_bg_8};

    @Override
    public void onItemClick(View v, int position) {
        // Stays null for position 6 and for any position outside 0 to 7, so the null check at the
        // end starts nothing.
        Intent intent=null;

        if(position==0){
            intent= new Intent(this, AllStaffsActivity.class);
        }else if(position==1){
            intent= new Intent(this, DaycareRoomsActivity.class);
        } else if(position==2){
            intent= new Intent(this, DaycareAllocationActivity.class);
        }else if(position==3){
            intent= new Intent(this, MealSettingsActivity.class);
        }else if(position==4){
            intent= new Intent(this, MealTimeTableActivity.class);
        }
        else if(position==5){
            intent= new Intent(this, DaycareManageAttendanceActivity.class);
        }
        else if(position==6){
            // Attendance Report opens no screen
        } else if(position==7){
          intent= new Intent(this, DaycareStatusActivity.class);
        }

        if(intent!=null)
            startActivity(intent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);

        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);

        // Two columns laid out top to bottom, so the eight tiles fill four rows.
        layoutManager = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);

        recyclerView.setLayoutManager(layoutManager);

        SessionManager.getInstance(this);

        DashboardAdapter adapter = new DashboardAdapter(this,titles,icons,backgrounds);
        recyclerView.setAdapter(adapter);
        // Taps are routed to onItemClick with the tile's adapter position.
        adapter.setItemClickListener(this);
    }
}
