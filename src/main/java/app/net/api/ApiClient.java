/*
 * Sends form-encoded POST requests to the server API without blocking, and routes every outcome
 * back to one ApiCallback. Each post method first checks connectivity and may raise a dialog
 * through AppUtils. It then builds a request against the fixed base address and enqueues it with a
 * handler that carries this client, the context, the response class and the caller's tag. The
 * handlers later reach the callback through this client's listener field. With no network, no
 * request is made and only showMessage is called.
 */
package app.net.api;

import android.content.Context;

import app.util.AppUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.galletia.staracademics.common.interfaces.ApiCallback;

import java.util.concurrent.TimeUnit;

public class ApiClient<T> {
    /**
     * Read directly by the response handlers and their UI tasks in this package; every success,
     * error and message for requests made by this client arrives here.
     */
    ApiCallback listener;

    public ApiClient(ApiCallback listener) {
        this.listener = listener;
    }

    /**
     * A new client is built for every request, so no connections or settings are shared between
     * calls; connecting and writing time out after 30 seconds, reading after 45.
     */
    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(45, TimeUnit.SECONDS);
        return builder.build();
    }

    // Posts the request while a plain loading dialog is shown
    public void postRequest(Context context, String url, RequestBody requestBody,
                            String tag, Class<? extends T> tClass) {
        if (AppUtils.getInstance().isNetworkAvailable(context)) {
            AppUtils.getInstance().showLoadingDialog(context);
            Request.Builder requestBuilder = new Request.Builder();
            // The endpoint name is appended as-is after the api marker in the base address's
            // query, so callers pass a bare endpoint such as add_photo_gallery.
            requestBuilder.url("http://school-portal.example/index.php/?api/"+url);
            requestBuilder.method("POST", requestBody);
            Request request = requestBuilder.build();
            OkHttpClient okHttpClient = createHttpClient();
            // enqueue returns at once, and the handler's callbacks run later on an OkHttp worker
            // thread, which is why the handlers post their work back to the UI thread.
            okHttpClient.newCall(request).enqueue(new PlainResponseHandler(this, context, tClass, tag));
        } else {
            // No dialog was shown on this path, so there is nothing to dismiss.
            listener.showMessage("Internet not working");
        }
    }

    // Posts the request while a progress dialog with the given text is shown
    public void postRequestWithDialog(Context context, String url, RequestBody requestBody,
                                      String tag, Class<? extends T> tClass, String dialogText) {
        if (AppUtils.getInstance().isNetworkAvailable(context)) {
            AppUtils.getInstance().showProgressDialog(context, dialogText);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("http://school-portal.example/index.php/?api/"+url);
            requestBuilder.method("POST", requestBody);
            Request request = requestBuilder.build();
            OkHttpClient okHttpClient = createHttpClient();
            okHttpClient.newCall(request).enqueue(new DialogResponseHandler(this, context, tClass, tag));
        } else {
            listener.showMessage("Internet not working");
        }
    }


    // Posts the request without showing any dialog
    public void postRequestQuiet(Context context, String url, RequestBody requestBody,
                            String tag, Class<? extends T> tClass) {
        if (AppUtils.getInstance().isNetworkAvailable(context)) {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("http://school-portal.example/index.php/?api/"+url);
            requestBuilder.method("POST", requestBody);
            Request request = requestBuilder.build();
            OkHttpClient okHttpClient = createHttpClient();
            okHttpClient.newCall(request).enqueue(new QuietResponseHandler(this, context, tClass, tag));
        } else {
            listener.showMessage("Internet not working");
        }
    }


}
