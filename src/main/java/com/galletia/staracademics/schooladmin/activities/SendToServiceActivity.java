/*
 * Lets the user send one inventory product for service. onCreate fills in the current date and
 * time, asks the server for the seller list and fills a spinner from the reply. The date and time
 * pickers overwrite the formatted dateText and timeText fields, and the spinner sets vendorId. The
 * send button checks amount, reason and vendor, then posts them with the productId from the
 * launching intent. Each reply reaches onSuccess and is matched by the tag string given with its
 * request. A successful send sets RESULT_OK and closes the screen.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import app.adapters.SpinnerAdapter;
import app.base.model.BaseResponse;
import app.net.api.ApiClient;
import app.school.model2.SellerResponse;
import app.ui.base.TransitionActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SendToServiceActivity extends TransitionActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * TAG is used only for debug logs. timeText and dateText start empty, but setDefaultDateTime
     * fills them during onCreate, so they always hold "HH:mm" and "yyyy-MM-dd" text before a send.
     * vendorId stays empty until a real vendor is picked, and the send check depends on that.
     * amount and reason are read again on each send tap.
     */
    private String TAG = "SendToServiceActivity",
            timeText = "", dateText = "", productId = "", vendorId = "",
            amount, reason;
    /**
     * These are parallel lists offset by one. vendorNames has the placeholder at index 0 and
     * vendorIds does not. For sellers A (id "7") and B (id "9"), names are ["Select
     * Vendor","A","B"] and ids are ["7","9"], so spinner index 2 maps to ids index 1, which is
     * "9".
     */
    ArrayList<String> vendorNames, vendorIds;
    Spinner vendorSpinner;
    RubikLight dateView, timeView;
    RubikEditText reasonEdit, amountEdit;
    Button sendButton;
    /**
     * Set once in onCreate and never changed afterwards. updateDate and updateTime use their own
     * local Calendar objects, so both pickers always open at the creation time, not at the last
     * value picked.
     */
    Calendar calendar;
    SessionManager apiHelper;

    @Override
    public void onClick(View view) {
        if (view == timeView) {
            showTimePicker(4);
        } else if (view == dateView) {
            showDatePicker(2);
        } else if (view == sendButton) {
            AppUtils.hideKeyboard(this);
            amount = amountEdit.getText().toString();
            reason = reasonEdit.getText().toString();
            // Amount is checked before reason and vendor, so each tap flags only the first missing
            // field. The request goes out only when all are set, and a value of spaces alone counts
            // as non-empty.
            if (TextUtils.isEmpty(amount)) {
                amountEdit.setError("Enter Amount");
            } else if (TextUtils.isEmpty(reason)) {
                reasonEdit.setError("Enter Reason");
            } else if (TextUtils.isEmpty(vendorId)) {
                showMessage("Select Vendor");
            }else {
                sendProduct();
            }

        }
    }

    /**
     * month comes from Calendar.MONTH, which is 0-based, and DatePickerDialog uses the same base.
     * The value therefore passes to updateDate without any shift.
     */
    private void showDatePicker(final int type) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The chosen date is applied only while the picker view is shown. If isShown is
                // false, the callback drops the value.
                if (datePicker.isShown()) {
                    updateDate(year, monthOfYear, dayOfMonth);
                }
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * The last argument, false, gives a 12-hour dialog with AM/PM. onTimeSet still receives
     * hourOfDay in the range 0 to 23, so 2:05 PM arrives as 14 and prints as "14:05".
     */
    private void showTimePicker(final int type) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                if (timePicker.isShown()) {
                    Log.d(TAG, "hourOfDay " + hourOfDay + " minute " + minute);
                    updateTime(hourOfDay, minute);
                }
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_to_service);
        // The "productId" extra from the launching intent is sent unchanged as product_id.
        productId = getIntent().getStringExtra("productId");
        vendorSpinner = (Spinner) findViewById(R.id.spinner_vendor);
        dateView = (RubikLight) findViewById(R.id.date_service);
        timeView = (RubikLight) findViewById(R.id.time_service);
        reasonEdit = (RubikEditText) findViewById(R.id.edit_reason);
        amountEdit = (RubikEditText) findViewById(R.id.edit_amount);
        sendButton = (Button) findViewById(R.id.btn_send);
        calendar = Calendar.getInstance();
        apiHelper = SessionManager.getInstance(this);
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        vendorNames = new ArrayList<>();
        vendorIds = new ArrayList<>();
        setupToolbar();
        // This must run after the views are found, because it writes to timeView and dateView. It
        // also makes sure a send without using either picker still carries the current date and
        // time.
        setDefaultDateTime();
        // The reply arrives in onSuccess under the tag "getSellers".
        loadSellers();
    }

    private void loadSellers() {
        // buildStudentParams supplies the base form fields from the session. This request adds no
        // fields of its own.
        FormBody requestParams = AppUtils.buildStudentParams(apiHelper).build();
        new ApiClient<SellerResponse>(this).postRequest(this, "get_inventory_sellers",
                requestParams, "getSellers", SellerResponse.class);
    }

    private void sendProduct() {
        // Six fields go on top of the base session fields. dateText and timeText hold either the
        // onCreate defaults or the last values picked.
        FormBody.Builder paramsBuilder = AppUtils.buildStudentParams(apiHelper);
        paramsBuilder.add("product_id",productId);
        paramsBuilder.add("vendor_id",vendorId);
        paramsBuilder.add("reason_for_service",reason);
        paramsBuilder.add("service_amount",amount);
        paramsBuilder.add("date_of_service",dateText);
        paramsBuilder.add("time_of_service",timeText);
        FormBody requestParams = paramsBuilder.build();
        // onSuccess matches the tag "sendProductToService" without regard to case.
        new ApiClient<BaseResponse>(this).postRequest(this, "service_inventory_product",
                requestParams, "sendProductToService", BaseResponse.class);
    }

    private void setDefaultDateTime() {
        Date date = calendar.getTime();
        // "HH" is a 24-hour clock, so 14:05 and 02:05 stay apart.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        timeText = formatter.format(date);
        // The same Date is formatted again with the new pattern, so the time and date text come
        // from one instant.
        formatter.applyPattern("yyyy-MM-dd");
        dateText = formatter.format(date);
        Log.d(TAG, "time_of_service " + timeText + " date_of_service " + dateText);
        timeView.setText(timeText);
        dateView.setText(dateText);
    }


    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Send For Service");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void updateTime(int hour, int minute) {
        // Starts from the current instant and replaces only hour and minute. The date part does
        // not matter because only "HH:mm" is printed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        Date date = calendar.getTime();
        // For example, hour 9 and minute 5 print as "09:05".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        timeText = formatter.format(date);
        timeView.setText(timeText);
    }

    /**
     * The month arrives 0-based (January is 0), and Calendar.MONTH uses that same base. The "MM"
     * pattern prints it 1-based, so month 0 prints as "01". The time-of-day fields left from the
     * current instant do not affect the output.
     */
    private void updateDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateText = dateFormat.format(date);
        dateView.setText(dateText);
    }

    /**
     * Both lists are cleared first, so a second reply replaces the entries instead of appending to
     * them. If the record list is empty, only the placeholder remains and no vendorId can be
     * chosen.
     */
    private void populateVendors(SellerResponse sellerResponse) {
        ArrayList<SellerResponse.Seller> Sellers = sellerResponse.getRecords();
        vendorNames.clear();
        vendorIds.clear();
        vendorNames.add("Select Vendor");
        for (SellerResponse.Seller seller : Sellers) {
            vendorNames.add(seller.getSellerName());
            vendorIds.add(seller.getSellerId());
        }
        // A new adapter is built on each call, and this activity is registered as the selection
        // listener.
        setupSpinner(vendorNames, vendorSpinner);
    }

    private void setupSpinner(ArrayList<String> categories, Spinner spinner) {
        ArrayAdapter<String> categoryArrayAdapter =
                new SpinnerAdapter(this, R.layout.spinner_item, categories);
        // Drop-down rows use a different layout from the closed spinner.
        categoryArrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(categoryArrayAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen and returns true. Other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
        // position 0 is the "Select Vendor" placeholder, which has no id
        if (index > 0 && adapterView.getId() == vendorSpinner.getId()) {
            // Only the vendor spinner's events are used. The index is shifted down by one to skip
            // the placeholder.
            vendorId = vendorIds.get(index - 1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onError(Object result) {
        super.onError(result);
    }

    @Override
    public void onSuccess(Object result, String tag) {
        // The base class sees every reply first, and the reply is then handled by its tag.
        super.onSuccess(result, tag);
        BaseResponse baseResponse;
        if (tag.equals("getSellers")) {
            SellerResponse sellerResponse = (SellerResponse) result;
            baseResponse = sellerResponse;
            // Status "1" fills the spinner and "0" shows the server's message. Any other status is
            // ignored.
            if (baseResponse.getStatus().equals("1")) {
                populateVendors(sellerResponse);
            } else if (baseResponse.getStatus().equals("0")) {
                showMessage(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("sendProductToService")) {
            baseResponse = (BaseResponse) result;
            if (baseResponse.getStatus().equalsIgnoreCase("1")) {
                showMessage("Send To Service Successfully");
                // RESULT_OK lets an activity that started this one for a result know the product
                // was sent.
                setResult(RESULT_OK);
                finish();
            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String error) {
        super.showMessage(error);
    }
}
