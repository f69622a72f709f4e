// Stand-in for the mdx mobile app framework (com.mdx.mobile): error of a server call.
package com.mdx.mobile.tasks;

/** An error with a code: 98 = the server could not be reached, others = the server's reply code. */
public class MException extends Exception {
    private final int code;

    public MException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
