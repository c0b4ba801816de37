package com.google.android.gms.common;

final class d {

    static final c[] a = {
            new d$1(c.a("")), new d$2(c.a(""))
    };
}
