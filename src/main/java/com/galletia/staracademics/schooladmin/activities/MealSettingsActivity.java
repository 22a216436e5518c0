/*
 * Lists the daycare meals and reloads them whenever they may have changed: on start, after a
 * successful delete, and when AddMealDialog calls reloadMeals after a save. Deleting takes two
 * steps: onItemClick records the row index, confirmDelete asks for confirmation, and
 * deleteSelectedMeal sends that row's id. The add button and the eye icon open the same dialog,
 * with the "add" action and no id, or with the row id and "edit".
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

import app.ui.adapter.HomeworkAdapter2;
import app.school.dialogs.AddMealDialog;
import app.school.model2.MealListResponse;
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
 * Shows the daycare meals with add, edit and delete; replies come back through onSuccess by
 * tag.
 */
public class MealSettingsActivity extends TransitionActivity implements View.OnClickListener,
		ItemClickListener, AddMealDialog.OnMealAddedListener {

	RubikLight emptyView;
	RecyclerView mealsList;
	FloatingActionButton addButton;
	LinearLayoutManager layoutManager;
	SessionManager apiHelper;
	private ArrayList<MealListResponse.MealCategory> meals;
	private HomeworkAdapter2 mealAdapter;
	/**
	 * -1 until a delete icon is tapped.
	 */
	private int selectedPosition = -1;

	private void deleteSelectedMeal() {

		// The index is the one stored by onItemClick, for the meal list on screen at that time.
		String mealId = meals.get(selectedPosition).getId();

		FormBody params = AppUtils.buildStudentParams(apiHelper).add("meal_id", mealId).build();

		new ApiClient<BaseResponse>(this).postRequestWithDialog(this, "daycare_remove_meal", params,
				"deleteMeal", BaseResponse.class, "Deleting...");
	}

	private void loadMeals() {

		// Only the session fields are sent; no filter is applied.
		FormBody params = AppUtils.buildStudentParams(apiHelper).build();

		new ApiClient<MealListResponse>(this).postRequest(this, "daycare_get_meals", params,
				"getMeals", MealListResponse.class);
	}

	private void setupToolbar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Meal Settings");
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void confirmDelete() {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to Delete the Meal?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				deleteSelectedMeal();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		builder.show();
	}

	private void showMeals(MealListResponse responseObject) {
		ArrayList<MealListResponse.MealCategory> records = responseObject.getRecords();

		// A null record list leaves the previous meals and views as they were.
		if (records != null) {
			meals = records;
			if (meals.size() > 0) {
				mealsList.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);

				// A new adapter is built per reply; registering this activity routes icon taps to
				// onItemClick.
				mealAdapter = new HomeworkAdapter2(this, meals);
				mealsList.setAdapter(mealAdapter);
				mealAdapter.setItemClickListener(this);
			} else {
				mealsList.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void openMealDialog(String mealId, String action) {
		FragmentManager fm = getSupportFragmentManager();
		DialogFragment fragment = AddMealDialog.newInstance(mealId, action);
		fragment.setCancelable(true);
		fragment.show(fm, "dialogAddMeal");
	}

	@Override
	public void onItemClick(View view, int position) {
		if (view.getId() == R.id.icon_delete) {
			// Stored for deleteSelectedMeal, which runs only after the user confirms.
			selectedPosition = position;
			confirmDelete();
		} else if (view.getId() == R.id.icon_eye) {
			openMealDialog(meals.get(position).getId(), "edit");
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

		// Statuses other than "1" and "0" are ignored in both branches.
		if (tag.equals("getMeals")) {
			responseObject = (MealListResponse) object;
			if (TextUtils.equals(responseObject.getStatus(), "1")) {

				showMeals((MealListResponse) responseObject);

			} else if (TextUtils.equals(responseObject.getStatus(), "0")) {
				showMessage(responseObject.getMessage());
			}

		} else if (tag.equals("deleteMeal")) {

			responseObject = (BaseResponse) object;
			if (TextUtils.equals(responseObject.getStatus(), "1")) {

				// The message is shown first, then the list is fetched again so the removed meal
				// disappears.
				showMessage("Successfully deleted Meal");
				loadMeals();

			} else if (TextUtils.equals(responseObject.getStatus(), "0"))
				showMessage(responseObject.getMessage());
		}

	}

	@Override
	public void showMessage(String message) {
		super.showMessage(message);
	}

	@Override
	public void reloadMeals() {
		loadMeals();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == addButton.getId()) {
			openMealDialog("", "add");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_homework_all);

		emptyView = (RubikLight) findViewById(R.id.tv_empty);
		mealsList = (RecyclerView) findViewById(R.id.recyclerView);
		addButton = (FloatingActionButton) findViewById(R.id.fab);

		layoutManager = new LinearLayoutManager(this);
		mealsList.setLayoutManager(layoutManager);
		// Must be set before loadMeals below, which builds its parameters from the session.
		apiHelper = SessionManager.getInstance(this);

		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(this);

		setupToolbar();
		loadMeals();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
