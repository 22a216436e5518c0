/*
 * Plain AppCompat text view with the code constructor and the AttributeSet constructor used by XML
 * inflation.
 */
package com.galletia.staracademics.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's body text view.
 */
public class RubikLight extends AppCompatTextView {
    public RubikLight(Context context) {
        super(context);
    }

    public RubikLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
