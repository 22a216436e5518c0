/*
 * Runs the teacher's home screen: it shows the profile picture, posts the session's school, year,
 * user type and user id to a dashboard endpoint, and on a successful reply shows the dashboard
 * fragment and an unread-notification badge. Every screen inside the activity is a fragment added
 * to the container through showFragment, and each back-stack entry is named after its fragment's
 * class. onBackPressed, onFragmentInteraction and onTermAdded use those names to go back either
 * one step or all the way to the dashboard entry. Some menu entries start separate activities
 * instead.
 */
package com.galletia.staracademics.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.school.model3.NotificationResponse;
import app.assessment.ui.AddTermFragment;
import app.assessment.ui.AssignmentMenuFragment;
import app.assessment.ui.AttendanceMenuFragment;
import app.assessment.ui.BackMenuFragment;
import app.assessment.ui.ManageAttendanceFragment;
import app.assessment.ui.ProgressDetailsFragment;
import app.assessment.ui.ReportTermFragment;
import app.assessment.ui.TabbedSettingsFragment;
import app.assessment.ui.TeacherDashboardFragment;
import app.assessment.ui.TeacherMenuFragment;
import app.net.api.RetrofitClient;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.CircleTransform;
import app.util.SessionManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import butterknife.ButterKnife;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.NotificationsActivity;
import com.galletia.staracademics.common.interfaces.ApiInterface;
import com.galletia.staracademics.common.interfaces.OnFragmentInteractionListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class DashBoardTeacher extends TransitionActivity implements OnFragmentInteractionListener, AddTermFragment.TermListener {

    RubikLight title;
    ImageView img_menu;
    ImageView img_profile;
    FrameLayout frame_notifiy;
    FrameLayout frame_profile;
    /**
     * Badge for the unread-notification count; it is only made visible when the dashboard reply
     * carries a count above zero.
     */
    TextView notify_counts;
    private SessionManager sessionManager;
    /**
     * Starts empty and is replaced in onCreate by the image stored in the session.
     */
    private String profileImageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        ButterKnife.bind(this);
        sessionManager = SessionManager.getInstance(this);
        ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
        title.setText("Teacher Dashboard");
        profileImageUrl = sessionManager.getUserImage();
        RequestCreator imageRequest;
        // Only a non-empty URL ending in ".jpg" or ".png" is fetched. For example, an empty string
        // or a URL ending in ".gif" falls through to the bundled default drawable. While a remote
        // image loads or if it fails, the placeholder and error settings show the same default
        // picture.
        if (!profileImageUrl.isEmpty() && (profileImageUrl.endsWith(".jpg") || profileImageUrl.endsWith(".png"))) {
            imageRequest = Picasso.with(this).load(profileImageUrl);
            imageRequest.placeholder(R.drawable.default_user);
            imageRequest.error(R.drawable.default_user);
        } else {
            imageRequest = Picasso.with(this).load(R.drawable.default_user);
        }
        // The circle crop is added after either branch, so the remote image and the default
        // drawable both appear round.
        imageRequest.transform(new CircleTransform());
        imageRequest.into(img_profile);
        // Without a network, no request is made, so no dashboard fragment is added. The container
        // stays empty, and onBackPressed then finishes the activity.
        if (AppUtils.getInstance().isNetworkAvailable(this)) {
            loadDashboardData();
        }

    }

    public void openMenu() {
        showFragment(new TeacherMenuFragment());
    }

    public void openNotifications() {
        startActivity(new Intent(this, NotificationsActivity.class));
    }

    public void openProfile() {
        startActivity(new Intent(this, TeacherProfileActivity.class));
    }

    private void loadDashboardData() {

        System.out.println("getSchoolId = " + sessionManager.getSchoolId());
        // The loading dialog opened here is closed in onFailure, or on the UI thread once a
        // readable body arrives.
        AppUtils.getInstance().showLoadingDialog(DashBoardTeacher.this);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", sessionManager.getSchoolId());
        builder.add("running_year", sessionManager.getRunningYear());
        builder.add("user_type", sessionManager.getUserType());
        builder.add("user_id", sessionManager.getUserId());

        FormBody params = builder.build();

        String url = "https://school-portal.example/index.php/?api/teacher_dashboard_data/";
        Request.Builder builder_ = new Request.Builder();
        builder_.url(url);
        builder_.post(params);
        Request request = builder_.build();

        // enqueue runs the callback on an OkHttp background thread. For that reason, every view
        // and fragment change below is posted through runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                AppUtils.getInstance().dismissProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body stops handling here, before anything is scheduled on the UI thread.
                final String body = AppUtils.readBody(this, call, response);
                if (body == null) {
                    return;
                }

                DashBoardTeacher.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AppUtils.getInstance().dismissProgressDialog();
                        Log.i("dash_response ", body);
                        NotificationResponse notificationResponse;
                        try {
                            notificationResponse = new com.google.gson.Gson().fromJson(body, NotificationResponse.class);
                        } catch (com.google.gson.JsonParseException e) {
                            Log.e("dash_response ", "Unreadable dashboard response", e);
                            return;
                        }
                        // Gson can return null, for example for an empty body, and a reply without
                        // a status can't be judged. Either case is ignored, leaving the screen as
                        // it was.
                        if (notificationResponse == null || notificationResponse.getStatus() == null) {
                            return;
                        }
                        Log.i("dash_response_status ", notificationResponse.getStatus());
                        // Only status "1" counts as success. Any other value leaves the container
                        // without a dashboard fragment.
                        if (notificationResponse.getStatus().equals("1")) {
                            showFragment(TeacherDashboardFragment.newInstance(notificationResponse));
                            String notifyCounts = notificationResponse.getTotalNotifications();
                            if (!TextUtils.isEmpty(notifyCounts)) {
                                // The count arrives as text and is shown as given when its integer
                                // value is positive. For example, "3" shows the badge with "3",
                                // while "0" leaves the badge in its previous state.
                                if (Integer.parseInt(notifyCounts) > 0) {
                                    notify_counts.setText(notifyCounts);
                                    notify_counts.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    }
                });

            }
        });
    }

    /**
     * Adds the fragment on top of whatever the container holds instead of replacing it. The
     * back-stack name is the class's simple name, which is what
     * popBackStack(TeacherDashboardFragment's name, 0) in onBackPressed and onFragmentInteraction
     * searches for.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction frgManager = getSupportFragmentManager().beginTransaction();
        frgManager.add(R.id.container, fragment);
        if (fragment instanceof TeacherMenuFragment) {
            frgManager.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        }
        frgManager.addToBackStack(fragment.getClass().getSimpleName());
        // Allowing state loss lets a dashboard reply that arrives after the activity saved its
        // state still commit, at the cost of that transaction possibly not being restored.
        frgManager.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The dashboard, or an empty container, is the bottom screen, so back leaves the activity.
        // The four menu fragments go back one step. Any other screen returns to the dashboard
        // entry, and flag 0 keeps the dashboard itself on the stack.
        if (currentFragment == null || currentFragment instanceof TeacherDashboardFragment)
            finish();
        else if (currentFragment instanceof AssignmentMenuFragment
                || currentFragment instanceof AttendanceMenuFragment
                || currentFragment instanceof BackMenuFragment
                || currentFragment instanceof TeacherMenuFragment)
            getSupportFragmentManager().popBackStack();
        else
            getSupportFragmentManager().popBackStack(TeacherDashboardFragment.class.getSimpleName(), 0);

    }

    @Override
    public void onFragmentInteraction(View view) {

        // The checks are independent ifs, each matching one view id. Menu rows push a menu
        // fragment, and the back rows pop one entry. Entries that open a sub-screen first pop the
        // menu so that back from that screen skips it.
        if(view.getId() == R.id.rel_progress){

            showFragment(new BackMenuFragment());
        }
        if(view.getId()==R.id.rel_attendance){

            showFragment(new AttendanceMenuFragment());
        }
        if(view.getId()==R.id.rel_back_progress_menu
                || view.getId()==R.id.rel_back_attendance_menu
                || view.getId()==R.id.rel_back_assign_menu)
            getSupportFragmentManager().popBackStack();

        if(view.getId()==R.id.rel_assign)
            showFragment(new AssignmentMenuFragment());

        if(view.getId()==R.id.rel_dash)
            getSupportFragmentManager().popBackStack(TeacherDashboardFragment.class.getSimpleName(), 0);

        // The pop is queued before the new screen starts, so on return the menu is gone and the
        // screen beneath it shows.
        if(view.getId()==R.id.rel_progress_details){
            getSupportFragmentManager().popBackStack();
            startActivity(new Intent(this, ProgressDetailsActivity.class));
        }
        if(view.getId()==R.id.rel_progress_report_setting){
            getSupportFragmentManager().popBackStack();
            startActivity(new Intent(this, ProgressReportSettingsActivity.class));
        }
        if(view.getId()==R.id.rel_report_term){
        getSupportFragmentManager().popBackStack();
            showFragment(new ReportTermFragment());
        }
        if(view.getId()==R.id.rel_subjectwise){
            getSupportFragmentManager().popBackStack();
            startActivity(new Intent(this, SubjectWiseActivity.class));
        }
        // These four entries leave the current menu on the stack, so returning from the activity
        // shows the same menu again.
        if(view.getId()==R.id.rel_homework)
            startActivity(new Intent(this, HomeWorksActivity.class));
        if(view.getId()==R.id.rel_attendance_report)
            startActivity(new Intent(this, AttendanceReportActivity.class));
        if(view.getId()==R.id.rel_manage_assignments)
            startActivity(new Intent(this, ManageAssignmentActivity.class));
        if(view.getId()==R.id.rel_verify_assignments)
            startActivity(new Intent(this, VerifyAssignmentActivity.class));

        // Same pop-then-show order as the report-term entry: the menu is replaced by the
        // attendance manager rather than stacked under it.
        if(view.getId()==R.id.rel_manage_attendance){
            getSupportFragmentManager().popBackStack();
            showFragment(new ManageAttendanceFragment());
        }
    }

    /** A term added under the report-terms menu shows the term list again, with the new term. */
    @Override
    public void onTermAdded() {
        // Uses the same pop-then-show order as the report-term menu entry, so the top entry is
        // removed before a new ReportTermFragment is added.
        getSupportFragmentManager().popBackStack();
        showFragment(new ReportTermFragment());
    }
}
