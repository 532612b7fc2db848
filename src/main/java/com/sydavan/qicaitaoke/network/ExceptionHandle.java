/*
 * Maps any Throwable from a request into a ResponseThrowable carrying one of the ERROR codes and a
 * fixed Chinese message, keeping the original as its cause. handleException tests the types in
 * turn and returns at the first match, so anything unmatched falls through to UNKNOWN, null
 * included.
 */
package com.sydavan.qicaitaoke.network;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * Turns a request failure into a ResponseThrowable whose code is one of the ERROR values.
 */
public class ExceptionHandle {

    public static ResponseThrowable handleException(Throwable e) {
        // An existing ResponseThrowable, such as the one MySubscriber builds when offline, is
        // returned as is, so handling it twice never wraps it again.
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        if (e instanceof HttpException) {
            return new ResponseThrowable(e, ERROR.HTTP_ERROR, "协议出错");
        }
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new ResponseThrowable(e, ERROR.PARSE_ERROR, "解析错误");
        }
        // Example: a SocketTimeoutException skips the three earlier checks and returns code 1006,
        // TIMEOUT_ERROR.
        if (e instanceof SocketTimeoutException) {
            return new ResponseThrowable(e, ERROR.TIMEOUT_ERROR, "连接超时");
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ResponseThrowable(e, ERROR.NETWORK_ERROR, "网络错误");
        }
        if (e instanceof SSLException) {
            return new ResponseThrowable(e, ERROR.SSL_ERROR, "证书出错");
        }
        return new ResponseThrowable(e, ERROR.UNKNOWN, "未知错误");
    }

    public static class ERROR {
        public static final int UNKNOWN = 1000;
        public static final int PARSE_ERROR = 1001;
        public static final int NETWORK_ERROR = 1002;
        public static final int HTTP_ERROR = 1003;
        public static final int SSL_ERROR = 1005;
        public static final int TIMEOUT_ERROR = 1006;
    }

    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;

        public ResponseThrowable(Throwable cause, int code, String message) {
            // Passing message to super keeps getMessage() equal to the public message field; cause
            // may be null.
            super(message, cause);
            this.code = code;
            this.message = message;
        }
    }
}
