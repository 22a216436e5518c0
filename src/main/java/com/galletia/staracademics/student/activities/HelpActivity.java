/*
 * Shows the current student's help entries in a list and opens an entry's link in a web view.
 * onCreate binds the views, creates the session and then calls requestHelp. The server reply comes
 * back through onSuccess under the "getHelp" tag. A status of "1" hands it to showHelp, which
 * either fills the RecyclerView through HomeworkAllAdapter or reveals the empty view. Taps from
 * the adapter come back to onItemClick, which reads the link from helpItems at the same position.
 */
package com.galletia.staracademics.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import app.homework.adapters.HomeworkAllAdapter;
import app.homework.model.HelpResponse;
import okhttp3.FormBody;
import app.net.api.ApiClient;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.activities.WebViewActivity;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

public class HelpActivity extends TransitionActivity implements ItemClickListener {

    //views
    RubikLight emptyView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    //adapters
    private HomeworkAllAdapter adapter;

    //classes
    SessionManager session;
    /**
     * Filled by showHelp and read by onItemClick by adapter position, so it must be the same list
     * that was given to the adapter.
     */
    private ArrayList<HelpResponse.Help> helpItems;

    /**
     * The "getHelp" tag passed here is what onSuccess matches to route the result to showHelp.
     * Changing one without the other drops the response.
     */
    private void requestHelp() {
        FormBody params = AppUtils.buildStudentParams(session).build();
        new ApiClient<HelpResponse>(this)
                .postRequest(
                        this,
                        "student_help",
                        params,
                        "getHelp",
                        HelpResponse.class);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Help");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * A non-empty list makes the RecyclerView visible and registers this activity as its click
     * listener; an empty list only makes the empty view visible and leaves no adapter set.
     */
    private void showHelp(HelpResponse response) {
        helpItems = response.getHelps();
        if (helpItems.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new HomeworkAllAdapter(this, helpItems);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void openFileUrl(String url) {
        Intent intent = new Intent(HelpActivity.this, WebViewActivity.class);
        intent.putExtra("file_url", url);
        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only taps on the eye icon act; a null or empty link shows a message instead of opening
        // the web view.
        if (view.getId() == R.id.icon_eye) {
            String url = helpItems.get(position).getLink();
            if (!AppUtils.isNullOrEmpty(url)) {
                openFileUrl(url);
            } else {
                showMessage("No attachments available");
            }
        }
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object object, String tag) {
        super.onSuccess(object, tag);
        if (tag.equals("getHelp")) {
            HelpResponse response = (HelpResponse) object;
            // Status "1" shows the list and "0" shows the server message; any other status leaves
            // the screen unchanged.
            if (response.getStatus().equals("1")) {
                showHelp(response);
            } else if (response.getStatus().equals("0")) {
                showMessage(response.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        setupToolbar();

        //init views
        emptyView = findViewById(R.id.tv_empty);

        //init recyclerview
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The session is created before requestHelp because the request parameters are built from
        // it.
        session = SessionManager.getInstance(this);

        requestHelp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setupToolbar arrives here as android.R.id.home and simply
            // closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
