/*
 * Builds and merges bc messages. The builder keeps its own copy of the five fields, with presence
 * bits in a. The fields are filled either by merging another bc or by reading tagged input, and
 * a() produces the message. clone(), c() and d() build a message from the current state and merge
 * it into a fresh builder, so the copy has the same values and presence bits.
 */
package cn.jpush.a.a;

public final class bd_2 extends com.google.protobuf.jpush.i 
                                   {
  
  static bd_2 access$4500() {
    bd_2 builder = new bd_2();
    return builder;
  }
  
  private int a;
  
    private long b   ;
    private int  c_3 ;
    private long d   ;
    private long e   ;
    private com.google.protobuf.jpush.c f = com.google.protobuf.jpush.c.a;
  

  bd_2() {
  }
  

  public final bc a() {
    bc buildPartial = new bc(this, (byte) 0);
    // Every value is copied, but a presence bit is copied only if it is set. An unset field
    // carries the builder's default, which is 0, or c.a for field 5. For example, a = 6 gives b =
    // 6, so only fields 2 and 3 count as present.
    int     from_bitField0  = a;
    int     to_bitField0  = 0;
    if ((from_bitField0 & 1) == 1) { to_bitField0 |= 1; }
    buildPartial.c_3 = b;
    if ((from_bitField0 & 2) == 2) { to_bitField0 |= 2; }
    buildPartial.d = c_3;
    if ((from_bitField0 & 4) == 4) { to_bitField0 |= 4; }
    buildPartial.e_3 = d;
    if ((from_bitField0 & 8) == 8) { to_bitField0 |= 8; }
    buildPartial.f = e;
    if ((from_bitField0 & 16) == 16) { to_bitField0 |= 16; }
    buildPartial.g = f;
    buildPartial.b = to_bitField0;
    return buildPartial;
  }
  

  public final bd_2 a(bc other) {
    // Merging the shared default instance changes nothing. Otherwise each field present in other
    // overwrites this builder's value and sets its bit, and absent fields are kept. A null field 5
    // throws NullPointerException after the earlier fields have already been merged.
    if (other == bc.a()) return this;
        if (other.b()) { long value = other.d(); a |= 1; b = value; }
        if (other.e()) { int value = other.f(); a |= 2; c_3 = value; }
        if (other.g()) { long value = other.h(); a |= 4; d = value; }
        if (other.i()) { long value = other.j(); a |= 8; e = value; }
        if (other.k()) {
          com.google.protobuf.jpush.c value = other.l();
          if (value == null) { throw new NullPointerException(); }
          a |= 16;
          f = value;
        }
    return this;
  }

  /** Reads tagged fields until the end of input or a field that cannot be skipped. */
  private bd_2 c(com.google.protobuf.jpush.d input, 
                                                com.google.protobuf.jpush.g extensionRegistry)
                        {
    boolean done = false;
    while (!done) {
      // Tags 8, 16, 24, 32 and 42 fill the fields that bc.a(output) writes as numbers 1 to 5 and
      // set the matching bit. A repeated tag leaves the last value read.
      int tag = input.a();
      switch (tag) {
        case 0:
          done = true;
          break;
        default: {
          if (input.b(tag)) break;
          done = true;
          break;
        }
        case 8: { a |= 1; b = input.b(); break; }
        case 16: { a |= 2; c_3 = input.c(); break; }
        case 24: { a |= 4; d = input.b(); break; }
        case 32: { a |= 8; e = input.b(); break; }
        case 42: { a |= 16; f = input.d(); break; }
      }
    }
    return this;
  }

  private bd_2 e() {
    return new bd_2().a(a());
  }

  @Override
  public final com.google.protobuf.jpush.b a(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g extensionRegistry)
                        {
    return c(input, extensionRegistry);
  }

  @Override
  public final com.google.protobuf.jpush.l b(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g extensionRegistry) {
    return c(input, extensionRegistry);
  }

  @Override
  public final com.google.protobuf.jpush.i c() {
    return e();
  }

  @Override
  public final Object clone() { return e(); }

  @Override
  public final com.google.protobuf.jpush.b d() {
    return e();
  }

}
