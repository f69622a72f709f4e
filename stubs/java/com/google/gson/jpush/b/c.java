// Shape-only stand-in so the obfuscated JPush gson code (com/google/gson/jpush/internal/a) compiles; no behaviour.
package com.google.gson.jpush.b;

/** A constant type with the one constant used. */
public enum c {
    i
}
