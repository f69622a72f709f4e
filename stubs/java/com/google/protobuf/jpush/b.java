// Shape-only stand-in so the obfuscated JPush protobuf code (cn/jpush/a/a) compiles; no behaviour.
package com.google.protobuf.jpush;

/** A return type only. */
public interface b {
}
