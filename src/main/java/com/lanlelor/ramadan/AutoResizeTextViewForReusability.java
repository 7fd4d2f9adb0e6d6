package com.lanlelor.ramadan;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that shrinks its text, down to a minimum size, until it fits the view's width.
 * Subclasses name the asset font the text is measured with.
 */
public class AutoResizeTextViewForReusability extends TextView {
    private static final float MIN_TEXT_SIZE = 8;
    private float maxTextSize;

    public AutoResizeTextViewForReusability(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextViewForReusability(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextViewForReusability(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
    }

    /** The asset path of the font the text is measured with; null keeps the view's own. */
    protected String getTypeFaceOfTheTextView() {
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0 || getText().length() == 0) return;
        TextPaint paint = new TextPaint(getPaint());
        String font = getTypeFaceOfTheTextView();
        if (font != null && !isInEditMode()) {
            paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), font));
        }
        float size = maxTextSize;
        float minSize = MIN_TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(size);
        while (size > minSize && paint.measureText(getText().toString()) > width) {
            size -= 1;
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
