/*
 * Runs on the UI thread after a failed postRequestQuiet call: it logs the exception and reports
 * its message to the listener, touching no dialog because none was shown.
 */
package app.net.api;

import android.util.Log;

import java.io.IOException;

class QuietFailureTask implements Runnable {
    final QuietResponseHandler handler;
    final IOException exception;

    QuietFailureTask(QuietResponseHandler handler, IOException exception) {
        this.handler = handler;
        this.exception = exception;
    }

    @Override
    public void run() {
        Log.e("onFailure ", exception.toString());
        handler.client.listener.onError(exception.getMessage());
    }
}
