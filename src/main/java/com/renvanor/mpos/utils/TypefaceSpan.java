/*
 * Text span that draws and measures text in a font loaded from the app's assets at fonts/ followed
 * by the given name. Loaded typefaces are shared through a static cache of at most 12 entries
 * keyed by that name, so spans with the same name reuse one Typeface instead of loading the asset
 * again.
 */
package com.renvanor.mpos.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

public class TypefaceSpan extends MetricAffectingSpan {
    private static LruCache<String, Typeface> cache = new LruCache<>(12);

    private Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        super();

        typeface = cache.get(typefaceName);
        if (typeface != null) {
            return;
        }

        typeface =
                Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                        String.format("fonts/%s", typefaceName));
        cache.put(typefaceName, typeface);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        p.setTypeface(typeface);
        // Adds subpixel text positioning on top of the paint's existing flags.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Measuring uses the same typeface and flags as drawing, so computed line widths and
        // heights match what is drawn.
        p.setTypeface(typeface);
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
