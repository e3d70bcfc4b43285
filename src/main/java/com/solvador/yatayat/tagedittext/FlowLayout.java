/*
 * Wrapping row layout. onMeasure and onLayout walk the children in the same order with the same
 * wrap rule, so the measured height matches where the children are placed. Each child's footprint
 * is its measured size plus its margins, which is why the layout insists on its own
 * MarginLayoutParams subclass. GONE children take no space. A line is closed when the next child
 * would overflow it, and each line is as tall as its tallest child.
 */
package com.solvador.yatayat.tagedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the width runs out, honouring
 * each child's margins.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The space for children excludes horizontal padding. Padding is added back when the final
        // size is resolved.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit to wrap at, so every child goes on one line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Passing 0 as the used width and height lets each child measure against the full
            // spec, not against the space left on its line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // The lineWidth > 0 test puts a child wider than maxWidth on a line of its own,
            // instead of closing an empty line before it. Example: with maxWidth 300 and
            // footprints 120, 120 and 120, the third child gives 360 > 300. The first line's
            // height is added to height, and the third child starts line two.
            if (bounded && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            // width tracks the widest line seen, so a wrapped layout can report less than
            // maxWidth.
            width = Math.max(width, lineWidth);
        }
        // The last line is never closed inside the loop, so its height is added here. With no
        // visible children, height stays 0.
        height += lineHeight;
        // resolveSize keeps the wanted size under AT_MOST when it fits and uses the given size
        // under EXACTLY.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right edge in the view's own coordinates: the width r - l less the right
        // padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            // This is the same wrap rule as onMeasure, with x > paddingLeft playing the part of
            // lineWidth > 0. Unlike onMeasure, this test does not look at the width mode.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside its footprint, and the child itself gets exactly its
            // measured size.
            int left = x + params.leftMargin, top = y + params.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            // The line height includes the vertical margins, matching childHeight in onMeasure, so
            // the lines stack as measured.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
        }
    }

    /**
     * Returning false for other params makes ViewGroup convert them through
     * generateLayoutParams(ViewGroup.LayoutParams). The casts in onMeasure and onLayout rely on
     * this.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * This is used when inflating from XML, so the layout_margin attributes are read by
     * MarginLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Only width and height are copied, so the margins of any MarginLayoutParams passed in are
     * dropped.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
