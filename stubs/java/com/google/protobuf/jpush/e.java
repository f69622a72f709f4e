// Shape-only stand-in so the obfuscated JPush protobuf code (cn/jpush/a/a) compiles; no behaviour.
package com.google.protobuf.jpush;

import java.io.IOException;

/** An output type; its methods are declared only, the static ones throw. */
public abstract class e {
    public abstract void a(int field, long value) throws IOException;

    public abstract void a(int field, int value) throws IOException;

    public abstract void a(int field, c value) throws IOException;

    public static int b(int field, long value) {
        throw new UnsupportedOperationException();
    }

    public static int c(int field, int value) {
        throw new UnsupportedOperationException();
    }

    public static int b(int field, c value) {
        throw new UnsupportedOperationException();
    }
}
