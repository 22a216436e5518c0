/*
 * Lists inventory supplier types and lets the user add, edit or delete them. onCreate requests the
 * list, and onSuccess dispatches each reply by its tag: a list reply rebuilds the recycler view,
 * and a successful delete requests the list again. Adds and edits run in AddSupplierTypeFragment,
 * which calls onSaved so the list reloads. Deletes go through a yes/no dialog that reads the row
 * stored in selectedPosition.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.dialogs.AddSupplierTypeFragment;
import app.school.model2.StoreDetailResponse;
import app.ui.adapter.HomeworkAllAdapter2;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class SuppliersTypeActivity extends TransitionActivity implements ItemClickListener, View.OnClickListener,
		AddSupplierTypeFragment.SaveListener {

	RecyclerView recyclerView;
	FloatingActionButton fab;
	RubikLight emptyView;
	LinearLayoutManager layoutManager;
	/**
	 * Session object passed to AppUtils.buildStudentParams to seed the form fields of each
	 * request.
	 */
	SessionManager apiClient;

	/**
	 * Rows bound to the adapter; positions from onItemClick index into this list.
	 */
	private ArrayList<StoreDetailResponse.StoreDetail> supplierTypes;
	private HomeworkAllAdapter2 adapter;
	/**
	 * Row awaiting delete confirmation, or -1 when none is pending.
	 */
	private int selectedPosition = -1;

	/**
	 * Takes the id from the row stored by onItemClick, so the list must still hold that row at
	 * confirmation. The result is tagged "deleteSupplierType".
	 */
	private void deleteSelectedSupplierType() {

		String supplierTypeId = supplierTypes.get(selectedPosition).getId();
		FormBody.Builder builder = AppUtils.buildStudentParams(apiClient);

		builder.add("supplier_type_id", supplierTypeId);
		FormBody params = builder.build();
		ApiClient<BaseResponse> client = new ApiClient<>(this);
		client.postRequestWithDialog(this, "delete_inventory_supplier_type", params, "deleteSupplierType",
				BaseResponse.class, "Deleting...");

	}

	/**
	 * Sends only the session-derived fields, so every call fetches the full type list, tagged
	 * "getSuppliersType".
	 */
	private void loadSupplierTypes() {

		FormBody params = AppUtils.buildStudentParams(apiClient).build();
		ApiClient<StoreDetailResponse> client = new ApiClient<>(this);
		client.postRequest(this, "get_inventory_supplier_types", params, "getSuppliersType", StoreDetailResponse.class);

	}

	private void setupToolbar() {

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Suppliers Type");
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Only the positive button starts the delete. "No" dismisses the dialog and leaves
	 * selectedPosition set until the next delete tap overwrites it.
	 */
	private void confirmDelete() {

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this Supplier Type?");

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteSelectedSupplierType();
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/*do nothing*/
			}
		});

		builder.show();
	}

	/**
	 * A non-empty list gets a fresh adapter with this activity as its row click listener; an empty
	 * one hides the list and shows the empty view.
	 */
	private void showSupplierTypes(StoreDetailResponse response) {

		supplierTypes = response.getRecords();

		if (supplierTypes.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			adapter = new HomeworkAllAdapter2(this, supplierTypes);
			recyclerView.setAdapter(adapter);
			adapter.setListener(this);
		}
		else {
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * An empty id with "add" starts a new supplier type, and a row id with "edit" opens that one.
	 */
	private void openDialog(String id, String action) {

		FragmentManager manager = getSupportFragmentManager();
		DialogFragment fragment = AddSupplierTypeFragment.newInstance(id, action);
		fragment.setCancelable(true);
		fragment.show(manager, "dialogAddSupplierType");

	}

	@Override
	public void onItemClick(View view, int position) {

		// Both icons in a row report here and are told apart by view id. Deleting waits for
		// confirmation, while the eye icon opens the edit dialog at once.
		if (view.getId() == R.id.icon_delete) {

			selectedPosition = position;
			confirmDelete();

		}

		else if (view.getId() == R.id.icon_eye) {

			String id = supplierTypes.get(position).getId();
			openDialog(id, "edit");

		}

	}

	@Override
	public void onSuccess(Object response, String tag) {

		super.onSuccess(response, tag);

		// status "1" is success, status "0" carries a message to show
		if (TextUtils.equals(tag, "getSuppliersType")) {

			StoreDetailResponse responseModel = (StoreDetailResponse) response;

			if (TextUtils.equals(responseModel.getStatus(), "1")) {

				showSupplierTypes(responseModel);

			}

			else if (TextUtils.equals(responseModel.getStatus(), "0")) {
				showMessage(responseModel.getMessage());
			}

		}

		else if (tag.equalsIgnoreCase("deleteSupplierType")) {

			BaseResponse responseModel = (BaseResponse) response;

			// The list is requested again, and the stored row is cleared right after sending,
			// before the reply arrives. Any status other than "1" or "0" is ignored.
			if (responseModel.getStatus().equals("1")) {

				loadSupplierTypes();
				selectedPosition = -1;

			}

			else if (responseModel.getStatus().equals("0")) {
				showMessage(responseModel.getMessage());
			}

		}

	}

	@Override
	public void onClick(View view) {

		// The floating button is the only view registered with this listener.
		if (view == fab) {
			openDialog("", "add");

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_homework_all);

		emptyView = (RubikLight) findViewById(R.id.tv_empty);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		fab = (FloatingActionButton) findViewById(R.id.fab);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		apiClient = SessionManager.getInstance(this);

		fab.setVisibility(View.VISIBLE);
		fab.setOnClickListener(this);

		setupToolbar();
		// The request is sent only after the views and session are set up, since it reads
		// apiClient and its reply fills recyclerView.
		loadSupplierTypes();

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

	@Override
	public void onSaved() {
		loadSupplierTypes();
	}

}
