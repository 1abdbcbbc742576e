/*
 * Marker interface that adds nothing to BaseListener; implementers carry only its type.
 */
package com.eldaro.joyshow.view.listener;

public interface ActionListener extends BaseListener{
}
