/*
 * Receives the OkHttp result of postRequest on a worker thread and hands it to the UI thread as a
 * PlainFailureTask or PlainSuccessTask. The context must be an Activity, because both paths cast
 * it to call runOnUiThread.
 */
package app.net.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.util.AppUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class PlainResponseHandler implements Callback {
    final Context context;
    final Class  responseType;
    final String tag;
    final ApiClient client;

    PlainResponseHandler(ApiClient client, Context context, Class responseType, String tag) {
        this.client = client;
        this.context = context;
        this.responseType = responseType;
        this.tag = tag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ((Activity) context).runOnUiThread(new PlainFailureTask(this, e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String jsonData = AppUtils.readBody(this, call, response);
        // A null body from AppUtils.readBody ends the call here with no task posted, so this
        // handler then reaches neither the listener nor dismissProgressDialog.
        if (jsonData == null) {
            return;
        }
        Log.d("okHttpResponse ",jsonData);
        ((Activity) context).runOnUiThread(new PlainSuccessTask(this, jsonData));
    }
}
