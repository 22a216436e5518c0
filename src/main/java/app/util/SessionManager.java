/*
 * Keeps the signed-in user's session values in a private SharedPreferences file behind one shared
 * instance. It also checks network access each time that instance is fetched. getInstance stores
 * the latest context in a static field used by the static helpers and creates the instance once.
 * When neither mobile nor Wi-Fi is connected, it shows a settings dialog unless the caller is the
 * splash screen. Each setter writes one key through a single shared editor and commits at once.
 * Each getter reads one key, defaulting to an empty string or false. clearSession blanks the
 * login-related keys.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galletia.staracademics.common.activities.SplashScreen;

public class SessionManager
{

    private static SessionManager instance = null;

    @SuppressLint("CommitPrefEdits")
    public static SessionManager getInstance(Context context)
    {
        // This is replaced on every call, so the dialog and the version lookups use the latest
        // caller's context. The instance keeps the preferences opened with the first context.
        appContext = context;
        if (instance == null)
            instance = new SessionManager(context);

        // The check runs on every call, not only the first, so any screen fetching the session can
        // trigger the dialog.
        if (!isNetworkConnected() && !(context instanceof SplashScreen))
            showSettingsAlert();
        return instance;
    }

    private static Context appContext;

    private SharedPreferences prefs;
    /**
     * One editor is created in the constructor and reused by every setter, so each commit also
     * writes any edits still pending on it.
     */
    private SharedPreferences.Editor editor;
    private String prefName = "rarome";
    private int mode = Context.MODE_PRIVATE;

    @SuppressLint("CommitPrefEdits")
    private SessionManager(Context context)
    {
        Log.i("SessionManager Init", "calling for SessionManager init");
        prefs = context.getSharedPreferences(prefName, mode);
        editor = prefs.edit();
    }

    /**
     * Returns the versionCode of the installed package. A missing package is rethrown as a
     * RuntimeException.
     */
    private static int getAppVersionCode()
    {
        PackageManager manager = appContext.getPackageManager();
        PackageInfo info;
        try
        {
            info = manager.getPackageInfo(appContext.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            throw new RuntimeException("Could not get package name: " + ex);
        }
        return info.versionCode;
    }


    public static boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // both networks are queried before combining the results
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Either connection alone counts as online. A null NetworkInfo means that network type is
        // absent on the device.
        return ((mobile != null && mobile.isConnected()) | (wifi != null && wifi.isConnected()));
    }


    public static void showSettingsAlert()
    {

        AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
        alert.setTitle("Data Settings");
        alert.setMessage("Data access is not enabled. Please visit to settings menu and Enable the data?");
        alert.setPositiveButton("Settings",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_SETTINGS);
                        appContext.startActivity(intent);
                    }
                });
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,
                                        int which)
                    {
                        dialog.cancel();
                        // Cancel ends the whole process instead of letting the app continue
                        // offline.
                        System.exit(0);
                    }
                });

        Log.i("showSettingsAlert", "calling for showSettingsAlert before try catch");
        // Any exception from show(), such as one raised when appContext cannot host a window, is
        // printed and swallowed.
        try
        {
            alert.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public String getClassId()
    {
        return prefs.getString("class_id", "");
    }

    public void setAssetsUrl(String url)
    {
        editor.putString("assets_url", url);
        editor.commit();
    }

    public void setFingerprintEnabled(boolean is)
    {
        editor.putBoolean("fingerprint_enabled", is);
        editor.commit();
    }

    public String getCurrency()
    {
        return prefs.getString("currency", "");
    }

    public void setClassId(String class_id)
    {
        editor.putString("class_id", class_id);
        editor.commit();
    }

    public String getAccessToken()
    {
        return prefs.getString("access_token", "");
    }

    public void setCurrency(String currency)
    {
        editor.putString("currency", currency);
        editor.commit();
    }

    public String getRegId()
    {
        // Uses the same "access_token" key as getAccessToken and setRegId. When it is empty, a
        // placeholder is saved with the current version and returned.
        String registrationId = prefs.getString("access_token", "");
        if ("".equals(registrationId))
        {
            setRegId("BLANK_REG_ID");
            return "BLANK_REG_ID";
        }

        // A stored ID is discarded when the app version has changed since it was saved.
        int registeredVersion = prefs.getInt("app_version",
                Integer.MIN_VALUE);
        int currentVersion = getAppVersionCode();
        if (registeredVersion != currentVersion)
        {
            Log.i("Session Manager", "App version changed.");
            registrationId = null;
        }
        return registrationId;
    }

    public void setRegId(String regId)
    {
        // Saves the current versionCode with the token, so getRegId returns the token until the
        // app version changes.
        int appVersion = getAppVersionCode();
        Log.i("SessionManager", "Saving regId " + regId);
        editor.putString("access_token", regId);
        editor.putInt("app_version", appVersion);
        editor.commit();
    }

    public String getIsSupervisor()
    {
        return prefs.getString("is_supervisor", "");
    }

    public void setIsSupervisor(String currency)
    {
        editor.putString("is_supervisor", currency);
        editor.commit();
    }

    public String getLoginType()
    {
        return prefs.getString("login_type", "");
    }

    public void setLatitude(String class_id)
    {
        editor.putString("latitude", class_id);
        editor.commit();
    }

    public String getLongitude()
    {
        return prefs.getString("longitude", "");
    }

    public void setLoginType(String num)
    {
        editor.putString("login_type", num);
        editor.commit();
    }

    public String getPassCode()
    {
        return prefs.getString("passCode", "");
    }

    public void setLongitude(String longitude)
    {
        editor.putString("longitude", longitude);
        editor.commit();
    }

    public String getRunningYear()
    {
        return prefs.getString("running_year", "");
    }

    public void setPassCode(String passCode)
    {
        editor.putString("passCode", passCode);
        editor.commit();
    }

    public String getSchoolId()
    {
        return prefs.getString("school_id", "");
    }

    public void setRunningYear(String year)
    {
        editor.putString("running_year", year);
        editor.commit();
    }

    public String getSectionId()
    {
        return prefs.getString("section_id", "");
    }

    public void setSchoolId(String schoolId)
    {
        editor.putString("school_id", schoolId);
        editor.commit();
    }

    public String getStudentImageUrl()
    {
        return prefs.getString("student_image_url", "");
    }

    public void setSectionId(String class_id)
    {
        editor.putString("section_id", class_id);
        editor.commit();
    }

    public String getUserId()
    {
        Log.i("getUserId", "SESSION_VAR : user_id");
        return prefs.getString("user_id", "");
    }

    public void setStudentImageUrl(String url)
    {
        editor.putString("student_image_url", url);
        editor.commit();
    }

    public String getUserImage()
    {
        return prefs.getString("user_image", "");
    }

    public void setUploadsUrl(String url)
    {
        editor.putString("uploads_url", url);
        editor.commit();
    }

    public String getUserName()
    {
        return prefs.getString("user_name", "");
    }

    public void setUserId(String api_token)
    {
        Log.i("setUserId", api_token);
        editor.putString("user_id", api_token);
        editor.commit();
    }

    public String getUserToken()
    {
        return prefs.getString("user_token", "");
    }

    public void setUserImage(String userImage)
    {
        editor.putString("user_image", userImage);
        editor.commit();
    }

    public String getUserType()
    {
        Log.i("setUserType", "Going to accessAccess SESSION_VAR_TYPE");
        return prefs.getString("user_type", "");
    }

    public void setUserName(String userName)
    {
        editor.putString("user_name", userName);
        editor.commit();
    }

    public void setUserToken(String curriculum_id)
    {
        editor.putString("user_token", curriculum_id);
        editor.commit();
    }

    public boolean isFingerprintEnabled()
    {
        return prefs.getBoolean("fingerprint_enabled", false);
    }


    /**
     * Only these keys are reset. class_id, section_id, currency, user_token, is_supervisor,
     * student_image_url, assets_url and uploads_url keep their values.
     */
    public void clearSession()
    {
        editor.putString("access_token", "");
        editor.putString("user_id", "");
        editor.putString("user_type", "");
        editor.putString("school_id", "");
        editor.putString("user_name", "");
        editor.putString("user_image", "");
        editor.putString("running_year", "");
        editor.putString("latitude", "");
        editor.putString("longitude", "");
        editor.putString("login_type", "");
        editor.putString("passCode", "");
        editor.putBoolean("fingerprint_enabled", false);
        editor.commit();
    }
    public void setUserType(String user_type)
    {
        Log.i("setUserType", user_type);
        editor.putString("user_type", user_type);
        editor.commit();
    }
}
