/*
 * Compose flow with shared state and staged controls. The recipient-type list depends on the
 * logged-in user type. The class and section spinners appear only for Students or Parents, and the
 * add-recipients and send buttons are switched on in stages. Spinner choices go into the shared
 * fields recipientType, classId and sectionId, which are handed to RecipientsDialog. The dialog's
 * picks come back through onRecipientsSelected into receivers. ReceiversAdapter and
 * buildMessageJson both read that one list, so deleting a row also removes that person from the
 * message.
 */
package com.galletia.staracademics.common.activities;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.school.model3.ClassListResponse;
import app.adapters.SpinnerAdapter;
import app.ui.base.TransitionActivity;
import app.base.model.BaseResponse;
import app.base.model.TextTriple;
import app.net.api.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.school.dialogs.RecipientsDialog;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.interfaces.RecipientsListener;
import com.galletia.staracademics.common.views.FontAwesome;
import com.galletia.staracademics.common.views.RubikEditText;
import com.galletia.staracademics.common.views.RubikLight;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compose screen. Pick a recipient type; for Students or Parents, also pick a class and a section.
 * Choose people through RecipientsDialog, then post a JSON message. Server replies arrive in
 * onSuccess, keyed by request tag.
 */
public class MessagesActivity extends TransitionActivity implements View.OnClickListener, RecipientsListener
{

    Spinner recipientsSpinner;
    Spinner classSpinner;
    Spinner sectionSpinner;
    FontAwesome addRecipientsButton;
    RecyclerView receiversRecyclerView;
    LinearLayout messageLayout;

    RubikEditText messageEdit;
    Button sendButton;

    ClassListResponse classesResponse;
    LinearLayoutManager layoutManager;

    /**
     * Sections of the class currently chosen, rebuilt on every class selection.
     */
    ArrayList<ClassListResponse.ClassInfo.Section> sections;
    /**
     * Chosen recipients. Each TextTriple's first value is sent as user_type and its second as
     * user_id, and its third is shown as the name in the list.
     */
    ArrayList<TextTriple> receivers;
    /**
     * Spinner entries with a hint at index 0, so a spinner position maps directly to an index
     * here.
     */
    private ArrayList<String> recipientTypes;
    /**
     * classNames and sectionNames start with a hint entry but classIds and sectionIds do not.
     * Spinner position p therefore maps to id index p - 1.
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;

    /**
     * Handed to RecipientsDialog. Each stays empty until a class or section is picked.
     */
    private String classId = "";
    private String sectionId = "";
    private String recipientType = "";
    private String logTag = MessagesActivity.class.getSimpleName();
    private String message = "";
    /**
     * Lower-case user type for the chosen recipient type, set in the spinner listener and only
     * written to the log by sendMessage.
     */
    private String receiverType = "";
    private String userType = "";
    /**
     * Created on the first recipient callback and reused after that.
     */
    private ReceiversAdapter receiversAdapter;

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        sessionManager = SessionManager.getInstance(this);

        recipientsSpinner = findViewById(R.id.spinner_recipients);
        classSpinner = findViewById(R.id.spinner_class);
        sectionSpinner = findViewById(R.id.spinner_section);
        messageLayout = findViewById(R.id.lin_message);
        messageEdit = findViewById(R.id.edit_message);
        sendButton = findViewById(R.id.btn_send);
        addRecipientsButton = findViewById(R.id.fa_add_recipients);
        receiversRecyclerView = findViewById(R.id.recyclerView);

        // Horizontal, so the chosen recipients appear as a single scrolling row.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        receiversRecyclerView.setLayoutManager(layoutManager);

        // Must be read before initLists, because initRecipientTypes branches on it.
        userType = sessionManager.getUserType();

        setupToolbar();
        initLists();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * School admins use the school-wide classes endpoint and everyone else uses the teacher
     * classes endpoint. Both requests send school, running year, user type and user id from the
     * session.
     */
    private void loadClasses()
    {
        String url = TextUtils.equals(userType, "school_admin") ? "get_classes_with_sections_by_school_wise" : "teacher_classes_section";

        FormBody.Builder paramsBuilder = new FormBody.Builder();
        paramsBuilder.add("school_id", sessionManager.getSchoolId());
        paramsBuilder.add("running_year", sessionManager.getRunningYear());
        paramsBuilder.add("user_type", sessionManager.getUserType());
        paramsBuilder.add("user_id", sessionManager.getUserId());

        FormBody requestParams = paramsBuilder.build();
        ApiClient<ClassListResponse> apiClient = new ApiClient<>(this);
        // The reply comes back to onSuccess under the tag "getClassesData".
        apiClient.postRequest(this, url, requestParams, "getClassesData", ClassListResponse.class);
    }

