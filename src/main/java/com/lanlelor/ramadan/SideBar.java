/*
 * Index bar of 27 letters, each drawn in an equal horizontal band over the view's height. A
 * touch's y position picks the band under it, and the list jumps to the position the adapter's
 * SectionIndexer gives for that letter.
 */
package com.lanlelor.ramadan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Alphabet index beside the country list: touching a letter scrolls the list to the first country
 * of that letter, through the adapter's SectionIndexer.
 */
public class SideBar extends View {
    private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#202020"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Example: a touch halfway down gives (int)(0.5 × 27) = 13, which is 'M'.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Touches above or below the view give an index outside 0 to 26 and are still consumed;
        // returning true keeps the move events coming.
        if (index < 0 || index >= LETTERS.length || listView == null || !(listView.getAdapter() instanceof SectionIndexer)) {
            return true;
        }
        // The char is widened to its code, so 'A' is passed as section 65.
        int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(LETTERS[index]);
        if (position != -1) {
            listView.setSelection(position);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = (float) getHeight() / LETTERS.length;
        paint.setTextSize(height * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            // Each letter is centred horizontally with its baseline 20% of a band above the band's
            // bottom, and its text size is 80% of the band height.
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, height * (i + 1) - height * 0.2f, paint);
        }
    }
}
