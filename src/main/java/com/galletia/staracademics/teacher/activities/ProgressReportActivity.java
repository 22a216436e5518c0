/*
 * Menu screen with four tappable rows, each opening one progress-report screen. onCreate binds the
 * rows and registers this activity as their click listener. onClick matches the tapped view and
 * starts that screen with a plain Intent that carries no extras.
 */
package com.galletia.staracademics.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.base.TransitionActivity;

import com.galletia.staracademics.R;

public class ProgressReportActivity extends TransitionActivity implements View.OnClickListener {
    RelativeLayout progressDetailsLayout, settingsLayout, reportTermLayout, subjectWiseLayout;



    private void openActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);


    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the four bound rows start anything; any other
        // view is ignored.
        if (v == progressDetailsLayout) {

            openActivity(ProgressDetailsActivity.class);
        } else if (v == settingsLayout) {

            openActivity(ProgressReportSettingsActivity.class);
        } else if (v == reportTermLayout) {

            openActivity(ReportTermActivity.class);
        } else if (v == subjectWiseLayout) {

            openActivity(SubjectWiseActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_report);

        progressDetailsLayout = (RelativeLayout) findViewById(R.id.rel_progress_details);
        settingsLayout = (RelativeLayout) findViewById(R.id.rel_progress_report_setting);
        reportTermLayout = (RelativeLayout) findViewById(R.id.rel_report_term);
        subjectWiseLayout = (RelativeLayout) findViewById(R.id.rel_subjectwise);



        // The listeners are set after the rows are looked up, because onClick matches against
        // these fields.
        progressDetailsLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        reportTermLayout.setOnClickListener(this);
        subjectWiseLayout.setOnClickListener(this);


    }
}
