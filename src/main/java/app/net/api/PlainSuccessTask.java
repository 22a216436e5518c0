package app.net.api;

import b.c.b.f_2;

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
            Object jsonObject = new f_2().a(body, handler.responseType);
            handler.client.listener.onSuccess(jsonObject, handler.tag);
        } else {
            handler.client.listener.showMessage("Unable to connect to server");
        }
    }
}
