/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.eldaro.joyshow.util;

public class EmptyHolder {
}
