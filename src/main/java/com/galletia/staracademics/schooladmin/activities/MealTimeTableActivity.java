/*
 * Drives a screen where a room and a day are picked from two spinners and that day's meal plan is
 * shown and edited. Each server request passes this activity as its callback, and onSuccess routes
 * the reply by its operation tag. The spinner picks write roomId and dayNo, which loadTimeTable
 * reads when it builds its request. The timetable reply is narrowed to the one record whose day
 * number matches dayNo, held in mealTimeTable, and the inner adapter reads that shared record each
 * time it binds a row. Row icons open AllotProductDialog with the current room, day and meal key.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.school.dialogs.AllotProductDialog;
import app.school.model2.ClassListResponse;
import app.school.model2.MealPlanResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

/**
 * Shows four meal rows for one room and day. Rooms load first, days load only after a successful
 * room response, and the timetable loads once a day is picked. The dialog calls back through
 * OnMealAssignedListener to reload.
 */
public class MealTimeTableActivity extends TransitionActivity implements AdapterView.OnItemSelectedListener, AllotProductDialog.OnMealAssignedListener {

    /**
     * Holds the meal list; showTimeTable makes it visible, and a room change hides it until the
     * new reply arrives.
     */
    LinearLayout contentLayout;
    LinearLayoutManager layoutManager;
    /**
     * Day labels for the spinner: index 0 is the placeholder, so label i pairs with dayIds.get(i -
     * 1).
     */
    private ArrayList<String> dayNames;
    /**
     * Room labels with the same offset: spinner position 2 reads roomIds.get(1), the second room
     * in the reply.
     */
    private ArrayList<String> roomNames;
    private ArrayList<String> roomIds;
    /**
     * Day numbers in reply order; the chosen one becomes dayNo and is matched against each day in
     * the timetable reply.
     */
    private ArrayList<String> dayIds;
    private Spinner roomSpinner;
    private Spinner daySpinner;
    /**
     * The layout's third spinner, hidden in onCreate because this screen needs only room and day.
     */
    private Spinner subjectSpinner;
    private RecyclerView recyclerView;
    /**
     * Recreated on every successful timetable reply rather than updated in place.
     */
    private MealTimeTableAdapter adapter;
    private SessionManager apiHelper;
    /**
     * Hidden in onCreate; adding a meal goes through the per-row plus icon instead.
     */
    private Button addButton;
    /**
     * Empty until a room is picked, and sent as room_id exactly as held.
     */
    private String roomId = "";
    /**
     * Empty until a day is picked; onItemSelected checks it to decide whether a room change should
     * trigger a reload.
     */
    private String dayNo = "";
    /**
     * Null unless the last timetable response holds a day whose number equals dayNo. The adapter
     * treats null as "nothing planned yet".
     */
    private MealPlanResponse.MealDay.MealRecord mealTimeTable;

    /**
     * The reply comes back to onSuccess under the tag "getDays". This runs only after the room
     * list has loaded.
     */
    private void loadDays() {
        // Only the base parameters from buildStudentParams are sent, with no room or day filter.
        FormBody requestParams = AppUtils.buildStudentParams(apiHelper).build();
        ApiClient<MealPlanResponse> asyncHttpCall = new ApiClient<>(this);
        asyncHttpCall.postRequest(this, "daycare_get_days", requestParams, "getDays", MealPlanResponse.class);
    }

    private void loadRooms() {
        FormBody requestParams = AppUtils.buildStudentParams(apiHelper).build();
        ApiClient<ClassListResponse> asyncHttpCall = new ApiClient<>(this);
        // The "getRooms" tag sends the reply to populateRooms, and onSuccess then starts loadDays.
        asyncHttpCall.postRequest(this, "daycare_get_rooms", requestParams, "getRooms", ClassListResponse.class);
    }

