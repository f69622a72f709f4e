// Shape-only stand-in so the obfuscated JPush gson code (com/google/gson/jpush/internal/a) compiles; no behaviour.
package com.google.gson.jpush.b;

import java.io.IOException;

/** An output type; its method is declared only. */
public abstract class d {
    public abstract void a(Number value) throws IOException;
}
