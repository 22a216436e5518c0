/*
 * Builds a new inventory bill on one screen and posts it to the server as JSON. Loading is
 * chained: onCreate calls initLists, which fetches stores. Picking a store fetches the next bill
 * number, and that reply in turn fetches the store's products. Picking a user type fetches
 * employees, students or parents for the user spinner. Every server reply comes back through
 * onSuccess and is dispatched by its request name. Bill rows live in the billItems list, which the
 * inner adapter shares. Quantity edits in a row, and edits to the discount or additional-charge
 * fields, all funnel into updateTotals.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.base.model.EmployeeListResponse;
import app.base.model.ParentListResponse;
import app.net.api.ApiClient;
import app.school.model2.InventoryResponse;
import app.school.model2.ItemStockResponse;
import app.school.model2.ValueResponse;
import app.school.model3.StudentListResponse;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.MediaType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own spinner selection listener, click listener and text watcher, so
 * onItemSelected, onClick and afterTextChanged tell apart their sources by comparing views or view
 * ids.
 */
public class CreateBillActivity extends TransitionActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, TextWatcher
{
    private static String logTag = "CreateBill";
    Spinner storeSpinner;
    Spinner userTypeSpinner;
    Spinner userSpinner;
    Spinner itemsSpinner;
    Spinner isPaidSpinner;

    RubikLight creationDateView;
    RubikLight billNoView;
    RubikLight subTotalView;
    RubikLight totalView;

    RubikEditText addressEdit;
    RubikEditText additionalChargeEdit;
    RubikEditText discountEdit;

    Button addItemButton;
    Button createButton;

    RecyclerView itemsList;

    /**
     * Parallel to storeNames without its placeholder: storeNames index i+1 and storeIds index i
     * describe the same store, which is why selection handlers subtract one.
     */
    ArrayList<String> storeIds;
    ArrayList<String> storeNames;
    ArrayList<String> userTypeNames;
    /**
     * userIds and userAddresses are parallel to userNames minus its "Select ..." placeholder, and
     * all three are rebuilt together whenever a user type's list arrives.
     */
    ArrayList<String> userIds;
    ArrayList<String> userNames;
    ArrayList<String> userAddresses;
    ArrayList<String> isPaidOptions;
    ArrayList<String> productNames;
    ArrayList<String> productIds;
    /**
     * Holds the records of the most recent product reply; onClick indexes it with the products
     * spinner position minus one, so it must stay in step with productNames.
     */
    private ArrayList<ItemStockResponse.StockItem> products;
    /**
     * This same list instance is handed to CreateBillAdapter, so adding or removing here and then
     * calling notifyDataSetChanged is what updates the on-screen rows.
     */
    private ArrayList<ItemStockResponse.StockItem> billItems;

    private CreateBillAdapter billItemAdapter;
    LinearLayoutManager layoutManager;

    /**
     * Both totals are recomputed from scratch by updateTotals and never adjusted incrementally.
     */
    double subTotal;
    double total;

    private Calendar calendar;
    private SessionManager session;
    /**
     * Two renderings of the same chosen date: creationDateDisplay is dd/MM/yyyy for the screen,
     * while creationDate is yyyy-MM-dd and is what goes into the bill JSON.
     */
    private String creationDateDisplay = "";
    private String creationDate = "";
    /**
     * Empty until a real store is picked; the create button refuses to submit while it is empty.
     */
    private String storeId = "";
    /**
     * Lowercase "employee", "student" or "parent", set in onItemSelected before the matching user
     * list is requested, and sent both as the list filter and as bill_user_type.
     */
    private String userType = "";
    private String userId = "";
    private String address = "";
    private String additionalCharges = "";
    private String discount = "";
    /**
     * Empty until chosen, then "0" for No or "1" for Yes; the empty state blocks submission.
     */
    private String isPaid = "";
    /**
     * Filled from the next-bill-number reply and only displayed; buildBillJson does not include
     * it.
     */
    private String billNo = "";

