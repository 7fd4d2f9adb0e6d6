/*
 * Auto-resizing text view that applies the Garamond asset font in every constructor and reports
 * the same font path to the base class through getTypeFaceOfTheTextView.
 */
package com.lanlelor.ramadan;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Auto-resizing text view that uses the Garamond font from assets/fonts
 */
public class ReseizableText extends AutoResizeTextViewForReusability {

    public ReseizableText(Context context){
        super(context);
        init(0);
    }

    public ReseizableText(Context context, AttributeSet attrs){
        super(context, attrs);
        init(0);
    }

    public ReseizableText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(defStyle);
    }

    private void init(int i){

        // Skips loading the asset font in the layout editor preview.
        if(isInEditMode())return;
        setTypeface(i);
    }

    /**
     * The argument is ignored; each call creates a new Typeface from the same asset.
     */
    public void setTypeface(int i){
        super.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/AGaramondPro-Regular.otf"));
    }

    @Override
    protected String getTypeFaceOfTheTextView() {
        return "fonts/AGaramondPro-Regular.otf";
    }
}
