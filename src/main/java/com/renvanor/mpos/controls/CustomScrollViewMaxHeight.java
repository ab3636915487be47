/*
 * Scroll view whose measured height is capped by a pixel size read from a layout attribute at
 * construction; onMeasure applies that cap whenever it is nonzero.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.renvanor.mpos.R;

/**
 * Scroll view whose height is limited by a maximum height set in XML.
 * 
 */
public class CustomScrollViewMaxHeight extends ScrollView {

	private int maxHeight;

	public CustomScrollViewMaxHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			readAttributes(context, attrs);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomMaxHeight);
		maxHeight = a.getDimensionPixelSize(0, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec = heightMeasureSpec;
		// A cap of 0 (attribute unset, or layout editor) keeps the parent's spec. Otherwise the
		// parent's spec is replaced, not combined, by AT_MOST the cap: with a 300 px cap, content
		// 500 px tall measures 300 px and scrolls.
		if (!isInEditMode() && maxHeight != 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight,
					View.MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightSpec);
	}
}
