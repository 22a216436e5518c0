package app.net.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import e.c0;
import e.e_2;
import e.f_2;

import java.io.IOException;

class PlainResponseHandler implements f_2 {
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
    public void onFailure(e_2 call, IOException e) {
        ((Activity) context).runOnUiThread(new PlainFailureTask(this, e));
    }

    @Override
    public void onResponse(e_2 call, c0 response) throws IOException {
        final String jsonData = response.t().string();
        Log.d("okHttpResponse ",jsonData);
        ((Activity) context).runOnUiThread(new PlainSuccessTask(this, jsonData));
    }
}
