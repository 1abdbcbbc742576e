/*
 * A checked exception with only the default constructor, so it carries no message.
 */
package com.eldaro.joyshow.exception;

/**
 * <p>Title: SD卡下载异常类</p>
 */
public class StorageException extends Exception {
    private static final long serialVersionUID = 1L;
}
