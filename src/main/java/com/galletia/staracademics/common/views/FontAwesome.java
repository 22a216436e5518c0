/*
 * Text view that draws its characters with an icon font loaded from assets. The typeface is
 * created once and kept in a static field, so later instances reuse it instead of reading the
 * asset again.
 */
package com.galletia.staracademics.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Shows its text, one of the fa_* strings, as an icon of the FontAwesome font in assets.
 */
public class FontAwesome extends AppCompatTextView {
    private static Typeface iconFont;

    public FontAwesome(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        }
        setTypeface(iconFont);
    }
}
