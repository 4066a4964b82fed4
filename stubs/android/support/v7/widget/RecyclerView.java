package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for the support library's RecyclerView: creates and binds a holder for each item of
 * its adapter, lays them out one a row, or spanCount a row under a GridLayoutManager, within their
 * decorations' offsets, and scrolls vertically.
 */
public class RecyclerView extends ViewGroup
{
	private final ArrayList<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
	private final int touchSlop;
	private LayoutManager layout;
	private int contentHeight;
	private float lastY;

	public RecyclerView(Context context)
	{
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHasFixedSize(boolean hasFixedSize)
	{
	}

	public void setAdapter(Adapter adapter)
	{
		swapAdapter(adapter, true);
	}

	public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews)
	{
		removeAllViews();
		for (int position = 0; adapter != null && position < adapter.getItemCount(); position++)
		{
			ViewHolder holder = adapter.onCreateViewHolder(this, 0);
			holder.position = position;
			adapter.onBindViewHolder(holder, position);
			addView(holder.itemView);
		}
	}

	public void setLayoutManager(LayoutManager layout)
	{
		if (this.layout != null && isAttachedToWindow())
			this.layout.onDetachedFromWindow(this, new Recycler());
		this.layout = layout;
		layout.recyclerView = this;
		if (isAttachedToWindow())
			layout.onAttachedToWindow(this);
		requestLayout();
	}

	public LayoutManager getLayoutManager()
	{
		return layout;
	}

	public void addItemDecoration(ItemDecoration decoration)
	{
		decorations.add(decoration);
		requestLayout();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (layout != null)
			layout.onAttachedToWindow(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (layout != null)
			layout.onDetachedFromWindow(this, new Recycler());
	}

	private int getSpanCount()
	{
		return layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).getSpanCount() : 1;
	}

	private Rect getInsets(int position)
	{
		Rect insets = new Rect();
		Rect offsets = new Rect();
		for (ItemDecoration decoration : decorations)
		{
			offsets.setEmpty();
			decoration.getItemOffsets(offsets, position, this);
			insets.set(insets.left + offsets.left, insets.top + offsets.top, insets.right + offsets.right, insets.bottom + offsets.bottom);
		}
		return insets;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int span = getSpanCount();
		int cellSpec = MeasureSpec.makeMeasureSpec((width - getPaddingLeft() - getPaddingRight()) / span, MeasureSpec.EXACTLY);
		int rowHeight = 0;
		contentHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			Rect insets = getInsets(i);
			child.measure(getChildMeasureSpec(cellSpec, insets.left + insets.right, child.getLayoutParams().width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), insets.top + insets.bottom, child.getLayoutParams().height));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + insets.top + insets.bottom);
			if (i % span == span - 1 || i == getChildCount() - 1)
			{
				contentHeight += rowHeight;
				rowHeight = 0;
			}
		}
		setMeasuredDimension(width, resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int span = getSpanCount();
		int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / span;
		int top = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			Rect insets = getInsets(i);
			int left = getPaddingLeft() + (i % span) * cellWidth + insets.left;
			child.layout(left, top + insets.top, left + child.getMeasuredWidth(), top + insets.top + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + insets.top + insets.bottom);
			if (i % span == span - 1)
			{
				top += rowHeight;
				rowHeight = 0;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			lastY = event.getY();
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
		{
			int maxScroll = Math.max(0, contentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
			scrollTo(0, Math.max(0, Math.min(maxScroll, getScrollY() + (int) (lastY - event.getY()))));
		}
		lastY = event.getY();
		return true;
	}

	public abstract static class Adapter<VH extends ViewHolder>
	{
		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	public abstract static class ViewHolder
	{
		public final View itemView;
		int position = -1;

		public ViewHolder(View itemView)
		{
			this.itemView = itemView;
		}

		public final int getAdapterPosition()
		{
			return position;
		}
	}

	public abstract static class LayoutManager
	{
		RecyclerView recyclerView;

		public void onAttachedToWindow(RecyclerView view)
		{
		}

		public void onDetachedFromWindow(RecyclerView view, Recycler recycler)
		{
		}
	}

	public static final class Recycler
	{
	}

	public abstract static class ItemDecoration
	{
		public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent)
		{
		}
	}
}
