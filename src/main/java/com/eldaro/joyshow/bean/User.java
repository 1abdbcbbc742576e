/*
 * Holds a user reply whose nested Data carries token, user GUID and phone number.
 */
package com.eldaro.joyshow.bean;

public class User {

    public Data data;

    public static class Data {
        public String token;
        public String userGUID;
        public String phoneNumber;
    }
}
