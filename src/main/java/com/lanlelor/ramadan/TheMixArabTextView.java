/*
 * A TextView that loads its typeface from asset font files when it is built, using the same
 * selection as TheMixArabEditText. init runs before _context is assigned, which works because
 * setTypeface reads the context through getContext(). In the layout editor no asset is loaded. On
 * KitKat (API 19) and later, defStyle picks among bold, italic, bold-italic and regular files.
 * Earlier versions choose only between bold and regular.
 */
package com.lanlelor.ramadan;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class TheMixArabTextView extends TextView
{
    private Context _context;
    public TheMixArabTextView(Context context)
    {
        super(context);
        init(0);
        _context = context;
    }

    public TheMixArabTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(0);
        _context = context;
    }

    public TheMixArabTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(defStyle);
        _context = context;
    }
    private void init(int defStyle)
    {
        // Skipped in the layout editor, so previews do not load asset fonts.
        if(!this.isInEditMode())
        {
            setTypeface(defStyle);
        }
    }

    public void setTypeface(int defStyle)
    {
        // Any defStyle that matches none of the style constants, including the 0 the first two
        // constructors pass, gets the regular file.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            if(defStyle == Typeface.BOLD)
            {
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/AGaramondPro-Bold.otf"));
            }
            else if(defStyle == Typeface.ITALIC)
            {
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/AGaramondPro-Italic.otf"));
            }
            else if(defStyle == Typeface.BOLD_ITALIC)
            {
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/AGaramondPro-BoldItalic.otf"));
            }
            else
            {
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/AGaramondPro-Regular.otf"));
            }
        }
        else
        {
            if(defStyle == Typeface.BOLD)
            {
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/TheMixArabBold.ttf"));
            }
            else
            {
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/TheMixArabRegular.ttf"));
            }
        }
    }
}
