/*
 * Plain holder with public fields, read and written directly with no accessors.
 */
package com.eldaro.joyshow.bean;

/**
 * A user a device is granted to; userGUID is the grant code shown to the owner.
 */
public class GrantUser {
    public String userGUID;
    public String userPhoneNumber;
}
