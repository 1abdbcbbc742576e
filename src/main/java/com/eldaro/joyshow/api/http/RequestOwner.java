/*
 * Declares no methods; an empty marker type with nothing to implement.
 */
package com.eldaro.joyshow.api.http;

public interface RequestOwner {
}
