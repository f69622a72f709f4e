// Shape-only stand-in so the obfuscated JPush gson code (com/google/gson/jpush/internal/a) compiles; no behaviour.
package com.google.gson.jpush;

import java.io.IOException;

/** The base type extended by com.google.gson.jpush.internal.a.bd_2; its methods are declared only. */
public abstract class al {

    public abstract Object a(com.google.gson.jpush.b.a in);

    public abstract void a(com.google.gson.jpush.b.d out, Object value) throws IOException;
}
