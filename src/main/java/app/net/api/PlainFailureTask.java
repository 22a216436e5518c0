/*
 * Runs on the UI thread after a failed postRequest call: it reports the exception message to the
 * client's listener, then calls dismissProgressDialog.
 */
package app.net.api;

import app.util.AppUtils;

import java.io.IOException;

class PlainFailureTask implements Runnable {
    final PlainResponseHandler handler;
    final IOException exception;

    PlainFailureTask(PlainResponseHandler handler, IOException exception) {
        this.handler = handler;
        this.exception = exception;
    }

    @Override
    public void run() {
        handler.client.listener.onError(exception.getMessage());
        AppUtils.getInstance().dismissProgressDialog();
    }
}
