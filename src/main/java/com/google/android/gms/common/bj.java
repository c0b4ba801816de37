/*
 * Holds a static two-element array of c instances, each an anonymous be subclass whose b() returns
 * the result of c.a.
 */
package com.google.android.gms.common;

final class bj {
    static final c[] a = new c[]{new be(c.a("")) {
        @Override
        protected final byte[] b() {
            return c.a("");
        }
    }, new be(c.a("")) {
        @Override
        protected final byte[] b() {
            return c.a("");
        }
    }};
}
