/*
 * The constructor first sets the IME options and then, outside the layout editor, reads attribute
 * index 0 of R.styleable.H1 and applies the matching asset font. getCachedTypeface keeps fonts in
 * a per-instance cache and calls loadTypeface on a miss. As a result, each field reads its font
 * from assets once.
 */
package com.renvanor.mpos.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.renvanor.mpos.R;

/**
 * EditText that applies one of the asset fonts chosen by its typeface attribute
 * and never uses the fullscreen extract UI.
 */
@SuppressWarnings("ALL")
public class CustomEditText extends AppCompatEditText {

    private final int fontDinIndex = 0;
    private final int fontRobotoIndex = 1;
    private final SparseArray<Typeface> typefaceCache = new SparseArray<>(2);

    public CustomEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // setImeOptions replaces the whole options value, so any imeOptions set in XML, such as an
        // action like actionDone, are dropped for this view.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        if (!isInEditMode()) {
            applyTypeface(context, attributeSet);
        }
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
        // A missing attribute gives 0, the DIN font; values other than 0 and 1 make loadTypeface
        // throw IllegalArgumentException during inflation.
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
}
