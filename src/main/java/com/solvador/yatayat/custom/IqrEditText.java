/*
 * An EditText that adds nothing: its one constructor, the two-argument form that layout inflation
 * calls, passes straight to EditText.
 */
package com.solvador.yatayat.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText, inflated from layouts. No font is named anywhere, so none is set.
 */
public class IqrEditText extends EditText {

    public IqrEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
