/*
 * Lists the daycare rooms from "daycare_get_rooms" and gives each row three actions. A row can be
 * deleted after a Yes/No prompt, given staff through RoomStaffFragment, or edited through
 * AddRoomFragment, which the floating add button also opens. A delete stores the row index in
 * selectedPosition for the confirmation dialog to read. A successful delete or an onRoomCreated
 * callback reloads the whole list and replaces the adapter.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.ui.adapter.ClassListAdapter;
import app.school.dialogs.AddRoomFragment;
import app.school.dialogs.RoomStaffFragment;
import app.school.model2.ClassListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class DaycareRoomsActivity extends TransitionActivity implements View.OnClickListener, ItemClickListener,
        AddRoomFragment.RoomCreatedListener,RoomStaffFragment.RoomStaffListener{
    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton addButton;
    LinearLayoutManager layoutManager;
    SessionManager session;

    /**
     * Holds the last non-null record list; row clicks and deletes index into it by adapter
     * position.
     */
    private ArrayList<ClassListResponse.ClassRoom> rooms;
    private ClassListAdapter roomsAdapter;
    /**
     * Written on a delete-icon tap and read only by deleteSelectedRoom after the user confirms.
     */
    private int selectedPosition = -1;

    private void deleteSelectedRoom() {
        String id = rooms.get(selectedPosition).getId();

        // The shared session form fields plus room_id; a progress dialog shows "Deleting..." while
        // the request runs.
        FormBody.Builder builder = AppUtils.buildStudentParams(session);
        builder.add("room_id", id);
        FormBody params = builder.build();

        // The tag "deleteRoom" must match the branch in onSuccess.
        new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "daycare_remove_room", params, "deleteRoom", BaseResponse.class, "Deleting...");
    }

    private void loadRooms() {
        FormBody params = AppUtils.buildStudentParams(session).build();
        // The reply is handled in onSuccess under "getRooms".
        new ApiClient<ClassListResponse>(this).postRequest(this, "daycare_get_rooms", params, "getRooms", ClassListResponse.class);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Daycare Rooms");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showDeleteConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Delete the Room?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedRoom();
            }
        });
        // "No" only dismisses the dialog and sends no request.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void showRooms(ClassListResponse list) {
        ArrayList<ClassListResponse.ClassRoom> records = list.getRecords();
        // A null record list leaves the screen as it was; an empty list swaps the RecyclerView for
        // the empty label.
        if (records != null) {
            rooms = records;
            if (rooms.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A fresh adapter is built for each load, so the click listener is attached again
                // each time.
                roomsAdapter = new ClassListAdapter(this, rooms);
                recyclerView.setAdapter(roomsAdapter);
                roomsAdapter.setListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes the room's id together with its current head teacher id.
     */
    private void showAddRoomStaffDialog(String id, String staffId) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment fragment = RoomStaffFragment.newInstance(id, staffId);
        fragment.setCancelable(true);
        fragment.show(fm, "dialogAddRoomStaff");
    }

    private void showAddRoomDialog(String id, String mode) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment fragment = AddRoomFragment.newInstance(id, mode);
        fragment.setCancelable(true);
        fragment.show(fm, "dialogAddRoom");
    }

    @Override
    public void onItemClick(View view, int position) {
        // The room is looked up before the view check, so every icon on a row acts on the same
        // record.
        ClassListResponse.ClassRoom room = rooms.get(position);
        String id = room.getId();

        if (view.getId() == R.id.icon_delete) {
            selectedPosition = position;
            showDeleteConfirmation();
        } else if (view.getId() == R.id.icon_submit) {
            // The submit icon opens staff assignment rather than submitting anything from this
            // screen.
            showAddRoomStaffDialog(id, room.getHeadTeacherId());
        } else if (view.getId() == R.id.icon_eye) {
            // The eye icon reuses the add dialog in "edit" mode with the room's id; the add button
            // instead passes an empty id with mode "add".
            showAddRoomDialog(id, "edit");
        }
    }

    @Override
    public void onError(Object data) {
        super.onError(data);
    }

    @Override
    public void onSuccess(Object data, String tag) {
        super.onSuccess(data, tag);

        BaseResponse response = null;
        // Status "1" shows the rooms, and "0" falls through to show the server message. Other
        // statuses and unknown tags return without feedback.
        if (tag.equals("getRooms")) {
            ClassListResponse list = (ClassListResponse) data;
            response = list;

            if (TextUtils.equals(response.getStatus(), "1")) {
                showRooms(list);
                return;
            }

            if (!TextUtils.equals(response.getStatus(), "0")) return;

        } else if (tag.equals("deleteRoom")) {
            response = (BaseResponse) data;

            if (TextUtils.equals(response.getStatus(), "1")) {
                showMessage("Successfully deleted Room");
                // The list is reloaded from the server rather than edited locally, so the row
                // disappears only after the fresh response arrives.
                loadRooms();
                return;
            }

            if (!TextUtils.equals(response.getStatus(), "0")) return;
        } else {
            return;
        }

        showMessage(response.getMessage());
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onRoomCreated() {
        // Invoked through AddRoomFragment's listener; reloading replaces the list with whatever
        // the server now returns.
        loadRooms();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == addButton.getId()) {
            showAddRoomDialog("", "add");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the homework list layout, which provides the empty label, the list and the
        // floating add button used here.
        setContentView(R.layout.fragment_homework_all);

        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        session = SessionManager.getInstance(this);

        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);

        setupToolbar();
        // The only automatic load; later loads follow a successful delete or onRoomCreated.
        loadRooms();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
