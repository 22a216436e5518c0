/*
 * Shows the inventory products allotted to a teacher chosen from a spinner, with edit, delete,
 * send-to-service and return actions on each row. onCreate hides the unused spinners and button of
 * its layout and requests the teacher list. Once that list arrives, the teacher spinner is filled,
 * and choosing a teacher stores its id and requests that teacher's products. Each request answers
 * through onSuccess, dispatched by tag. Delete and return ask for confirmation and then reload the
 * list. Edit and service open other screens for a result, and an OK result reloads the list when a
 * teacher has been chosen.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.model2.InventoryListResponse;
import app.school.model2.TeacherListResponse;
import app.ui.adapter.ProductAdapter;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class TeacherProductsActivity extends TransitionActivity implements ItemClickListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult does not tell them apart
	 * and reloads on any OK result.
	 */
	public static int SERVICE_REQUEST_CODE = 1;
	public static int EDIT_REQUEST_CODE = 3;
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	RubikLight messageView;
	LinearLayout reportContainer, spinnerContainer;
	Spinner classSpinner, sectionSpinner, monthSpinner;
	Button viewReportButton;

	/**
	 * teacherLabels starts with a prompt, so label i pairs with teacherIds entry i - 1.
	 */
	ArrayList<String> teacherLabels, teacherIds;
	SessionManager apiClient;
	/**
	 * Products currently bound to the adapter; row positions from onItemClick and the popup menu
	 * index into this list.
	 */
	private ArrayList<InventoryListResponse.InventoryEntry> products;
	private ProductAdapter productAdapter;
	/**
	 * Row chosen from the popup menu for return, read by returnSelectedProduct after confirmation.
	 */
	int selectedPosition;
	/**
	 * selectedProductId is set by the edit and delete taps. selectedTeacherId is empty until a
	 * teacher is chosen, and onActivityResult reloads only when it is not empty.
	 */
	String selectedProductId = "", selectedTeacherId = "";

	/**
	 * Deletes by selectedProductId, which onItemClick sets from the tapped row before confirming.
	 */
	private void deleteSelectedProduct() {

		FormBody.Builder builder = AppUtils.buildStudentParams(apiClient);

		builder.add("product_id", selectedProductId);

		FormBody params = builder.build();

		ApiClient<BaseResponse> client = new ApiClient<>(this);
		client.postRequestWithDialog(this, "delete_inventory_product", params, "deleteProduct",
				BaseResponse.class, "Deleting...");

	}

	/**
	 * Every filter except the teacher is sent empty, with type_wise fixed to "teacher" and user_id
	 * carrying the chosen teacher's id. The reply is tagged "getProductDetails".
	 */
	private void loadProducts() {

		FormBody.Builder builder = AppUtils.buildStudentParams(apiClient);

		builder.add("type_id", "");
		builder.add("category_id", "");
		builder.add("product_name", "");
		builder.add("type_wise", "teacher");
		builder.add("available", "");
		builder.add("user_id", selectedTeacherId);
		builder.add("class_id", "");
		builder.add("section_id", "");

		FormBody params = builder.build();

		ApiClient<InventoryListResponse> client = new ApiClient<>(this);
		client.postRequest(this, "get_inventory_products", params, "getProductDetails",
				InventoryListResponse.class);

	}

	private void loadTeachers() {

		FormBody params = AppUtils.buildStudentParams(apiClient).build();
		ApiClient<TeacherListResponse> client = new ApiClient<>(this);
		client.postRequest(this, "get_all_teachers", params, "getTeachers", TeacherListResponse.class);

	}

	/**
	 * The lists are created here, before the request is sent, so showTeachers has them to fill
	 * when the reply arrives.
	 */
	private void initTeacherLists() {

		teacherLabels = new ArrayList<>();
		teacherIds = new ArrayList<>();
		loadTeachers();

	}

	/**
	 * Reads the product id from the row stored in selectedPosition, so it must run only after the
	 * popup menu's return item has set it. Unlike delete, this request shows no progress dialog;
	 * its reply is tagged "returnProduct".
	 */
	private void returnSelectedProduct() {

		String productId = products.get(selectedPosition).getProductId();
		FormBody.Builder builder = AppUtils.buildStudentParams(apiClient);

		builder.add("product_id", productId);

		FormBody params = builder.build();

		ApiClient<BaseResponse> client = new ApiClient<>(this);
		client.postRequest(this, "return_inventory_product", params, "returnProduct", BaseResponse.class);

	}

	private void setupToolbar() {

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Teacherwise Allotment");
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void confirmDelete() {

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this Product?");

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteSelectedProduct();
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

	private void confirmReturn() {

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to Return this product?");

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				returnSelectedProduct();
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
	 * Once any product reply arrives, the spinner row is hidden and the list area shown; nothing
	 * else in this class shows the spinner row again.
	 */
	private void showProducts(InventoryListResponse response) {

		products = response.getRecords();
		reportContainer.setVisibility(View.VISIBLE);

		spinnerContainer.setVisibility(View.GONE);

		if (products.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.GONE);
			productAdapter = new ProductAdapter(this, products);
			// The adapter is attached on a later pass of the view's message queue, while its
			// listener is set at once below, so the listener is in place before rows are bound.
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					recyclerView.setAdapter(productAdapter);
				}
			});
			productAdapter.setListener(this);
		}
		else {
			// The empty case restyles the message view as a "No Data" banner: 16sp text, 8 pixels
			// of padding on each side and a white background.
			recyclerView.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText("No Data");
			messageView.setTextColor(getResources().getColor(R.color.colortext));
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			messageView.setPadding(8, 8, 8, 8);
			messageView.setBackgroundResource(R.color.colorWhite);
		}

	}

	/**
	 * Rebuilds both lists from scratch so repeated loads do not duplicate entries. Each label
	 * joins the first, middle and last names with single spaces and skips parts that are null or
	 * empty: first "A", an empty middle and last "B" give "A B".
	 */
	private void showTeachers(TeacherListResponse response) {

		ArrayList<TeacherListResponse.TeacherProfile> teachers = response.getRecords();
		teacherLabels.clear();
		teacherIds.clear();
		teacherLabels.add("Select Teacher");

		for (TeacherListResponse.TeacherProfile teacher : teachers) {

			String name = teacher.getName();

			if (!AppUtils.isNullOrEmpty(teacher.getMiddleName())) {
				name += " " + teacher.getMiddleName();
			}

			if (!AppUtils.isNullOrEmpty(teacher.getLastName())) {
				name += " " + teacher.getLastName();
			}

			teacherLabels.add(name);
			teacherIds.add(teacher.getTeacherId());

		}

		// The layout's class spinner is the one that holds teachers here.
		populateSpinner(teacherLabels, classSpinner);

	}

	/**
	 * The product id travels as the "productId" extra, and the request code comes back in
	 * onActivityResult.
	 */
	private void startActivityWithProduct(Class<?> activity, String productId, int requestCode) {

		Intent intent = new Intent(this, activity);
		intent.putExtra("productId", productId);

		startActivityForResult(intent, requestCode);

	}

	/**
	 * Kept as a field rather than implemented by the activity, and attached to the spinner by
	 * populateSpinner.
	 */
	AdapterView.OnItemSelectedListener teacherSelectionListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// position 0 is the "Select Teacher" prompt
			if (position > 0) {

				if (parent.getId() == classSpinner.getId()) {

					// Example: with the prompt plus three teachers, picking position 3 reads
					// teacherIds entry 2, the third teacher.
					selectedTeacherId = teacherIds.get(position - 1);
					loadProducts();

				}

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private void populateSpinner(ArrayList<String> names, Spinner spinner) {

		ArrayAdapter<String> arrayAdapter = new SpinnerAdapter(this, R.layout.spinner_item, names);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
		spinner.setAdapter(arrayAdapter);

		spinner.setOnItemSelectedListener(teacherSelectionListener);
	}

	/**
	 * status and productId are read when the menu opens and captured for the click listener, so a
	 * later change to the list does not change what the menu acts on.
	 */
	private void showProductMenu(View view, final int position) {

		final String status = products.get(position).getStatus();
		final String productId = products.get(position).getProductId();

		PopupMenu popupMenu = new PopupMenu(this, view);
		popupMenu.getMenuInflater().inflate(R.menu.menu_products, popupMenu.getMenu());
		final Menu menu = popupMenu.getMenu();

		// service and return are only offered for allotted products
		if (status.equalsIgnoreCase("Alloted")) {
			menu.findItem(R.id.service).setVisible(true);
			menu.findItem(R.id.return_product).setVisible(true);
		}

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				if (item.getItemId() == R.id.service) {

					startActivityWithProduct(SendToServiceActivity.class, productId, SERVICE_REQUEST_CODE);

				}

				else if (item.getItemId() == R.id.return_product) {

					// Storing the position lets returnSelectedProduct find the row once the user
					// confirms.
					selectedPosition = position;
					confirmReturn();
				}

				// Returning true marks every menu click as handled, including items that match
				// neither branch.
				return true;
			}
		});

		popupMenu.show();

	}

	@Override
	public void onItemClick(View view, int position) {

		// Each row reports three targets here, told apart by view id: edit opens
		// EditProductActivity for a result, delete asks for confirmation, and the more icon opens
		// the popup menu.
		if (view.getId() == R.id.rel_edit) {
			selectedProductId = products.get(position).getProductId();
			startActivityWithProduct(EditProductActivity.class, selectedProductId, EDIT_REQUEST_CODE);

		}

		else if (view.getId() == R.id.rel_delete) {
			selectedProductId = products.get(position).getProductId();
			confirmDelete();
		}

		else if (view.getId() == R.id.img_more) {
			showProductMenu(view, position);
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
		if (tag.equals("getTeachers")) {
			TeacherListResponse responseModel = (TeacherListResponse) response;

			if (responseModel.getStatus().equals("1")) {

				showTeachers(responseModel);

			}

			else if (responseModel.getStatus().equals("0")) {
				showMessage(responseModel.getMessage());
			}

		}

		else if (tag.equalsIgnoreCase("getProductDetails")) {

			InventoryListResponse responseModel = (InventoryListResponse) response;

			if (responseModel.getStatus().equals("1")) {

				showProducts(responseModel);

			}

			else if (responseModel.getStatus().equals("0")) {
				showMessage(responseModel.getMessage());
			}

		}

		else if (tag.equalsIgnoreCase("deleteProduct")) {
			BaseResponse responseModel = (BaseResponse) response;

			// The stored id and position are cleared before the list is requested again for the
			// same teacher.
			if (responseModel.getStatus().equals("1")) {
				selectedProductId = "";
				selectedPosition = -1;
				loadProducts();

			}

			else if (responseModel.getStatus().equals("0")) {
				showMessage(responseModel.getMessage());
			}

		}

		else if (tag.equalsIgnoreCase("returnProduct")) {
			BaseResponse responseModel = (BaseResponse) response;
			// A successful return shows a fixed message and reloads the list. Statuses other than
			// "1" and "0" are ignored in every branch.
			if (responseModel.getStatus().equals("1")) {
				showMessage("Product Returned Successfully");
				loadProducts();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A canceled edit or service screen leaves the list as it is.
		if (resultCode == RESULT_OK) {
			if (!TextUtils.isEmpty(selectedTeacherId)) {
				loadProducts();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_report);

		classSpinner = (Spinner) findViewById(R.id.spinner_class);
		sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
		monthSpinner = (Spinner) findViewById(R.id.spinner_month);
		viewReportButton = (Button) findViewById(R.id.btn_view_report);
		reportContainer = (LinearLayout) findViewById(R.id.lin_list_attendance_report);
		spinnerContainer = (LinearLayout) findViewById(R.id.lin_spinners);
		messageView = (RubikLight) findViewById(R.id.tv_attendance_for);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		FloatingActionButton fba = (FloatingActionButton) findViewById(R.id.fab);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setNestedScrollingEnabled(false);

		apiClient = SessionManager.getInstance(this);

		// The class spinner is given full width with no margins, since it is the only spinner left
		// showing.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		params.setMargins(0, 0, 0, 0);
		classSpinner.setLayoutParams(params);
		sectionSpinner.setVisibility(View.GONE);
		monthSpinner.setVisibility(View.GONE);
		viewReportButton.setVisibility(View.GONE);

		setupToolbar();
		// Only the teacher request is sent at start; products load after a teacher is chosen.
		initTeacherLists();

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
