/*
 * Shows a parent's dashboard as a two-column grid of feature tiles that open screens for one of
 * the parent's children. Loading runs as a fixed chain. onCreate requests the enrolled children,
 * and a successful reply fills the student lists and starts a settings request that stores the
 * currency. Either outcome of that settings request starts the non-enrolled children request, and
 * its successful reply builds the tile titles, then the icons, then the backgrounds and the
 * adapter. A tile click maps its grid position to an activity: it passes the id of the only child
 * directly, or asks the parent to pick a child when there are several.
 */
package com.galletia.staracademics.parent.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.adapters.DashboardAdapter;
import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.model3.StudentListResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.LoginActivity;
import com.galletia.staracademics.common.activities.NotificationsActivity;
import com.galletia.staracademics.common.activities.PhotoGalleryActivity;
import com.galletia.staracademics.common.activities.ProfileViewActivity;
import com.galletia.staracademics.common.activities.RecentChatsActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.schooladmin.activities.StudentInfoActivity;
import com.galletia.staracademics.student.activities.StudentAssignmentsActivity;
import com.galletia.staracademics.student.activities.StudentHomeworkActivity;
import com.galletia.staracademics.student.activities.TimeTableActivity;
import com.galletia.staracademics.teacher.activities.TodaysTopicActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for grid item clicks (onItemClick) and view clicks (onClick).
 * The request names passed to ApiClient are the names onSuccess switches on.
 */
public class ParentDashboardActivity extends TransitionActivity implements View.OnClickListener, ItemClickListener {

