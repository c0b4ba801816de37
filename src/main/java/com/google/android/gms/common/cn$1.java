package com.google.android.gms.common;

final class cn$1 extends be {
    cn$1(final byte[] array) {
        super(array);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
