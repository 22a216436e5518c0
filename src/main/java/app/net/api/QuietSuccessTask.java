/*
 * On the UI thread, decodes a body that AppUtils accepts as JSON into the handler's response class
 * with Gson and passes it to onSuccess with the tag; any other body produces a fixed message.
 */
package app.net.api;

import com.google.gson.Gson;

import app.util.AppUtils;

class QuietSuccessTask implements Runnable {
    final QuietResponseHandler handler;
    final String body;

    QuietSuccessTask(QuietResponseHandler handler, String body) {
        this.handler = handler;
        this.body = body;
    }

    @Override
    public void run() {
        if (AppUtils.isValidJson(body)) {
            Object jsonObject = new Gson().fromJson(body, handler.responseType);
            handler.client.listener.onSuccess(jsonObject, handler.tag);
        } else {
            handler.client.listener.showMessage("Unable to connect to server");
        }
    }
}
