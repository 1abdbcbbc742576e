package com.eldaro.joyshow.view.listener;

/**
 *  监听接口的公共父接口
 */

public interface BaseListener {
}
