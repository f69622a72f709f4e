// Shape-only stand-in so the obfuscated JPush protobuf code (cn/jpush/a/a) compiles; no behaviour.
package com.google.protobuf.jpush;

/** A field type with one constant. */
public final class c {
    public static final c a = new c();

    private c() {
    }
}
