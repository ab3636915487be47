package com.renvanor.mpos.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Custom Input Filter Class for Numeric field
 */
@SuppressWarnings({"ALL", "UnusedReturnValue", "unused"})
public class InputFilterMinMax implements InputFilter {

    private int min;
    private int max;
    private int maxLength;

    public InputFilterMinMax(int min, int max, int maxLength) {
        this.min = min;
        this.max = max;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Value of the field with the new input placed at the cursor
            String newValue = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            int input = Integer.parseInt(newValue);
            if (maxLength != -1) {
                int totalLength = newValue.length();
                if (isInRange(min, max, input)) {
                    return totalLength <= maxLength ? null : "";
                }
            } else {
                // INPUT FILTER WITHOUT maxLength CAPABILITY
                if (isInRange(min, max, input)) {
                    return null;
                }
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }

    // The bounds may be given in either order. Under a lower bound above 1, a positive value is let through while
    // typing, as more digits can still bring it into the range; a value above the upper bound is not.
    private boolean isInRange(int bound1, int bound2, int value) {
        return bound2 > bound1 ? value >= Math.min(bound1, 1) && value <= bound2 : value >= Math.min(bound2, 1) && value <= bound1;
    }
}
