package com.google.android.gms.common;

/**
 * Stand-in for the Play services certificate entry with its bytes; b() gives the second part.
 */
abstract class be extends c {
    final byte[] a;

    be(byte[] bytes) {
        a = bytes;
    }

    protected abstract byte[] b();
}
