/*
 * Shows one student's profile as ten collapsible sections, each a header text view above a
 * FrameLayout that holds a fragment. onCreate reads the student id from the intent, binds every
 * header and container, and gets the support fragment manager before calling loadStudentProfile.
 * When the reply has status "1", onSuccess stores it in studentProfile and calls initFragments.
 * initFragments builds one fragment per section from its part of the profile, places each in its
 * container, and only then attaches the click listeners. From then on, tapping a header toggles
 * its own container and collapses the other nine, so after a tap at most one section is open.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.SessionManager;
import app.school.model2.StudentProfileResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;
import com.galletia.staracademics.schooladmin.fragments.DocumentsFragment;
import com.galletia.staracademics.schooladmin.fragments.DormitoryInfoFragment;
import com.galletia.staracademics.schooladmin.fragments.GeneralInfoFragment;
import com.galletia.staracademics.schooladmin.fragments.HomeworkFragment;
import com.galletia.staracademics.schooladmin.fragments.LibraryFragment;
import com.galletia.staracademics.schooladmin.fragments.MedicalFragment;
import com.galletia.staracademics.schooladmin.fragments.ParentInfoFragment;
import com.galletia.staracademics.schooladmin.fragments.RewardsFragment;
import com.galletia.staracademics.schooladmin.fragments.RoutineFragment;
import com.galletia.staracademics.schooladmin.fragments.TransportInfoFragment;

import okhttp3.FormBody;

public class StudentInfoActivity extends TransitionActivity implements View.OnClickListener {

    /**
     * Each container hosts one section's fragment. Setting a container to VISIBLE or GONE is what
     * expands or collapses that section.
     */
    FrameLayout containerGeneralInfo;
    FrameLayout containerParentInfo;
    FrameLayout containerRoutineInfo;
    FrameLayout containerLibraryInfo;
    FrameLayout containerTransportInfo;
    FrameLayout containerDormitoryInfo;
    FrameLayout containerDocuments;
    FrameLayout containerExtracurricular;
    FrameLayout containerMedical;
    FrameLayout containerAttendance;

    /**
     * Header views, one per section. Each is the tap target for its section, and its right-hand
     * compound drawable shows an up or down arrow for the section's state.
     */
    RubikLight tvAttendance;
    RubikLight tvGeneralInfo;
    RubikLight tvParentInfo;
    RubikLight tvRoutineInfo;
    RubikLight tvLibraryInfo;
    RubikLight tvTransportInfo;
    RubikLight tvDormitoryInfo;
    RubikLight tvDocuments;
    RubikLight tvExtracurricular;
    RubikLight tvMedical;

    /**
     * Set in onCreate. Every show*Fragment method opens its transaction on this manager.
     */
    FragmentManager fragmentManager;

    /**
     * The fragment fields stay null until initFragments runs after a successful profile reply.
     */
    private GeneralInfoFragment generalInfoFragment;
    private ParentInfoFragment parentInfoFragment;
    private RoutineFragment routineInfoFragment;
    private LibraryFragment libraryInfoFragment;
    private TransportInfoFragment transportInfoFragment;
    private DormitoryInfoFragment dormitoryInfoFragment;
    private DocumentsFragment documentsFragment;
    private RewardsFragment extracurricularFragment;
    private MedicalFragment medicalFragment;

    SessionManager session;
    /**
     * Set only when the profile reply has status "1", just before initFragments reads it.
     */
    private StudentProfileResponse studentProfile;
    private HomeworkFragment attendanceFragment;
    /**
     * onCreate overwrites this default with the "studentId" intent extra. getStringExtra returns
     * null when that extra is absent.
     */
    private String studentId = "";

    private void showAttendanceFragment() {
        FragmentTransaction compatTransaction = fragmentManager.beginTransaction();
        // Replaces whatever the container holds with this fragment. commitAllowingStateLoss does
        // not throw if the activity's state has already been saved, which can happen because these
        // methods run from the asynchronous onSuccess. The trade-off is that such a change can be
        // missing after a state restore.
        compatTransaction.replace(R.id.container_attendance, attendanceFragment);
        compatTransaction.commitAllowingStateLoss();
    }

    /**
     * Called only at the end of initFragments, so headers ignore taps until the profile has
     * loaded.
     */
    private void setClickListeners() {
        // All ten headers share this activity as their listener. onClick tells them apart by
        // comparing references.
        tvGeneralInfo.setOnClickListener(this);
        tvParentInfo.setOnClickListener(this);
        tvAttendance.setOnClickListener(this);
        tvDocuments.setOnClickListener(this);
        tvDormitoryInfo.setOnClickListener(this);
        tvExtracurricular.setOnClickListener(this);
        tvLibraryInfo.setOnClickListener(this);
        tvMedical.setOnClickListener(this);
        tvRoutineInfo.setOnClickListener(this);
        tvTransportInfo.setOnClickListener(this);
    }

    private void showDocumentsFragment() {
        FragmentTransaction compatTransaction = fragmentManager.beginTransaction();
        // Same replace-and-commit pattern as the other show methods. The container id here must
        // match the containerDocuments view that onClick toggles.
        compatTransaction.replace(R.id.container_documents, documentsFragment);
        compatTransaction.commitAllowingStateLoss();
    }

    private void showDormitoryFragment() {
        FragmentTransaction compatTransaction = fragmentManager.beginTransaction();
        // Targets container_dormitory_info, the same id onCreate binds to containerDormitoryInfo.
        compatTransaction.replace(R.id.container_dormitory_info, dormitoryInfoFragment);
        compatTransaction.commitAllowingStateLoss();
    }

    private void showExtracurricularFragment() {
        FragmentTransaction compatTransaction = fragmentManager.beginTransaction();
        // The extracurricular container receives the RewardsFragment built from the
        // extracurricular rewards data.
        compatTransaction.replace(R.id.container_extracurricular, extracurricularFragment);
        compatTransaction.commitAllowingStateLoss();
    }

    private void showGeneralInfoFragment() {
        FragmentTransaction compatTransaction = fragmentManager.beginTransaction();
        // Targets container_general_info. Each section gets its own transaction and commit rather
        // than one batched transaction.
        compatTransaction.replace(R.id.container_general_info, generalInfoFragment);
        compatTransaction.commitAllowingStateLoss();
    }

    private void showLibraryFragment() {
        FragmentTransaction compatTransaction = fragmentManager.beginTransaction();
        // Targets container_library_info, the view onCreate binds to containerLibraryInfo.
        compatTransaction.replace(R.id.container_library_info, libraryInfoFragment);
        compatTransaction.commitAllowingStateLoss();
    }

    private void showMedicalFragment() {
        FragmentTransaction compatTransaction = fragmentManager.beginTransaction();
        // Targets container_medical, the container toggled by the tvMedical branch in onClick.
        compatTransaction.replace(R.id.container_medical, medicalFragment);
        compatTransaction.commitAllowingStateLoss();
    }

    private void showParentInfoFragment() {
        FragmentTransaction compatTransaction = fragmentManager.beginTransaction();
        // Targets container_parent_info. Its fragment is built from the same general information
        // as the general section.
        compatTransaction.replace(R.id.container_parent_info, parentInfoFragment);
        compatTransaction.commitAllowingStateLoss();
    }

    private void showRoutineFragment() {
        FragmentTransaction compatTransaction = fragmentManager.beginTransaction();
        // Targets container_routine_info, the container toggled by the tvRoutineInfo branch in
        // onClick.
        compatTransaction.replace(R.id.container_routine_info, routineInfoFragment);
        compatTransaction.commitAllowingStateLoss();
    }

    private void showTransportFragment() {
        FragmentTransaction compatTransaction = fragmentManager.beginTransaction();
        // Targets container_transport_info, the container toggled by the tvTransportInfo branch in
        // onClick.
        compatTransaction.replace(R.id.container_transport_info, transportInfoFragment);
        compatTransaction.commitAllowingStateLoss();
    }

    private void loadStudentProfile() {
        // Request parameters come from the session plus the studentId read in onCreate. The
        // session must be set before this runs.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("school_id", session.getSchoolId());
        builder.add("running_year", session.getRunningYear());
        builder.add("user_type", session.getUserType());
        builder.add("user_id", session.getUserId());
        builder.add("student_id", studentId);

        FormBody requestParams = builder.build();
        ApiClient<StudentProfileResponse> apiClient = new ApiClient<>(this);
        // The getStudentProfile tag is what onSuccess matches. The reply is delivered
        // asynchronously, after onCreate has returned.
        apiClient.postRequest(this, "student_profile", requestParams, "getStudentProfile", StudentProfileResponse.class);
    }

    // Creates one fragment per section from the loaded profile and attaches each to its container.
    private void initFragments() {

        // Each section's fragment receives only its own part of the profile through newInstance.
        generalInfoFragment = GeneralInfoFragment.newInstance(studentProfile.getGeneralInformation());
        // The parent section is built from getGeneralInformation, the same data passed to the
        // general section.
        parentInfoFragment = ParentInfoFragment.newInstance(studentProfile.getGeneralInformation());
        routineInfoFragment = RoutineFragment.newInstance(studentProfile.getGradeRoutine());
        libraryInfoFragment = LibraryFragment.newInstance(studentProfile.getLibraryInfo());
        transportInfoFragment = TransportInfoFragment.newInstance(studentProfile.getTransportInfo());
        dormitoryInfoFragment = DormitoryInfoFragment.newInstance(studentProfile.getDormitoryInfo());
        documentsFragment = DocumentsFragment.newInstance(studentProfile.getDocuments());
        extracurricularFragment = RewardsFragment.newInstance(studentProfile.getExtraCurricularRewards());
        medicalFragment = MedicalFragment.newInstance(studentProfile.getMedicalRecord());
        // The attendance section uses a HomeworkFragment fed with getAttendanceData, and is placed
        // in container_attendance.
        attendanceFragment = HomeworkFragment.newInstance(studentProfile.getAttendanceData());

        // Every fragment above is created before any of these transactions, so each show method
        // finds its field non-null.
        showGeneralInfoFragment();
        showParentInfoFragment();
        showRoutineFragment();
        showLibraryFragment();
        showTransportFragment();
        showDormitoryFragment();
        showDocumentsFragment();
        showExtracurricularFragment();
        showMedicalFragment();
        showAttendanceFragment();

        // Listeners are attached last, so a tap can only occur once every container already holds
        // its fragment.
        setClickListeners();
    }


    /**
     * Sets the header arrow to down, hides the container, then starts the slide_up animation on
     * it. onClick also calls this on containers that are already hidden, which leaves them GONE
     * and resets their arrow.
     */
    private void collapseSection(View view, RubikLight drawableView) {
        final Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        // The drawable is placed in the right-hand position; zeros clear the left, top and bottom
        // positions.
        drawableView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        view.setVisibility(View.GONE);
        view.startAnimation(slideUpAnimation);
    }


    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Student Information");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Makes the container VISIBLE before starting slide_down, so the animated view is laid out and
     * drawn while it slides. The arrow then flips to up.
     */
    private void expandSection(View view, RubikLight drawableView) {
        final Animation slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slideDownAnimation);
        drawableView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    /**
     * Only the getStudentProfile reply is handled. Status "1" stores the profile and builds the
     * sections, "0" shows the server message, and any other status leaves the screen without
     * sections.
     */
    @Override
    public void onSuccess(Object result, String requestIdentifier) {
        super.onSuccess(result, requestIdentifier);

        if (requestIdentifier.equalsIgnoreCase("getStudentProfile")) {
            BaseResponse response = (BaseResponse) result;
            if (response.getStatus().equalsIgnoreCase("1")) {
                // The cast matches the StudentProfileResponse class passed to postRequest in
                // loadStudentProfile.
                studentProfile = (StudentProfileResponse) response;
                initFragments();
            } else if (response.getStatus().equalsIgnoreCase("0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    // Toggles the tapped section and collapses all the others.
    @Override
    public void onClick(View view) {
        // Every branch has the same shape: toggle the tapped section by its current visibility,
        // then collapse the nine others. For example, with General open, tapping Medical expands
        // Medical and collapses General and the rest; tapping Medical again collapses it, leaving
        // all closed. A new section needs a collapse call added to every branch, besides its own
        // branch.
        if (view == tvGeneralInfo) {
            if (containerGeneralInfo.getVisibility() == View.VISIBLE) {
                collapseSection(containerGeneralInfo, tvGeneralInfo);
            } else {
                expandSection(containerGeneralInfo, tvGeneralInfo);
            }
            // The tapped section is skipped in this collapse list, so the toggle just above
            // decides its final state.
            collapseSection(containerAttendance, tvAttendance);
            collapseSection(containerDocuments, tvDocuments);
            collapseSection(containerDormitoryInfo, tvDormitoryInfo);
            collapseSection(containerExtracurricular, tvExtracurricular);
            collapseSection(containerLibraryInfo, tvLibraryInfo);
            collapseSection(containerMedical, tvMedical);
            collapseSection(containerParentInfo, tvParentInfo);
            collapseSection(containerRoutineInfo, tvRoutineInfo);
            collapseSection(containerTransportInfo, tvTransportInfo);
        } else if (view == tvParentInfo) {
            if (containerParentInfo.getVisibility() == View.VISIBLE) {
                collapseSection(containerParentInfo, tvParentInfo);
            } else {
                expandSection(containerParentInfo, tvParentInfo);
            }
            // Same pattern for the parent section; its toggle above is not undone by these nine
            // calls.
            collapseSection(containerGeneralInfo, tvGeneralInfo);
            collapseSection(containerAttendance, tvAttendance);
            collapseSection(containerDocuments, tvDocuments);
            collapseSection(containerDormitoryInfo, tvDormitoryInfo);
            collapseSection(containerExtracurricular, tvExtracurricular);
            collapseSection(containerLibraryInfo, tvLibraryInfo);
            collapseSection(containerMedical, tvMedical);
            collapseSection(containerRoutineInfo, tvRoutineInfo);
            collapseSection(containerTransportInfo, tvTransportInfo);
        } else if (view == tvAttendance) {
            if (containerAttendance.getVisibility() == View.VISIBLE) {
                collapseSection(containerAttendance, tvAttendance);
            } else {
                expandSection(containerAttendance, tvAttendance);
            }
            // Attendance branch: every section except attendance is collapsed here.
            collapseSection(containerGeneralInfo, tvGeneralInfo);
            collapseSection(containerDocuments, tvDocuments);
            collapseSection(containerDormitoryInfo, tvDormitoryInfo);
            collapseSection(containerExtracurricular, tvExtracurricular);
            collapseSection(containerLibraryInfo, tvLibraryInfo);
            collapseSection(containerMedical, tvMedical);
            collapseSection(containerParentInfo, tvParentInfo);
            collapseSection(containerRoutineInfo, tvRoutineInfo);
            collapseSection(containerTransportInfo, tvTransportInfo);
        } else if (view == tvDocuments) {
            if (containerDocuments.getVisibility() == View.VISIBLE) {
                collapseSection(containerDocuments, tvDocuments);
            } else {
                expandSection(containerDocuments, tvDocuments);
            }
            // Documents branch: the nine other containers are hidden and their arrows reset to
            // down.
            collapseSection(containerGeneralInfo, tvGeneralInfo);
            collapseSection(containerAttendance, tvAttendance);
            collapseSection(containerDormitoryInfo, tvDormitoryInfo);
            collapseSection(containerExtracurricular, tvExtracurricular);
            collapseSection(containerLibraryInfo, tvLibraryInfo);
            collapseSection(containerMedical, tvMedical);
            collapseSection(containerParentInfo, tvParentInfo);
            collapseSection(containerRoutineInfo, tvRoutineInfo);
            collapseSection(containerTransportInfo, tvTransportInfo);
        } else if (view == tvDormitoryInfo) {
            if (containerDormitoryInfo.getVisibility() == View.VISIBLE) {
                collapseSection(containerDormitoryInfo, tvDormitoryInfo);
            } else {
                expandSection(containerDormitoryInfo, tvDormitoryInfo);
            }
            // Dormitory branch: the dormitory container is the only one not forced to GONE.
            collapseSection(containerGeneralInfo, tvGeneralInfo);
            collapseSection(containerAttendance, tvAttendance);
            collapseSection(containerDocuments, tvDocuments);
            collapseSection(containerExtracurricular, tvExtracurricular);
            collapseSection(containerLibraryInfo, tvLibraryInfo);
            collapseSection(containerMedical, tvMedical);
            collapseSection(containerParentInfo, tvParentInfo);
            collapseSection(containerRoutineInfo, tvRoutineInfo);
            collapseSection(containerTransportInfo, tvTransportInfo);
        } else if (view == tvExtracurricular) {
            if (containerExtracurricular.getVisibility() == View.VISIBLE) {
                collapseSection(containerExtracurricular, tvExtracurricular);
            } else {
                expandSection(containerExtracurricular, tvExtracurricular);
            }
            // Extracurricular branch: all nine other sections collapse regardless of their prior
            // state.
            collapseSection(containerGeneralInfo, tvGeneralInfo);
            collapseSection(containerAttendance, tvAttendance);
            collapseSection(containerDocuments, tvDocuments);
            collapseSection(containerDormitoryInfo, tvDormitoryInfo);
            collapseSection(containerLibraryInfo, tvLibraryInfo);
            collapseSection(containerMedical, tvMedical);
            collapseSection(containerParentInfo, tvParentInfo);
            collapseSection(containerRoutineInfo, tvRoutineInfo);
            collapseSection(containerTransportInfo, tvTransportInfo);
        } else if (view == tvLibraryInfo) {
            if (containerLibraryInfo.getVisibility() == View.VISIBLE) {
                collapseSection(containerLibraryInfo, tvLibraryInfo);
            } else {
                expandSection(containerLibraryInfo, tvLibraryInfo);
            }
            // Library branch: the library container keeps the state set by its toggle above.
            collapseSection(containerGeneralInfo, tvGeneralInfo);
            collapseSection(containerAttendance, tvAttendance);
            collapseSection(containerDocuments, tvDocuments);
            collapseSection(containerDormitoryInfo, tvDormitoryInfo);
            collapseSection(containerExtracurricular, tvExtracurricular);
            collapseSection(containerMedical, tvMedical);
            collapseSection(containerParentInfo, tvParentInfo);
            collapseSection(containerRoutineInfo, tvRoutineInfo);
            collapseSection(containerTransportInfo, tvTransportInfo);
        } else if (view == tvMedical) {
            if (containerMedical.getVisibility() == View.VISIBLE) {
                collapseSection(containerMedical, tvMedical);
            } else {
                expandSection(containerMedical, tvMedical);
            }
            // Medical branch: the nine remaining sections are collapsed here.
            collapseSection(containerGeneralInfo, tvGeneralInfo);
            collapseSection(containerAttendance, tvAttendance);
            collapseSection(containerDocuments, tvDocuments);
            collapseSection(containerDormitoryInfo, tvDormitoryInfo);
            collapseSection(containerExtracurricular, tvExtracurricular);
            collapseSection(containerLibraryInfo, tvLibraryInfo);
            collapseSection(containerParentInfo, tvParentInfo);
            collapseSection(containerRoutineInfo, tvRoutineInfo);
            collapseSection(containerTransportInfo, tvTransportInfo);
        } else if (view == tvRoutineInfo) {
            if (containerRoutineInfo.getVisibility() == View.VISIBLE) {
                collapseSection(containerRoutineInfo, tvRoutineInfo);
            } else {
                expandSection(containerRoutineInfo, tvRoutineInfo);
            }
            // Routine branch: every section but routine is collapsed.
            collapseSection(containerGeneralInfo, tvGeneralInfo);
            collapseSection(containerAttendance, tvAttendance);
            collapseSection(containerDocuments, tvDocuments);
            collapseSection(containerDormitoryInfo, tvDormitoryInfo);
            collapseSection(containerExtracurricular, tvExtracurricular);
            collapseSection(containerLibraryInfo, tvLibraryInfo);
            collapseSection(containerMedical, tvMedical);
            collapseSection(containerParentInfo, tvParentInfo);
            collapseSection(containerTransportInfo, tvTransportInfo);
        } else if (view == tvTransportInfo) {
            if (containerTransportInfo.getVisibility() == View.VISIBLE) {
                collapseSection(containerTransportInfo, tvTransportInfo);
            } else {
                expandSection(containerTransportInfo, tvTransportInfo);
            }
            // Transport branch: all other nine containers are hidden.
            collapseSection(containerGeneralInfo, tvGeneralInfo);
            collapseSection(containerAttendance, tvAttendance);
            collapseSection(containerDocuments, tvDocuments);
            collapseSection(containerDormitoryInfo, tvDormitoryInfo);
            collapseSection(containerExtracurricular, tvExtracurricular);
            collapseSection(containerLibraryInfo, tvLibraryInfo);
            collapseSection(containerMedical, tvMedical);
            collapseSection(containerParentInfo, tvParentInfo);
            collapseSection(containerRoutineInfo, tvRoutineInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_student_info);

        // The intent extra key is "studentId". A missing extra gives null here, and
        // loadStudentProfile then sends that value.
        studentId = getIntent().getStringExtra("studentId");
        session = SessionManager.getInstance(this);

        LinearLayout linMain = (LinearLayout) findViewById(R.id.lin_main);
        LinearLayout linGeneralInfo = (LinearLayout) findViewById(R.id.lin_general_info);
        LinearLayout linParentInfo = (LinearLayout) findViewById(R.id.lin_parent_info);
        LinearLayout linRoutineInfo = (LinearLayout) findViewById(R.id.lin_routine_info);
        LinearLayout linLibraryInfo = (LinearLayout) findViewById(R.id.lin_library_info);
        LinearLayout linTransportInfo = (LinearLayout) findViewById(R.id.lin_transport_info);
        LinearLayout linDormitoryInfo = (LinearLayout) findViewById(R.id.lin_dormitory_info);
        LinearLayout linDocuments = (LinearLayout) findViewById(R.id.lin_documents);
        LinearLayout linExtracurricular = (LinearLayout) findViewById(R.id.lin_extracurricular);
        LinearLayout linMedical = (LinearLayout) findViewById(R.id.lin_medical);
        LinearLayout linAttendance = (LinearLayout) findViewById(R.id.lin_attendance);

        // Header references must be bound here, since onClick compares the tapped view against
        // these fields.
        tvGeneralInfo = (RubikLight) findViewById(R.id.tv_general_info);
        tvParentInfo = (RubikLight) findViewById(R.id.tv_parent_info);
        tvRoutineInfo = (RubikLight) findViewById(R.id.tv_routine_info);
        tvLibraryInfo = (RubikLight) findViewById(R.id.tv_library_info);
        tvTransportInfo = (RubikLight) findViewById(R.id.tv_transport_info);
        tvDormitoryInfo = (RubikLight) findViewById(R.id.tv_dormitory_info);
        tvDocuments = (RubikLight) findViewById(R.id.tv_documents);
        tvExtracurricular = (RubikLight) findViewById(R.id.tv_extracurricular);
        tvMedical = (RubikLight) findViewById(R.id.tv_medical);
        tvAttendance = (RubikLight) findViewById(R.id.tv_attendance);


        // These ids match those used by the show*Fragment replace calls, so each fragment lands in
        // the container that its header toggles.
        containerGeneralInfo = (FrameLayout) findViewById(R.id.container_general_info);
        containerParentInfo = (FrameLayout) findViewById(R.id.container_parent_info);
        containerRoutineInfo = (FrameLayout) findViewById(R.id.container_routine_info);
        containerLibraryInfo = (FrameLayout) findViewById(R.id.container_library_info);
        containerTransportInfo = (FrameLayout) findViewById(R.id.container_transport_info);
        containerDormitoryInfo = (FrameLayout) findViewById(R.id.container_dormitory_info);
        containerDocuments = (FrameLayout) findViewById(R.id.container_documents);
        containerExtracurricular = (FrameLayout) findViewById(R.id.container_extracurricular);
        containerMedical = (FrameLayout) findViewById(R.id.container_medical);
        containerAttendance = (FrameLayout) findViewById(R.id.container_attendance);

        // Must be set before any reply reaches initFragments, because every show method uses it.
        fragmentManager = getSupportFragmentManager();

        setupActionBar();
        // Called last, so the views, session and fragment manager are all ready when the
        // asynchronous reply leads to initFragments.
        loadStudentProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up button closes the activity. Other menu items fall through to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
