// Stand-in for xUtils 2 (com.lidroid.xutils): ResponseInfo, the result of a request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /** The downloaded File, or the reply body as a String. */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
