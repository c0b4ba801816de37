package com.google.android.gms.common;

final class ba$1 extends be {
    ba$1(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
