/*
 * A TextView that switches its font to the light font file under assets/fonts. Each of the three
 * constructors calls setTypeFace after the superclass has applied any XML attributes.
 */
package com.dalbemex.serenityspa.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LightTextView extends TextView {

    public LightTextView(Context context) {
        super(context);
        setTypeFace(context);
    }

    public LightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFace(context);
    }

    public LightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeFace(context);
    }

    /**
     * Reads the font from the app's assets on every call, so each view instance builds its own
     * Typeface object before handing it to the inherited setTypeface.
     */
    public void setTypeFace(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Light.ttf");
        setTypeface(tf);
    }
}
