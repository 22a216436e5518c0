/*
 * Kiosk home screen that shows a two-column grid of six tiles and, as soon as it starts, asks for
 * a student's GRN in a dialog that cannot be cancelled. The entered number is posted together with
 * the session's school id. When the reply's status is "1", the returned student record is stored
 * in AppPrefs, the action bar title changes to the student's name and the dialog closes. Tile taps
 * then read the stored student_id back from AppPrefs and pass it to the chosen screen. The three
 * parallel arrays must keep the same length and order, because onItemClick's position checks
 * follow the menuTitles order.
 */
package com.galletia.staracademics.kiosk.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import app.adapters.DashboardAdapter;
import app.net.api.ApiClient;
import app.school.model.SchoolListResponse;
import app.ui.base.TransitionActivity;
import app.util.AppPrefs;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.PhotoGalleryActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.parent.activities.AttendanceActivity;
import com.galletia.staracademics.parent.activities.ChildExpensesActivity;
import com.galletia.staracademics.parent.activities.ProgressReportActivity;
import com.galletia.staracademics.schooladmin.activities.StudentInfoActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class KioskDashboardActivity extends TransitionActivity implements ItemClickListener {

    /**
     * Index order must match the position branches in onItemClick; for example, index 4 "Apply for
     * TC" is the tile that opens TC_Apply.
     */
    String[] menuTitles = {
            "Student Information", "Attendance Report", "Progress Report", "Photo Gallery", "Apply for TC", "Fee Detail"
    };
    /**
     * Icon string resources, one for each title at the same index.
     */
    int[] menuIcons = {
            R.string.fa_address_book, R.string.fa_calendar, R.string.fa_bar_chart, R.string.fa_image, R.string.fa_file_alt, R.string.fa_dollar

    };
    /**
     * Tile background drawables, one for each title at the same index.
     */
    int[] tileBackgrounds = {
            R.drawable.tiles_bg_1, R.drawable.tiles_bg_2, R.drawable.tiles_bg_3, R.drawable.tiles_bg_4, R.drawable.tiles_bg_5, R.drawable.tiles_bg_6
    };

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    private DashboardAdapter adapter;

    /**
     * Assigned in onCreate before setupActionBar and loadSchools, which both read it, so neither
     * can run before that assignment.
     */
    SessionManager schoolSession;

    /**
     * Builds the student form params from the session and posts them to "get_schools" under the
     * call id "getSchools"; this class has no onSuccess override that handles that id.
     */
    private void loadSchools() {
        FormBody params = AppUtils
                .buildStudentParams(schoolSession)
                .build();
        ApiClient apiClient;

        apiClient = new ApiClient<SchoolListResponse>(this);



        apiClient.postRequest(this
                , "get_schools"
                , params
                , "getSchools"
                , SchoolListResponse.class);
    }



    /**
     * Created in onCreate and shown by fetchStudentDetails; both the failure callback and the
     * response callback dismiss it on the UI thread.
     */
    private ProgressDialog progressDialog;

    private void setupActionBar() {
        // The status bar colour calls exist only from API 21. The translucent flag must be cleared
        // and system bar drawing enabled, or setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorBlack));
        }

        ActionBar actionBar = getSupportActionBar();
        // The title starts as the session user name; a successful GRN lookup replaces it with the
        // student's name.
        actionBar.setTitle(schoolSession.getUserName());
        // 0xff000000 is opaque black in ARGB, matching the status bar colour set above.
        actionBar.setBackgroundDrawable(new ColorDrawable(0xff000000));
    }

    private void showGrnDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot close the dialog; only a successful lookup in
        // fetchStudentDetails dismisses it, so the tiles stay blocked until then.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dailog_grn_kiosk);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RubikEditText grnEdit = (RubikEditText) dialog.findViewById(R.id.edit_GRN);
        Button updateButton = (Button) dialog.findViewById(R.id.btn_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String grno = grnEdit.getText().toString();
                // Empty input only shows an inline error and sends nothing. Any non-empty text,
                // including spaces, is sent unchanged.
                if (TextUtils.isEmpty(grno)) {
                    grnEdit.setError("Enter GRN");
                } else {
                    // The dialog is handed on so the response handler can close it only on
                    // success; on an error status it stays open for another try.
                    fetchStudentDetails(grno,dialog);
                }

            }
        });

        dialog.show();
    }

    /**
     * Posts admission_no and school_id as form fields through OkHttp's enqueue, which runs the
     * request off the main thread and calls back on a background thread. For that reason every
     * view and toast change below is wrapped in runOnUiThread.
     */
    private void fetchStudentDetails(String gr,final Dialog dialog) {
        String grno = gr;
        Log.e("grno", grno);
        progressDialog.show();
        String url = "https://school.example/index.php/?api/" + "get_student_parent_details";

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("admission_no", grno);
        builder.add("school_id", schoolSession.getSchoolId());

        FormBody params = builder.build();


        Request.Builder builder1 = new Request.Builder();

        builder1.url(url);
        builder1.post(params);
        Request request = builder1.build();

        // A new client is built for every lookup rather than shared across calls.
        OkHttpClient client = new OkHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(KioskDashboardActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // When the helper returns null, handling stops here and the UI is not touched.
                final String body = AppUtils.readBody(this, call, response);
                if (body == null) {
                    return;
                }

                Log.d("AdminDashboard", "response " + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(body);

                            // getString throws JSONException if "status" is missing; the catch
                            // below shows that as a toast and leaves the dialog open.
                            String status = jsonObject.getString("status");

                            if (TextUtils.equals(status, "1")) {

                                // parsing the student details
                                String reco = jsonObject.optString("records");
                                // optString returns an empty string when "records" is absent and a
                                // nested object's text when present, so a nested object and a JSON
                                // string both parse here. An empty value throws, which the catch
                                // below handles.
                                JSONObject object1 = new JSONObject(reco);
                                String aStudentId = object1.getString("student_id");
                                String aAdmissionNo = object1.getString("admission_no");
                                String aName = object1.getString("name");
                                String aNationalId = object1.getString("national_id");
                                String aParentId = object1.getString("parent_id");
                                String aFatherName = object1.getString("father_name");

                                Log.e("name", aName);


                                // These prefs are the handoff to other screens: onItemClick reads
                                // "student_id", and TC_Apply reads "admission_no" and "parent_id".
                                AppPrefs.putString(KioskDashboardActivity.this, "student_id", aStudentId);
                                AppPrefs.putString(KioskDashboardActivity.this, "admission_no", aAdmissionNo);
                                AppPrefs.putString(KioskDashboardActivity.this, "name", aName);
                                AppPrefs.putString(KioskDashboardActivity.this, "national_id", aNationalId);
                                AppPrefs.putString(KioskDashboardActivity.this, "parent_id", aParentId);
                                AppPrefs.putString(KioskDashboardActivity.this, "father_name", aFatherName);

                                // The title is read back from prefs rather than taken from aName,
                                // falling back to "0" if the key is absent.
                                String nameStudent = AppPrefs.getString(KioskDashboardActivity.this, "name", "0");
                                ActionBar actionBar = getSupportActionBar();
                                actionBar.setTitle(nameStudent);
                                actionBar.setBackgroundDrawable(new ColorDrawable(0xff000000));

                                dialog.dismiss();

                            } else {
                                // Any status other than "1" shows the server's "message"; if that
                                // field is missing, getString throws into the catch below.
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(KioskDashboardActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });


            }
        });
    }


    /**
     * Maps tile positions 0–5 to screens in menuTitles order. For example, tapping position 1
     * opens AttendanceActivity with the "studentId" extra. Position 4 starts TC_Apply without the
     * extra, because that screen reads admission_no from prefs itself. Any other position returns,
     * so the null intent is never used.
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = null;
        // Read at tap time so that the latest successful lookup applies; the value is "0" if no
        // lookup has stored one yet.
        String studentId= AppPrefs.getString(KioskDashboardActivity.this,"student_id","0");
        if (position == 0) {
            intent = new Intent(KioskDashboardActivity.this, StudentInfoActivity.class);
        } else if (position == 1) {
            intent = new Intent(KioskDashboardActivity.this, AttendanceActivity.class);
        } else if (position == 2) {
            intent = new Intent(KioskDashboardActivity.this, ProgressReportActivity.class);
        } else if (position == 3) {
            intent = new Intent(KioskDashboardActivity.this, PhotoGalleryActivity.class);
        } else if (position == 4) {
            Intent intent1 = new Intent(KioskDashboardActivity.this, TC_Apply.class);
            startActivity(intent1);
            return;
        } else if (position == 5) {
             intent = new Intent(KioskDashboardActivity.this, ChildExpensesActivity.class);
        } else {
            return;
        }

        intent.putExtra("studentId",studentId);
        startActivity(intent);
    }


    /**
     * Defers entirely to the base class handling.
     */
    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    /**
     * Defers entirely to the base class handling.
     */
    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiosk_dashboard);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns in vertical order, so the six tiles form three rows.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DashboardAdapter(this, menuTitles, menuIcons, tileBackgrounds);

        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Must come before setupActionBar and loadSchools, which both dereference the session.
        schoolSession = SessionManager.getInstance(this);
        setupActionBar();

        loadSchools();
        // The modal GRN dialog opens right after the school request is queued, covering the grid
        // from the first frame.
        showGrnDialog();

    }
}
