/*
 * Lets the user create a meal, or edit one when the action argument is "edit". A meal is a name,
 * one of four meal types and a list of item names. onCreate reads the arguments, and onCreateView
 * builds the views and the item list. In edit mode the stored meal is fetched and written into the
 * name field, the type spinner and mealItems. The spinner callback keeps mealType in step with the
 * selection, and the item rows write their text straight into mealItems. The save button checks
 * these fields and posts them as one JSON body; a successful save dismisses the dialog and asks
 * the host to reload its meals.
 */
package app.school.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.model2.MealListResponse;
import app.school.model2.MealListResponse.MealCategory;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import okhttp3.FormBody;

public class AddMealDialog extends ScaledDialogFragment
		implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Context context;
	OnMealAddedListener listener;
	FloatingActionButton addItemButton;
	RubikEditText nameInput;
	Spinner typeSpinner;
	RecyclerView itemList;
	Button saveButton;
	SessionManager userSession;
	ArrayList<String> typeNames;
	/**
	 * Shared by the adapter and the JSON builder. The adapter reads this field on every call, so
	 * when populateMeal reassigns it, notifyDataSetChanged picks up the new list.
	 */
	ArrayList<MealCategory.MealItem> mealItems;
	LinearLayoutManager layoutManager;
	private MealItemAdapter itemAdapter;
	/**
	 * mealType holds the server key for the chosen type and stays empty until a non-placeholder
	 * position is picked or an edited meal is loaded.
	 */
	private String mealId = "", action = "", mealName = "", mealType = "";
	private String tag = "AddMealDialog";

	public interface OnMealAddedListener {
		public void reloadMeals();
	}

	/**
	 * Both values go into the arguments bundle, so they are still there when the fragment is
	 * recreated, and onCreate reads them back.
	 */
	public static android.support.v4.app.DialogFragment newInstance(String mealId, String action) {
		AddMealDialog f = new AddMealDialog();
		Bundle bundle = new Bundle();
		bundle.putString("mealId", mealId);
		bundle.putString("action", action);

		f.setArguments(bundle);
		return f;
	}

	private void populateMeal(MealListResponse response) {
		MealCategory meal = response.getRecord();
		if (meal != null) {
			mealName = meal.getName();
			nameInput.setText(mealName);
			mealType = meal.getType();
			// Maps the server type key to a spinner position, offset by one for the "Select Meal
			// Type" placeholder at index 0. An unknown type leaves the spinner where it is.
			if(TextUtils.equals(mealType, "morning_meal"))
				typeSpinner.setSelection(1);
			else if(TextUtils.equals(mealType, "noon_meal"))
				typeSpinner.setSelection(2);
			else if(TextUtils.equals(mealType, "evening_meal"))
				typeSpinner.setSelection(3);
			else if(TextUtils.equals(mealType, "night_meal"))
				typeSpinner.setSelection(4);
			// The list object is replaced rather than filled. This works because the adapter reads
			// mealItems afresh on each call.
			mealItems = meal.getItems();
			itemAdapter.notifyDataSetChanged();

		}
	}

	private void initViews(View v) {
		nameInput = (RubikEditText) v.findViewById(R.id.edit_name);
		typeSpinner = (Spinner) v.findViewById(R.id.spinner_type);
		addItemButton = (FloatingActionButton) v.findViewById(R.id.fab_add_meal_item);
		itemList = (RecyclerView) v.findViewById(R.id.recyclerView);
		saveButton = (Button) v.findViewById(R.id.btn_add_meal);
		userSession = SessionManager.getInstance(context);
		layoutManager = new LinearLayoutManager(context);
		itemList.setLayoutManager(layoutManager);
		typeNames = new ArrayList<>();

		addItemButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// Must run after the views above are found, because initData sets the adapters on the list
		// and the spinner and may start the edit-mode load.
		initData();
	}

	/**
	 * The meal is sent as a JSON body rather than as form fields, and the reply comes back to
	 * onSuccess under the tag "addMeal".
	 */
	private void submitMeal() {
		String val = buildMealJson();
		Log.d(tag, "meals " + val);
		RequestBody meals = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
				val);
		new ApiClient<BaseResponse>(this).postRequestWithDialog(context,
				"daycare_add_meal", meals, "addMeal",BaseResponse.class, "Adding Meal...");
	}

	private void addMealItem() {

		// A blank row is appended; the row's TextWatcher fills in its name as the user types.
		MealCategory.MealItem item = new MealCategory.MealItem();
		item.setName("");
		mealItems.add(item);
		itemAdapter.notifyDataSetChanged();
	}

	private JSONArray buildMealItemsJson() {
		JSONArray items = new JSONArray();
		// A JSONException on one item is logged and that item is skipped, so the array can end up
		// shorter than mealItems.
		for (int i = 0; i < mealItems.size(); i++) {
			try {
				JSONObject obj = new JSONObject();
				String name = mealItems.get(i).getName();
				obj.put("id", mealItems.get(i).getId());
				obj.put("name", name);
				items.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return items;
	}

	private String buildMealJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("school_id", userSession.getSchoolId());
			jsonObject.put("running_year", userSession.getRunningYear());
			jsonObject.put("user_type", userSession.getUserType());
			// record_id is sent only in edit mode. If a put throws, the keys already added are
			// still sent.
			if(TextUtils.equals(action, "edit"))
				jsonObject.put("record_id", mealId);
			jsonObject.put("user_id", userSession.getUserId());
			jsonObject.put("name", mealName);
			jsonObject.put("type", mealType);
			jsonObject.put("meal_items", buildMealItemsJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Sends the common student parameters plus record_id; the reply arrives in onSuccess under the
	 * tag "getMeal".
	 */
	private void loadMeal() {
		FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
		builder.add("record_id",mealId);
		FormBody params = builder.build();
		new ApiClient<MealListResponse>(this).postRequest(context, "daycare_get_meal", params, "getMeal", MealListResponse.class);
	}

	private void setupItemList() {
		mealItems = new ArrayList<>();

		itemAdapter = new MealItemAdapter();
		itemList.setAdapter(itemAdapter);
	}

	private void initData() {

		// These labels must keep the order that onItemSelected and populateMeal assume: index 0 is
		// the placeholder, and 1 to 4 are morning, noon, evening and night.
		typeNames.add("Select Meal Type");
		typeNames.add("Morning Meal");
		typeNames.add("Noon Meal");
		typeNames.add("Evening Meal");
		typeNames.add("Night Meal");

		setupItemList();
		setupTypeSpinner();
		// In edit mode the button label changes and the stored meal is requested, which overwrites
		// the empty list once the reply arrives.
		if(TextUtils.equals(action, "edit")) {
			saveButton.setText("Update Meal");
			loadMeal();
		}
	}

	private void setupTypeSpinner() {
		ArrayAdapter<String> adapter = new app.adapters.SpinnerAdapter(context, R.layout.spinner_item, typeNames);
		adapter.setDropDownViewResource(R.layout.spinner_item_2);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_dialog_add_meal, container, false);
		initViews(layout);
		return layout;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// The host context must implement OnMealAddedListener, or this cast throws
		// ClassCastException when the dialog attaches.
		listener = (OnMealAddedListener) context;
	}

	@Override
	public void onError(Object data) {
		super.onError(data);
	}

	@Override
	public void onSuccess(Object data, String tag) {
		super.onSuccess(data, tag);
		BaseResponse response;
		// Status "1" closes the dialog and has the host reload its list, and "0" shows the
		// server's message. Any other status does nothing.
		if (tag.equals("addMeal")) {
			response = (BaseResponse) data;
			if (TextUtils.equals(response.getStatus(), "1")) {
				showMessage("Successfully Added Meal");
				dismiss();
				if (listener != null) {
					listener.reloadMeals();
				}
			} else if (TextUtils.equals(response.getStatus(), "0")) {
				showMessage(response.getMessage());
			}
		} else if (tag.equals("getMeal")) {
			response = (MealListResponse) data;
			if (TextUtils.equals(response.getStatus(), "1")) {
				populateMeal((MealListResponse) response);
			} else if (TextUtils.equals(response.getStatus(), "0")) {
				showMessage(response.getMessage());
			}
		}
	}

	@Override
	public void showMessage(String message) {
		super.showMessage(message);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mealId = getArguments().getString("mealId");
			action = getArguments().getString("action");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == addItemButton.getId()) {
			addMealItem();
		} else if (v.getId() == saveButton.getId()) {
			// The checks run in order: an empty name marks the field, then a missing type, then an
			// empty item list. Only the item count is checked, so rows left blank still pass and
			// are sent with whatever name they hold.
			mealName = nameInput.getText().toString();
			if (TextUtils.isEmpty(mealName)) {
				nameInput.setError("Please Enter Meal Name");
			} else if (TextUtils.isEmpty(mealType)) {
				showMessage("Please Select Meal type");
			} else if (mealItems.size() > 0) {
				submitMeal();
			} else {
				showMessage("Enter Meal Items");
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the placeholder and is ignored, so going back to it keeps the previously
		// chosen mealType.
		if (position > 0) {
			if (parent.getId() == typeSpinner.getId()) {
				if (position == 1)
					mealType = "morning_meal";
				else if (position == 2)
					mealType = "noon_meal";
				else if (position == 3)
					mealType = "evening_meal";
				else if (position == 4)
					mealType = "night_meal";
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Rows are bound straight from the dialog's mealItems field, so any change to that list needs
	 * a notify call on this adapter.
	 */
	public class MealItemAdapter extends RecyclerView.Adapter<MealItemAdapter.MealItemHolder> {

		@Override
		public MealItemAdapter.MealItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.row_bill_item, parent, false);
			MealItemHolder holder = new MealItemHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(final MealItemHolder holder, int position) {
			MealCategory.MealItem item = mealItems.get(position);
			// The watcher is detached first so that the setText below does not run onTextChanged
			// and write back into mealItems.
			holder.quantityInput.removeTextChangedListener(holder.watcher);
			holder.quantityInput.setText(item.getName());
			// re-attach the watcher only after the bound text has been set
			holder.quantityInput.post(new Runnable() {
				@Override
				public void run() {
					holder.quantityInput.addTextChangedListener(holder.watcher);
				}
			});
		}

		@Override
		public int getItemCount() {
			return mealItems.size();
		}

		public class MealItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			RubikEditText quantityInput;
			FloatingActionButton deleteButton;
			LinearLayout nameLayout, rateLayout, taxLayout, totalLayout;

			/**
			 * The row layout is the bill-item row. Only its quantity field is kept, as the food
			 * name input, and the name, rate, tax and total sections are hidden.
			 */
			public MealItemHolder(View itemView) {
				super(itemView);
				quantityInput = (RubikEditText) itemView.findViewById(R.id.edit_quantity);
				deleteButton = (FloatingActionButton) itemView.findViewById(R.id.fab_delete_bill_item);
				nameLayout = (LinearLayout) itemView.findViewById(R.id.lin_name);
				rateLayout = (LinearLayout) itemView.findViewById(R.id.lin_rate);
				taxLayout = (LinearLayout) itemView.findViewById(R.id.lin_tax);
				totalLayout = (LinearLayout) itemView.findViewById(R.id.lin_total);
				quantityInput.setHint("Item/Food");
				quantityInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				nameLayout.setVisibility(View.GONE);
				rateLayout.setVisibility(View.GONE);
				taxLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.GONE);
				// watcher is already set at this point, because field initializers run before the
				// rest of the constructor body.
				quantityInput.addTextChangedListener(watcher);
				deleteButton.setOnClickListener(this);
			}

			TextWatcher watcher = new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Only non-empty text is written, and only when the adapter position is not negative. Clearing
					// the field keeps the item's previous name.
					if (!TextUtils.isEmpty(s) && getAdapterPosition() >= 0) {
						mealItems.get(getAdapterPosition()).setName(s.toString());
					}

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			};

			@Override
			public void onClick(View v) {
				if (getAdapterPosition() >= 0) {

					// The item is removed from the shared list before the adapter is notified, so
					// getItemCount already reports the smaller size.
					mealItems.remove(getAdapterPosition());

					MealItemAdapter.this.notifyItemRemoved(getAdapterPosition());
				}
			}

		}

	}

}
