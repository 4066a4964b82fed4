/*
 * A grid layout manager that, on wide screens, raises the column count so that each column stays
 * close to a target width. The target comes from a reference width split by the span count given
 * at construction. The RecyclerView is held weakly while attached and dropped on detach. If the
 * view has no width yet, a one-shot layout listener works out the count again once layout has run.
 */
package com.Belrivio.Car.Wallpaper;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * The span count is only changed through construction, attachment and the listener below.
 */
public class ColumnGridLayoutManager extends GridLayoutManager
{
    public ColumnGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
        this.baseSpanCount = spanCount;
        // With an empty reference, calculateSpanCount returns the base count until
        // onAttachedToWindow supplies a view.
        this.recyclerViewRef = new WeakReference(null);
    }

    protected final int calculateSpanCount(int baseSpanCount)
    {
        RecyclerView recyclerView = this.recyclerViewRef.get();

        if (recyclerView == null)
        {
            return baseSpanCount;
        }
        else if (recyclerView.getWidth() == 0)
        {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return baseSpanCount;
        }
        else
        {
            Context context = recyclerView.getContext();

            if (!ScreenUtils.isWideScreen(context))
            {
                return baseSpanCount;
            }
            else
            {
                int width = recyclerView.getWidth();
                // Target width per column: a reference width of 360 with a base of 2 gives 180 px.
                int targetColumnWidth = ScreenUtils.getReferenceWidth(context) / baseSpanCount;
                int offset = 0;
                int bestDifference = Integer.MAX_VALUE;
                int bestSpanCount = baseSpanCount;
                int previousDifference = Integer.MAX_VALUE;

                // Try up to 9 extra columns and keep the count whose column width is closest to the target
                while (offset < 9)
                {
                    int candidate = baseSpanCount + offset;
                    int difference = Math.abs(width / candidate - targetColumnWidth);

                    if (difference < bestDifference)
                    {
                        bestSpanCount = candidate;
                        bestDifference = difference;
                    }
                    else if (difference > previousDifference)
                    {
                        return bestSpanCount;
                    }

                    ++offset;
                    previousDifference = difference;
                }

                return bestSpanCount;
            }
        }
    }

    public void onAttachedToWindow(RecyclerView recyclerView)
    {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference(recyclerView);
        // The count is worked out from the one given at construction, so attaching again does not
        // add columns.
        this.setSpanCount(this.calculateSpanCount(this.baseSpanCount));
    }

    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Clearing the reference on detach makes later calls fall back to the base count.
        this.recyclerViewRef = new WeakReference(null);
    }

    public void setSpanCount(int spanCount)
    {
        super.setSpanCount(spanCount);
        // Keeps a copy of the count last set, readable by subclasses.
        this.spanCount = spanCount;
    }

    protected WeakReference<RecyclerView> recyclerViewRef;
    protected int spanCount;
    protected final int baseSpanCount;

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        public SpanUpdateListener(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        public final void onGlobalLayout()
        {
            // The listener removes itself first so it runs only once; before Jelly Bean the method
            // has the older name removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else
            {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // This assumes the view's layout manager is still a GridLayoutManager when layout
            // completes.
            GridLayoutManager layoutManager = (GridLayoutManager)this.recyclerView.getLayoutManager();
            layoutManager.setSpanCount(ColumnGridLayoutManager.this.calculateSpanCount(ColumnGridLayoutManager.this.baseSpanCount));
        }

        private RecyclerView recyclerView;
    }
}
