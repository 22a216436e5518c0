package app.net.api;

import b.c.b.f_2;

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
            Object jsonObject = new f_2().a(body, handler.responseType);
            handler.client.listener.onSuccess(jsonObject, handler.tag);
        } else {
            handler.client.listener.showMessage("Unable to connect to server");
        }
    }
}
