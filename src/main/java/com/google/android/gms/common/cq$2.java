package com.google.android.gms.common;

final class cq$2 extends be {
    cq$2(byte[] marker) {
        super(marker);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
