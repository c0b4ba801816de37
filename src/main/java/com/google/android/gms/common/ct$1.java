package com.google.android.gms.common;

final class ct$1 extends be
{
    ct$1(final byte[] array) {
        super(array);
    }
    
    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