    /**
     * Sums each bill row's line total (kept in quantityAdjusted by the row watcher), then adds the
     * additional charges and subtracts the discount. Example: line totals 63.0 and 40.0 give a sub
     * total of 103.0; with charges "10" and discount "5" the total is 108.0.
     */
    private void updateTotals()
    {
        subTotal = 0;
        total = 0;

        // Rows with an empty quantityAdjusted contribute nothing, so a row whose quantity was
        // never typed counts as zero.
        for (ItemStockResponse.StockItem item : billItems)
        {
            if (!AppUtils.isNullOrEmpty(item.getQuantityAdjusted()))
            {
                subTotal = subTotal + Double.valueOf(item.getQuantityAdjusted());
            }
        }

        subTotalView.setText("Sub Total: " + String.valueOf(subTotal));

        // The total starts from the sub total, so charges and discount apply once to the whole
        // bill rather than per row.
        total = subTotal;

        // Partial input such as "-" or "." throws NumberFormatException; it is caught, so that
        // field is simply left out of the total until the text parses.
        try
        {
            if (!AppUtils.isNullOrEmpty(additionalCharges))
            {
                total = total + Double.valueOf(additionalCharges);
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        try
        {
            if (!AppUtils.isNullOrEmpty(discount))
            {
                total = total - Double.valueOf(discount);
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }


        totalView.setText("Total: " + String.valueOf(total));

    }


    /**
     * Posts the JSON from buildBillJson as the request body. When SessionManager reports no
     * network, no request is made and nothing is shown.
     */
    private void createBill()
    {
        String json = buildBillJson();
        Log.d(logTag, "jsonbill " + json);

        if (SessionManager.isNetworkConnected())
        {
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, json);
            ApiClient<BaseResponse> apiClient = new ApiClient<>(this);
            // The reply arrives in onSuccess as "createBill". On status "1" the activity returns
            // RESULT_OK and closes.
            apiClient.postRequest(this, "inventory_create_bill", body, "createBill", BaseResponse.class);
        }

    }


    /**
     * Formats the calendar's current time twice, so the screen and the request field start out
     * with today's date. It runs in onCreate, after the views are found.
     */
    private void setDefaultDate()
    {
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

        creationDateDisplay = simpleDateFormat.format(date);
        creationDateView.setText(creationDateDisplay);

        // The same formatter is reused with the server's pattern, so both strings come from one
        // Date.
        simpleDateFormat.applyPattern("yyyy-MM-dd");
        creationDate = simpleDateFormat.format(date);

    }

    /**
     * Requests users of the chosen type. It relies on userType having been set just before the
     * call; the reply returns as "getEmployees" and fills the user spinner through
     * populateEmployees.
     */
    private void loadEmployees()
    {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        paramsBuilder.add("user_type", userType);
        FormBody params = paramsBuilder.build();

        ApiClient<EmployeeListResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "inventory_get_users_by_user_type", params, "getEmployees", EmployeeListResponse.class, "Getting Employees...");

    }

    /**
     * Turns each bill row into an object holding product_id and qty, in row order. A product added
     * twice yields two entries. If a put throws JSONException, that row is left out rather than
     * aborting the array.
     */
    private JSONArray buildItemsArray()
    {
        JSONArray itemArray = new JSONArray();
        for (int i = 0; i < billItems.size(); i++)
        {
            ItemStockResponse.StockItem item = billItems.get(i);

            JSONObject jobj = new JSONObject();
            try
            {
                jobj.put("product_id", item.getId());
                // The qty value is the raw text typed into the row's quantity field, which the row
                // watcher stores through setPriceOverride.
                jobj.put("qty", item.getPriceOverride());
                itemArray.put(jobj);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        return itemArray;
    }

    /**
     * Collects the session identity, the selected store, user, address, date and paid flag, plus
     * the item array, into one JSON object. Charges and discount are sent exactly as typed, not as
     * the parsed numbers used by updateTotals.
     */
    private String buildBillJson()
    {
        JSONObject jobj = new JSONObject();
        try
        {
            jobj.put("school_id", session.getSchoolId());
            jobj.put("running_year", session.getRunningYear());
            jobj.put("user_type", session.getUserType());
            jobj.put("user_id", session.getUserId());
            jobj.put("store_id", storeId);
            jobj.put("bill_user_type", userType);
            jobj.put("bill_user_id", userId);
            jobj.put("user_address", address);
            // An empty string is sent when the field was never filled, because these fields start
            // as "".
            jobj.put("additional_charges", additionalCharges);
            jobj.put("discount", discount);
            jobj.put("creation_date", creationDate);
            jobj.put("is_paid", isPaid);
            jobj.put("items", buildItemsArray());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jobj.toString();
    }

    /**
     * Asks for the next bill number of the currently selected store. storeId must be set before
     * the call; the reply, "getNextBillNo", triggers loadProducts.
     */
    private void loadNextBillNo()
    {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        paramsBuilder.add("store_id", storeId);
        FormBody params = paramsBuilder.build();

        ApiClient<ValueResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "inventory_get_next_bill_no", params, "getNextBillNo", ValueResponse.class, "Getting Bill Number...");

    }




    /**
     * Shares its endpoint with the employee and student loaders. Only the request name and
     * response class differ, which lets onSuccess route the reply to populateParents.
     */
    private void loadParents()
    {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        paramsBuilder.add("user_type", userType);
        FormBody params = paramsBuilder.build();

        ApiClient<ParentListResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "inventory_get_users_by_user_type", params, "getParents", ParentListResponse.class, "Getting Parents...");

    }


    /**
     * Requests the products of storeId. It is called only from the bill-number reply, so products
     * always load after a store has been selected.
     */
    private void loadProducts()
    {
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(session);
        paramsBuilder.add("store_id", storeId);
        FormBody params = paramsBuilder.build();

        ApiClient<ItemStockResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "get_inventory_products", params, "getProducts", ItemStockResponse.class, "Loading Products...");
    }

    /**
     * The first network call on the screen; its reply, "getStores", populates the store spinner.
     */
    private void loadStores()
    {
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(session);
        FormBody params = paramsBuilder.build();

        ApiClient<InventoryResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "get_inventory_stores", params, "getStores", InventoryResponse.class, "Loading Stores...");
    }


