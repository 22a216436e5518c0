/*
 * Shows inventory suppliers filtered by supplier type and lets the user add, edit or delete them.
 * onCreate requests only the type list. When that list arrives, the spinner is filled with a
 * prompt followed by the type names, and picking a real type stores its id and requests the
 * suppliers for it. Every request answers through onSuccess, which dispatches on the tag given
 * when the request was sent. Adds and edits go through AddSupplierFragment, which reports back via
 * onSupplierSaved; deletes pass through a confirmation dialog and then reload the list for the
 * selected type.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.dialogs.AddSupplierFragment;
import app.school.model2.StoreDetailResponse;
import app.school.model2.SupplierListResponse;
import app.ui.adapter.HomeworkDoneAdapter2;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class SuppliersActivity extends TransitionActivity implements ItemClickListener, View.OnClickListener,
		AddSupplierFragment.SupplierSavedListener, AdapterView.OnItemSelectedListener {

	RecyclerView recyclerView;
	FloatingActionButton fab;
	RubikLight headingView, emptyView;
	LinearLayoutManager layoutManager;
	/**
	 * Session object handed to AppUtils.buildStudentParams to seed the form fields of every
	 * request.
	 */
	SessionManager apiClient;
	LinearLayout listContainer;
	Spinner departmentSpinner;
	/**
	 * Spinner labels; index 0 is the prompt, so label i matches typeIds entry i - 1.
	 */
	ArrayList<String> typeLabels;
	ArrayList<String> typeIds;

	/**
	 * Rows currently bound to the adapter; positions from onItemClick index into this list.
	 */
	private ArrayList<SupplierListResponse.SupplierItem> suppliers;
	private HomeworkDoneAdapter2 adapter;
	/**
	 * Row chosen for deletion, set before the confirmation dialog and read when the user confirms;
	 * -1 means none is pending.
	 */
	private int selectedPosition = -1;
	/**
	 * Id of the type picked in the spinner, sent with every supplier list request; it stays empty
	 * until a real type is chosen.
	 */
	private String selectedTypeId = "";

	/**
	 * Reads the supplier id from the row stored in selectedPosition, so this must run only after
	 * onItemClick has set it. The request shows a "Deleting..." progress dialog, and its result
	 * arrives tagged "deleteSupplier".
	 */
	private void deleteSelectedSupplier() {

		String supplierId = suppliers.get(selectedPosition).getId();
		FormBody.Builder builder = AppUtils.buildStudentParams(apiClient);

		builder.add("supplier_id", supplierId);
		FormBody params = builder.build();
		ApiClient<BaseResponse> client = new ApiClient<>(this);
		client.postRequestWithDialog(this, "delete_inventory_supplier", params, "deleteSupplier",
				BaseResponse.class, "Deleting...");

	}

	/**
	 * Results arrive tagged "getSuppliers" and are routed through onSuccess.
	 */
	private void loadSuppliers() {

		FormBody.Builder builder = AppUtils.buildStudentParams(apiClient);

		// The filter is whatever type is current, so a supplier saved before any type is picked
		// reloads with an empty id.
		builder.add("supplier_type_id", selectedTypeId);

		FormBody params = builder.build();
		ApiClient<SupplierListResponse> client = new ApiClient<>(this);
		client.postRequest(this, "get_inventory_suppliers", params, "getSuppliers", SupplierListResponse.class);

	}

	/**
	 * Fetches the types that fill the spinner; the response is tagged "getSuppliersType".
	 */
	private void loadSupplierTypes() {

		FormBody params = AppUtils.buildStudentParams(apiClient).build();
		ApiClient<StoreDetailResponse> client = new ApiClient<>(this);
		client.postRequest(this, "get_inventory_supplier_types", params, "getSuppliersType", StoreDetailResponse.class);

	}

	private void setupToolbar() {

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Suppliers");
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void confirmDelete() {

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this Supplier?");

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteSelectedSupplier();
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
	 * When records is null, nothing in the list changes beyond showing its container, and the
	 * previous suppliers and adapter stay in place. A non-empty list gets a new adapter each time,
	 * with this activity as its row click listener. An empty one swaps the list for the empty
	 * view.
	 */
	private void showSuppliers(SupplierListResponse response) {

		ArrayList<SupplierListResponse.SupplierItem> records = response.getRecords();
		listContainer.setVisibility(View.VISIBLE);
		headingView.setVisibility(View.GONE);

		if (records != null) {
			suppliers = records;
			if (suppliers.size() > 0) {
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				adapter = new HomeworkDoneAdapter2(this, suppliers);
				recyclerView.setAdapter(adapter);
				adapter.setListener(this);
			}
			else {
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Rebuilds both spinner lists from scratch so repeated loads do not duplicate entries. With
	 * two types returned, typeLabels becomes the prompt plus the two names, and typeIds holds the
	 * two ids, offset by one from the labels.
	 */
	private void showSupplierTypes(StoreDetailResponse response) {

		ArrayList<StoreDetailResponse.StoreDetail> types = response.getRecords();
		typeIds.clear();
		typeLabels.clear();
		typeLabels.add("Select Supplier Type");

		if (types != null) {
			for (StoreDetailResponse.StoreDetail type : types) {
				typeIds.add(type.getId());
				typeLabels.add(type.getName());
			}

		}

		// Setting a new adapter also reattaches this activity as the selection listener.
		populateSpinner(typeLabels, departmentSpinner);

	}

	/**
	 * An empty id with action "add" creates a supplier, and a row id with "edit" opens that
	 * supplier. The fragment tag lets the fragment manager find the shown dialog.
	 */
	private void openDialog(String id, String action) {

		FragmentManager manager = getSupportFragmentManager();
		DialogFragment fragment = AddSupplierFragment.newInstance(id, action);
		fragment.setCancelable(true);
		fragment.show(manager, "dialogAddSupplier");

	}

	private void populateSpinner(ArrayList<String> names, Spinner spinner) {

		ArrayAdapter<String> arrayAdapter = new SpinnerAdapter(this, R.layout.spinner_item, names);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
		spinner.setAdapter(arrayAdapter);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemClick(View view, int position) {

		// The delete and eye icons in a row both report through this callback, and the tapped one
		// is told apart by view id.
		if (view.getId() == R.id.icon_delete) {

			selectedPosition = position;
			confirmDelete();

		}

		else if (view.getId() == R.id.icon_eye) {

			String id = suppliers.get(position).getId();
			openDialog(id, "edit");

		}

	}

	@Override
	public void onError(Object response) {
		super.onError(response);
	}

	@Override
	public void onSuccess(Object response, String tag) {

		super.onSuccess(response, tag);

		// status "1" is success, status "0" carries a message to show
		if (TextUtils.equals(tag, "getSuppliers")) {

			SupplierListResponse responseModel = (SupplierListResponse) response;

			if (TextUtils.equals(responseModel.getStatus(), "1")) {

				showSuppliers(responseModel);

			}

			else if (TextUtils.equals(responseModel.getStatus(), "0")) {
				showMessage(responseModel.getMessage());
			}

		}

		else if (TextUtils.equals(tag, "getSuppliersType")) {

			StoreDetailResponse responseModel = (StoreDetailResponse) response;

			if (TextUtils.equals(responseModel.getStatus(), "1")) {

				showSupplierTypes(responseModel);

			}

			else if (TextUtils.equals(responseModel.getStatus(), "0")) {
				showMessage(responseModel.getMessage());
			}

		}

		else if (tag.equalsIgnoreCase("deleteSupplier")) {

			BaseResponse responseModel = (BaseResponse) response;

			// After a successful delete, the list is requested again for the same type.
			// selectedPosition is cleared right after the request is sent, before the new list
			// arrives. Statuses other than "1" and "0" are ignored.
			if (responseModel.getStatus().equals("1")) {

				loadSuppliers();
				selectedPosition = -1;

			}

			else if (responseModel.getStatus().equals("0")) {
				showMessage(responseModel.getMessage());
			}

		}

	}

	@Override
	public void showMessage(String message) {
		super.showMessage(message);
	}

	@Override
	public void onSupplierSaved() {
		loadSuppliers();
	}

	@Override
	public void onClick(View view) {

		// Only the floating button is registered with this listener, and it opens the dialog in
		// add mode.
		if (view == fab) {
			openDialog("", "add");

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employees_list);

		emptyView = (RubikLight) findViewById(R.id.tv_empty);
		headingView = (RubikLight) findViewById(R.id.tv_heading);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		listContainer = (LinearLayout) findViewById(R.id.lin_list);
		departmentSpinner = (Spinner) findViewById(R.id.spinner_department);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setNestedScrollingEnabled(false);

		apiClient = SessionManager.getInstance(this);

		fab.setVisibility(View.VISIBLE);
		fab.setOnClickListener(this);

		// Both lists must exist before the type request returns, since showSupplierTypes clears
		// and fills them.
		typeIds = new ArrayList<>();
		typeLabels = new ArrayList<>();

		setupToolbar();
		loadSupplierTypes();

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// position 0 is the "Select Supplier Type" prompt
		if (position > 0) {

			if (parent.getId() == departmentSpinner.getId()) {
				// Example: with the prompt plus two types, choosing position 2 reads typeIds entry
				// 1, the second type.
				selectedTypeId = typeIds.get(position - 1);
				loadSuppliers();
			}

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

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
