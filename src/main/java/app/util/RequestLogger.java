/*
 * Sends POST requests through one shared asynchronous HTTP client and writes request and response
 * details to the Android log. A static block sets the client's proxy from JVM system properties
 * before its first use.
 */
package app.util;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class RequestLogger
{
    private static AsyncHttpClient client = new AsyncHttpClient();

    static
    {
        // The same proxy as the rest of the app's HTTP stack, when the JVM names one.
        String proxyHost = System.getProperty("https.proxyHost", System.getProperty("http.proxyHost"));
        if (proxyHost != null)
        {
            // The https properties win over the http ones, and the port falls back to 80. A
            // non-numeric port throws NumberFormatException while the class is being initialised.
            client.setProxy(proxyHost, Integer.parseInt(System.getProperty("https.proxyPort", System.getProperty("http.proxyPort", "80"))));
        }
    }

    public static void send(String tag, RequestParams request, AsyncHttpResponseHandler callback)
    {
        // The tag argument is passed as the request URL.
        client.post(tag, request, callback);
    }

    public static void logResponse(String tag, String mSb, String url, RequestParams request, byte[] body, Header[] responseHeaders, int statusCode, Throwable throwable)
    {
        Log.d(tag, AsyncHttpClient.getUrlWithQueryString(false, url, request));

        // Response details are logged only when headers are present. The body is decoded with the
        // platform default charset.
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
                Log.d(tag, "Response: " + new String(body));
            }
        }
    }
}
