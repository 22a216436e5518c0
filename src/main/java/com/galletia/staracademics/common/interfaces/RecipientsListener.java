/*
 * Delivers a selected list of TextTriple recipients in one callback.
 */
package com.galletia.staracademics.common.interfaces;

import java.util.ArrayList;

import app.base.model.TextTriple;

public interface RecipientsListener {
    void onRecipientsSelected(ArrayList<TextTriple> recipients);
}
