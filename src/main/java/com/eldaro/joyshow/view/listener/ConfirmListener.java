/*
 * Single-method callback; the prompts in the setup screen pass empty implementations.
 */
package com.eldaro.joyshow.view.listener;

public interface ConfirmListener {
    void onConfirm();
}
