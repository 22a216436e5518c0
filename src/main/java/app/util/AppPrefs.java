/*
 * Reads and writes single string values in one private SharedPreferences file. Each call reopens
 * the file through init and then sets the shared static field back to null, so that field holds a
 * value only while a call is running.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs
{
    public static SharedPreferences preferences = null;

    public static void init(Context context)
    {
        preferences = context.getSharedPreferences("star academics", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue)
    {
        String value = null;
        init(context);
        value = preferences.getString(key, defaultValue);
        preferences = null;
        return value;
    }

    public static void putString(Context context, String key, String value)
    {
        init(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk before this method returns.
        editor.commit();
        preferences = null;
    }
}
