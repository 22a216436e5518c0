/*
 * Spinner fixed to dialog mode, so the text given to setTitle, which goes through setPrompt,
 * becomes the heading of the choice dialog.
 */
package com.galletia.staracademics.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * A spinner whose drop-down carries a title.
 */
public class SearchableSpinner extends AppCompatSpinner {
    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, android.widget.Spinner.MODE_DIALOG);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }
}
