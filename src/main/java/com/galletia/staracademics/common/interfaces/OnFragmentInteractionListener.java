/*
 * Single callback that hands a View from a fragment to its listener.
 */
package com.galletia.staracademics.common.interfaces;

import android.view.View;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(View view);
}
