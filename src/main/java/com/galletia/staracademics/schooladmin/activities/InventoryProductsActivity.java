/*
 * Drives a store-then-product screen. onCreate asks for the store list, populateStores puts the
 * stores behind a "Select Store" prompt in the spinner, and picking a real store sets
 * selectedStoreId and asks for that store's products. showProducts renders the products with this
 * activity as the row listener. A row tap can delete the product after confirmation, open
 * ProductFormFragment to edit it, or start ProductItemsActivity. A confirmed delete or a saved
 * form reloads the products for whatever store selectedStoreId holds at that moment.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.ui.adapter.HomeworkDoneAdapter3;
import app.school.dialogs.ProductFormFragment;
import app.school.model2.InventoryResponse;
import app.school.model2.ItemStockResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import okhttp3.FormBody;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.ItemClickListener;
import com.galletia.staracademics.common.views.RubikLight;

import java.util.ArrayList;

/**
 * Lists the products of one inventory store chosen from a spinner, and lets the user add, edit,
 * delete or open the items of a product. Every server reply arrives through onSuccess,
 * keyed by the tag passed to ApiClient.
 */
public class InventoryProductsActivity extends TransitionActivity implements View.OnClickListener,
		ItemClickListener,ProductFormFragment.OnProductSavedListener, AdapterView.OnItemSelectedListener{

	RubikLight emptyView, headingView;
	RecyclerView recyclerView;
	FloatingActionButton addButton;
	LinearLayoutManager layoutManager;
	SessionManager apiHelper;
	/**
	 * Replaced, not merged, by each successful product reply; the row positions in onItemClick
	 * index into this list.
	 */
	private ArrayList<ItemStockResponse.StockItem> products;
	private HomeworkDoneAdapter3 productAdapter;
	/**
	 * Row index recorded when the delete icon is tapped; the reply to a successful delete sets it
	 * back to -1.
	 */
	private int selectedPosition;
	LinearLayout listContainer;
	Spinner departmentSpinner;
	/**
	 * Parallel to storeNames minus its prompt, so spinner position p maps to storeIds index p - 1.
	 */
	ArrayList<String> storeIds;
	ArrayList<String> storeNames;
	private String selectedStoreId = "";

	/**
	 * Uses the index stored by onItemClick, so it refers to the product list shown when the
	 * delete icon was tapped.
	 */
	private void deleteSelectedProduct() {
		String productId = products.get(selectedPosition).getId();

		// The builder comes back with the session fields already added; only the product id is
		// appended.
		FormBody params = AppUtils.buildStudentParams(apiHelper).add("product_id", productId).build();

		// The "deleteProduct" tag routes the reply to the matching branch of onSuccess, which
		// reloads the list when the status is "1".
		new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "delete_inventory_product", params,
				"deleteProduct", BaseResponse.class, "Deleting...");
	}

	private void loadProducts(){

		FormBody params = AppUtils.buildStudentParams(apiHelper)
				.add("store_id",selectedStoreId)
				.build();
		// Unlike the store and delete requests, this one shows no progress dialog; the reply
		// arrives under the tag "getProducts".
		new ApiClient<ItemStockResponse>(this)
				.postRequest(this, "get_inventory_products", params, "getProducts", ItemStockResponse.class);
	}

	private void loadStores(){

		FormBody params = AppUtils.buildStudentParams(apiHelper).build();
		new ApiClient<InventoryResponse>(this).postRequestWithDialog(this, "get_inventory_stores", params,
				"getStores", InventoryResponse.class, "Loading Stores...");
	}

	private void setupToolbar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Products");
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void confirmDelete() {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this Product?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				deleteSelectedProduct();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		builder.show();
	}

	private void populateStores(InventoryResponse responseObject){

		ArrayList<InventoryResponse.Inventory> inventoryList = responseObject.getRecords();
		// Both lists are cleared before refilling so a repeated store reply cannot duplicate
		// entries or shift the position-to-id mapping.
		storeIds.clear();
		storeNames.clear();
		// Prompt at index 0. Example: records A (id "7") and B (id "9") give names ["Select
		// Store", "A", "B"] and ids ["7", "9"], so picking "B" at position 2 reads storeIds.get(1)
		// = "9".
		storeNames.add("Select Store");

		if(inventoryList != null) {
			for (InventoryResponse.Inventory inventory : inventoryList) {
				storeIds.add(inventory.getId());
				storeNames.add(inventory.getName());
			}
		}

		// A fresh adapter is built and this activity is registered again as the selection
		// listener.
		setupSpinner(storeNames, departmentSpinner);
	}

	/**
	 * A null product list is treated as empty; an empty one hides the list and shows the
	 * empty text.
	 */
	private void showProducts(ItemStockResponse responseObject) {
		products = responseObject.getRecords();
		if (products == null) {
			products = new ArrayList<>();
		}

		// The list area is revealed and the heading hidden on every product reply, even an empty
		// one.
		listContainer.setVisibility(View.VISIBLE);
		headingView.setVisibility(View.GONE);

		if (products != null) {
			if (products.size() > 0) {
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);

				// Each reply builds a new adapter over the new list; without setListener the icon
				// taps would never reach onItemClick.
				productAdapter = new HomeworkDoneAdapter3(this, products);
				recyclerView.setAdapter(productAdapter);
				productAdapter.setListener(this);
			} else {
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void openProductDialog(String productId, String action) {
		FragmentManager fm = getSupportFragmentManager();
		DialogFragment fragment = ProductFormFragment.newInstance(productId, action);
		fragment.setCancelable(true);
		fragment.show(fm, "dialogAddProduct");
	}

	@Override
	public void onItemClick(View view, int position) {
		if (view.getId() == R.id.icon_delete) {
			// Saved because the confirmation dialog returns later and deleteSelectedProduct reads
			// the index from this field.
			selectedPosition = position;
			confirmDelete();
		} else if (view.getId() == R.id.icon_eye) {
			// Opens the shared form in "edit" mode with this row's product id.
			openProductDialog(products.get(position).getId(), "edit");
		}else if (view.getId() == R.id.icon_submit) {
			ItemStockResponse.StockItem item = products.get(position);
			String productId = item.getId();
			String categoryId = item.getCategoryId();
			String storeId = item.getStoreId();

			// The product, category and store ids are passed as extras for the next screen.
			Intent intent = new Intent(InventoryProductsActivity.this, ProductItemsActivity.class);
			intent.putExtra("product_id", productId);
			intent.putExtra("category_id", categoryId);
			intent.putExtra("store_id", storeId);

			startActivity(intent);
		}
	}

	@Override
	public void onError(Object response) {
		super.onError(response);
	}

	@Override
	public void onSuccess(Object object, String tag) {
		super.onSuccess(object, tag);

		BaseResponse responseObject;
		// Each tag pairs with the response class given when the request was made, so the casts
		// below hold only while those pairs stay in step. Statuses other than "1" and "0" are
		// ignored.
		if (TextUtils.equals(tag, "getProducts")) {
			responseObject = (ItemStockResponse) object;
			if (TextUtils.equals(responseObject.getStatus(), "1")) {

				showProducts((ItemStockResponse) responseObject);

			} else if (TextUtils.equals(responseObject.getStatus(), "0")) {
				showMessage(responseObject.getMessage());
			}
		}else if (TextUtils.equals(tag, "getStores")) {

			responseObject = (InventoryResponse) object;
			if (TextUtils.equals(responseObject.getStatus(), "1")) {

				populateStores((InventoryResponse) responseObject);

			} else if (TextUtils.equals(responseObject.getStatus(), "0")) {
				showMessage(responseObject.getMessage());
			}
		}else if (TextUtils.equals(tag, "deleteProduct")) {

			responseObject = (BaseResponse) object;
			if (responseObject.getStatus().equals("1")) {

				// The stored row no longer exists, so the index is cleared before the list is
				// fetched again.
				selectedPosition = -1;
				loadProducts();

			} else if (responseObject.getStatus().equals("0")) {
				showMessage(responseObject.getMessage());
			}
		}
	}

	@Override
	public void showMessage(String message) {
		super.showMessage(message);
	}

	@Override
	public void onProductSaved() {
		// Called back by ProductFormFragment after a save, so the list reflects the added or
		// edited product.
		loadProducts();
	}

	@Override
	public void onClick(View v) {
		if (v == addButton) {
			// Same dialog as edit, with no product id and the "add" action.
			openProductDialog("", "add");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employees_list);

		emptyView = (RubikLight) findViewById(R.id.tv_empty);
		headingView = (RubikLight) findViewById(R.id.tv_heading);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		addButton = (FloatingActionButton) findViewById(R.id.fab);

		listContainer = (LinearLayout) findViewById(R.id.lin_list);
		departmentSpinner = (Spinner) findViewById(R.id.spinner_department);

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setNestedScrollingEnabled(false);
		apiHelper = SessionManager.getInstance(this);

		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(this);

		setupToolbar();

		// Created before loadStores because populateStores clears and fills these lists when the
		// reply comes in.
		storeIds = new ArrayList<>();
		storeNames = new ArrayList<>();

		loadStores();
	}

	private void setupSpinner(ArrayList<String> spinnerData, Spinner spinner) {
		SpinnerAdapter adapter = new SpinnerAdapter(InventoryProductsActivity.this, R.layout.spinner_item,
				spinnerData);

		adapter.setDropDownViewResource(R.layout.spinner_item_2);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Position 0 is the prompt, so picking it does nothing. This includes the selection
		// Android reports when the adapter is first set.
		if (position > 0) {

			if (parent.getId() == departmentSpinner.getId()) {
				// Offset by one because storeIds has no prompt entry.
				selectedStoreId =  storeIds.get(position - 1);
				loadProducts();
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow simply closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
