/*
 * Builds a fixed two-entry array once, when the class loads; each entry passes c.a output to be
 * and overrides b.
 */
package com.google.android.gms.common;

final class cn {
    static final c[] a;

    static {
        a = new c[] {
                new be(c.a("")) {
                    @Override
                    protected final byte[] b() {
                        // Calls c.a afresh on each invocation rather than keeping a stored result.
                        return c.a("");
                    }
                },
                new be(c.a("")) {
                    @Override
                    protected final byte[] b() {
                        return c.a("");
                    }
                }
        };
    }
}
