/*
 * Read-only holder of an API error's status code and message.
 */
package com.zennenix.sdk.model;

public class ZennenixApiError {

    private int statusCode;
    private String message;

    public ZennenixApiError() {
    }

    public int status() {
        return statusCode;
    }

    public String message() {
        return message;
    }
}
