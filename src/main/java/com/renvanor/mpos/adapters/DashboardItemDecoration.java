/*
 * Gives every RecyclerView item the same inset on all four sides, taken either as a pixel count or
 * from a dimension resource converted to pixels.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DashboardItemDecoration extends RecyclerView.ItemDecoration
{
    private int spacing;

    public DashboardItemDecoration(@NonNull Context context, @DimenRes int itemSpacingRes)
    {
        this(context.getResources().getDimensionPixelSize(itemSpacingRes));
    }

    public DashboardItemDecoration(int itemSpacing)
    {
        this.spacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // Neighbours each add their own inset, so a spacing of 8 px leaves 16 px between adjacent
        // items and 8 px at the outer edges.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
