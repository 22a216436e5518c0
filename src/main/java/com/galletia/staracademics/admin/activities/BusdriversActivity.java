/*
 * Loads the school's bus drivers from the server, lists them, and sends a tap on a row to either a
 * driver profile or a bus route screen. onCreate sets up the list and calls loadDrivers. Its reply
 * arrives in onSuccess under the tag "getBusDrivers", and that reply fills driverList and
 * imagePath and builds the adapter. onItemClick reads driverList by position, so it relies on the
 * same list the adapter was built from.
 */
package com.galletia.staracademics.admin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import app.ui.base.TransitionActivity;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.attendance.adapter.AttendanceAdapter;
import app.school.model.BusDriverResponse;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class BusdriversActivity extends TransitionActivity implements ItemClickListener {

    LinearLayoutManager layoutManager;
    SessionManager userInfo;
    private ArrayList<BusDriverResponse.BusDriver> driverList;
    private AttendanceAdapter driverAdapter;
    /**
     * Starts empty and is replaced from the driver reply. Taps can only reach onItemClick after
     * the adapter exists, so the value passed to the profile screen is the one from that reply.
     */
    String imagePath = "";
    RubikLight emptyView;
    RecyclerView recyclerView;

    /**
     * The tag "getBusDrivers" is what onSuccess matches on, so change both together.
     */
    private void loadDrivers() {
        // The request parameters come from the session through AppUtils.buildStudentParams. The
        // reply is delivered later to this activity's onSuccess or onError, not returned here.
        FormBody params = AppUtils.buildStudentParams(userInfo).build();
        ApiClient<BusDriverResponse> client = new ApiClient<>(BusdriversActivity.this);
        client.postRequest(BusdriversActivity.this, "get_bus_drivers", params, "getBusDrivers", BusDriverResponse.class);
    }

    private void setupToolbar() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Driver Information");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void openBusRoutes(String busId,String routeType) {
        Intent intent = new Intent(BusdriversActivity.this, BusRoutesActivity.class);
        intent.putExtra("busId", busId);
        intent.putExtra("routeType",routeType);
        startActivity(intent);
    }

    private void showRouteTypeDialog(String busId) {
        // The tapped index selects from items, so item 0 gives routeType "incoming" and item 1
        // gives "outgoing". Either value is passed with busId to BusRoutesActivity.
        final CharSequence[] items = {"Incoming", "Outgoing"};
        AlertDialog.Builder builder = new AlertDialog.Builder((BusdriversActivity.this));
        builder.setTitle("Choose Route Type");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int item) {
                Log.d("BusdriversActivity", "item " + item);

                String routeType;

                if (TextUtils.equals(items[item].toString(), "Incoming")) {
                    routeType = "incoming";
                }else if (TextUtils.equals(items[item].toString(), "Outgoing")) {
                    routeType = "outgoing";
                } else {
                    routeType = "";
                }
                openBusRoutes(busId,routeType);
            }
        });
        builder.show();
    }

    @Override
    public void onItemClick(View view, int position) {

        // position indexes driverList, the same list given to the adapter, so each row maps to
        // exactly one driver.
        BusDriverResponse.BusDriver busDriver = driverList.get(position);

        String busId = busDriver.getBusId();

        // A click on the whole row (lin_main) opens the profile with the driver object and the
        // image path. A click on tv_status asks for a route type instead. Any other view id is
        // ignored.
        if (view.getId() == R.id.lin_main) {

            Intent intent = new Intent(BusdriversActivity.this, BusDriverProfileActivity.class);
            intent.putExtra("busDriverData", busDriver);
            intent.putExtra("image_path", imagePath);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_status) {
            showRouteTypeDialog(busId);
        }
    }

    @Override
    public void onError(Object object) {
        super.onError(object);
    }

    @Override
    public void onSuccess(Object object, final String tag) {
        super.onSuccess(object, tag);

        if (tag.equals("getBusDrivers")) {

            BusDriverResponse driverResponse = (BusDriverResponse) object;

            // imagePath is stored before the adapter is built because both the adapter and later
            // profile intents use it.
            imagePath = driverResponse.getImagePath();

            driverList = driverResponse.getBusDrivers();

            if (driverList.size() > 0) {

                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                driverAdapter = new AttendanceAdapter(BusdriversActivity.this, driverList, imagePath);
                driverAdapter.setListener(this);
                recyclerView.setAdapter(driverAdapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("No data available");
            }
        }
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);

        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.tv_empty);

        userInfo = SessionManager.getInstance(BusdriversActivity.this);
        layoutManager = new LinearLayoutManager(BusdriversActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        setupToolbar();
        loadDrivers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow enabled in setupToolbar simply finishes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
