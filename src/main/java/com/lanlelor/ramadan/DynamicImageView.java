/*
 * Image view whose measured height follows the drawable's aspect ratio at whatever width the
 * parent offers. It falls back to normal measuring when there is no drawable.
 */
package com.lanlelor.ramadan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class DynamicImageView extends ImageView {

	public DynamicImageView(Context context) {
		super(context);
	}

	public DynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// For example, a width of 1080 with a 400x300 drawable gives ceil(1080*300/400) = 810.
			int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
