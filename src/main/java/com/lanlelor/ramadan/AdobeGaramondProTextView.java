/*
 * Text view drawn in the Garamond asset font; both constructors load it, except in the layout
 * editor.
 */
package com.lanlelor.ramadan;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that uses the Garamond font from assets/fonts
 */
public class AdobeGaramondProTextView extends TextView {

    public AdobeGaramondProTextView(Context context) {
        super(context);
        init();
    }

    public AdobeGaramondProTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // isInEditMode is true in the layout preview, so the asset font is not loaded there.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/AGaramondPro-Regular.otf"));
        }
    }
}
