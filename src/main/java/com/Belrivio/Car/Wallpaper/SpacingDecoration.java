package com.Belrivio.Car.Wallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

/**
 * Spaces grid items apart: half the spacing on each side, so neighbours are a whole spacing apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration
{
	private final int halfSpacing;

	public SpacingDecoration(Context context, float dp)
	{
		// The spacing is halved after conversion and truncated: 8 dp at density 2.625 is 21 px, so
		// 10 px a side and 20 px between neighbours.
		halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent)
	{
		// The outer edges get half a spacing too, so the grid's border is half the gap between
		// items.
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
