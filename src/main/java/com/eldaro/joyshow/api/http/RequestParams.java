package com.eldaro.joyshow.api.http;

import java.util.LinkedHashMap;

/**
 * Form fields of a request, sent in the order they were put.
 */
public class RequestParams extends LinkedHashMap<String, String> {
}
