/*
 * A single no-argument callback asking the implementer to reload.
 */
package com.galletia.staracademics.common.interfaces;

public interface ReloadListener {
    void onReload();
}
