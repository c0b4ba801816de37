/*
 * Builds a fixed two-entry array of anonymous be subclasses, each passing c.a("") to its
 * constructor and returning c.a("") from b.
 */
package com.google.android.gms.common;

/**
 * Fixed table of encoded byte entries.
 */
final class ce
{
    static final c[] a = {
        new be(c.a("")) {
            @Override
            protected final byte[] b() {
                // b calls c.a again on each invocation instead of keeping a stored result.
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
