/*
 * A single no-argument callback, onAuthenticated, for code waiting on authentication.
 */
package com.galletia.staracademics.common.interfaces;

public interface AuthResultListener {
    void onAuthenticated();
}