    /**
     * Turns each receiver into an object with user_type and user_id. An entry whose put throws is
     * left out and the others are kept, and an empty receivers list gives an empty array.
     */
    private JSONArray buildReceiversJson()
    {
        JSONArray jsonReceivers = new JSONArray();
        for (TextTriple receiver : receivers)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_type", receiver.getFirst());
                jsonObject.put("user_id", receiver.getSecond());
                jsonReceivers.put(jsonObject);
            } catch (JSONException e) {
                // ignore
            }
        }
        return jsonReceivers;
    }

    /**
     * Joins the sender's session fields, the message text and the receivers array into one JSON
     * string. On a JSONException the fields added so far are still returned.
     */
    private String buildMessageJson()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("school_id", sessionManager.getSchoolId());
            jsonObject.put("running_year", sessionManager.getRunningYear());
            jsonObject.put("user_type", sessionManager.getUserType());
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("message", message);
            jsonObject.put("receivers", buildReceiversJson());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The lists start empty rather than null, so the send check and the adapter can read them
     * before anything is chosen.
     */
    private void initLists()
    {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        receivers = new ArrayList<>();
        initRecipientTypes();
    }

    /**
     * Admins can write to teachers, employees, parents and students. Teachers can write to parents
     * and students, and parents and students only to teachers. Any other user type gets only the
     * hint entry, so nothing can be chosen.
     */
    private void initRecipientTypes()
    {
        recipientTypes = new ArrayList<>();
        recipientTypes.add("Select Recipients");

        if (userType.equals("school_admin") || userType.equals("admin"))
        {
            recipientTypes.add("Teachers");
            recipientTypes.add("Employees");
            recipientTypes.add("Parents");
            recipientTypes.add("Students");
        }
        else if (userType.equals("teacher"))
        {
            recipientTypes.add("Parents");
            recipientTypes.add("Students");
        } else if (userType.equals("parent") || userType.equals("student"))
        {
            recipientTypes.add("Teachers");
        }
        populateSpinner(recipientsSpinner, recipientTypes);
    }

    /**
     * For Students or Parents the add button is switched off until a section is chosen, and the
     * class list is fetched. For other types it is switched on at once, because no class or
     * section is needed.
     */
    private void updateSelectionVisibility()
    {
        if (recipientType.equals("Students") || recipientType.equals("Parents"))
        {
            classSpinner.setVisibility(View.VISIBLE);
            sectionSpinner.setVisibility(View.VISIBLE);
            addRecipientsButton.setOnClickListener(null);
            loadClasses();
        } else {
            classSpinner.setVisibility(View.GONE);
            sectionSpinner.setVisibility(View.GONE);
            addRecipientsButton.setOnClickListener(this);
        }
    }

    /**
     * Sends the message as an application/json body, not a form, while a progress dialog shows.
     * The reply comes back to onSuccess under "sendMessage".
     */
    private void sendMessage()
    {
        Log.d(logTag, "recieverType " + receiverType);
        Log.d(logTag, "message " + message);
        final String jsonAttendance = buildMessageJson();
        Log.d(logTag, "jsonAttendance " + jsonAttendance);
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestParams = RequestBody.create(MEDIA_TYPE, jsonAttendance);
        ApiClient<BaseResponse> apiClient = new ApiClient<>(this);
        apiClient.postRequestWithDialog(this, "send_inter_message", requestParams, "sendMessage", BaseResponse.class, "Sending Message...");
    }

    private void setupToolbar()
    {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Compose Message");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Each call installs a fresh adapter and the shared listener, which tells the spinners apart
     * by view id.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> data)
    {
        ArrayAdapter<String> adapter = new SpinnerAdapter(this, R.layout.spinner_item, data);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    @Override
    public void onError(Object response)
    {
        super.onError(response);
    }

    @Override
    public void onSuccess(Object response, String requestTag)
    {
        super.onSuccess(response, requestTag);

        // Class reply. classNames gets the hint plus one entry per class, and classIds gets the
        // matching values, kept index-aligned for the p - 1 lookup.
        if (requestTag.equalsIgnoreCase("getClassesData"))
        {
            classesResponse = (ClassListResponse) response;
            if (classesResponse.getStatus().equals("1"))
            {
                // Cleared first because loadClasses runs again each time Students or Parents is
                // picked.
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppUtils.getScheduleIds(classesResponse.getClasses()));
                classIds.addAll(AppUtils.getScheduleNames(classesResponse.getClasses()));
                populateSpinner(classSpinner, classNames);
            } else if (classesResponse.getStatus().equals("0"))
            {
                showMessage(classesResponse.getMessage());
            }
        } else if (requestTag.equals("sendMessage"))
        {
            BaseResponse baseResponse = (BaseResponse) response;
            // On status "1" the activity returns RESULT_OK to its caller and closes itself.
            if (baseResponse.getStatus().equals("1"))
            {
                showMessage("Successfully Sent message");
                setResult(RESULT_OK);
                finish();
            } else if (baseResponse.getStatus().equals("0"))
            {
                showMessage(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message)
    {
        super.showMessage(message);
    }

    @Override
    public void onRecipientsSelected(ArrayList<TextTriple> recipients)
    {
        // The dialog's list replaces the activity's list, and the adapter reads the field
        // directly. The send button only starts working once this callback has delivered a
        // non-null list.
        this.receivers = recipients;
        if (receivers != null)
        {
            sendButton.setOnClickListener(this);
            if (receiversAdapter == null)
            {
                receiversAdapter = new ReceiversAdapter();
                receiversRecyclerView.setAdapter(receiversAdapter);
            } else {
                receiversAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Opens RecipientsDialog with the current type, class, section and existing receivers, so
        // earlier picks can be passed back in.
        if (view == addRecipientsButton)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            DialogFragment dialog = RecipientsDialog.newInstance(recipientType, classId, sectionId, receivers);
            dialog.setCancelable(true);
            dialog.show(fragmentManager, "dialogStudentAttendance");
        } else if (view == sendButton)
        {
            message = messageEdit.getText().toString();
            // With no receivers a tap does nothing. With receivers but no text the field shows an
            // error.
            if (receivers != null && receivers.size() > 0)
            {
                if (!TextUtils.isEmpty(message))
                {
                    AppUtils.hideKeyboard(this);
                    sendMessage();
                } else {
                    messageEdit.setError("Type Message");
                }
            }
        }
    }

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
        {
            // position 0 is the hint entry of each spinner
            if (position > 0)
            {
                // All three spinners share this listener, so it branches on which spinner fired.
                if (adapterView.getId() == recipientsSpinner.getId())
                {
                    // Example: for a teacher the list is [hint, Parents, Students], so position 2
                    // gives Students and receiverType "student".
                    recipientType = recipientTypes.get(position);
                    messageLayout.setVisibility(View.VISIBLE);
                    if (recipientType.equals("Teachers"))
                    {
                        receiverType = "teacher";
                    } else if (recipientType.equals("Parents"))
                    {
                        receiverType = "parent";
                    } else if (recipientType.equals("Students"))
                    {
                        receiverType = "student";
                    } else if (recipientType.equals("Employees"))
                    {
                        receiverType = "employee";
                    } else if (recipientType.equals("School_Admin"))
                    {
                        receiverType = "school_admin";
                    }
                    Log.d(logTag, "recipient = " + recipientType);
                    updateSelectionVisibility();
                } else if (adapterView.getId() == classSpinner.getId())
                {
                    // classIds has no hint entry, so position 1 reads classIds[0].
                    classId = classIds.get(position - 1);
                    Log.d(logTag, "classid = " + classId);
                    // Sections are rebuilt on every class change so the previous class's sections
                    // do not linger. sectionId is cleared, and recipients can be added again once a
                    // new section is picked.
                    sectionId = "";
                    addRecipientsButton.setOnClickListener(null);
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    // AppUtils.filterScheduleItems takes the sections of classId from the stored
                    // class reply. The section lists are then filled the same way as the class
                    // lists.
                    sections = AppUtils.filterScheduleItems(classId, classesResponse);
                    sectionNames.addAll(AppUtils.getPeriodIds(sections));
                    sectionIds.addAll(AppUtils.getPeriodNames(sections));
                    populateSpinner(sectionSpinner, sectionNames);
                } else if (adapterView.getId() == sectionSpinner.getId())
                {
                    // Uses the same p - 1 offset as classes. Picking a section is what switches
                    // the add button on.
                    sectionId = sectionIds.get(position - 1);
                    addRecipientsButton.setOnClickListener(MessagesActivity.this);
                    Log.d(logTag, "sectionId = " + sectionId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView)
        {

        }
    };

    /**
     * Shows the chosen recipients by name, and each row's delete icon removes that receiver from
     * the shared list.
     */
    public class ReceiversAdapter extends RecyclerView.Adapter<ReceiversAdapter.ReceiverHolder> {

        @Override
        public ReceiverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(MessagesActivity.this);
            final View view = inflater.inflate(R.layout.row_receivers, parent, false);
            return new ReceiverHolder(view);
        }

        @Override
        public void onBindViewHolder(ReceiverHolder holder, int position) {
            // Row positions index straight into receivers, the same list that buildReceiversJson
            // reads.
            final TextTriple receiver = receivers.get(position);
            holder.nameView.setText(receiver.getThird());
        }

        @Override
        public int getItemCount() {
            return receivers.size();
        }

        public class ReceiverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView deleteButton;
            RubikLight nameView;

            public ReceiverHolder(View itemView) {
                super(itemView);
                deleteButton = itemView.findViewById(R.id.img_delete);
                nameView = itemView.findViewById(R.id.tv_name);
                deleteButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Removes the entry from the list that sendMessage will post and animates the row
                // away.
                receivers.remove(getAdapterPosition());
                ReceiversAdapter.this.notifyItemRemoved(getAdapterPosition());
            }
        }

    }

}
