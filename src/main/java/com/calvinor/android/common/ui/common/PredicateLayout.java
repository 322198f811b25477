/*
 * Places visible children left to right and starts a new row when the next child would cross the
 * right padding. onMeasure measures each child against the content width, counts the wraps and
 * stores one row height in lineHeight; onLayout repeats the same wrap test and reads that stored
 * height. onLayout therefore depends on onMeasure having run first in the same pass. Every child
 * is cast to PredicateLayoutParams, whose spacing is added after each child and to the row height.
 */
package com.calvinor.android.common.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PredicateLayout extends ViewGroup {
    /**
     * Written only by onMeasure and read by onLayout to step down one row; it stays 0 until the
     * first measure.
     */
    private int lineHeight;
    
    public PredicateLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without their own params get these: a 0 by 0 size request with 1-pixel
        // spacing, while their real size comes from measure.
        return new PredicateLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams layoutParams) {
        return layoutParams instanceof PredicateLayoutParams;
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        final int count = this.getChildCount();
        // Wrapping here uses the width actually assigned by the parent, which matches onMeasure's
        // limit because onMeasure reports the spec width as its own.
        final int width = right - left;

        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();

        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            final PredicateLayoutParams predicateLayoutParams = (PredicateLayoutParams) child.getLayoutParams();

            // Wraps against the right padding. With padding 0, width 100 and spacing 1, children
            // of width 60 and 50 go on separate rows.
            if ((childLeft + childWidth) > width - this.getPaddingRight()) {
                childLeft = this.getPaddingLeft();
                childTop += this.lineHeight;
            }

            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            childLeft += childWidth + predicateLayoutParams.horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // Java assertions run only when enabled, so an UNSPECIFIED width is not stopped here, yet
        // its size would then drive the wrap test.
        assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);

        int width = 0;
        int height = 0;

        int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft()
                - this.getPaddingRight();
        // The available height is used only to bound children when the parent's height is AT_MOST.
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop()
                - this.getPaddingBottom();
        
        int x = this.getPaddingLeft();
        int y = this.getPaddingTop();
        
        final int count = this.getChildCount();
        int currentLineHeight = 0;
        int rows = 0;
        
        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            PredicateLayoutParams predicateLayoutParams = (PredicateLayoutParams) child.getLayoutParams();

            // Under EXACTLY or UNSPECIFIED heights, children are measured without a height limit.
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
            }

            // Each child is offered at most the content width, so its measured width normally fits
            // on a fresh row.
            child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), childHeightMeasureSpec);
            
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            // This is never reset per row, so it ends as the tallest child plus spacing across all
            // rows, and every row gets that height, here and in onLayout.
            currentLineHeight = Math.max(currentLineHeight, childHeight + predicateLayoutParams.verticalSpacing);

            // The limit equals width minus right padding, the same test onLayout uses; with
            // padding 4 on each side and spec 108, availableWidth is 100 and a child wraps when x
            // plus its width exceeds 104.
            if ((x + childWidth) > availableWidth + this.getPaddingLeft()) {
                x = this.getPaddingLeft();
                // This counts wraps, not rows, so the number of rows is rows plus one, which is
                // why the height below adds currentLineHeight once more.
                rows++;
            }
            
            x += childWidth + predicateLayoutParams.horizontalSpacing;
        }

        this.lineHeight = currentLineHeight;
        // y now marks the top of the last row.
        y += rows * currentLineHeight;
        // The width ignores content; it is always the spec size.
        width = MeasureSpec.getSize(widthMeasureSpec);
        
        // With padding 0 and two rows of height 21, y is 21 and the content height is 42. AT_MOST
        // 30 clamps it to 30, and EXACTLY always gives the spec height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no visible children, the row height is 0 and the height is just the top and
            // bottom padding.
            height = y + currentLineHeight + this.getPaddingBottom();
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (y + currentLineHeight + this.getPaddingBottom() < MeasureSpec.getSize(heightMeasureSpec)) {
                height = y + currentLineHeight + this.getPaddingBottom();
            } else {
                height = MeasureSpec.getSize(heightMeasureSpec);
            }
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }

        this.setMeasuredDimension(width, height);
    }
}
