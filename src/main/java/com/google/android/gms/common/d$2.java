package com.google.android.gms.common;

final class d$2 extends be {
    d$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
