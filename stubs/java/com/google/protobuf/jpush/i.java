// Shape-only stand-in so the obfuscated JPush protobuf code (cn/jpush/a/a) compiles; no behaviour.
package com.google.protobuf.jpush;

/** The base type extended by cn.jpush.a.a.bd_2; its methods are declared only. */
public abstract class i implements b, l {

    protected i() {
    }

    public abstract b a(d input, g registry);

    public abstract l b(d input, g registry);

    public abstract i c();

    public abstract b d();
}
