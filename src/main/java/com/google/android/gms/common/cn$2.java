package com.google.android.gms.common;

final class cn$2 extends be {
    cn$2(final byte[] array) {
        super(array);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
