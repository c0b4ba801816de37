package com.google.android.gms.common;

final class d$1 extends be {
    d$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
