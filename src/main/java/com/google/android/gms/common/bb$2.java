package com.google.android.gms.common;

final class bb$2 extends be {
    bb$2(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
