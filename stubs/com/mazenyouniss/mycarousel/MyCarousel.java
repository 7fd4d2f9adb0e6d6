// Replacement for the in-house carousel library (not served): a horizontal strip of the adapter's
// items (the framework Gallery) that reports the centred item to its SliderItemScrollListener.
package com.mazenyouniss.mycarousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

public class MyCarousel extends Gallery {

    public MyCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderScrollListener(final SliderItemScrollListener listener) {
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.sliderScrolled(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
