// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (not on Maven Central):
// a failed request (an I/O error, or an HTTP status of 300 or more).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