    /**
     * Reads roomId and dayNo at call time, so onMealAssigned repeats the request for the current
     * selection.
     */
    private void loadTimeTable() {
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(apiHelper);
        // If a day is picked before any room, room_id goes out as an empty string, because day
        // picks reload without checking roomId.
        paramsBuilder.add("room_id", roomId);
        paramsBuilder.add("day_no", dayNo);
        FormBody requestParams = paramsBuilder.build();
        ApiClient<MealPlanResponse> asyncHttpCall = new ApiClient<>(this);
        asyncHttpCall.postRequest(this, "daycare_get_timetable", requestParams, "getTimeTable", MealPlanResponse.class);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Meal Time-Table");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void populateRooms(ClassListResponse response) {
        ArrayList<ClassListResponse.ClassRoom> rooms = response.getRecords();
        // The placeholder goes in before any record, which is why every spinner position maps to
        // roomIds at position minus one; a null record list leaves only the placeholder.
        roomNames.add("Select Room");
        if (rooms != null) {
            for (ClassListResponse.ClassRoom room : rooms) {
                roomNames.add(room.getName());
                roomIds.add(room.getId());
            }
        }

        // setupSpinner also sets this activity as the spinner's selection listener.
        setupSpinner(roomNames, roomSpinner);
    }

    private void populateDays(MealPlanResponse response) {
        ArrayList<MealPlanResponse.MealDay> days = response.getDays();
        // Uses the same placeholder offset as the room list, so dayIds lines up with dayNames
        // shifted by one.
        dayNames.add("Select Day");
        if (days != null) {
            for (MealPlanResponse.MealDay day : days) {
                dayNames.add(day.getName());
                dayIds.add(day.getDayNo());
            }
        }

        setupSpinner(dayNames, daySpinner);
    }

