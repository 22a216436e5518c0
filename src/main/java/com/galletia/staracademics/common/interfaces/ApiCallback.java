/*
 * Contract for replies to server requests: a parsed reply with the tag given at request time, an
 * error, or text to display.
 */
package com.galletia.staracademics.common.interfaces;

/**
 * Receives the server replies that ApiClient delivers on the main thread.
 */
public interface ApiCallback {
    void onSuccess(Object data, String tag);

    void onError(Object error);

    void showMessage(String message);
}
