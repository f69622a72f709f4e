// Shape-only stand-in so the obfuscated JPush gson code (com/google/gson/jpush/internal/a) compiles; no behaviour.
package com.google.gson.jpush;

/** An unchecked exception type. */
public class af extends RuntimeException {

    public af(Throwable cause) {
        super(cause);
    }
}
