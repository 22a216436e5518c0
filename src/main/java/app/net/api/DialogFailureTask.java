/*
 * Runs on the UI thread after a failed request that showed a progress dialog: it reports the
 * exception message to the client's listener, then dismisses the progress dialog.
 */
package app.net.api;

import app.util.AppUtils;

import java.io.IOException;

class DialogFailureTask implements Runnable {
    final DialogResponseHandler handler;
    final IOException exception;

    DialogFailureTask(DialogResponseHandler handler, IOException exception) {
        this.handler = handler;
        this.exception = exception;
    }

    @Override
    public void run() {
        handler.client.listener.onError(exception.getMessage());
        AppUtils.getInstance().dismissProgressDialog();
    }
}
