/*
 * Converts a reader value to an Integer or null, and writes any Number back out.
 */
package com.google.gson.jpush.internal.a;

import java.io.IOException;

final class bd_2 extends com.google.gson.jpush.al {

  private static Number b(com.google.gson.jpush.b.a  reader) {
    // When f() equals c.i, j() consumes it and null is returned. Any NumberFormatException from
    // the conversion is rethrown wrapped in af.
    if (reader.f() == com.google.gson.jpush.b.c.i) {
      reader.j();
      return null;
    }
    try {
      return Integer.valueOf(reader.m());
    } catch (NumberFormatException e) {
      throw new com.google.gson.jpush.af(e);
    }
  }


  @Override
  public final Object a(com.google.gson.jpush.b.a in) {
    return b(in);
  }

  @Override
  public final void a(com.google.gson.jpush.b.d out, Object value) throws IOException {
    out.a((Number) value);
  }
}
