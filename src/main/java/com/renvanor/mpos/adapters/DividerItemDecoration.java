/*
 * Draws a divider drawable between the items of a RecyclerView that uses a LinearLayoutManager, in
 * either orientation. getItemOffsets reserves the divider's intrinsic height (vertical) or width
 * (horizontal) before every item except adapter position 0. onDrawOver then paints the divider
 * over that gap. With any other layout manager, both methods throw IllegalStateException; with a
 * null divider, neither adds anything.
 */
package com.renvanor.mpos.adapters;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
    private Drawable divider;
    /**
     * Both flags start false, so by default no divider is drawn above the first visible child or
     * below the last one.
     */
    private boolean drawFirstDivider = false;
    private boolean drawLastDivider = false;

    public DividerItemDecoration(Drawable divider)
    {
        this.divider = divider;
    }

    private int getOrientation(RecyclerView parent)
    {
        if (parent.getLayoutManager() instanceof LinearLayoutManager)
            return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();

        throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        if (divider == null)
            return;

        // Position 0 gets no gap; with a 2 px divider, every later item in a vertical list gets a
        // 2 px top inset.
        if (parent.getChildPosition(view) < 1)
            return;

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL)
            outRect.top = divider.getIntrinsicHeight();
        else
            outRect.left = divider.getIntrinsicWidth();
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        if (divider == null)
        {
            super.onDrawOver(c, parent, state);
            return;
        }

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        int size = 0;
        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();

        // The cross-axis extent spans the parent minus its padding; the main-axis position is set
        // per child below.
        if (orientation == LinearLayoutManager.VERTICAL)
        {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        }
        else
        {
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // Index i counts attached children, not adapter positions; starting at 1 skips the first
        // visible child.
        for (int i = (((drawFirstDivider == false)) ? 1 : 0); i < childCount; i++)
        {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL)
            {
                // The divider sits just above the child's top margin, in the gap from
                // getItemOffsets. A child at top 100 with margin 4 and a 2 px divider gets bounds
                // from 96 to 98.
                top = child.getTop() - params.topMargin;
                bottom = top + size;
            }
            else
            { left = child.getLeft() - params.leftMargin;
                right = left + size;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        // The trailing divider goes just past the last child's bottom or right margin, where
        // getItemOffsets reserves no space.
        if (drawLastDivider == true && childCount > 0)
        {
            View child = parent.getChildAt(childCount - 1);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL)
            {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            }
            else
            {
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