    FloatingActionButton floatingActionButton;
    RelativeLayout busesTile, infoTile, progressTile, attendanceTile;
    RecyclerView recyclerView;
    /**
     * Enrolled children from the get_parents_student reply. The field is only assigned in
     * onSuccess, so it stays null until that reply arrives with status "1".
     */
    ArrayList<StudentListResponse.StudentDetail> students;
    /**
     * Non-enrolled children from the get_parents_non_enrolled_child reply. It is assigned in
     * onSuccess, and its size decides whether the Submit Form tile exists.
     */
    ArrayList<StudentListResponse.StudentDetail> nonEnrolledStudents;
    /**
     * Title, icon and background lists are parallel: index i of each describes grid position i,
     * which onItemClick maps to a screen. setupTitles, setupIcons and setupTiles fill them in that
     * order.
     */
    ArrayList<String> tileTitles;
    ArrayList<Integer> tileIconIds;
    ArrayList<Integer> tileBackgroundIds;
    GridLayoutManager gridLayoutManager;
    /**
     * studentNames and studentIds are appended in the same loop over students, so index i in both
     * refers to the same child, and a picker index selects the matching id.
     */
    ArrayList<String> studentNames;
    /**
     * Same pairing as studentNames and studentIds, for the non-enrolled children: the name at
     * index i matches the id at index i.
     */
    ArrayList<String> nonEnrolledNames;
    ArrayList<String> studentIds;
    ArrayList<String> nonEnrolledIds;
    /**
     * Id picked in the last student picker dialog. It is empty until a pick is made.
     */
    String selectedStudentId = "";
    String selectedNonEnrolledId = "";
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);
        floatingActionButton = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.recyclerView);
        // With two columns, 15 tiles fill eight rows with one empty cell, and 16 tiles fill
        // exactly eight rows.
        int numberOfColumns = 2;
        gridLayoutManager = new GridLayoutManager(this, numberOfColumns, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        session = SessionManager.getInstance(this);

        String longitude = session.getLongitude();
        // The stored longitude counts as absent when it is the literal text "null", empty, or
        // null. Only then is the button shown and given this activity as its click listener.
        if (TextUtils.equals(longitude, "null") || TextUtils.equals(longitude, "")
                || TextUtils.equals(longitude, null)) {
            floatingActionButton.setVisibility(View.VISIBLE);
            floatingActionButton.setOnClickListener(this);
        }
        // The lists must exist before the request chain starts, because onSuccess and the tile
        // setup methods append to them.
        studentIds = new ArrayList<>();
        studentNames = new ArrayList<>();
        nonEnrolledNames = new ArrayList<>();
        nonEnrolledIds = new ArrayList<>();
        tileTitles = new ArrayList<>();
        tileIconIds = new ArrayList<>();
        tileBackgroundIds = new ArrayList<>();
        // setupStatusBar reads the user name from session, so it must run after session is
        // assigned above.
        setupStatusBar();
        // Starts the chain: enrolled children, then settings, then non-enrolled children, then
        // tiles.
        loadParentStudents();
    }

    /**
     * Third step of the chain, started from either callback of refreshDeviceSettings. ApiClient
     * shows a loading dialog with the given text, and the reply reaches onSuccess as
     * "getNonEnrolledChild", which builds the tiles.
     */
    private void loadNonEnrolledChildren() {
        FormBody requestParams = AppUtils.buildStudentParams(session).build();
        new ApiClient<StudentListResponse>(this).postRequestWithDialog(this,
                "get_parents_non_enrolled_child",
                requestParams,
                "getNonEnrolledChild",
                StudentListResponse.class,
                "Loading Non-Enrolled Children...");
    }

    /**
     * First step of the chain. The reply reaches onSuccess as "getParentStudents", and only a
     * status of "1" there continues to refreshDeviceSettings.
     */
    private void loadParentStudents() {
        FormBody requestParams = AppUtils.buildStudentParams(session).build();
        new ApiClient<StudentListResponse>(this).postRequestWithDialog(this,
                "get_parents_student",
                requestParams,
                "getParentStudents",
                StudentListResponse.class,
                "Loading Children...");
    }

    /**
     * Second step of the chain. It asks the get_settings endpoint for the currency setting with a
     * direct OkHttp JSON POST instead of ApiClient, then saves the currency in the session.
     */
    private void refreshDeviceSettings() {
        // The body looks like
        // {"school_id":…,"running_year":…,"user_type":…,"user_id":…,"params":["currency"]}, with
        // the values taken from the session.
        String json = buildRequestJson();
        Log.d("ParentDashboardActivity", "json " + json);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);

        // The loading dialog shown here is dismissed inside both callbacks below, on the UI
        // thread.
        AppUtils.getInstance().showLoadingDialog(ParentDashboardActivity.this);

        String URL = "https://campus.example/index.php/?api/" + "get_settings";
        final Request.Builder builder = new Request.Builder();
        builder.url(URL);
        builder.method("POST", body);
        final Request request = builder.build();
        final OkHttpClient okHttpClient = new OkHttpClient();
        final Call okHttpCall = okHttpClient.newCall(request);
        // enqueue runs the callbacks off the main thread, so dialog, message and request work is
        // posted back with runOnUiThread.
        okHttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ParentDashboardActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ParentDashboardActivity.this.onError(e.getMessage());
                        AppUtils.getInstance().dismissProgressDialog();
                        // The non-enrolled request still starts after a network failure, so the
                        // dashboard tiles get built even without settings.
                        loadNonEnrolledChildren();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String okHttpResponse = AppUtils.readBody(this, call, response);
                // When readBody yields null, this callback returns at once. Neither the dialog
                // dismissal nor the non-enrolled request below runs from this path.
                if (okHttpResponse == null) {
                    return;
                }
                Log.d("okHttpResponse ", okHttpResponse);
                ParentDashboardActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.getInstance().dismissProgressDialog();
                        // The next request starts before parsing, so an invalid body or a status
                        // of "0" does not keep the tiles from being built.
                        loadNonEnrolledChildren();

                        // Status "1" stores the currency and status "0" shows the server message.
                        // Any other status, or a body that fails isValidJson, changes nothing.
                        if (AppUtils.isValidJson(okHttpResponse)) {
                            try {
                                JSONObject jsonObject = new JSONObject(okHttpResponse);
                                String status = jsonObject.getString("status");
                                if (TextUtils.equals(status, "1")) {
                                    // getJSONObject throws JSONException when "records" is missing
                                    // or not an object, and the catch below only prints it.
                                    // optString returns "" when "currency" is absent, so an empty
                                    // currency is then stored.
                                    JSONObject records = jsonObject.getJSONObject("records");
                                    if (records != null) {
                                        String currency = records.optString("currency");
                                        session.setCurrency(currency);
                                    }
                                } else if (TextUtils.equals(status, "0")) {
                                    ParentDashboardActivity.this.showMessage(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Lists the setting keys asked of get_settings. Currently it holds only "currency", which is
     * the single key the response handler reads.
     */
    private JSONArray buildCurrencyParams() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("currency");
        return jsonArray;
    }

    /**
     * Builds the get_settings body from four session values plus the params array. A JSONException
     * from put is printed, and whatever fields were already added are still serialized.
     */
    private String buildRequestJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school_id", session.getSchoolId());
            jsonObject.put("running_year", session.getRunningYear());
            jsonObject.put("user_type", session.getUserType());
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("params", buildCurrencyParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Notifications and profile open directly. Sign-out first asks for confirmation, and any
        // other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_notifications:
                startActivityOf(NotificationsActivity.class);
                return true;

            case R.id.menu_profile:
                startActivityOf(ProfileViewActivity.class);
                return true;

            case R.id.menu_signout:
                showLogoutDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Clears the stored session and opens LoginActivity. finish() removes the dashboard so Back
     * does not return to it.
     */
    private void logout() {
        session.clearSession();
        startActivity(new Intent(this, LoginActivity.class));
        this.finish();
    }

    /**
     * Last of the three tile steps, reached only through setupIcons. Backgrounds cycle tiles_bg_1
     * to tiles_bg_8, then tiles_bg_1 to tiles_bg_7 for the 15 fixed tiles, plus tiles_bg_6 for
     * Submit Form, matching the 15 or 16 entries of the other two lists.
     */
    private void setupTiles() {
        tileBackgroundIds.add(R.drawable.tiles_bg_1);
        tileBackgroundIds.add(R.drawable.tiles_bg_2);
        tileBackgroundIds.add(R.drawable.tiles_bg_3);
        tileBackgroundIds.add(R.drawable.tiles_bg_4);
        tileBackgroundIds.add(R.drawable.tiles_bg_5);
        tileBackgroundIds.add(R.drawable.tiles_bg_6);
        tileBackgroundIds.add(R.drawable.tiles_bg_7);
        tileBackgroundIds.add(R.drawable.tiles_bg_8);
        tileBackgroundIds.add(R.drawable.tiles_bg_1);
        tileBackgroundIds.add(R.drawable.tiles_bg_2);
        tileBackgroundIds.add(R.drawable.tiles_bg_3);
        tileBackgroundIds.add(R.drawable.tiles_bg_4);
        tileBackgroundIds.add(R.drawable.tiles_bg_5);
        tileBackgroundIds.add(R.drawable.tiles_bg_6);
        tileBackgroundIds.add(R.drawable.tiles_bg_7);
        // This uses the same condition as setupTitles and setupIcons, which keeps all three arrays
        // the same length: 16 with a non-enrolled child, 15 without.
        if (nonEnrolledStudents.size() > 0) {
            tileBackgroundIds.add(R.drawable.tiles_bg_6);
        }

        // DashboardAdapter takes arrays, so each list is copied out in order, and index i of every
        // array still means grid position i.
        String[] tileTitlesArray = new String[tileTitles.size()];
        for (int i = 0; i < tileTitles.size(); i++) {
            tileTitlesArray[i] = tileTitles.get(i);
        }

        int[] iconIdsArray = new int[tileIconIds.size()];
        for (int i = 0; i < tileIconIds.size(); i++) {
            iconIdsArray[i] = tileIconIds.get(i);
        }

        int[] backgroundIdsArray = new int[tileBackgroundIds.size()];
        for (int i = 0; i < tileBackgroundIds.size(); i++) {
            backgroundIdsArray[i] = tileBackgroundIds.get(i);
        }

        DashboardAdapter dashboardAdapter = new DashboardAdapter(this, tileTitlesArray, iconIdsArray, backgroundIdsArray);
        recyclerView.setAdapter(dashboardAdapter);
        // Registering this activity sends every grid tap to onItemClick with the tapped position.
        dashboardAdapter.setItemClickListener(this);
    }

    /**
     * Second tile step, called only from setupTitles: it appends one icon string resource per
     * title in the same order, then continues to setupTiles.
     */
    private void setupIcons() {
        tileIconIds.add(R.string.fa_map_marked);
        tileIconIds.add(R.string.fa_address_book);
        tileIconIds.add(R.string.fa_bar_chart);
        tileIconIds.add(R.string.fa_calendar);
        tileIconIds.add(R.string.fa_handshake);
        tileIconIds.add(R.string.fa_address_book);
        tileIconIds.add(R.string.fa_dollar);
        tileIconIds.add(R.string.fa_book);
        tileIconIds.add(R.string.fa_image);
        tileIconIds.add(R.string.fa_text_file);
        tileIconIds.add(R.string.fa_user_circle);
        tileIconIds.add(R.string.fa_mobile);
        tileIconIds.add(R.string.fa_calendar);
        tileIconIds.add(R.string.fa_home);
        tileIconIds.add(R.string.fa_tachometer);
        if (nonEnrolledStudents.size() > 0) {
            tileIconIds.add(R.string.fa_text_file);
        }
        setupTiles();
    }

    /**
     * First tile step, run from onSuccess once the non-enrolled reply arrives. The order here
     * fixes the positions onItemClick switches on: 0 Track Buses, 1 Student Information, and so on
     * up to 14 Assignment, then 15 Submit Form.
     */
    private void setupTitles() {
        tileTitles.add("Track Buses");
        tileTitles.add("Student Information");
        tileTitles.add("Progress Report");
        tileTitles.add("Attendance Report");
        tileTitles.add("PTM");
        tileTitles.add("Report Card");
        tileTitles.add("Fee Payment");
        tileTitles.add("Library Information");
        tileTitles.add("Photo Gallery");
        tileTitles.add("Today's Topic");
        tileTitles.add("Pick-up Student");
        tileTitles.add("Messages");
        tileTitles.add("Grade Routine");
        tileTitles.add("Home Work");
        tileTitles.add("Assignment");
        // Submit Form exists only when at least one non-enrolled child was returned, and then
        // always sits at position 15.
        if (nonEnrolledStudents.size() > 0) {
            tileTitles.add("Submit Form");
        }

        setupIcons();
    }

    private void setupStatusBar() {
        // On API 21 and above, the translucent flag is cleared and system bar backgrounds are
        // enabled, because setStatusBarColor only takes effect under those flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ParentDashboardActivity.this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(ParentDashboardActivity.this, R.color.colorBlack));
        }

        // The action bar shows the signed-in user's name from the session on a black background.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(session.getUserName());
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ParentDashboardActivity.this);
        builder.setTitle("Logout");
        builder.setMessage("Do you want to Logout?");

        // "Yes" sits on the negative button and is the one that runs logout.
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });

        // "No" sits on the positive button, and its empty handler leaves only the dialog's default
        // dismissal.
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Handles plain view clicks. For a tile, two or more children open the picker, and otherwise
     * the first child's id is passed. The floating button opens MyLocationActivity with no extras.
     */
    @Override
    public void onClick(View v) {
        if (v == busesTile) {
            if (students.size() > 1) {
                showStudentPicker(TrackAllBusesActivity.class);
            } else {
                String studentId = students.get(0).getStudentId();
                startActivityWithStudent(TrackAllBusesActivity.class, studentId);
            }
        } else if (v == infoTile) {
            if (students.size() > 1) {
                showStudentPicker(StudentInfoActivity.class);
            } else {
                String studentId = students.get(0).getStudentId();
                startActivityWithStudent(StudentInfoActivity.class, studentId);
            }
        } else if (v == progressTile) {
            if (students.size() > 1) {
                showStudentPicker(ProgressReportActivity.class);
            } else {
                String studentId = students.get(0).getStudentId();
                startActivityWithStudent(ProgressReportActivity.class, studentId);
            }
        } else if (v == attendanceTile) {
            if (students.size() > 1) {
                showStudentPicker(AttendanceActivity.class);
            } else {
                String studentId = students.get(0).getStudentId();
                startActivityWithStudent(AttendanceActivity.class, studentId);
            }
        } else if (v == floatingActionButton) {
            startActivity(new Intent(this, MyLocationActivity.class));
        }
    }

    /**
     * Maps a grid position to a screen. Every branch sits inside students.size() > 0, so with no
     * enrolled children no tile responds, Submit Form included. Most positions open the picker for
     * two or more children and pass students.get(0)'s id for exactly one.
     */
    @Override
    public void onItemClick(View view, int position) {
        // studentId is filled only on the single-child paths. The picker paths get their id from
        // the dialog callback instead.
        String studentId = "";
        if (students.size() > 0) {
            if (position == 0) {
                if (students.size() > 1) {
                    showStudentPicker(TrackAllBusesActivity.class);
                } else {
                    studentId = students.get(0).getStudentId();
                    startActivityWithStudent(TrackAllBusesActivity.class, studentId);
                }
            } else if (position == 1) {
                if (students.size() > 1) {
                    showStudentPicker(StudentInfoActivity.class);
                } else {
                    studentId = students.get(0).getStudentId();
                    startActivityWithStudent(StudentInfoActivity.class, studentId);
                }
            } else if (position == 2) {
                if (students.size() > 1) {
                    showStudentPicker(ProgressReportActivity.class);
                } else {
                    studentId = students.get(0).getStudentId();
                    startActivityWithStudent(ProgressReportActivity.class, studentId);
                }
            } else if (position == 3) {
                if (students.size() > 1) {
                    showStudentPicker(AttendanceActivity.class);
                } else {
                    studentId = students.get(0).getStudentId();
                    startActivityWithStudent(AttendanceActivity.class, studentId);
                }
            } else if (position == 4) {
                if (students.size() > 1) {
                    showStudentPicker(PTMEventsActivity.class);
                } else {
                    studentId = students.get(0).getStudentId();
                    startActivityWithStudent(PTMEventsActivity.class, studentId);
                }
            } else if (position == 5) {
                if (students.size() > 1) {
                    showStudentPicker(MarksheetsActivity.class);
                } else {
                    studentId = students.get(0).getStudentId();
                    startActivityWithStudent(MarksheetsActivity.class, studentId);
                }
            } else if (position == 6) {
                if (students.size() > 1) {
                    showStudentPicker(ChildExpensesActivity.class);
                } else {
                    studentId = students.get(0).getStudentId();
                    startActivityWithStudent(ChildExpensesActivity.class, studentId);
                }
            } else if (position == 7) {
                // Library Information tile has no action
            } else if (position == 8) {
                if (students.size() > 1) {
                    showStudentPicker(PhotoGalleryActivity.class);
                } else {
                    studentId = students.get(0).getStudentId();
                    startActivityWithStudent(PhotoGalleryActivity.class, studentId);
                }
            } else if (position == 9) {
                if (students.size() > 1) {
                    showStudentPicker(TodaysTopicActivity.class);
                } else {
                    studentId = students.get(0).getStudentId();
                    startActivityWithStudent(TodaysTopicActivity.class, studentId);
                }
            } else if (position == 10) {
                // Pick-up Student needs more than an id, so it builds its own picker over
                // studentNames and sends name, class, section, teacher and student extras. The
                // dialog index reads students directly, which lines up with studentNames because
                // both follow the reply's order.
                if (students.size() > 1) {
                    final CharSequence[] studentNamesArray = new CharSequence[studentNames.size()];
                    for (int i = 0; i < studentNamesArray.length; i++) {
                        studentNamesArray[i] = studentNames.get(i);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setItems(studentNamesArray, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            StudentListResponse.StudentDetail studentDetail = students.get(i);
                            // The full name joins first and last name with a space, so getName
                            // "first" and getLastName "last" give "first last". An empty or null
                            // last name leaves just "first".
                            String name = studentDetail.getName();
                            if (!TextUtils.isEmpty(studentDetail.getLastName())) {
                                name = name + " " + studentDetail.getLastName();
                            }
                            Intent intent = new Intent(ParentDashboardActivity.this, StudentPickupMessagesActivity.class);
                            intent.putExtra("child_name", name);
                            intent.putExtra("class_name", studentDetail.getClassName());
                            intent.putExtra("section_name", studentDetail.getSectionName());
                            intent.putExtra("teacher_name", studentDetail.getTeacherName());
                            intent.putExtra("teacher_id", studentDetail.getTeacherId());
                            intent.putExtra("student_id", studentDetail.getStudentId());
                            startActivity(intent);
                        }
                    });

                    // The header is styled like the one in showStudentPicker: the title "Select
                    // Child" in 18dp bold white text on the accent color.
                    View headerView = getLayoutInflater().inflate(R.layout.row_progress_details_header, null);
                    RubikLight tvTitle = headerView.findViewById(R.id.tv_category_title);
                    tvTitle.setText("Select Child");
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
                    tvTitle.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
                    builder.setCustomTitle(headerView);
                    builder.show();
                } else {
                    // With exactly one child, the same extras are sent for students.get(0) without
                    // showing a dialog.
                    StudentListResponse.StudentDetail studentDetail = students.get(0);
                    String name = studentDetail.getName();
                    if (!TextUtils.isEmpty(studentDetail.getLastName())) {
                        name = name + " " + studentDetail.getLastName();
                    }
                    Intent intent = new Intent(this, StudentPickupMessagesActivity.class);
                    intent.putExtra("child_name", name);
                    intent.putExtra("class_name", studentDetail.getClassName());
                    intent.putExtra("section_name", studentDetail.getSectionName());
                    intent.putExtra("teacher_name", studentDetail.getTeacherName());
                    intent.putExtra("teacher_id", studentDetail.getTeacherId());
                    intent.putExtra("student_id", studentDetail.getStudentId());
                    startActivity(intent);
                }
            } else if (position == 11) {
                // Messages opens the recent chats list without any child id.
                startActivityOf(RecentChatsActivity.class);
            } else if (position == 12) {
                if (students.size() > 1) {
                    showStudentPicker(TimeTableActivity.class);
                } else {
                    studentId = students.get(0).getStudentId();
                    startActivityWithStudent(TimeTableActivity.class, studentId);
                }
            } else if (position == 13) {
                if (students.size() > 1) {
                    showStudentPicker(StudentHomeworkActivity.class);
                } else {
                    studentId = students.get(0).getStudentId();
                    startActivityWithStudent(StudentHomeworkActivity.class, studentId);
                }
            } else if (position == 14) {
                if (students.size() > 1) {
                    showStudentPicker(StudentAssignmentsActivity.class);
                } else {
                    studentId = students.get(0).getStudentId();
                    startActivityWithStudent(StudentAssignmentsActivity.class, studentId);
                }
            } else if (position == 15) {
                // This branch uses the non-enrolled lists. Position 15 exists only when
                // nonEnrolledStudents is non-empty, so get(0) has an element here, though the
                // branch still needs at least one enrolled child to be reached.
                if (nonEnrolledStudents.size() > 1) {
                    showNonEnrolledPicker(SubmitEnquiryActivity.class);
                } else {
                    studentId = nonEnrolledStudents.get(0).getStudentId();
                    startActivityWithStudent(SubmitEnquiryActivity.class, studentId);
                }
            }
        }
    }

    /**
     * Opens a screen that needs no child, with no extras.
     */
    private void startActivityOf(Class<?> cls) {
        Intent intent = new Intent(ParentDashboardActivity.this, cls);
        startActivity(intent);
    }

    /**
     * Child screens receive the id under the extra key "studentId". Pick-up Student instead uses
     * "student_id", set separately above.
     */
    private void startActivityWithStudent(Class<?> cls, String studentId) {
        Intent intent = new Intent(ParentDashboardActivity.this, cls);
        intent.putExtra("studentId", studentId);
        startActivity(intent);
    }

    /**
     * Lists studentNames in order. The tapped index i selects studentIds.get(i), which is stored
     * in selectedStudentId and passed to cls.
     */
    private void showStudentPicker(final Class<?> cls) {
        final CharSequence[] studentNamesArray = new CharSequence[studentNames.size()];
        for (int i = 0; i < studentNamesArray.length; i++) {
            studentNamesArray[i] = studentNames.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(studentNamesArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedStudentId = studentIds.get(i);
                Log.d("ParentDashboardActivity", "studentId " + selectedStudentId);
                startActivityWithStudent(cls, selectedStudentId);
            }
        });

        // The custom title view is inflated without a parent and its text view is restyled, giving
        // the dialog a colored "Select Child" header instead of a plain title.
        View headerView = getLayoutInflater().inflate(R.layout.row_progress_details_header, null);
        RubikLight tvTitle = headerView.findViewById(R.id.tv_category_title);
        tvTitle.setText("Select Child");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvTitle.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        builder.setCustomTitle(headerView);
        builder.show();
    }

    /**
     * Same as showStudentPicker but over nonEnrolledNames and nonEnrolledIds. The pick is stored
     * in selectedNonEnrolledId.
     */
    private void showNonEnrolledPicker(final Class<?> cls) {
        final CharSequence[] studentNamesArray = new CharSequence[nonEnrolledNames.size()];
        for (int i = 0; i < studentNamesArray.length; i++) {
            studentNamesArray[i] = nonEnrolledNames.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(studentNamesArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedNonEnrolledId = nonEnrolledIds.get(i);
                Log.d("ParentDashboardActivity", "nonEnrolledStudentId " + selectedNonEnrolledId);
                startActivityWithStudent(cls, selectedNonEnrolledId);
            }
        });

        View view = getLayoutInflater().inflate(R.layout.row_progress_details_header, null);
        RubikLight tvTitle = view.findViewById(R.id.tv_category_title);
        tvTitle.setText("Select Child");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvTitle.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        builder.setCustomTitle(view);
        builder.show();
    }

    @Override
    public void onSuccess(Object t, String requestName) {
        super.onSuccess(t, requestName);
        if (requestName.equals("getParentStudents")) {
            StudentListResponse studentListResponse = (StudentListResponse) t;
            // Status "1" fills the lists and continues the chain. Status "0" shows the server
            // message and the chain stops there, so settings, non-enrolled children and tiles are
            // never loaded. Any other status does nothing.
            if (studentListResponse.getStatus().equals("1")) {
                students = studentListResponse.getStudents();
                if (students.size() > 0) {
                    for (StudentListResponse.StudentDetail studentsData : students) {
                        Log.d("ParentDashboardActivity", "studentsData.getName " + studentsData.getName());
                        // Names and ids are appended without clearing, so they stay aligned with
                        // students for a single load per activity instance.
                        studentNames.add(studentsData.getName());
                        studentIds.add(studentsData.getStudentId());
                    }
                }
                // Settings are requested only after the enrolled children are known, which keeps
                // the steps of the chain in order.
                refreshDeviceSettings();
            } else if (studentListResponse.getStatus().equals("0")) {
                showMessage(studentListResponse.getMessage());
            }
        } else if (requestName.equals("getNonEnrolledChild")) {
            StudentListResponse studentListResponse = (StudentListResponse) t;
            if (studentListResponse.getStatus().equals("1")) {
                // With status "1" the reply replaces nonEnrolledStudents, and its size then
                // decides whether setupTitles adds the Submit Form tile.
                nonEnrolledStudents = studentListResponse.getStudents();
                if (nonEnrolledStudents.size() > 0) {
                    for (StudentListResponse.StudentDetail studentsData : nonEnrolledStudents) {
                        Log.d("ParentDashboardActivity", "studentsData.getName " + studentsData.getName());
                        nonEnrolledNames.add(studentsData.getName());
                        nonEnrolledIds.add(studentsData.getStudentId());
                    }
                }
                // Starts the tile build, which runs titles, then icons, then tiles and the
                // adapter. With status "0" no tiles are created.
                setupTitles();
            } else if (studentListResponse.getStatus().equals("0")) {
                showMessage(studentListResponse.getMessage());
            }
        }
    }

    @Override
    public void onError(Object t) {
        super.onError(t);
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    /**
     * Runs after onCreate and again whenever the activity returns to the foreground. It shows the
     * floating button while AppUtils.isNullOrEmpty reports no stored longitude and hides it once
     * one is stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String longitude = session.getLongitude();
        Log.d("ParentDashboardActivity", "getLongitude " + longitude);
        if (AppUtils.isNullOrEmpty(longitude)) {
            floatingActionButton.setVisibility(View.VISIBLE);
        } else {
            floatingActionButton.setVisibility(View.GONE);
        }
    }
}
