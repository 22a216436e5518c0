/*
 * Plain AppCompat text field with the two standard constructors; the AttributeSet one is the
 * constructor used when it is inflated from XML.
 */
package com.galletia.staracademics.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's text field.
 */
public class RubikEditText extends AppCompatEditText {
    public RubikEditText(Context context) {
        super(context);
    }

    public RubikEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
