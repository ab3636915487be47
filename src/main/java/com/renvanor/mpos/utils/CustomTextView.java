/*
 * When built with an AttributeSet outside the layout editor, the view reads attribute index 0 of
 * R.styleable.H1 and applies the matching asset font. The one-argument constructor keeps the
 * default font. Unlike the button and edit text classes, the cache is static, so each font file is
 * read from assets at most once per process. That Typeface is then shared by every instance.
 */
package com.renvanor.mpos.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvanor.mpos.R;

/**
 * TextView that applies one of the asset fonts chosen by its typeface attribute
 * when it is inflated with attributes.
 */
@SuppressWarnings("ALL")
public class CustomTextView extends AppCompatTextView {

    private final int fontDinIndex = 0;
    private final int fontRobotoIndex = 1;
    /**
     * Shared by all instances and never cleared; keyed by the attribute value 0 or 1.
     */
    private static final SparseArray<Typeface> typefaceCache = new SparseArray<>(2);

    /**
     * Used when the view is created in code; no font is applied, so it keeps the default.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    /**
     * Retrieves the Typeface from the cache or loads it from disk if it's not cached yet.
     */
    private Typeface getCachedTypeface(Context context, int index) {
        Typeface typeface = typefaceCache.get(index);
        if (typeface == null) {
            typeface = loadTypeface(context, index);
            typefaceCache.put(index, typeface);
        }
        return typeface;
    }

    /**
     * Customizes a view to has some of fonts declared in assets directory.
     */
    private void applyTypeface(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.H1);
        // A missing attribute gives 0, the DIN font; values other than 0 and 1 throw
        // IllegalArgumentException during inflation.
        int index = typedArray.getInt(0, 0);
        typedArray.recycle();
        setTypeface(getCachedTypeface(context, index));
    }

    /**
     * Loads the requested font from assets directory.
     */
    public Typeface loadTypeface(Context context, int index) {
        Typeface typeface;
        switch (index) {
            case fontDinIndex:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/din_engschrif_regular.ttf");
                break;
            case fontRobotoIndex:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf");
                break;
            default:
                throw new IllegalArgumentException("Unknown `typeface` attribute value " + index);
        }
        return typeface;
    }

    public CustomTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (!isInEditMode()) {
            applyTypeface(context, attributeSet);
        }
    }
}
