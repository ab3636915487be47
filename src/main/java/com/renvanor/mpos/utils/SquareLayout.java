/*
 * RelativeLayout that measures its height from the width constraint, so it lays out as a square
 * sized by its width; e.g. an exact 300 px width measures 300 by 300.
 */
package com.renvanor.mpos.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
