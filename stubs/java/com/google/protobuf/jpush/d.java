// Shape-only stand-in so the obfuscated JPush protobuf code (cn/jpush/a/a) compiles; no behaviour.
package com.google.protobuf.jpush;

/** An input type; its methods are declared only. */
public abstract class d {
    public abstract int a();

    public abstract boolean b(int tag);

    public abstract long b();

    public abstract int c();

    public abstract c d();
}
