/*
 * Provides a static two-element array of be subclasses; each entry's b returns the result of c.a.
 */
package com.google.android.gms.common;

final class bb {
    static final c[] a = {new be(c.a("")) {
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
