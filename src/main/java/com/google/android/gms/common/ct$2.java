package com.google.android.gms.common;

final class ct$2 extends be
{
    ct$2(final byte[] array) {
        super(array);
    }
    
    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