    private void showAddMealDialog(String id, String meal, String operation) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // An add passes an empty id and an edit passes the loaded record's id; room, day and meal
        // key always come from the current state.
        DialogFragment mealTimeTableDialog = AllotProductDialog.newInstance(roomId, dayNo, meal, id, operation);
        mealTimeTableDialog.setCancelable(true);
        mealTimeTableDialog.show(fragmentManager, "dialogAddMealTimeTable");
    }

    private void setupSpinner(ArrayList<String> list, final Spinner spinner) {
        // Closed items use spinner_item and the open list uses spinner_item_2, over the passed
        // label list.
        ArrayAdapter dataAdapter = new SpinnerAdapter(this,
                R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);

        spinner.setAdapter(dataAdapter);
        // Both spinners share this listener; onItemSelected tells them apart by view id.
        spinner.setOnItemSelectedListener(this);
    }

    private void showTimeTable(MealPlanResponse response) {
        ArrayList<MealPlanResponse.MealDay> days = response.getDays();
        // Reset first, so a reply with no day matching dayNo leaves the adapter in its empty state
        // instead of showing the previous record.
        mealTimeTable = null;
        if (days != null) {
            for (MealPlanResponse.MealDay day : days) {
                // TextUtils.equals tolerates a null day number. If several days match, the last
                // one wins: with dayNo "3" and days "1", "2", "3", the third day's record is kept.
                if (TextUtils.equals(dayNo, day.getDayNo()))
                    mealTimeTable = day.getRecord();
            }
        }
        // The new adapter reads mealTimeTable at bind time, so replacing it here is what redraws
        // the four rows.
        adapter = new MealTimeTableAdapter();
        contentLayout.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onMealAssigned() {
        // Reloads for whatever roomId and dayNo hold when the dialog reports the assignment.
        loadTimeTable();
    }

    @Override
    public void onError(Object bd) {
        super.onError(bd);
    }

    @Override
    public void onSuccess(Object bd, String operation) {
        super.onSuccess(bd, operation);
        BaseResponse baseResponse;
        // Each tag follows the same rule: status "1" handles the data and returns, status "0"
        // falls through to showMessage below, and any other status returns silently. An unknown
        // tag returns at once.
        if (operation.equals("getRooms")) {
            ClassListResponse roomListResponse = (ClassListResponse) bd;
            baseResponse = roomListResponse;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                populateRooms(roomListResponse);
                // Days are requested only from here, so a failed or "0" room reply leaves the day
                // spinner unpopulated.
                loadDays();
                return;
            } else if (!TextUtils.equals(baseResponse.getStatus(), "0")) {
                return;
            }
        } else if (operation.equals("getDays")) {
            MealPlanResponse dayListResponse = (MealPlanResponse) bd;
            baseResponse = dayListResponse;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                populateDays(dayListResponse);
                return;
            } else if (!TextUtils.equals(baseResponse.getStatus(), "0")) {
                return;
            }
        } else if (operation.equals("getTimeTable")) {
            MealPlanResponse timeTableResponse = (MealPlanResponse) bd;
            baseResponse = timeTableResponse;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                showTimeTable(timeTableResponse);
                return;
            } else if (!TextUtils.equals(baseResponse.getStatus(), "0")) {
                return;
            }
        } else {
            return;
        }
        // Status "0": show the server's message
        showMessage(baseResponse.getMessage());
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout's class and section spinners are used as the room and day spinners.
        setContentView(R.layout.activity_subject_wise);

        roomSpinner = (Spinner) findViewById(R.id.spinner_class);
        daySpinner = (Spinner) findViewById(R.id.spinner_section);
        subjectSpinner = (Spinner) findViewById(R.id.spinner_subject);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        contentLayout = (LinearLayout) findViewById(R.id.lin_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        addButton = (Button) findViewById(R.id.btn_add_progress_report);

        // Only the room and day spinners and the row icons are used on this screen.
        subjectSpinner.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);

        apiHelper = SessionManager.getInstance(this);
        // The lists must exist before loadRooms, because populateRooms and populateDays append to
        // them when replies arrive.
        roomNames = new ArrayList<>();
        roomIds = new ArrayList<>();
        dayIds = new ArrayList<>();
        dayNames = new ArrayList<>();
        setupToolbar();

        // Started last, after the views and lists are ready for the reply.
        loadRooms();
    }

    /**
     * Picking a room stores roomId and, once a day has been picked, hides the table and reloads it
     * for the new room. Picking a day also triggers loadTimeTable.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Position 0 is the "Select ..." placeholder entry
        if (pos > 0) {
            if (parent.getId() == roomSpinner.getId()) {
                // Spinner position 1 is the first real room, so it reads roomIds.get(0).
                roomId = roomIds.get(pos - 1);
                if (!TextUtils.isEmpty(dayNo)) {
                    // The old table is hidden while the new room's table loads, and showTimeTable
                    // shows it again.
                    contentLayout.setVisibility(View.GONE);
                    loadTimeTable();
                }
            } else if (parent.getId() == daySpinner.getId()) {
                // A day pick always reloads, even when no room has been picked yet.
                dayNo = dayIds.get(pos - 1);
                loadTimeTable();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The Up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Always presents four fixed rows, and reads the outer mealTimeTable when each row binds
     * rather than holding its own copy.
     */
    public class MealTimeTableAdapter extends RecyclerView.Adapter<MealTimeTableAdapter.MealViewHolder> {
        @Override
        public MealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(MealTimeTableActivity.this).inflate(R.layout.row_terms, parent, false);
            return new MealViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MealViewHolder holder, int position) {
            String meal = "";
            // With no record, every row shows only its plain label and the plus icon, and the
            // items area is not touched.
            if (mealTimeTable == null) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.GONE);
                if (position == 0) {
                    meal = "Morning Meal";
                    holder.mealName.setText(meal);
                } else if (position == 1) {
                    meal = "Noon Meal";
                    holder.mealName.setText(meal);
                } else if (position == 2) {
                    meal = "Evening Meal";
                    holder.mealName.setText(meal);
                } else if (position == 3) {
                    meal = "Night Meal";
                    holder.mealName.setText(meal);
                }
            } else {
                // Each position reads its own meal's name and items. An empty name counts as
                // unassigned, showing plus; otherwise the edit icon shows.
                if (position == 0) {
                    meal = mealTimeTable.getMorningMealName();
                    if (TextUtils.isEmpty(meal)) {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        holder.editIcon.setVisibility(View.GONE);
                    } else {
                        holder.deleteIcon.setVisibility(View.GONE);
                        holder.editIcon.setVisibility(View.VISIBLE);
                    }

                    // Adds one label per item to itemsLayout. A null list leaves itemsLayout at
                    // its inflated visibility.
                    ArrayList<MealPlanResponse.MealDay.MealRecord.MealItem> items = mealTimeTable.getMorningMealItemNames();
                    if (items != null) {
                        holder.itemsLayout.setVisibility(View.VISIBLE);
                        for (MealPlanResponse.MealDay.MealRecord.MealItem mealItem : items) {
                            RubikLight mealItemView = new RubikLight(MealTimeTableActivity.this);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            mealItemView.setTextColor(ContextCompat.getColor(MealTimeTableActivity.this, R.color.colorWhite));
                            mealItemView.setText(mealItem.getName());

                            // Converts 8 dp to pixels for the current display, so the chip padding
                            // scales with screen density.
                            int padding = AppUtils.dpToPx(MealTimeTableActivity.this, 8);
                            mealItemView.setPadding(padding, padding, padding, padding);
                            mealItemView.setBackgroundResource(R.drawable.bg_paid);
                            mealItemView.setLayoutParams(layoutParams);

                            holder.itemsLayout.addView(mealItemView);
                        }

                    }
                    // An unassigned meal still shows its prefix, such as "Morning Meal: " with
                    // nothing after it.
                    holder.mealName.setText("Morning Meal: " + meal);
                } else if (position == 1) {
                    // Same steps as row 0, using the noon fields.
                    meal = mealTimeTable.getNoonMealName();
                    if (TextUtils.isEmpty(meal)) {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        holder.editIcon.setVisibility(View.GONE);
                    } else {
                        holder.deleteIcon.setVisibility(View.GONE);
                        holder.editIcon.setVisibility(View.VISIBLE);
                    }
                    ArrayList<MealPlanResponse.MealDay.MealRecord.MealItem> items = mealTimeTable.getNoonMealItemNames();
                    if (items != null) {
                        holder.itemsLayout.setVisibility(View.VISIBLE);
                        for (MealPlanResponse.MealDay.MealRecord.MealItem mealItem : items) {
                            RubikLight mealItemView = new RubikLight(MealTimeTableActivity.this);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            mealItemView.setTextColor(ContextCompat.getColor(MealTimeTableActivity.this, R.color.colorWhite));
                            mealItemView.setText(mealItem.getName());

                            int padding = AppUtils.dpToPx(MealTimeTableActivity.this, 8);
                            mealItemView.setPadding(padding, padding, padding, padding);
                            mealItemView.setBackgroundResource(R.drawable.bg_paid);
                            mealItemView.setLayoutParams(layoutParams);

                            holder.itemsLayout.addView(mealItemView);
                        }

                    }
                    holder.mealName.setText("Noon Meal: " + meal);
                } else if (position == 2) {
                    // Same steps as row 0, using the evening fields; these chips get 4 dp padding.
                    meal = mealTimeTable.getEveningMealName();
                    if (TextUtils.isEmpty(meal)) {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        holder.editIcon.setVisibility(View.GONE);
                    } else {
                        holder.deleteIcon.setVisibility(View.GONE);
                        holder.editIcon.setVisibility(View.VISIBLE);
                    }
                    ArrayList<MealPlanResponse.MealDay.MealRecord.MealItem> items = mealTimeTable.getEveningMealItemNames();
                    if (items != null) {
                        holder.itemsLayout.setVisibility(View.VISIBLE);
                        for (MealPlanResponse.MealDay.MealRecord.MealItem mealItem : items) {
                            RubikLight mealItemView = new RubikLight(MealTimeTableActivity.this);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            mealItemView.setTextColor(ContextCompat.getColor(MealTimeTableActivity.this, R.color.colorWhite));
                            mealItemView.setText(mealItem.getName());

                            int padding = AppUtils.dpToPx(MealTimeTableActivity.this, 4);
                            mealItemView.setPadding(padding, padding, padding, padding);
                            mealItemView.setBackgroundResource(R.drawable.bg_paid);
                            mealItemView.setLayoutParams(layoutParams);

                            holder.itemsLayout.addView(mealItemView);
                        }

                    }
                    holder.mealName.setText("Evening Meal: " + meal);
                } else if (position == 3) {
                    // Same steps as row 0, using the night fields.
                    meal = mealTimeTable.getNightMealName();
                    if (TextUtils.isEmpty(meal)) {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        holder.editIcon.setVisibility(View.GONE);
                    } else {
                        holder.deleteIcon.setVisibility(View.GONE);
                        holder.editIcon.setVisibility(View.VISIBLE);
                    }
                    ArrayList<MealPlanResponse.MealDay.MealRecord.MealItem> items = mealTimeTable.getNightMealItemNames();
                    if (items != null) {
                        holder.itemsLayout.setVisibility(View.VISIBLE);
                        for (MealPlanResponse.MealDay.MealRecord.MealItem mealItem : items) {
                            RubikLight mealItemView = new RubikLight(MealTimeTableActivity.this);

                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            mealItemView.setTextColor(ContextCompat.getColor(MealTimeTableActivity.this, R.color.colorWhite));
                            mealItemView.setText(mealItem.getName());

                            int padding = AppUtils.dpToPx(MealTimeTableActivity.this, 8);
                            mealItemView.setPadding(padding, padding, padding, padding);
                            mealItemView.setBackgroundResource(R.drawable.bg_paid);
                            mealItemView.setLayoutParams(layoutParams);

                            holder.itemsLayout.addView(mealItemView);
                        }

                    }
                    holder.mealName.setText("Night Meal: " + meal);
                }

            }
        }

        @Override
        public int getItemCount() {
            // One row per meal: morning, noon, evening, night
            return 4;
        }

        public class MealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RubikLight mealName;
            FontAwesome editIcon;
            FontAwesome listIcon;
            FontAwesome deleteIcon;

            /**
             * Receives one label per meal item from onBindViewHolder.
             */
            LinearLayout itemsLayout;

            public MealViewHolder(View itemView) {
                super(itemView);

                mealName = (RubikLight) itemView.findViewById(R.id.tv_name);
                editIcon = (FontAwesome) itemView.findViewById(R.id.icon_edit);
                listIcon = (FontAwesome) itemView.findViewById(R.id.icon_list);
                deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);

                itemsLayout = (LinearLayout) itemView.findViewById(R.id.lin_items);

                // The row layout's list icon has no role on this screen.
                listIcon.setVisibility(View.GONE);
                // The delete icon is reused as an "add" button
                deleteIcon.setText(R.string.fa_plus);

                // Both visible icons share onClick, which tells them apart by view id.
                editIcon.setOnClickListener(this);
                deleteIcon.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The id stays empty when no record is loaded. The edit icon is hidden in that
                // case, so an edit always carries a record id.
                String id = "", mealPair = "";
                if (mealTimeTable != null) {
                    id = mealTimeTable.getId();
                }

                // The row position picks the meal key sent to the dialog. If getAdapterPosition
                // returns NO_POSITION (-1), mealPair stays empty.
                if (getAdapterPosition() == 0) {
                    mealPair = "morning_meal";
                } else if (getAdapterPosition() == 1) {
                    mealPair = "noon_meal";
                } else if (getAdapterPosition() == 2) {
                    mealPair = "evening_meal";
                } else if (getAdapterPosition() == 3) {
                    mealPair = "night_meal";
                }

                // The plus icon opens the dialog in add mode with an empty id, and the edit icon
                // opens it in edit mode with the record id.
                if (view.getId() == deleteIcon.getId()) {
                    showAddMealDialog("", mealPair, "add");
                } else if (view.getId() == editIcon.getId()) {
                    showAddMealDialog(id, mealPair, "edit");
                }
            }
        }
    }
}
