package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's GridLayoutManager: spanCount items a row; a new count lays
 * the list out again.
 */
public class GridLayoutManager extends LinearLayoutManager
{
	private int spanCount;

	public GridLayoutManager(Context context, int spanCount)
	{
		super(context);
		setSpanCount(spanCount);
	}

	public void setSpanCount(int spanCount)
	{
		this.spanCount = spanCount;
		if (recyclerView != null)
			recyclerView.requestLayout();
	}

	public int getSpanCount()
	{
		return spanCount;
	}
}
