/*
 * Text check shared by the library; whitespace-only text such as "  " counts as empty because trim
 * strips it.
 */
package com.joyshow.library.app;

public class InputFilters {
    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
