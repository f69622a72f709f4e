// Shape-only stand-in so the obfuscated JPush gson code (com/google/gson/jpush/internal/a) compiles; no behaviour.
package com.google.gson.jpush.b;

/** An input type; its methods are declared only. */
public abstract class a {
    public abstract c f();

    public abstract void j();

    public abstract int m();
}
