/*
 * A Button that adds nothing: its one constructor, the two-argument form that layout inflation
 * calls, passes straight to Button.
 */
package com.solvador.yatayat.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button, inflated from layouts. No font is named anywhere, so none is set.
 */
public class IqrButton extends Button {

    public IqrButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
