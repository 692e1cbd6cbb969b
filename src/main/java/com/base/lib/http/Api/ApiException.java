package com.base.lib.http.Api;

/** An answer of the server whose code is not 0; the code says why. */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
