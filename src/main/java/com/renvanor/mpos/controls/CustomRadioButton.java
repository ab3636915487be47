/*
 * Radio button that sets its font from a layout attribute. The constructor reads an integer,
 * loadTypeface turns it into one of two bundled font assets, and the loaded Typeface is kept in
 * this button's own cache, keyed by that integer.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.RadioButton;

import com.renvanor.mpos.R;

public class CustomRadioButton extends RadioButton {

	/**
	 * These are the values of the typeface attribute. The attribute is read with a default of 0,
	 * so leaving it unset selects the DIN font.
	 */
	private final int typefaceDin = 0;
	private final int typefaceRoboto = 1;
	private final SparseArray<Typeface> typefaceCache = new SparseArray<>(
			2);

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout editor skips this step, so it shows the platform's default font.
		if (!isInEditMode()) {
			applyTypefaceFromAttributes(context, attrs);
		}
	}

	private Typeface getCachedTypeface(Context context, int which) {
		Typeface typeface = typefaceCache.get(which);
		if (typeface == null) {
			typeface = loadTypeface(context, which);
			typefaceCache.put(which, typeface);
		}
		return typeface;
	}

	private void applyTypefaceFromAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomRadioButton);
		final int typeface = a.getInt(0, 0);
		a.recycle();
		setTypeface(getCachedTypeface(context, typeface));
	}

	public Typeface loadTypeface(Context context, int which) {
		Typeface typeface;
		switch (which) {
		case typefaceDin:
			typeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/din_engschrif_regular.ttf");
			return typeface;

		case typefaceRoboto:
			typeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/roboto_medium.ttf");
			return typeface;
		// Any other attribute value throws here, so constructing the button from that layout
		// fails.
		default:
			throw new IllegalArgumentException("Unknown `typeface` attribute value "
					+ which);
		}

	}
}
