package com.eldaro.joyshow.view;

import com.eldaro.joyshow.api.http.RequestOwner;

/**
 * Adds no members of its own and only carries the RequestOwner contract.
 */
public interface SetupBaseView extends RequestOwner {
}
