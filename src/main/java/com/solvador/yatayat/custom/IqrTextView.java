/*
 * A TextView that adds nothing: its one constructor, the two-argument form that layout inflation
 * calls, passes straight to TextView.
 */
package com.solvador.yatayat.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView, inflated from layouts. No font is named anywhere, so none is set.
 */
public class IqrTextView extends TextView {

    public IqrTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
