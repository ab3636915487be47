/*
 * An AutoCompleteTextView that takes its font from the first attribute of the H1 styleable. A
 * value of 0, the default, loads the regular asset font and 1 loads the medium one; any other
 * value throws IllegalArgumentException from the constructor. Loaded fonts are cached per view
 * instance, so each new view reads the asset file again.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.renvanor.mpos.R;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    private final int regularTypefaceValue = 0;
    private final int mediumTypefaceValue = 1;

    private final SparseArray<Typeface> typefaceCache = new SparseArray<>(2);

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the field with a full-screen
        // editor, for instance in landscape.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Skipped in the layout editor preview, where the custom font is not applied.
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
        int typefaceValue = typedArray.getInt(0, 0);
        // Recycled as soon as the int is read, so the TypedArray must not be used afterwards.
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
