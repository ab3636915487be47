/*
 * Three callbacks with no arguments, one for each option of a three-option choice.
 */
package com.renvanor.mpos.interfaces;

public interface ConfirmThreeOptionsDialogListener {
    void onFirstOption();

    void onSecondOption();

    void onThirdOption();
}
