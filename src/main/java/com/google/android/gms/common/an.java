package com.google.android.gms.common;

final class an {
    // Two entries whose bytes are decoded from encoded strings.
    static final c[] a = {new be(c.a("")
    ) {
        @Override
        protected final byte[] b()
        {
            return c.a("");
        }
    }, new be(c.a("")
    ) {
        @Override
        protected final byte[] b()
        {
            return c.a("");
        }
    }};

}
