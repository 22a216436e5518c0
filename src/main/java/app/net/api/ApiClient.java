package app.net.api;

import android.content.Context;

import app.util.AppUtils;

import e.a0;
import e.b0;
import e.x;

import com.galletia.staracademics.common.interfaces.ApiCallback;

import java.util.concurrent.TimeUnit;

public class ApiClient<T> {
    ApiCallback listener;

    public ApiClient(ApiCallback listener) {
        this.listener = listener;
    }

    private x createHttpClient() {
        x.b_2 builder = new x.b_2();
        builder.a(30, TimeUnit.SECONDS);
        builder.c(30, TimeUnit.SECONDS);
        builder.b(45, TimeUnit.SECONDS);
        return builder.a();
    }

    // Posts the request while a plain loading dialog is shown
    public void postRequest(Context context, String url, b0 requestBody,
                            String tag, Class<T> tClass) {
        if (AppUtils.getInstance().isNetworkAvailable(context)) {
            AppUtils.getInstance().showLoadingDialog(context);
            a0.a_2 requestBuilder = new a0.a_2();
            requestBuilder.b("http://school-portal.example/index.php/?api/"+url);
            requestBuilder.a("POST", requestBody);
            a0 request = requestBuilder.a();
            x okHttpClient = createHttpClient();
            okHttpClient.a(request).a(new PlainResponseHandler(this, context, tClass, tag));
        } else {
            listener.showMessage("Internet not working");
        }
    }

    // Posts the request while a progress dialog with the given text is shown
    public void postRequestWithDialog(Context context, String url, b0 requestBody,
                                      String tag, Class<T> tClass, String dialogText) {
        if (AppUtils.getInstance().isNetworkAvailable(context)) {
            AppUtils.getInstance().showProgressDialog(context, dialogText);
            a0.a_2 requestBuilder = new a0.a_2();
            requestBuilder.b("http://school-portal.example/index.php/?api/"+url);
            requestBuilder.a("POST", requestBody);
            a0 request = requestBuilder.a();
            x okHttpClient = createHttpClient();
            okHttpClient.a(request).a(new DialogResponseHandler(this, context, tClass, tag));
        } else {
            listener.showMessage("Internet not working");
        }
    }


    // Posts the request without showing any dialog
    public void postRequestQuiet(Context context, String url, b0 requestBody,
                            String tag, Class<T> tClass) {
        if (AppUtils.getInstance().isNetworkAvailable(context)) {
            a0.a_2 requestBuilder = new a0.a_2();
            requestBuilder.b("http://school-portal.example/index.php/?api/"+url);
            requestBuilder.a("POST", requestBody);
            a0 request = requestBuilder.a();
            x okHttpClient = createHttpClient();
            okHttpClient.a(request).a(new QuietResponseHandler(this, context, tClass, tag));
        } else {
            listener.showMessage("Internet not working");
        }
    }


}
