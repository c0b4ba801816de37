package com.google.android.gms.common;

final class cq$1 extends be {
    cq$1(byte[] marker) {
        super(marker);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
