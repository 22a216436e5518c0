/*
 * On the UI thread, dismisses the progress dialog first, then has Gson decode a body that AppUtils
 * accepts as JSON into the handler's response class and passes it to onSuccess with the tag. Any
 * other body produces a fixed message.
 */
package app.net.api;

import com.google.gson.Gson;

import app.util.AppUtils;

class DialogSuccessTask implements Runnable {
    final DialogResponseHandler handler;
    final String body;

    DialogSuccessTask(DialogResponseHandler handler, String body) {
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
