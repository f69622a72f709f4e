// Shape-only stand-in so the obfuscated JPush protobuf code (cn/jpush/a/a) compiles; no behaviour.
package com.google.protobuf.jpush;

import java.io.IOException;

/** The base type extended by cn.jpush.a.a.bc; its methods are declared only. */
public abstract class h {

    protected h() {
    }

    protected h(byte unused) {
    }

    public abstract void a(e output) throws IOException;

    public abstract int c();
}
