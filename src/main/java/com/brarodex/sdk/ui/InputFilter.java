/*
 * Restricts EditText input to letters, digits and the symbols _@!#.-. setFilters adds this filter
 * after any the field already has instead of replacing them.
 */
package com.brarodex.sdk.ui;

import android.text.Spanned;
import android.widget.EditText;

import java.util.Locale;

public class InputFilter implements android.text.InputFilter {
    private static final String filters = "abcdefghijklmnopqrstuvwxyz_0123456789@!#.-";

    public static void setFilters(EditText et) {
        final android.text.InputFilter[] temps = et.getFilters();
        android.text.InputFilter[] newFilters = new android.text.InputFilter[temps == null ? 1 : temps.length + 1];
        if (temps != null) {
            for (int i = 0; i < temps.length; i++) {
                newFilters[i] = temps[i];
            }
        }

        newFilters[newFilters.length - 1] = new InputFilter();

        et.setFilters(newFilters);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source == null || source.length() == 0) {return "";}

        // Each character is lowercased with Locale.CHINA before the lookup, so capitals pass. One
        // disallowed character rejects the whole inserted chunk: pasting "ab c" inserts nothing.
        // Returning null accepts the text unchanged.
        for (int i = start; i < end; i++) {
            char c = source.toString().toLowerCase(Locale.CHINA).charAt(i);
            if (filters.indexOf(c) == -1) { return ""; }
        }

        return null;
    }
}
