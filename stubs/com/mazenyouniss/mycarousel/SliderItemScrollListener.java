// Replacement for the in-house carousel library (not served): told the centred item's position.
package com.mazenyouniss.mycarousel;

public interface SliderItemScrollListener {
    void sliderScrolled(int position);
}
