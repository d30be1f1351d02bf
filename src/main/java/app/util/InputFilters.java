package app.util;

import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import java.util.Arrays;

public class InputFilters {

    /**
     * Adds the filter after those the field already has.
     */
    public static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] filters = editText.getFilters();
        // A new array one longer, with the old filters first. The field's existing array isn't
        // changed.
        InputFilter[] added = Arrays.copyOf(filters, filters.length + 1);
        added[filters.length] = filter;
        editText.setFilters(added);
    }

    /**
     * Lets only digits be typed, and adds the filter. Text set by the program, such as the
     * spaces of a formatted phone number, is not limited to digits.
     */
    public static void addDigitsOnlyFilter(EditText editText, InputFilter filter) {
        // Replaces the field's key listener, and with it the keyboard type the field had.
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        addFilter(editText, filter);
    }
}
