/*
 * Adds no behaviour of its own and draws with the same cached icon typeface as FontAwesome.
 */
package com.galletia.staracademics.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The solid icon style; the icon font in assets has one style, so it draws like FontAwesome.
 */
public class FontAwesomeSolid extends FontAwesome {
    public FontAwesomeSolid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
