package com.google.android.gms.common;

final class bb {
    static final c[] a = {new bb$1(c.a("")), new bb$2(c.a(""))};
}
