package com.google.android.gms.common;

final class ce$2
extends be {
    ce$2(byte[] byArray) {
        super(byArray);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