    /**
     * Same request shape as loadEmployees and loadParents; the reply is read through getStudents
     * rather than getRecords in populateStudents.
     */
    private void loadStudents()
    {
        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", session.getSchoolId());
        paramsBuilder.add("running_year", session.getRunningYear());
        paramsBuilder.add("user_type", session.getUserType());
        paramsBuilder.add("user_id", session.getUserId());
        paramsBuilder.add("user_type", userType);
        FormBody params = paramsBuilder.build();

        ApiClient<StudentListResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "inventory_get_users_by_user_type", params, "getStudents", StudentListResponse.class, "Getting Students...");


    }

    /**
     * Creates the backing lists, fills the two fixed spinners, attaches the bill adapter and
     * starts the store load. It runs after all views are bound, because setupSpinner and
     * setAdapter need them.
     */
    private void initLists()
    {
        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();
        userTypeNames = new ArrayList<>();
        userIds = new ArrayList<>();
        userNames = new ArrayList<>();
        userAddresses = new ArrayList<>();
        isPaidOptions = new ArrayList<>();
        productNames = new ArrayList<>();
        billItems = new ArrayList<>();
        productIds = new ArrayList<>();

        // Index 0 of every spinner list is a prompt; onItemSelected ignores position 0, and for
        // this spinner position 2 means paid.
        isPaidOptions.add("Select if Bill is Paid");
        isPaidOptions.add("No");
        isPaidOptions.add("Yes");
        setupSpinner(isPaidOptions, isPaidSpinner);

        userTypeNames.add("Select User Type");
        userTypeNames.add("Employee");
        userTypeNames.add("Student");
        userTypeNames.add("Parent");
        setupSpinner(userTypeNames, userTypeSpinner);

        // The adapter receives billItems itself, not a copy, so both sides see the same rows.
        billItemAdapter = new CreateBillAdapter(this, billItems);
        itemsList.setAdapter(billItemAdapter);

        // Store loading begins here; product, bill-number and user loading all wait on later
        // selections.
        loadStores();

    }

    /**
     * Enables the up arrow whose android.R.id.home press onOptionsItemSelected handles by
     * finishing.
     */
    private void setupActionBar()
    {
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Create New Bill");
        ab.setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Applies a date chosen in the picker. The month arrives zero-based from DatePickerDialog,
     * which matches Calendar.MONTH, so it is set without adjustment.
     */
    private void setDate(int year, int month, int day)
    {
        // Only year, month and day change; the time of day left in the calendar has no effect on
        // either formatted string.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        Date date = calendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        creationDateDisplay = simpleDateFormat.format(date);
        creationDateView.setText(creationDateDisplay);

        simpleDateFormat.applyPattern("yyyy-MM-dd");
        creationDate = simpleDateFormat.format(date);

    }

    /**
     * Rebuilds the three parallel user lists from the reply. The placeholder goes only into
     * userNames, keeping the spinner position minus one aligned with userIds and userAddresses. A
     * null record list leaves just the placeholder.
     */
    private void populateEmployees(EmployeeListResponse response)
    {
        ArrayList<EmployeeListResponse.Employee> records = response.getRecords();
        userIds.clear();
        userNames.clear();
        userAddresses.clear();
        userNames.add("Select Employee");
        if (records != null)
        {
            for (EmployeeListResponse.Employee item : records)
            {
                userIds.add(item.getEmployeeId());
                String name = item.getFirstName();
                String lName = item.getLastName();
                // The last name is appended with a space only when present, so a record with an
                // empty last name shows only the first name.
                if (!TextUtils.isEmpty(lName))
                {
                    name = name + " " + lName;
                }
                userNames.add(name);
                userAddresses.add(item.getAddress());
            }
        }

        setupSpinner(userNames, userSpinner);

    }

    /**
     * Builds each parent's display name from the preferred contact. With "father" or "mother",
     * that parent's first name is used, followed by any non-empty middle and last names. When the
     * field is empty, the father's names are used.
     */
    private void populateParents(ParentListResponse response)
    {
        ArrayList<ParentListResponse.Parent> records = response.getRecords();
        userIds.clear();
        userNames.clear();
        userAddresses.clear();
        userNames.add("Select Parent");
        if (records != null)
        {
            for (ParentListResponse.Parent item : records)
            {
                userIds.add(item.getParentId());
                userAddresses.add(item.getAddress());

                String name = "";
                // A non-empty preferred contact other than "father" or "mother" matches neither
                // branch, so the name stays "" while the id and address are still added.
                if (!AppUtils.isNullOrEmpty(item.getPreferredContact()))
                {
                    if (item.getPreferredContact().equals("father"))
                    {
                        name = item.getFatherName();
                        if (!AppUtils.isNullOrEmpty(item.getFatherMname()))
                        {
                            name = name + " " + item.getFatherMname();
                        }
                        if (!AppUtils.isNullOrEmpty(item.getFatherLname()))
                        {
                            name = name + " " + item.getFatherLname();
                        }
                    }
                    else if (item.getPreferredContact().equals("mother"))
                    {
                        name = item.getMotherName();
                        if (!AppUtils.isNullOrEmpty(item.getMotherMname()))
                        {
                            name = name + " " + item.getMotherMname();
                        }
                        if (!AppUtils.isNullOrEmpty(item.getMotherLname()))
                        {
                            name = name + " " + item.getMotherLname();
                        }
                    }

                }
                else
                {
                    //father's name
                    name = item.getFatherName();
                    if (!AppUtils.isNullOrEmpty(item.getFatherMname()))
                    {
                        name = name + " " + item.getFatherMname();
                    }
                    if (!AppUtils.isNullOrEmpty(item.getFatherLname()))
                    {
                        name = name + " " + item.getFatherLname();
                    }
                }

                // A name is added for every record, even an empty one, so the names stay one ahead
                // of the ids.
                userNames.add(name);
            }
        }

        setupSpinner(userNames, userSpinner);

    }

    /**
     * Replaces the store lists and re-creates the store spinner adapter; with null records only
     * "Select Store" remains.
     */
    private void populateStores(InventoryResponse response)
    {
        ArrayList<InventoryResponse.Inventory> records = response.getRecords();
        storeIds.clear();
        storeNames.clear();
        storeNames.add("Select Store");
        if (records != null)
        {
            for (InventoryResponse.Inventory item : records)
            {
                storeIds.add(item.getId());
                storeNames.add(item.getName());
            }
        }

        setupSpinner(storeNames, storeSpinner);

    }

    /**
     * Keeps the whole record list in products for onClick, and mirrors names and ids with the
     * usual placeholder at index 0.
     */
    private void populateProducts(ItemStockResponse response)
    {
        products = response.getRecords();

        productIds.clear();
        productNames.clear();
        productNames.add("Select Product");
        if (products != null)
        {
            for (ItemStockResponse.StockItem item : products)
            {
                productNames.add(item.getName());
                productIds.add(item.getId());
            }

            // The spinner gets a new adapter only when records exist, so a null list leaves the
            // products spinner showing its previous contents.
            setupSpinner(productNames, itemsSpinner);
        }
    }


    /**
     * Same rebuild pattern as the other user loaders, reading each student's id, name and address.
     */
    private void populateStudents(StudentListResponse response)
    {
        ArrayList<StudentListResponse.StudentDetail> records = response.getStudents();
        userIds.clear();
        userNames.clear();
        userAddresses.clear();
        userNames.add("Select Student");
        if (records != null)
        {
            for (StudentListResponse.StudentDetail item : records)
            {
                userIds.add(item.getStudentId());
                userNames.add(item.getName());
                userAddresses.add(item.getAddress());
            }
        }

        setupSpinner(userNames, userSpinner);

    }


    /**
     * Builds a fresh adapter over the given list each time and re-registers this activity as the
     * listener. Later changes to the list show up only after another setupSpinner call.
     */
    private void setupSpinner(ArrayList<String> items, Spinner spinner)
    {
        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        // Newly set adapters report position 0; the position > 0 guard in onItemSelected ignores
        // that placeholder.
        spinner.setOnItemSelectedListener(this);
    }


    /**
     * Opens the picker on the date currently held in calendar, so reopening it shows the last
     * chosen date.
     */
    private void showDatePicker()
    {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                // The chosen date is applied only while the picker view is shown.
                if (view.isShown())
                {
                    setDate(year, month, dayOfMonth);
                }
            }
        }, year, month, day);
        datePickerDialog.show();

    }


    @Override
    public void onError(Object response)
    {
        super.onError(response);
    }


    /**
     * Routes each reply by the request name given when the request was sent. For list replies,
     * status "1" fills the screen and "0" shows the server message; any other status is ignored.
     */
    @Override
    public void onSuccess(Object response, String requestName)
    {
        super.onSuccess(response, requestName);

        String status = null;
        String message = null;
        if (requestName.equals("getEmployees"))
        {
            EmployeeListResponse employeeListResponse = (EmployeeListResponse) response;
            status = employeeListResponse.getStatus();
            message = employeeListResponse.getMessage();
            if (TextUtils.equals(status, "1"))
            {
                populateEmployees(employeeListResponse);
            }
            else if (TextUtils.equals(status, "0"))
            {
                showMessage(message);
            }
        }
        else if (requestName.equals("getStudents"))
        {
            StudentListResponse studentListResponse = (StudentListResponse) response;
            status = studentListResponse.getStatus();
            message = studentListResponse.getMessage();
            if (TextUtils.equals(status, "1"))
            {
                populateStudents(studentListResponse);
            }
            else if (TextUtils.equals(status, "0"))
            {
                showMessage(message);
            }
        }
        else if (requestName.equals("getParents"))
        {
            ParentListResponse parentListResponse = (ParentListResponse) response;
            status = parentListResponse.getStatus();
            message = parentListResponse.getMessage();
            if (TextUtils.equals(status, "1"))
            {
                populateParents(parentListResponse);
            }
            else if (TextUtils.equals(status, "0"))
            {
                showMessage(message);
            }
        }
        else if (TextUtils.equals(requestName, "getStores"))
        {
            InventoryResponse storeResponse = (InventoryResponse) response;
            status = storeResponse.getStatus();
            message = storeResponse.getMessage();
            if (TextUtils.equals(status, "1"))
            {
                populateStores(storeResponse);
            }
            else if (TextUtils.equals(status, "0"))
            {
                showMessage(message);
            }
        }

        else if (requestName.equals("getNextBillNo"))
        {
            // This reply carries no status check; its value is shown as is, and the product load
            // is chained here so products always follow the bill number.
            ValueResponse nextBillNumberResponse = (ValueResponse) response;
            billNo = nextBillNumberResponse.getValue();
            billNoView.setText(billNo);
            loadProducts();
        }

        else if (TextUtils.equals(requestName, "getProducts"))
        {
            ItemStockResponse productResponse = (ItemStockResponse) response;
            status = productResponse.getStatus();
            message = productResponse.getMessage();
            if (TextUtils.equals(status, "1"))
            {
                populateProducts(productResponse);
            }
            else if (TextUtils.equals(status, "0"))
            {
                showMessage(message);
            }
        }

        else if (TextUtils.equals(requestName, "createBill"))
        {
            BaseResponse baseResponse = (BaseResponse) response;
            status = baseResponse.getStatus();
            message = baseResponse.getMessage();
            // On success the caller receives RESULT_OK and the screen closes; on "0" the form
            // stays open with the server message.
            if (TextUtils.equals(status, "1"))
            {
                setResult(RESULT_OK);
                finish();
            }
            else if (TextUtils.equals(status, "0"))
            {
                showMessage(message);
            }
        }


    }

    @Override
    public void showMessage(String message)
    {
        super.showMessage(message);
    }

    /**
     * Handles all five spinners by comparing parent ids. Position 0 is always a prompt and is
     * skipped, so the lists are indexed with position minus one. For example, picking the third
     * user in the spinner (position 3) reads userIds index 2.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (position > 0)
        {
            if (parent.getId() == isPaidSpinner.getId())
            {
                // Position 2 is "Yes" and becomes "1"; position 1 is "No" and becomes "0".
                isPaid = position == 2 ? "1" : "0";
            }

            else if (parent.getId() == userTypeSpinner.getId())
            {
                // A change of user type clears the chosen user, so create is refused until a user
                // from the new list is picked.
                userId = "";
                if (position == 1)
                {
                    userType = "employee";
                    loadEmployees();
                }
                else if (position == 2)
                {
                    userType = "student";
                    loadStudents();
                }
                else if (position == 3)
                {
                    userType = "parent";
                    loadParents();
                }
            }
            else if (parent.getId() == userSpinner.getId())
            {
                // The picked user's address fills the address field only when it is non-empty;
                // otherwise whatever text is already there is kept.
                userId = userIds.get(position - 1);
                address = userAddresses.get(position - 1);
                if (!AppUtils.isNullOrEmpty(address))
                {
                    addressEdit.setText(address);
                }
            }

            else if (parent.getId() == storeSpinner.getId())
            {
                // Changing store empties the bill. Rows from the old store are dropped, the list
                // and totals refresh, and a new bill number and product list are fetched.
                storeId = storeIds.get(position - 1);
                billItems.clear();
                billItemAdapter.notifyDataSetChanged();
                updateTotals();
                loadNextBillNo();
            }

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * The up arrow closes the screen without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the date view, the add-item button and the create button by identity comparison with
     * the stored views.
     */
    @Override
    public void onClick(View v)
    {
        ItemStockResponse.StockItem item;
        if (v == creationDateView)
        {
            showDatePicker();
        }

        else if (v == addItemButton)
        {
            int position = itemsSpinner.getSelectedItemPosition();

            if (position > 0)
            {
                // The same StockItem object from products is added, so its fields carry the row's
                // quantity and line total and are shared by any duplicate row of that product.
                item = products.get(position - 1);
                billItems.add(item);
                billItemAdapter.notifyDataSetChanged();
            }
        }
        else if (v == createButton)
        {
            // The address is re-read from the field at submit time, so manual edits win over the
            // address filled in from the user spinner.
            address = addressEdit.getText().toString();
            if (billItems != null)
            {
                // Checks run in a fixed order and report only the first missing value. The order
                // is store, user type, user, address, items, creation date and paid flag.
                if (TextUtils.isEmpty(storeId))
                {
                    showMessage("Please Select Store");
                }
                else if (TextUtils.isEmpty(userType))
                {
                    showMessage("Please Select User Type");
                }

                else if (TextUtils.isEmpty(userId))
                {
                    showMessage("Please Select User");
                }
                else if (TextUtils.isEmpty(address))
                {
                    addressEdit.setError("Please Enter Address");
                }

                else if (billItems.size() == 0)
                {
                    showMessage("Please Select Items");
                }
                else if (TextUtils.isEmpty(creationDate))
                {
                    showMessage("Please Select Creation Date");
                }

                else if (TextUtils.isEmpty(isPaid))
                {
                    showMessage("Please Select Is Paid");
                }

                else
                {
                    createBill();
                }

            }
            else
            {
                showMessage("Please Select Items");
            }

        }
    }

    /**
     * Views are bound first, because setDefaultDate and initLists write to them; the amount
     * watchers are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_bill);

        storeSpinner = (Spinner) findViewById(R.id.spinner_store);
        userTypeSpinner = (Spinner) findViewById(R.id.spinner_user_type);
        userSpinner = (Spinner) findViewById(R.id.spinner_user);
        itemsSpinner = (Spinner) findViewById(R.id.spinner_items);
        isPaidSpinner = (Spinner) findViewById(R.id.spinner_is_paid);

        creationDateView = findViewById(R.id.tv_creation_date);

        billNoView = findViewById(R.id.tv_bill_no);
        subTotalView = findViewById(R.id.tv_sub_total);
        totalView = findViewById(R.id.tv_total);

        addressEdit = findViewById(R.id.edit_address);
        additionalChargeEdit = findViewById(R.id.edit_additional_charge);
        discountEdit = findViewById(R.id.edit_discount);

        addItemButton = findViewById(R.id.btn_add_item);
        createButton = findViewById(R.id.btn_create);

        itemsList = (RecyclerView) findViewById(R.id.list_items);

        // calendar starts at the current time and is later changed only by setDate.
        calendar = Calendar.getInstance();
        session = SessionManager.getInstance(this);

        layoutManager = new LinearLayoutManager(this);
        // The list measures itself to its rows, and with nested scrolling off it does not scroll
        // on its own.
        layoutManager.setAutoMeasureEnabled(true);
        itemsList.setLayoutManager(layoutManager);
        itemsList.setNestedScrollingEnabled(false);

        addItemButton.setOnClickListener(this);

        creationDateView.setOnClickListener(this);

        createButton.setOnClickListener(this);

        setupActionBar();
        setDefaultDate();
        initLists();


        // Both amount fields share this activity as watcher, so afterTextChanged cannot tell which
        // one changed and re-reads both.
        discountEdit.addTextChangedListener(this);
        additionalChargeEdit.addTextChangedListener(this);



    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    /**
     * Copies both amount fields into their string fields on every edit and recomputes the totals,
     * so the total follows each keystroke.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        additionalCharges = additionalChargeEdit.getText().toString();
        discount = discountEdit.getText().toString();

        updateTotals();

    }

    /**
     * Shows each bill row with its name, rate, tax, editable quantity and line total. Row edits
     * write back into the shared StockItem objects and call the outer updateTotals.
     */
    public class CreateBillAdapter extends RecyclerView.Adapter<CreateBillAdapter.BillItemViewHolder>
    {
        Context context;
        /**
         * The same list as the activity's billItems.
         */
        ArrayList<ItemStockResponse.StockItem> items;

        /**
         * Each holder owns one quantity watcher and one delete listener. Both find their row
         * through getAdapterPosition, so they always act on the row currently bound.
         */
        public class BillItemViewHolder extends RecyclerView.ViewHolder
        {
            RubikLight nameView;
            RubikLight rateView;
            RubikLight taxView;
            RubikLight lineTotalView;
            RubikEditText quantityEdit;
            FloatingActionButton deleteButton;

            ItemQuantityWatcher quantityWatcher;
            /**
             * Clears the row's stored quantity and line total before removing it. The object is
             * also held in products, so adding the product again starts blank.
             */
            View.OnClickListener deleteListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Log.d("CreateBillAdapter", "onClick " + getAdapterPosition());

                    ItemStockResponse.StockItem item = items.get(getAdapterPosition());
                    // The fields are reset before the removal, because getAdapterPosition is read
                    // again for the remove call itself.
                    item.setPriceOverride("");
                    item.setQuantityAdjusted("");
                    items.remove(getAdapterPosition());
                    notifyDataSetChanged();
                    updateTotals();
                }
            };

            /**
             * Binds the row views and attaches the delete listener and quantity watcher once per
             * holder; onBindViewHolder only swaps the data.
             */
            public BillItemViewHolder(View itemView)
            {
                super(itemView);
                LinearLayout linName = (LinearLayout) itemView.findViewById(R.id.lin_name);
                LinearLayout linRate = (LinearLayout) itemView.findViewById(R.id.lin_rate);
                LinearLayout linTax = (LinearLayout) itemView.findViewById(R.id.lin_tax);
                LinearLayout linTotal = (LinearLayout) itemView.findViewById(R.id.lin_total);

                RubikLight labelName = itemView.findViewById(R.id.lable_name);
                nameView = (RubikLight) itemView.findViewById(R.id.tv_name);

                RubikLight labelRate = itemView.findViewById(R.id.lable_rate);
                rateView = (RubikLight) itemView.findViewById(R.id.tv_rate);

                RubikLight labelTax = itemView.findViewById(R.id.lable_tax);
                taxView = (RubikLight) itemView.findViewById(R.id.tv_tax);

                RubikLight labelTotal = itemView.findViewById(R.id.lable_total);
                lineTotalView = (RubikLight) itemView.findViewById(R.id.tv_total);

                quantityEdit = (RubikEditText) itemView.findViewById(R.id.edit_quantity);


                deleteButton = (FloatingActionButton) itemView.findViewById(R.id.fab_delete_bill_item);

                // One watcher per holder, kept in a field so onBindViewHolder can detach and
                // reattach it.
                quantityWatcher = new ItemQuantityWatcher(itemView);

                deleteButton.setOnClickListener(deleteListener);

                quantityEdit.addTextChangedListener(quantityWatcher);

            }

            /**
             * Turns typed quantity text into a line total for the bound row. The raw text is
             * stored through setPriceOverride and the computed total through setQuantityAdjusted.
             */
            private class ItemQuantityWatcher implements TextWatcher
            {
                private View itemView;

                private ItemQuantityWatcher(View itemView)
                {
                    this.itemView = itemView;
                }


                /**
                 * Example: quantity "3", unit price "20" and tax "5" give 60 + (5 × 20 × 3) / 100
                 * = 63.0, which is shown in the row and summed by updateTotals.
                 */
                @Override
                public void afterTextChanged(Editable editable)
                {
                    RubikLight lineTotalView = itemView.findViewById(R.id.tv_total);


                    // Looks up the row by the holder's current adapter position, so the same
                    // watcher serves whichever item the holder is bound to.
                    ItemStockResponse.StockItem item = items.get(getAdapterPosition());
                    item.setPriceOverride(editable.toString());
                    // Stays "0" for empty input, so clearing the field shows 0 for the row.
                    String priceString = "0";
                    if (!TextUtils.isEmpty(editable))
                    {
                        int quantity = 0;
                        try
                        {
                            // Only whole numbers parse; input such as "2.5" is caught and counts
                            // as quantity 0, giving a line total of 0.0.
                            quantity = Integer.valueOf(editable.toString());
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                        double price = 0;
                        double tax = 0;

                        if (!AppUtils.isNullOrEmpty(item.getUnitPrice()))
                        {
                            price = Double.valueOf(item.getUnitPrice());
                        }
                        if (!AppUtils.isNullOrEmpty(item.getTax()))
                        {
                            tax = Double.valueOf(item.getTax());
                        }

                        // line total: quantity times unit price, plus tax as a percentage of that
                        double linePrice = (price * quantity) + (tax * price * quantity) / 100;
                        priceString = String.valueOf(linePrice);

                        // The line total is stored as text because updateTotals re-parses it from
                        // the item.
                        item.setQuantityAdjusted(priceString);


                    }
                    else
                    {
                        // An empty quantity stores "0" rather than "", so the row still counts as
                        // zero in the sub total.
                        item.setQuantityAdjusted("0");
                    }

                    // The row's total view is found again from itemView instead of through the
                    // holder field; it is the same tv_total view.
                    lineTotalView.setText(priceString);

                    updateTotals();

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }
            }
        }

        /**
         * Keeps the context for inflating rows and the shared item list.
         */
        public CreateBillAdapter(Context ctx, ArrayList<ItemStockResponse.StockItem> items)
        {
            context = ctx;
            this.items = items;
        }

        /**
         * Each row inflates row_bill_item without attaching it, as RecyclerView requires.
         */
        @Override
        public BillItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(context).inflate(R.layout.row_bill_item, parent, false);
            return new BillItemViewHolder(itemView);
        }

        /**
         * Fills the row from the item's stored fields, so a recycled holder shows the bound item's
         * quantity and line total, not the previous one's.
         */
        @Override
        public void onBindViewHolder(BillItemViewHolder holder, int position)
        {
            ItemStockResponse.StockItem item = items.get(position);
            holder.nameView.setText(item.getName());
            holder.rateView.setText(item.getUnitPrice());
            holder.taxView.setText(item.getTax() + "%");

            // The watcher is detached before setText, because that call would otherwise fire
            // afterTextChanged. It would then rewrite the item and recompute the totals during
            // binding; the watcher is reattached right after.
            holder.quantityEdit.removeTextChangedListener(holder.quantityWatcher);
            holder.quantityEdit.setText(item.getPriceOverride());
            holder.quantityEdit.addTextChangedListener(holder.quantityWatcher);

            // Shows the stored line total directly, with no recomputation.
            holder.lineTotalView.setText(item.getQuantityAdjusted());

        }

        /**
         * The row count follows billItems, including duplicate products.
         */
        @Override
        public int getItemCount()
        {
            return items.size();
        }
    }
}
