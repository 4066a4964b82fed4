/*
 * Layout that draws once to record the hardware canvas's maximum bitmap size in `BitmapDecoder`'s
 * static limits, then turns its own drawing off.
 */
package com.Belrivio.Car.Wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Drawing must be turned on, because a `LinearLayout` otherwise skips `onDraw`.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The limits are kept only from a hardware-accelerated canvas on API 14 and up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if(canvas.isHardwareAccelerated())
			{
				BitmapDecoder.maxBitmapWidth = canvas.getMaximumBitmapWidth();
				BitmapDecoder.maxBitmapHeight = canvas.getMaximumBitmapHeight();
			}
		}
		// Later frames skip `onDraw`, even when no limits were recorded.
		setWillNotDraw(true);
	}

}
