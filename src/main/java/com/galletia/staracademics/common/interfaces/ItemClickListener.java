/*
 * Row tap callback; SellerAdapter sends the tapped view with its adapter position, and SRNActivity
 * implements it.
 */
package com.galletia.staracademics.common.interfaces;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
