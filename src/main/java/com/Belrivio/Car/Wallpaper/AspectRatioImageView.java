/*
 * Sizes an image view so the picture keeps its own aspect ratio while filling the space it is
 * given. The constructor reads the adjust mode, an ancestor id and two ratios from layout
 * attributes into final fields, and onMeasure only reads them. onMeasure first takes the room
 * allowed by the measure specs, minus padding. It may then cap that room to a fraction of a named
 * ancestor's size. Finally it derives one or both sides from the drawable's intrinsic size and
 * hands the result to ImageView as exact measure specs.
 */
package com.Belrivio.Car.Wallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);
        // adjustMode is read as bit flags: bit 1 turns on adjustWidth and bit 2 turns on
        // adjustHeight, so 3 turns on both and the default 0 turns on neither.
        this.adjustWidth = (attributes.getInt(R.styleable.AspectRatioImageView_adjustMode, 0) & 1) == 1;
        this.adjustHeight = (attributes.getInt(R.styleable.AspectRatioImageView_adjustMode, 0) & 2) == 2;
        // The default of -1 means no ancestor is named, and onMeasure then applies no cap.
        this.parentId = attributes.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        this.widthRatio = attributes.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0F);
        this.heightRatio = attributes.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0F);
        attributes.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int horizontalPadding = this.getPaddingLeft() + this.getPaddingRight();
        int verticalPadding = this.getPaddingTop() + this.getPaddingBottom();
        // The size of each spec is used whatever its mode, so these values are the room left
        // inside the padding.
        double availableWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        double availableHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        View parent;
        // The cap is only worked out when an ancestor is named and at least one ratio differs from
        // 1.
        if (this.parentId != -1 && (this.widthRatio != 1.0D || this.heightRatio != 1.0D))
        {
            // Walk up to the ancestor whose size limits this view
            for (parent = (View)this.getParent(); parent != null && parent.getId() != this.parentId; parent = (View)parent.getParent());

            // If no ancestor up the chain has the id, parent ends as null and the available sizes
            // stay uncapped.
            if (parent != null)
            {
                ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();

                if (layoutParams != null)
                {
                    double parentWidth;

                    // Only a fixed pixel size is positive; MATCH_PARENT (-1), WRAP_CONTENT (-2)
                    // and 0 fall back to the ancestor's last measured size.
                    if (layoutParams.width > 0)
                    {
                        parentWidth = layoutParams.width;
                    }
                    else
                    {
                        parentWidth = parent.getMeasuredWidth();
                    }

                    // For example, a parent 1000 px wide with widthRatio 0.5 and 20 px of
                    // horizontal padding gives a maxWidth of 480.
                    double maxWidth = parentWidth * this.widthRatio - horizontalPadding;
                    double maxHeight;

                    if (layoutParams.height > 0)
                    {
                        maxHeight = layoutParams.height * this.heightRatio - verticalPadding;
                    }
                    else
                    {
                        maxHeight = parent.getMeasuredHeight() * this.heightRatio - verticalPadding;
                    }

                    // The cap can only shrink the available size, and a non-positive maximum, such
                    // as an unmeasured parent giving 0 minus padding, is ignored.
                    if (maxWidth > 0.0D && availableWidth > maxWidth)
                    {
                        availableWidth = maxWidth;
                    }

                    if (maxHeight > 0.0D && availableHeight > maxHeight)
                    {
                        availableHeight = maxHeight;
                    }
                }
            }
        }

        Drawable drawable = this.getDrawable();

        if (drawable == null)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else if (this.adjustWidth && this.adjustHeight)
        {
            double intrinsicWidth = drawable.getIntrinsicWidth();
            double intrinsicHeight = drawable.getIntrinsicHeight();

            // A zero or negative intrinsic size, as from a plain color drawable, has no ratio, so
            // normal ImageView measuring is used instead.
            if (intrinsicWidth > 0.0D && intrinsicHeight > 0.0D)
            {
                double widthScale = Math.abs(availableWidth / intrinsicWidth);
                // The image is scaled by the smaller ratio so that it fits both ways; a 400x300
                // drawable in 480x480 of room gives scales 1.2 and 1.6, so 1.2 is used and the
                // content is 480x360.
                double scale = Math.min(widthScale, Math.abs(availableHeight / intrinsicHeight));

                // The +0.5 rounds to the nearest pixel and padding is added back.
                super.onMeasure(MeasureSpec.makeMeasureSpec((int)(intrinsicWidth * scale + 0.5D) + horizontalPadding, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(intrinsicHeight * scale + 0.5D) + verticalPadding, MeasureSpec.EXACTLY));
            }
            else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else if (this.adjustWidth)
        {
            double intrinsicWidth = drawable.getIntrinsicWidth();

            // In width mode the incoming width spec is passed on as it is, and only the height is
            // forced from the width.
            if (intrinsicWidth > 0.0D)
            {
                double intrinsicHeight = drawable.getIntrinsicHeight();
                // With 480 px of available width and a 400x300 drawable, the height becomes
                // 480*300/400 = 360 plus the vertical padding.
                int heightSpec = MeasureSpec.makeMeasureSpec((int)(availableWidth * intrinsicHeight / intrinsicWidth + 0.5D) + verticalPadding, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightSpec);
            }
            else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else if (this.adjustHeight)
        {
            double intrinsicHeight = drawable.getIntrinsicHeight();

            if (intrinsicHeight > 0.0D)
            {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                // This mirrors the width case: 360 px of available height with a 400x300 drawable
                // forces a width of 480 plus the horizontal padding.
                int widthSpec = MeasureSpec.makeMeasureSpec((int)(availableHeight * intrinsicWidth / intrinsicHeight + 0.5D) + horizontalPadding, MeasureSpec.EXACTLY);
                super.onMeasure(widthSpec, heightMeasureSpec);
            }
            else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private final boolean adjustHeight;
    private final boolean adjustWidth;
    private final int parentId;
    /**
     * The ratios are stored as doubles, widened from the float attributes, and scale the
     * ancestor's size in onMeasure.
     */
    private final double heightRatio;
    private final double widthRatio;
}
