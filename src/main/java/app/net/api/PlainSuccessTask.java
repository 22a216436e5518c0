/*
 * On the UI thread, calls dismissProgressDialog first, then has Gson decode a body that AppUtils
 * accepts as JSON into the handler's response class and passes it to onSuccess with the tag. Any
 * other body produces a fixed message.
 */
package app.net.api;

import com.google.gson.Gson;

import app.util.AppUtils;

class PlainSuccessTask implements Runnable {
    final PlainResponseHandler handler;
    final String body;

    PlainSuccessTask(PlainResponseHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public void run() {
        AppUtils.getInstance().dismissProgressDialog();
        if (AppUtils.isValidJson(body)) {
            Object jsonObject = new Gson().fromJson(body, handler.responseType);
            handler.client.listener.onSuccess(jsonObject, handler.tag);
        } else {
            handler.client.listener.showMessage("Unable to connect to server");
        }
    }
}
