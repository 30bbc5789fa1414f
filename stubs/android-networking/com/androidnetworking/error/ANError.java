package com.androidnetworking.error;

/**
 * Stands in for Fast Android Networking's ANError (com.androidnetworking is not served).
 * An error status from the server carries its HTTP code and body; a request that never got a
 * usable reply carries code 0 and the detail "connectionError" or "parseError".
 */
public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
