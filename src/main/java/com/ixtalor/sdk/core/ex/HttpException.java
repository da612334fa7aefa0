package com.ixtalor.sdk.core.ex;

/**
 * A request whose answer did not come back with status 200.
 */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
