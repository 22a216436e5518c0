/*
 * Gathers static helpers for Android screens and their network calls: list-to-string converters
 * for spinners, text and date formatting, input checks, keyboard hiding and OkHttp form bodies.
 * The only instance state is one shared ProgressDialog, reached through a lazily created
 * singleton. A show call creates and stores a dialog, and dismissProgressDialog later closes
 * whichever one was stored last. The dialog and keyboard helpers cast their Context to Activity,
 * so they must be given an Activity.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.school.model3.AssessmentResponse;
import app.school.model3.ClassListResponse;
import app.school.model2.DepartmentResponse;
import app.school.model3.HomeworkTypeResponse;
import app.school.model3.StudentListResponse;
import app.school.model3.SubjectListResponse;
import app.school.model3.TopicListResponse;
import app.school.model2.RoleResponse;
import app.school.model3.TermListResponse;
import app.school.model2.TypeResponse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Created on the first getInstance call and reused afterwards, so the dialog field below is
     * shared by every caller.
     */
    private static AppUtils instance;
    /**
     * Replaced by each showProgressDialog or showLoadingDialog call and null until one of them
     * runs, so dismissProgressDialog must come after a show call; show and dismiss calls should
     * alternate, because only the latest dialog is kept.
     */
    ProgressDialog progressDialog;

    private AppUtils() {
    }

    public static AppUtils getInstance() {
        if (instance == null)
            instance = new AppUtils();
        return instance;
    }

    public static CharSequence toBold(String s) {
        SpannableStringBuilder str = new SpannableStringBuilder(s);
        // SPAN_INCLUSIVE_INCLUSIVE extends the bold style to text later inserted at either end; an
        // empty input yields an empty builder carrying a zero-length span.
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return str;
    }

    public Typeface getRobotoTypeface(Context context) {
        // Loads the font from the app's assets on every call rather than caching it; the file name
        // must match an asset exactly or createFromAsset throws.
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    public void dismissProgressDialog(){
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(Context context, String message){
        progressDialog  = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable, so the back key cannot close it; only dismissProgressDialog does.
        progressDialog.setCancelable(false);

        // Showing a dialog on an Activity that is finishing can fail with a bad window token, so
        // in that case the dialog is built and stored but never shown.
        if (!((Activity) context).isFinishing())
        {
            //show dialog
            if(!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public static void hideKeyboard(Context context) {
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard however it was opened; if no view has focus, nothing is
            // hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardForced(Context context) {
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open when it was shown with SHOW_FORCED, so this
            // is the milder of the two hide helpers.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission and returns null when no
        // network is active, which the null check turns into false; a network that is still
        // connecting also gives false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    public void showLoadingDialog(Context context) {
        // Same as showProgressDialog with a fixed "Loading..." message, overwriting the same
        // shared field.
        progressDialog  = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        if (!((Activity) context).isFinishing())
        {
            //show dialog
            if(!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Each names/ids pair walks the same list in the same order, so index i in the names list
     * matches index i in the ids list. Callers rely on that pairing. For the schedule, period,
     * event, contact, message and notice pairs the callers fill their spinner labels from get*Ids
     * and the ids they send from get*Names, so in those pairs get*Ids gives the names and
     * get*Names the ids.
     */
    public static ArrayList<String> getScheduleNames(ArrayList<ClassListResponse.ClassInfo> scheduleList) {
        ArrayList<String> names = new ArrayList<>();
        for (ClassListResponse.ClassInfo info : scheduleList) {
            names.add(info.getClassId());
        }
        return names;
    }

    public static ArrayList<String> getScheduleIds(ArrayList<ClassListResponse.ClassInfo> scheduleList) {
        ArrayList<String> names = new ArrayList<>();
        for (ClassListResponse.ClassInfo info : scheduleList) {
            names.add(info.getName());
        }
        return names;
    }

    public static ArrayList<String> getPeriodNames(ArrayList<ClassListResponse.ClassInfo.Section> sectionList) {
        ArrayList<String> names = new ArrayList<>();
        for (ClassListResponse.ClassInfo.Section info : sectionList) {
            names.add(info.getSectionId());
        }
        return names;
    }

    public static ArrayList<String> getPeriodIds(ArrayList<ClassListResponse.ClassInfo.Section> sectionList) {
        ArrayList<String> names = new ArrayList<>();
        for (ClassListResponse.ClassInfo.Section info : sectionList) {
            names.add(info.getName());
        }
        return names;
    }

    /**
     * Returns each student's id in list order; getGuardianFullNames builds the matching display
     * names, so index i of both lists refers to the same student.
     */
    public static ArrayList<String> getGuardianNames(ArrayList<StudentListResponse.StudentDetail> studentList) {
        ArrayList<String> names = new ArrayList<>();
        for (StudentListResponse.StudentDetail detail : studentList) {
            names.add(detail.getStudentId());
        }
        return names;
    }

    /**
     * Joins first, middle and last name with single spaces and skips any part that isNullOrEmpty
     * rejects, including the text "null": for "Ann", "null", "Lee" the entry is "Ann Lee". A
     * student with no usable parts still adds "", so this list stays the same length as
     * getGuardianNames.
     */
    public static ArrayList<String> getGuardianFullNames(ArrayList<StudentListResponse.StudentDetail> studentList) {
        ArrayList<String> names = new ArrayList<>();
        for (StudentListResponse.StudentDetail detail : studentList) {
            String fullName = "";
            if (!isNullOrEmpty(detail.getFirstName())) {
                fullName = detail.getFirstName();
            }
            if (!isNullOrEmpty(detail.getMiddleName())) {
                if (TextUtils.isEmpty(fullName)) {
                    fullName = detail.getMiddleName();
                } else {
                    fullName = fullName + " " + detail.getMiddleName();
                }
            }
            if (!isNullOrEmpty(detail.getLastName())) {
                if (TextUtils.isEmpty(fullName)) {
                    fullName = detail.getLastName();
                } else {
                    fullName = fullName + " " + detail.getLastName();
                }
            }
            names.add(fullName);
        }
        return names;
    }

    public static ArrayList<String> getEventNames(ArrayList<SubjectListResponse.Subject> subjectList) {
        ArrayList<String> names = new ArrayList<>();
        for (SubjectListResponse.Subject sub : subjectList) {
            names.add(sub.getSubjectId());
        }
        return names;
    }

    public static ArrayList<String> getEventIds(ArrayList<SubjectListResponse.Subject> subjectList) {
        ArrayList<String> names = new ArrayList<>();
        for (SubjectListResponse.Subject sub : subjectList) {
            names.add(sub.getName());
        }
        return names;
    }

    /**
     * Unlike the pairs listed above, this pair is not swapped: getHomeworkIds holds term ids and
     * getHomeworkNames holds term names.
     */
    public static ArrayList<String> getHomeworkIds(ArrayList<TermListResponse.Term> termList) {
        ArrayList<String> ids = new ArrayList<>();
        for (TermListResponse.Term item : termList) {
            ids.add(item.getTermId());
        }
        return ids;
    }

    public static ArrayList<String> getHomeworkNames(ArrayList<TermListResponse.Term> termList) {
        ArrayList<String> names = new ArrayList<>();
        for (TermListResponse.Term item : termList) {
            names.add(item.getName());
        }
        return names;
    }

    public static ArrayList<String> getNoticeNames(ArrayList<TopicListResponse.Topic> topicList) {
        ArrayList<String> names = new ArrayList<>();
        for (TopicListResponse.Topic topic : topicList) {
            names.add(topic.getTopicId());
        }
        return names;
    }

    public static ArrayList<String> getNoticeIds(ArrayList<TopicListResponse.Topic> topicList) {
        ArrayList<String> names = new ArrayList<>();
        for (TopicListResponse.Topic topic : topicList) {
            names.add(topic.getTopicName());
        }
        return names;
    }

    public static ArrayList<String> getMessageIds(ArrayList<HomeworkTypeResponse.HomeworkType> types) {
        ArrayList<String> ids = new ArrayList<>();
        for (HomeworkTypeResponse.HomeworkType item : types) {
            ids.add(item.getTypeName());
        }
        return ids;
    }

    public static ArrayList<String> getMessageNames(ArrayList<HomeworkTypeResponse.HomeworkType> types) {
        ArrayList<String> names = new ArrayList<>();
        for (HomeworkTypeResponse.HomeworkType item : types) {
            names.add(item.getHomeworkTypeId());
        }
        return names;
    }

    /**
     * Department pairs are also unswapped: getSubjectNames gives department names and
     * getSubjectIds gives their ids, in the same order.
     */
    public static ArrayList<String> getSubjectNames(ArrayList<DepartmentResponse.Department> departmentList) {
        ArrayList<String> names = new ArrayList<>();
        for (DepartmentResponse.Department department : departmentList) {
            names.add(department.getDepartmentName());
        }
        return names;
    }

    public static ArrayList<String> getSubjectIds(ArrayList<DepartmentResponse.Department> departmentList) {
        ArrayList<String> names = new ArrayList<>();
        for (DepartmentResponse.Department department : departmentList) {
            names.add(department.getId());
        }
        return names;
    }

    /**
     * Typed as Collection<? extends String> so the result can go straight into an existing list's
     * addAll; role text here and role ids from getAttendanceIds come out in the same order.
     */
    public static Collection<? extends String> getAttendanceNames(ArrayList<RoleResponse.Role> typeList) {
        ArrayList<String> names = new ArrayList<>();
        for (RoleResponse.Role type : typeList) {
            names.add(type.getRole());
        }
        return names;
    }

    public static Collection<? extends String> getAttendanceIds(ArrayList<RoleResponse.Role> typeList) {
        ArrayList<String> ids = new ArrayList<>();
        for (RoleResponse.Role type : typeList) {
            ids.add(type.getId());
        }
        return ids;
    }

    public static Collection<? extends String> getGradeNames(ArrayList<TypeResponse.TypeItem> typeItems) {
        ArrayList<String> names = new ArrayList<>();
        for (TypeResponse.TypeItem type : typeItems) {
            names.add(type.getName());
        }
        return names;
    }

    public static Collection<? extends String> getGradeIds(ArrayList<TypeResponse.TypeItem> typeItems) {
        ArrayList<String> ids = new ArrayList<>();
        for (TypeResponse.TypeItem type : typeItems) {
            // Grade ids are each item's value, taken in the same order as getGradeNames.
            ids.add(type.getValue());
        }
        return ids;
    }

    public static ArrayList<String> getContactNames(ArrayList<AssessmentResponse.Assessment> assessmentList) {
        ArrayList<String> names = new ArrayList<>();
        for (AssessmentResponse.Assessment assessment : assessmentList) {
            names.add(assessment.getHeadingId());
        }
        return names;
    }

    public static ArrayList<String> getContactIds(ArrayList<AssessmentResponse.Assessment> assessmentList) {
        ArrayList<String> names = new ArrayList<>();
        for (AssessmentResponse.Assessment assessment : assessmentList) {
            names.add(assessment.getHeadingDescription());
        }
        return names;
    }

    /**
     * Callers pass the selected class id, which is matched ignoring case. If no class matches, an empty list comes back,
     * never null.
     */
    public static ArrayList<ClassListResponse.ClassInfo.Section> filterScheduleItems(String selected, ClassListResponse classListResponse) {
        ArrayList<ClassListResponse.ClassInfo.Section> periodsList = new ArrayList<>();
        // selected must be non-null because equalsIgnoreCase is called on it; the first class
        // whose id matches wins and later classes are not checked, so duplicate ids resolve to the
        // earliest one.
        for (ClassListResponse.ClassInfo tempInfo : classListResponse.getClasses()) {
            if (selected.equalsIgnoreCase(tempInfo.getClassId())) {
                periodsList = tempInfo.getSections();
                break;
            }
        }
        return periodsList;
    }

    public static boolean isNullOrEmpty(String string) {
        // Treats the literal text "null" as empty, along with null and ""; whitespace is not
        // trimmed, so " " counts as present.
        return TextUtils.isEmpty(string) || TextUtils.equals(string, "null") || TextUtils.equals(string, null);
    }

    public static boolean containsIgnoreCase(String string, String search) {
        // Pattern.quote makes search literal, so "a.b" matches only "a.b" and not "axb"; an empty
        // search always finds a match, and the pattern is recompiled on every call.
        Pattern pattern = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(string);
        return matcher.find();
    }

    /**
     * Parses with one pattern and reprints with the other, using the default locale and time zone:
     * for "14:05", "HH:mm", "hh:mm aa" the result is "02:05 PM" in an English locale. Unparsable
     * input gives null, not an exception.
     */
    public static String formatDate(String inputDate, String inputDateFormat, String outputDateFormat) {
        String requiredDate = null;
        SimpleDateFormat sdf;
        SimpleDateFormat sdf1;
        sdf = new SimpleDateFormat(inputDateFormat);
        sdf1 = new SimpleDateFormat(outputDateFormat);
        try {
            requiredDate = sdf1.format(sdf.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return requiredDate;
    }

    public static FormBody.Builder buildStudentParams(SessionManager sessionManager) {
        FormBody.Builder params = new FormBody.Builder();
        // Each session value must be non-null, because FormBody.Builder.add does not accept null.
        // The builder is returned unbuilt so callers can add request-specific fields before
        // build().
        params.add("school_id", sessionManager.getSchoolId());
        params.add("running_year", sessionManager.getRunningYear());
        params.add("user_type", sessionManager.getUserType());
        params.add("user_id", sessionManager.getUserId());
        return params;
    }

    /**
     * The reply's body as text, or null once a failed read (the connection dropping mid-body) has
     * gone to the callback's onFailure, so the caller's progress and error handling still run.
     */
    public static String readBody(Callback callback, Call call, Response response) {
        try {
            // string() reads the whole body into memory and closes it, so the body can be read
            // only once per response.
            return response.body().string();
        } catch (IOException e) {
            callback.onFailure(call, e);
            return null;
        }
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates instead of rounding: 3 dp at density 1.5 is 4.5 and becomes 4 px.
        int roundPx = (int) (dp * density);
        return roundPx;
    }

    public static final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isValidJson(String json) {
        try {
            // Tries an object first and then an array: "[1,2]" fails the first and passes the
            // second, while a bare value such as "42" fails both and gives false.
            new JSONObject(json);
        } catch (JSONException e) {
            try {
                new JSONArray(json);
            } catch (JSONException ex) {
                return false;
            }
        }
        return true;
    }

    public static String formatTimeRange(String formattedPeriod, String time) {
        String finalTime = "";
        // time is expected as a start and an end separated by whitespace; null or text with no
        // space gives "". The text after the space must hold a second token, or splitString[1] is
        // out of range.
        if (time != null && time.contains(" ")) {
            String[] splitString = time.split("\\s+");
            String timeFrom = splitString[0];
            String timeTo = splitString[1];
            // When the start equals formattedPeriod, the end is reformatted: "09:00:00 09:30:00"
            // with period "09:00:00" gives "09:30 AM" in an English locale. Any other period
            // returns the raw start, "09:00:00".
            if (TextUtils.equals(formattedPeriod, timeFrom)) {
                finalTime = formatDateOrEmpty(timeTo, "hh:mm:ss", "hh:mm aa");
            } else {
                finalTime = timeFrom;
            }
        }
        return finalTime;
    }

    /**
     * Same parsing as formatDate, but a failed parse returns "" instead of null, so
     * formatTimeRange can return the result without a null check.
     */
    public static String formatDateOrEmpty(String inputDate, String inputDateFormat, String outputDateFormat) {
        String requiredDate = null;
        SimpleDateFormat sdf;
        SimpleDateFormat sdf1;
        sdf = new SimpleDateFormat(inputDateFormat);
        sdf1 = new SimpleDateFormat(outputDateFormat);
        try {
            requiredDate = sdf1.format(sdf.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
            requiredDate = "";
        }
        return requiredDate;
    }
}
