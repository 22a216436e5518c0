package app.util;

import android.util.Log;

import b.d.a.a.a_2;
import b.d.a.a.c_2;
import b.d.a.a.q;
import c.a.a.a.e_2;

public class RequestLogger
{
    /**
     * One client instance is shared by every caller of send.
     */
    private static a_2 client = new a_2();

    public static void send(String tag, q request, c_2 callback)
    {
        client.a(tag, request, callback);
    }

    public static void logResponse(String tag, String mSb, String url, q request, byte[] body, e_2[] responseHeaders, int statusCode, Throwable throwable)
    {
        Log.d(tag, a_2.a(false, url, request));

        // When no response headers are passed, only the request line is logged.
        if (responseHeaders != null)
        {
            Log.e(tag, mSb);

            Log.d(tag, "Return Headers:");
            if (throwable != null)
            {
                Log.d(tag, "Throwable:" + throwable);
            }

            Log.e(tag, "StatusCode: " + statusCode);

            if (body != null)
            {
                // The body is decoded with the platform default charset.
                Log.d(tag, "Response: " + new String(body));
            }
        }
    }
}
