package com.google.android.gms.common;

/**
 * Fixed list of byte sources, each pairing a primary encoding with a second one returned by b().
 */
final class cb {

  static final c[] a = {
    new be(c.a("")) {
      @Override
      protected final byte[] b() {
        return c.a("");
      }
    },
    new be(c.a("")) {
      @Override
      protected final byte[] b() {
        return c.a("");
      }
    },

  };
}
