/*
 * Lets an admin pick a class and then a fee type, then shows that class's total paid, total due
 * and per-student fee list. The work runs as three chained requests. initViews resets the lists
 * and asks for classes. Picking a class asks for fee types, and picking a fee type asks for the
 * fee details, which showClassFeeDetails renders. Every reply comes back through onSuccess, which
 * routes on the task name passed with the request, so each name and its branch must stay in step.
 * The chosen classId and feeType are shared fields that the last request reads when it builds its
 * form.
 */
package com.galletia.staracademics.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.school.model3.ClassListResponse;
import app.ui.adapter.ClassWiseFeeAdapter;
import app.school.model2.FeeDetailsResponse;
import app.school.model2.TypeResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.ApiFragment;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.util.ArrayList;

public class ClassWiseFeeFragment extends ApiFragment implements AdapterView.OnItemSelectedListener {

  Context context;
  LinearLayout spinnerContainer;
  LinearLayout feeDetailsLayout;
  LinearLayout listLayout;
  Spinner classSpinner;
  Spinner feeTypeSpinner;
  RubikLight totalPaidView;
  RubikLight totalDueView;
  RubikLight emptyView;
  RecyclerView recyclerView;
  LinearLayoutManager layoutManager;
  SessionManager session;
  /**
   * These lists are parallel. Index 0 of each name list is a prompt row with no id, so spinner
   * position p maps to id index p - 1. For example, picking class position 3 reads
   * classIds.get(2).
   */
  private ArrayList<String> classNames;
  private ArrayList<String> classIds;
  private ArrayList<String> feeTypeNames;
  private ArrayList<String> feeTypeIds;
  /**
   * Both stay empty until the user picks from the matching spinner. The fee-type spinner is only
   * filled after a class pick, so by the time fetchClassFeeDetails sends these, classId has been
   * set.
   */
  private String classId = "";
  private String feeType = "";
  private ArrayList<FeeDetailsResponse.StudentFees> feeItems;
  private ClassWiseFeeAdapter feeAdapter;
  /**
   * Taken from each fee-details reply and appended after the amounts. For example, due "500" with
   * symbol "$" shows as "500$".
   */
  private String currencySymbol = "";

  /**
   * Renders a successful fee-details reply: the two totals with the currency suffix, then either
   * the student list or the empty message. When students exist the spinner area is hidden, and
   * nothing in this class makes it visible again.
   */
  private void showClassFeeDetails(FeeDetailsResponse feeDetailsResponse) {
    feeDetailsLayout.setVisibility(View.VISIBLE);

    String classTotalDue = feeDetailsResponse.getClassTotalDue();
    String classTotalPaid = feeDetailsResponse.getClassTotalPaid();
    currencySymbol = feeDetailsResponse.getCurrency();
    totalDueView.setText(classTotalDue + currencySymbol);
    totalPaidView.setText(classTotalPaid + currencySymbol);
    feeItems = feeDetailsResponse.getStudents();
    listLayout.setVisibility(View.VISIBLE);
    if (feeItems.size() > 0) {
      spinnerContainer.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
      feeAdapter = new ClassWiseFeeAdapter(context, feeItems, currencySymbol);
      // Posting defers attaching the adapter to a later pass of the main thread's message queue,
      // after the current reply handling and visibility changes have run.
      recyclerView.post(new Runnable() {
        @Override public void run() {
          recyclerView.setAdapter(feeAdapter);
        }
      });
    } else {
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
      emptyView.setText("No data available");
    }
  }

