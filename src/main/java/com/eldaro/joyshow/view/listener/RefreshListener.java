/*
 * BaseListener subtype whose only method, refresh, each implementer must supply.
 */
package com.eldaro.joyshow.view.listener;

public interface RefreshListener extends BaseListener{
    void refresh();
}
