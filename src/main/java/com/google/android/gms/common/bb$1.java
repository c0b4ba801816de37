package com.google.android.gms.common;

final class bb$1 extends be {
    bb$1(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