  /**
   * Binds a name list to a spinner with the shared item layouts. It routes the spinner's
   * selections to onItemSelected, which tells the two spinners apart by view id.
   */
  private void populateSpinner(ArrayList<String> list, Spinner spinner) {
    ArrayAdapter<String> spinnerAdapter;
    spinnerAdapter = new SpinnerAdapter(context, R.layout.spinner_item, list);
    spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_2);
    spinner.setAdapter(spinnerAdapter);
    spinner.setOnItemSelectedListener(this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_fees_report, container, false);
    initViews(view);
    return view;
  }

  private void initViews(View view) {
    LinearLayout parent = view.findViewById(R.id.lin_parent);
    spinnerContainer = view.findViewById(R.id.lin_spinners);
    feeDetailsLayout = view.findViewById(R.id.lin_class_fee_details);
    listLayout = view.findViewById(R.id.lin_list);
    classSpinner = view.findViewById(R.id.spinner_class);
    feeTypeSpinner = view.findViewById(R.id.spinner_fee_type);
    RubikLight classFeeHeading = view.findViewById(R.id.lable_class_total_paid);
    totalPaidView = view.findViewById(R.id.tv_class_total_paid);
    RubikLight classFeeDuesHeading = view.findViewById(R.id.lable_class_total_due);
    totalDueView = view.findViewById(R.id.tv_class_total_due);
    emptyView = view.findViewById(R.id.tv_empty);
    recyclerView = view.findViewById(R.id.recyclerView);
    // Must be set before the fetch below, since every request reads the school, year, user type
    // and user id from the session.
    session = SessionManager.getInstance(context);

    layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setHasFixedSize(true);
    classSpinner.setVisibility(View.VISIBLE);
    feeTypeSpinner.setVisibility(View.VISIBLE);
    // The lists must exist before any response arrives, because onSuccess clears and fills them.
    resetListsAndFetchClasses();
  }

  /**
   * Sends the four session fields that all three requests share, plus classId and feeType. It is
   * called only after a fee-type pick.
   */
  private void fetchClassFeeDetails() {
    final FormBody.Builder builder = new FormBody.Builder();
    builder.add("school_id", session.getSchoolId());
    builder.add("running_year", session.getRunningYear());
    builder.add("user_type", session.getUserType());
    builder.add("user_id", session.getUserId());
    builder.add("class_id", classId);
    builder.add("fee_type", feeType);
    final FormBody params = builder.build();
    // "getClassFeeDetails" is the task name onSuccess matches to route this reply.
    new ApiClient<FeeDetailsResponse>(this).postRequest(context, "class_wise_dues_fees", params, "getClassFeeDetails", FeeDetailsResponse.class);
  }

  /**
   * First request in the chain, made once from initViews through resetListsAndFetchClasses. It
   * sends only the session fields.
   */
  private void fetchClasses() {
    final FormBody.Builder builder = new FormBody.Builder();
    builder.add("school_id", session.getSchoolId());
    builder.add("running_year", session.getRunningYear());
    builder.add("user_type", session.getUserType());
    builder.add("user_id", session.getUserId());
    final FormBody params = builder.build();
    // "getClassesData" must match the branch in onSuccess that fills the class spinner.
    new ApiClient<ClassListResponse>(this).postRequest(context, "get_classes_with_sections_by_school_wise", params, "getClassesData", ClassListResponse.class);
  }

  /**
   * Runs again on every class pick and does not send classId, so each reply simply rebuilds the
   * fee-type spinner from scratch.
   */
  private void fetchFeeTypes() {
    final FormBody.Builder builder = new FormBody.Builder();
    builder.add("school_id", session.getSchoolId());
    builder.add("running_year", session.getRunningYear());
    builder.add("user_type", session.getUserType());
    builder.add("user_id", session.getUserId());
    final FormBody params = builder.build();
    // "getFeesType" must match the branch in onSuccess that fills the fee-type spinner.
    new ApiClient<TypeResponse>(this).postRequest(context, "get_fee_types", params, "getFeesType", TypeResponse.class);
  }

  /**
   * onAttach runs before onCreateView, so context is set by the time initViews, the adapters and
   * the requests read it.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  /**
   * Replacing the four lists drops any names and ids left from an earlier load before classes are
   * requested again.
   */
  private void resetListsAndFetchClasses() {
    classNames = new ArrayList<>();
    classIds = new ArrayList<>();
    feeTypeNames = new ArrayList<>();
    feeTypeIds = new ArrayList<>();
    fetchClasses();
  }

  @Override public void onError(Object result) {
    super.onError(result);
  }

  /**
   * Routes each reply by task name, compared without regard to case. Status "1" fills a spinner or
   * shows the details, status "0" shows the server's message, and any other status does nothing.
   * Each spinner list gets a prompt row first, which is why onItemSelected subtracts one.
   */
  @Override public void onSuccess(Object response, String taskName) {
    super.onSuccess(response, taskName);
    if (taskName.equalsIgnoreCase("getClassesData")) {
      ClassListResponse classesResponse = (ClassListResponse) response;
      if (classesResponse.getStatus().equals("1")) {
        classNames.clear();
        classIds.clear();
        classNames.add("Select Class");
        // Names and ids come from the same class list, so the id list stays exactly one shorter
        // than the name list, matching the prompt row.
        classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
        classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));
        populateSpinner(classNames, classSpinner);
      } else if (classesResponse.getStatus().equals("0")) {
        showMessage(classesResponse.getMessage());
      }
    } else if (taskName.equalsIgnoreCase("getFeesType")) {
      BaseResponse feesTypeResponse = (BaseResponse) response;
      if (feesTypeResponse.getStatus().equals("1")) {
        TypeResponse typeResponse = (TypeResponse) feesTypeResponse;
        feeTypeIds.clear();
        feeTypeNames.clear();
        feeTypeNames.add("Select Fee Type");
        // Names and ids are read from the same type list, which keeps feeTypeIds one shorter than
        // feeTypeNames.
        ArrayList<TypeResponse.TypeItem> types = typeResponse.getTypes();
        feeTypeNames.addAll(AppUtils.getGradeNames(types));
        feeTypeIds.addAll(AppUtils.getGradeIds(types));
        populateSpinner(feeTypeNames, feeTypeSpinner);
      } else if (feesTypeResponse.getStatus().equals("0")) {
        showMessage(feesTypeResponse.getMessage());
      }
    } else if (taskName.equalsIgnoreCase("getClassFeeDetails")) {
      BaseResponse baseResponse = (BaseResponse) response;
      if (baseResponse.getStatus().equals("1")) {
        FeeDetailsResponse feesDetailsResponse = (FeeDetailsResponse) baseResponse;
        showClassFeeDetails(feesDetailsResponse);
      } else if (baseResponse.getStatus().equals("0")) {
        showMessage(baseResponse.getMessage());
      }
    }
  }

  @Override public void showMessage(String error) {
    super.showMessage(error);
  }

  /**
   * Position 0 is the prompt row, which a spinner typically also reports right after its adapter
   * is set, so it is ignored. A class pick stores its id and loads fee types. A fee-type pick
   * stores its id and loads the details. For example, position 2 in the class spinner reads
   * classIds.get(1).
   */
  @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    if (position > 0) {
      if (parent.getId() == classSpinner.getId()) {
        classId = classIds.get(position - 1);
        Log.d("ClassWiseFeeFragment", "classid = " + classId);
        fetchFeeTypes();
      } else if (parent.getId() == feeTypeSpinner.getId()) {
        feeType = feeTypeIds.get(position - 1);
        Log.d("ClassWiseFeeFragment", "feeType = " + feeType);
        fetchClassFeeDetails();
      }
    }
  }

  @Override public void onNothingSelected(AdapterView<?> parent) {

  }
}
