/*
 * An AutofitTextView that sets its font from the first attribute of the H1 styleable, using the
 * same rule: 0 means regular, 1 means medium, and any other value throws. Its cache is static, so
 * every instance in the process shares one Typeface per value. Each font is loaded on first use
 * and reused after that.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.renvanor.mpos.R;

import me.grantland.widget.AutofitTextView;

public class CustomAutofitTextView extends AutofitTextView {

    /**
     * Keyed by the typeface attribute value. Entries are never removed, so the loaded fonts stay
     * in memory for the life of the process.
     */
    private static final SparseArray<Typeface> typefaceCache = new SparseArray<>(2);
    private final int regularTypefaceValue = 0;
    private final int mediumTypefaceValue = 1;

    public CustomAutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyTypefaceAttribute(context, attrs);
        }
    }

    private Typeface getCachedTypeface(Context context, int typefaceValue) {
        Typeface typeface = typefaceCache.get(typefaceValue);
        if (typeface == null) {
            typeface = loadTypeface(context, typefaceValue);
            typefaceCache.put(typefaceValue, typeface);
        }

        return typeface;
    }

    private void applyTypefaceAttribute(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.H1);
        // A missing attribute yields 0, so the regular font is the default.
        int typefaceValue = typedArray.getInt(0, 0);
        typedArray.recycle();

        Typeface typeface = getCachedTypeface(context, typefaceValue);
        setTypeface(typeface);
    }

    public Typeface loadTypeface(Context context, int typefaceValue) {
        switch (typefaceValue) {
            case regularTypefaceValue:
                return Typeface.createFromAsset(context.getAssets(), "fonts/din_engschrif_regular.ttf");
            case mediumTypefaceValue:
                return Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf");
            default:
                throw new IllegalArgumentException("Unknown `typeface` attribute value " + typefaceValue);
        }
    }
}
