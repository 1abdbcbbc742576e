package com.eldaro.joyshow.view;

import com.eldaro.joyshow.api.http.RequestParam;

/**
 * Adds no members of its own and only carries the RequestParam contract.
 */
public interface SetupBaseView extends RequestParam {
}
