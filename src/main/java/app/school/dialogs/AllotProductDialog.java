/*
 * Lets the user pick one meal for a room's timetable slot, given by room id, day number and meal
 * type, and saves that choice to the server. When the views are built it fetches every meal and
 * keeps only those whose type equals the type argument. The spinner gets a placeholder followed by
 * their names, and mealIds holds the matching ids one position lower. A meal_id argument
 * preselects the current meal. The spinner callback and the assign button share mealId, and a
 * successful assignment dismisses the dialog and notifies the host.
 */
package app.school.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.galletia.staracademics.R;

import java.util.ArrayList;

import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.model2.MealListResponse;
import app.school.model2.MealListResponse.MealCategory;
import app.ui.base.ScaledDialogFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import okhttp3.FormBody;

public class AllotProductDialog extends ScaledDialogFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	private Context context;
	OnMealAssignedListener listener;
	Spinner classSpinner;
	Button assignButton;
	SessionManager userSession;
	ArrayList<String> mealNames;
	/**
	 * Parallel to mealNames without its placeholder: mealIds.get(i) belongs to spinner position i
	 * + 1.
	 */
	ArrayList<String> mealIds;
	private String roomId = "", type, mealId, dayNo;

	public interface OnMealAssignedListener {
		public void onMealAssigned();
	}

	public static android.support.v4.app.DialogFragment newInstance(String roomId, String day_no, String type, String meal_id, String action) {
		AllotProductDialog f = new AllotProductDialog();
		Bundle bundle = new Bundle();
		bundle.putString("room_id", roomId);
		bundle.putString("day_no", day_no);
		bundle.putString("type", type);
		bundle.putString("meal_id", meal_id);
		bundle.putString("action", action);

		f.setArguments(bundle);
		return f;
	}

	private void populateSpinner(Spinner spinner, ArrayList<String> data) {

		ArrayAdapter<String> adapter = new app.adapters.SpinnerAdapter(context, R.layout.spinner_item, data);
		adapter.setDropDownViewResource(R.layout.spinner_item_2);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		// Example: with mealIds [m1, m2, m3] and mealId m2, indexOf gives 1 and the spinner moves
		// to position 2. If nothing matches, the placeholder stays selected.
		if (spinner.getId() == classSpinner.getId() && !AppUtils.isNullOrEmpty(mealId)) {
			for (String id : mealIds) {
				if (TextUtils.equals(id, mealId))
					spinner.setSelection(mealIds.indexOf(id) + 1);
			}
		}
	}

	private void populateMeals(MealListResponse response) {

		ArrayList<MealCategory> meals = response.getRecords();
		mealNames.add("Select Meal");
		if (meals != null) {
			for (MealCategory record : meals) {
				String type = record.getType();
				// Only meals of this dialog's type are listed; the local variable type shadows the
				// field, hence this.type.
				if (TextUtils.equals(this.type, type)) {
					mealIds.add(record.getId());
					mealNames.add(record.getName());
				}
			}
		}
		populateSpinner(classSpinner, mealNames);
	}

	private void initViews(View v) {
		classSpinner = (Spinner) v.findViewById(R.id.spinner_class);
		assignButton = (Button) v.findViewById(R.id.btn_allot_product);
		assignButton.setText("Assign");
		userSession = SessionManager.getInstance(context);
		mealIds = new ArrayList<>();
		mealNames = new ArrayList<>();
		// The spinner stays empty until the "getMeals" reply reaches onSuccess and populateMeals
		// fills it.
		loadMeals();
		assignButton.setOnClickListener(this);
	}

	/**
	 * mealId is either the preselected argument or the last spinner choice.
	 */
	private void assignMeal() {
		FormBody.Builder builder = AppUtils.buildStudentParams(userSession);
		builder.add("room_id", roomId);
		builder.add("day_no", dayNo);
		builder.add("type", type);
		builder.add("meal_id", mealId);
		FormBody params = builder.build();
		new ApiClient<BaseResponse>(this).postRequest(context, "daycare_update_timetable_day", params, "assignMeal", BaseResponse.class);
	}

	private void loadMeals() {
		FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(userSession);
		FormBody params = paramsBuilder.build();
		new ApiClient<MealListResponse>(this).postRequest(context, "daycare_get_meals", params, "getMeals", MealListResponse.class);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_allot_product, container, false);
		initViews(layout);
		return layout;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// The host context must implement OnMealAssignedListener, or this cast throws
		// ClassCastException when the dialog attaches.
		listener = (OnMealAssignedListener) context;
	}

	@Override
	public void onError(Object data) {
		super.onError(data);
	}

	@Override
	public void onSuccess(Object data, String tag) {
		super.onSuccess(data, tag);
		BaseResponse response;
		// For both tags, status "1" proceeds and "0" shows the server's message. Any other status
		// is ignored.
		if (tag.equals("getMeals")) {
			response = (MealListResponse) data;
			if (TextUtils.equals(response.getStatus(), "1")) {
				populateMeals((MealListResponse) response);
			} else if (TextUtils.equals(response.getStatus(), "0")) {
				showMessage(response.getMessage());
			}
		} else if (tag.equals("assignMeal")) {
			response = (BaseResponse) data;
			if (TextUtils.equals(response.getStatus(), "1")) {
				showMessage("Successfully Assigned Meal");
				dismiss();
				if (listener != null) {
					listener.onMealAssigned();
				}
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
			roomId = getArguments().getString("room_id");
			dayNo = getArguments().getString("day_no");
			type = getArguments().getString("type");
			mealId = getArguments().getString("meal_id");
			getArguments().getString("action");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == assignButton.getId()) {
			// mealId may already hold the meal_id argument, so an existing choice can be submitted
			// without touching the spinner; only an empty id is rejected.
			if (TextUtils.isEmpty(mealId)) {
				showMessage("Select Meal");
			} else {
				assignMeal();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position > 0) {
			if (parent.getId() == classSpinner.getId()) {
				// One is subtracted to skip the placeholder, and choosing the placeholder again
				// keeps the earlier mealId.
				mealId = mealIds.get(position - 1);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
