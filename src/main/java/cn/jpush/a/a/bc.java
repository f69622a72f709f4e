/*
 * Holds a message of five optional fields and a shared default instance. Bits 1, 2, 4, 8 and 16 of
 * b record which fields are present, and each has-method tests one bit. Only present fields are
 * sized by c() and written by a(output), in field order 1 to 5. Instances come from bd_2, which
 * assigns the fields directly after construction, and bc.a(self) returns a builder preloaded from
 * an existing message.
 */
package cn.jpush.a.a;

import java.io.IOException;

public final class bc extends com.google.protobuf.jpush.h {

  private static final bc a;
  
  public static bc a() {
    return a;
  }

  static {
    a = new bc();
    a.c_3 = 0L;
    a.d = 0;
    a.e_3 = 0L;
    a.f = 0L;
    a.g = com.google.protobuf.jpush.c.a;
  }

  int  b;
  long c_3;
  int  d;
  long e_3;
  long f;
  com.google.protobuf.jpush.c g;

  private bc() {
  }

  private bc(bd_2 builder) {
    super((byte) 0);
  }

  bc(bd_2 builder, byte unused) {
    this(builder);
  }
  private byte h = -1;
  private int  i = -1;

  public static bd_2 m() { return bd_2.access$4500(); }
  public static bd_2 a(bc self) {
    return m().a(self);
  }

  public final boolean b() { return (b & 1) == 1; }
  public final long d() { return c_3; }

  public final boolean e() { return (b & 2) == 2; }
  public final int f() { return d; }

  public final boolean g() { return (b & 4) == 4; }
  public final long h() { return e_3; }

  public final boolean i() { return (b & 8) == 8; }
  public final long j() { return f; }

  public final boolean k() { return (b & 16) == 16; }
  public final com.google.protobuf.jpush.c l() { return g; }


  @Override
  public final void a(com.google.protobuf.jpush.e output) throws IOException {
    c();
    if ((b & 1) == 1) { output.a(1, c_3); }
    if ((b & 2) == 2) { output.a(2, d); }
    if ((b & 4) == 4) { output.a(3, e_3); }
    if ((b & 8) == 8) { output.a(4, f); }
    if ((b & 16) == 16) { output.a(5, g); }
  }
  @Override
  public final int c() {
    // The size is cached in i, where -1 means not yet computed, so fields must not change once
    // sized. For example, with b = 5 only fields 1 and 3 are counted.
    int size = i;
    if (size == -1) {
      size = 0;
      if ((b & 1) == 1) { size += com.google.protobuf.jpush.e.b(1, c_3); }
      if ((b & 2) == 2) { size += com.google.protobuf.jpush.e.c(2, d); }
      if ((b & 4) == 4) { size += com.google.protobuf.jpush.e.b(3, e_3); }
      if ((b & 8) == 8) { size += com.google.protobuf.jpush.e.b(4, f); }
      if ((b & 16) == 16) { size += com.google.protobuf.jpush.e.b(5, g); }
      i = size;
    }
    return size;
  }

}
