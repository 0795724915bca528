/*
 * RelativeLayout subclass with no behaviour of its own; its only constructor is the one XML
 * inflation uses.
 */
package com.dalbemex.serenityspa.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DrawableEditText extends RelativeLayout {

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
